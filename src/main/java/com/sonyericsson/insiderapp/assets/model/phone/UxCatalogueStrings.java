/*
 * Holds the text and media references for a catalogue screen as a tree of serializable holders
 * with public fields: a title, a menu label, an intro, five named categories, a home entry and a
 * list of categories. Each category can carry features, and each feature can carry details.
 */
package com.sonyericsson.insiderapp.assets.model.phone;

import java.io.Serializable;
import java.util.ArrayList;

public class UxCatalogueStrings implements Serializable {
    /**
     * With a fixed id, a stream that lacks a field still loads, but that field comes back null or
     * zero instead of the initializer value.
     */
    private static final long serialVersionUID = 1L;

    public String title = "";
    public String menu = "_Sony World";
    public Intro intro = new Intro();
    /**
     * Each named category is its own Category instance, so changes to one do not reach the others.
     */
    public Category watch = new Category();
    public Category listen = new Category();
    public Category create = new Category();
    public Category play = new Category();
    public Category connect = new Category();
    public Home home = new Home();
    public ArrayList<Category> categoryList;

    public static class Category implements Serializable {
        public String headline = "";
        public String img = "";
        public String urloffline = "";
        public String urlonline = "";
        public String duration = "";
        public String copy = "";
        /**
         * List here means the nested holder class below, not java.util.List, so the collection
         * type in these classes must be written with its full name.
         */
        public List list = new List();
        public java.util.List<Feature> features = new ArrayList<Feature>();
        public String color = "";
        public String title = "";
        /**
         * Starts at 0, and no code in this class sets it.
         */
        public int index;
    }

    public static class List implements Serializable {
        public String copy = "";
        public String headline = "";
        public String img = "";
        public String footer = "";
    }

    public static class Feature implements Serializable {
        public List list = new List();
        public String img = "";
        public String headline = "";
        public String copy = "";
        public String urloffline = "";
        public String urlonline = "";
        public String duration = "";
        public java.util.List<Detail> details = new ArrayList<Detail>();

    }

    public static class Detail implements Serializable {
        public String headline = "";
        public String img = "";
        public String copy = "";
        public String footer = "";

    }

    public static class Intro implements Serializable {
        public String img = "";
        public String headline = "";
        public String copy = "";

    }

    public static class Home implements Serializable {
        public String title = "";
        public String img = "";
    }
}
