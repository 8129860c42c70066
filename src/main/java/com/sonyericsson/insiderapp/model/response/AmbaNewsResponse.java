/*
 * Holds the ambassador news reply as a plain mutable bean: one list of news items, each item
 * carrying author, date, headline, link title, link url and text. Gson maps the list from a
 * capitalised key through SerializedName, while the item fields carry no annotation and so match
 * JSON keys of exactly their own names.
 */
package com.sonyericsson.insiderapp.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Ambassador news reply. The list is null when the key is missing, which AmbaService rejects.
 */
public class AmbaNewsResponse {

    /**
     * The key is capitalised, unlike the field, so renaming the field is harmless but changing the
     * annotation value stops the list from being filled.
     */
    @SerializedName("NewsList")
    private List<NewsList> newsList;

    public List<NewsList> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<NewsList> newsList) {
        this.newsList = newsList;
    }

    /**
     * One ambassador news item. Static, so items can also be built from the database.
     */
    public static class NewsList {

        private String author;

        /**
         * A java.util.Date rather than text, so whatever parses the reply must turn the sent value
         * into a date; this class sets no pattern, and getDate hands out the stored instance
         * itself.
         */
        private Date date;

        private String headline;

        private String linkTitle;

        private String linkUrl;

        private String text;

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public String getHeadline() {
            return headline;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public String getLinkTitle() {
            return linkTitle;
        }

        public void setLinkTitle(String linkTitle) {
            this.linkTitle = linkTitle;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
