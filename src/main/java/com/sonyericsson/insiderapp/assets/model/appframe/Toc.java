package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

/**
 * Text for the terms and conditions dialog of the training. All fields start as "", so each getter
 * returns an empty string rather than null until a setter is called.
 */
public class Toc implements Serializable {

    private static final long serialVersionUID = 1L;

    private String headline = "";
    private String accept = "";
    private String decline = "";

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getAccept() {
        return accept;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public String getDecline() {
        return decline;
    }

    public void setDecline(String decline) {
        this.decline = decline;
    }
}
