package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

/**
 * One phone-number entry of a contact: the number to dial and the text shown for it. Both start as
 * "", so the getters return an empty string rather than null until set.
 */
public class PhoneNumber implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dial = "";
    private String text = "";

    public String getDial() {
        return dial;
    }

    public void setDial(String dial) {
        this.dial = dial;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
