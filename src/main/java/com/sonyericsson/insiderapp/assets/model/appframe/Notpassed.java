package com.sonyericsson.insiderapp.assets.model.appframe;

/**
 * Text for the not-passed message. Fields start as empty strings, so getters return "" rather than
 * null until set.
 */
public class Notpassed {

    private String headline = ""; // Headline for not-passed message
    private String button = ""; // Button text for not-passed message i.e. link to another land or country page
    private String copy = ""; // Copy text for not-passed message

    public Notpassed() {
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getCopy() {
        return copy;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

}
