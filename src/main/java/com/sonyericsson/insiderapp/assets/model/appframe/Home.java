package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

/**
 * Strings of the home screen: three navigation tiles (line 1, line 2 left and right) and the news
 * tile. Each tile has an image, read from the img attribute, and a title. The sections are created
 * eagerly, so a fresh instance returns no nulls from its getters.
 */
public class Home implements Serializable {

    private static final long serialVersionUID = 1L;

    private Line1 line1 = new Line1();
    private Line2Left line2Left = new Line2Left();
    private Line2Right line2Right = new Line2Right();
    private News news = new News();

    public Line1 getLine1() {
        return line1;
    }

    public void setLine1(Line1 line1) {
        this.line1 = line1;
    }

    public Line2Left getLine2Left() {
        return line2Left;
    }

    public void setLine2Left(Line2Left line2Left) {
        this.line2Left = line2Left;
    }

    public Line2Right getLine2Right() {
        return line2Right;
    }

    public void setLine2Right(Line2Right line2Right) {
        this.line2Right = line2Right;
    }

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
    }

    /**
     * The tiles are non-static inner classes, like the sections of {@link Settings}: each instance
     * holds a reference to its enclosing Home.
     */
    public class Line1 implements Serializable {

        private static final long serialVersionUID = 1L;
        private String img = "";
        private String title = "";

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public class Line2Left implements Serializable {

        private static final long serialVersionUID = 1L;
        private String img = "";
        private String title = "";

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public class Line2Right implements Serializable {

        private static final long serialVersionUID = 1L;
        private String img = "";
        private String title = "";

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public class News implements Serializable {

        private static final long serialVersionUID = 1L;
        private String img = "";
        private String title = "";

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
