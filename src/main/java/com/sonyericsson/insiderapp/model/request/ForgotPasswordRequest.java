/*
 * Gson request body: field names become JSON keys, and fields left unset stay null, which Gson
 * omits from its output by default.
 */
package com.sonyericsson.insiderapp.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Forgot password web service request. The user is identified by email and last name.
 */
public class ForgotPasswordRequest {

    private String email;

    private String lastname;

    /**
     * A hyphenated key is not a valid Java name, so the annotation maps it.
     */
    @SerializedName("tracking-id")
    private String trackingId;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }
}
