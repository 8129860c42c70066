/*
 * Pairs a user id with the reigstraitonToken value for the token call.
 */
package com.sonyericsson.insiderapp.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Token webservice request.
 */
public class TokenRequest {

    /**
     * Gson writes this under "training-id", the same key TrainingCompletedRequest uses for its
     * training id.
     */
    @SerializedName("training-id")
    private String reigstraitonToken;

    @SerializedName("user-id")
    private Integer userId;

    public String getReigstraitonToken() {
        return reigstraitonToken;
    }

    public void setReigstraitonToken(String reigstraitonToken) {
        this.reigstraitonToken = reigstraitonToken;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
