package com.sonyericsson.insiderapp.model.response;

/**
 * Reply to an answer posted for an ambassador task.
 */
public class AmbaPostAnswerResponse {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
