package com.sonyericsson.insiderapp.model.request;

/**
 * Profile update web service request. The user itself is authenticated by the request headers.
 */
public class ProfileUpdateRequest {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
