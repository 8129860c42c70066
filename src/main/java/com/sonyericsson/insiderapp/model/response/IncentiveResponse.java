package com.sonyericsson.insiderapp.model.response;

/**
 * Reply to an incentive IMEI submit. The result is "success" when the IMEI was accepted; the
 * message is the server's text in either case, and overall the user's total of submitted IMEIs.
 */
public class IncentiveResponse {

    private String result;

    private String message;

    private String overall;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOverall() {
        return overall;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }

}
