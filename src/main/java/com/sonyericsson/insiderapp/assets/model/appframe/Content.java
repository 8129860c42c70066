/*
 * Groups two small text sections, one for a lost-locale prompt and one titled for news winning
 * conditions, as serializable inner objects with default text. Both are non-static inner classes.
 * Each instance therefore holds a hidden reference to the Content that created it, and serializing
 * a section also writes that enclosing Content.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

public class Content implements Serializable {

    /**
     * Public here, unlike the private identifiers in the other model classes; its value still has
     * to stay fixed for stored data to read back.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Both sections are created in field initializers, so they are bound to this Content instance
     * and are never null on a new object.
     */
    private LostLocale lostLocale = new LostLocale();
    private NewsWinningConditions newsWinningConditions= new NewsWinningConditions();

    public LostLocale getLostLocale() {
        return lostLocale;
    }
    public void setLostLocale(LostLocale lostLocale) {
        this.lostLocale = lostLocale;
    }
    public NewsWinningConditions getNewsWinningConditions() {
        return newsWinningConditions;
    }
    public void setNewsWinningConditions(NewsWinningConditions newsWinningConditions) {
        this.newsWinningConditions = newsWinningConditions;
    }

    /**
     * Needs an enclosing Content to be constructed, so code outside Content creates one with
     * outerInstance.new LostLocale().
     */
    public class LostLocale implements Serializable {

        public static final long serialVersionUID = 1L;

        private String lostLocaleHeadline = "!We're sorry.!";
        /**
         * The defaults hold the prompt text including its surrounding characters. Any caller that
         * displays or compares them receives them exactly as written here.
         */
        private String lostLocaleCopy = "!Your locale is no longer supported. Please continue with one of our global languages instead. Your downloaded files will be deleted, this may take a while. Please press OK to reload the app!";
        private String button1 = "!Cancel!";
        private String button2 = "!OK!";

        public String getLostLocaleHeadline() {
            return lostLocaleHeadline;
        }

        public void setLostLocaleHeadline(String lostLocaleHeadline) {
            this.lostLocaleHeadline = lostLocaleHeadline;
        }

        public String getLostLocaleCopy() {
            return lostLocaleCopy;
        }

        public void setLostLocaleCopy(String lostLocaleCopy) {
            this.lostLocaleCopy = lostLocaleCopy;
        }

        public String getButton1() {
            return button1;
        }

        /**
         * The parameter name differs from the field, but the property exposed to bean-style access
         * is button1, taken from the accessor names.
         */
        public void setButton1(String lostLocaleButton1) {
            this.button1 = lostLocaleButton1;
        }

        public String getButton2() {
            return button2;
        }

        public void setButton2(String lostLocaleButton2) {
            this.button2 = lostLocaleButton2;
        }
    }

    /**
     * Like LostLocale, this is an inner class, so serializing it also serializes its enclosing
     * Content.
     */
    public class NewsWinningConditions implements Serializable {

        public static final long serialVersionUID = 1L;

        private String lostLocaleHeadline = "";

        public String getLostLocaleHeadline() {
            return lostLocaleHeadline;
        }

        public void setLostLocaleHeadline(String lostLocaleHeadline) {
            this.lostLocaleHeadline = lostLocaleHeadline;
        }

    }

}
