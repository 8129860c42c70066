package com.sonyericsson.insiderapp.model.response;

/**
 * Login reply of the points server. The token serves as the session, and userId stays null when
 * the key is missing.
 */
public class LoginPointsResponse {

    private String token;

    private Integer userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

}
