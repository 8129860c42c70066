/*
 * Sends only the ccLc value to the register info call, written by Gson under the "cc-lc" key.
 */
package com.sonyericsson.insiderapp.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Register info web service request.
 */
public class RegisterInfoRequest {

    @SerializedName("cc-lc")
    private Integer ccLc;

    public void setCcLc(Integer ccLc) {
        this.ccLc = ccLc;
    }

    public Integer getCcLc() {
        return ccLc;
    }
}
