package com.sonyericsson.insiderapp.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to an ambassador submit (sales or stock). The result is "success" when the data was
 * accepted; otherwise the message holds the server's reason.
 */
public class AmbaResponse {

    private String result;

    /**
     * Sent as "message"; the accessors keep the field's own spelling.
     */
    @SerializedName("message")
    private String massage;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMassage() {
        return massage;
    }

    public void setMassage(String massage) {
        this.massage = massage;
    }

}
