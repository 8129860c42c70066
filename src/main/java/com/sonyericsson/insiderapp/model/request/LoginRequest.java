/*
 * Gson-serialized login body: three hyphenated JSON keys are mapped through SerializedName, and
 * every field stays null until its setter runs.
 */
package com.sonyericsson.insiderapp.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Login web service request. The password is sent as its SHA-1 hash in Base64, not in clear.
 */
public class LoginRequest {

    private String email;

    private String password;

    /**
     * Boxed Integer rather than int, so an unset value stays null and Gson leaves it out by
     * default instead of sending 0.
     */
    @SerializedName("cc-lc")
    private Integer ccLc;

    @SerializedName("reseller-id")
    private Integer resellerId;

    /**
     * Same tracking-id key as the forgot password request.
     */
    @SerializedName("tracking-id")
    private String trackingId;

    /**
     * Manufacturer and model of the device, e.g. "Sony D6603".
     */
    @SerializedName("reseller-device")
    private String resellerDevice;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the argument unchanged; no hashing happens in this class, so the value must already
     * be hashed when it is set.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getCcLc() {
        return ccLc;
    }

    public void setCcLc(Integer ccLc) {
        this.ccLc = ccLc;
    }

    public Integer getResellerId() {
        return resellerId;
    }

    public void setResellerId(Integer resellerId) {
        this.resellerId = resellerId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getResellerDevice() {
        return resellerDevice;
    }

    public void setResellerDevice(String resellerDevice) {
        this.resellerDevice = resellerDevice;
    }
}
