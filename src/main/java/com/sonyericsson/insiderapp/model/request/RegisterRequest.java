package com.sonyericsson.insiderapp.model.request;

import com.google.gson.annotations.SerializedName;
import com.sonyericsson.insiderapp.model.Store;

/**
 * Register web service request. UserService replaces the password with its SHA-1 hash in Base64
 * before the request is sent.
 */
public class RegisterRequest {

    @SerializedName("cc-lc")
    private Integer ccLc;

    private String email;

    private String lastname;

    private String password;

    /**
     * "female" or "male".
     */
    private String gender;

    /**
     * The store's name and reseller id, plus the channel the user picked.
     */
    private Store store;

    @SerializedName("tracking-id")
    private String trackingId;

    public Integer getCcLc() {
        return ccLc;
    }

    public void setCcLc(Integer ccLc) {
        this.ccLc = ccLc;
    }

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }
}
