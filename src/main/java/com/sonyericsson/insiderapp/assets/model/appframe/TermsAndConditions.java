/*
 * Serializable holder for terms-and-conditions texts whose string fields start empty and are
 * stored per instance, while getCopy reads its value from the GlobalContext singleton on every
 * call.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import com.sonyericsson.insiderapp.GlobalContext;

import java.io.Serializable;

public class TermsAndConditions implements Serializable
{
    /**
     * Fixed at 1 so serialized instances stay readable after recompiling; changing it makes older
     * serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String accept = "";

    private String copy = "";

    private String notaccept ="";

    private String headline = "";

    private String message = "";

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public String getAccept() {
        return accept;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }


    // The copy text is always taken from the global add-on strings
    public String getCopy() {
        return GlobalContext.INSTANCE.getAddon5Strings().getTermsandconditions();
    }

    public String getNotaccept() {
        return notaccept;
    }

    public void setNotaccept(String notaccept) {
        this.notaccept = notaccept;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
