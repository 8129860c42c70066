package com.sonyericsson.insiderapp.model.response;

/**
 * Incentive status reply as sent for every status. Replies with the status OK or
 * INCENTIVE_EXPIRED_RECENTLY carry more and are read as IncentiveGetStatusResponse.
 */
public class IncentiveBaseResponse {

    /**
     * The status values; callers compare their names with the status string.
     */
    public enum STATUS {
        OK, INCENTIVE_EXPIRED, INCENTIVE_EXPIRED_RECENTLY, INCOMPLETE_PROFILE
    }

    /**
     * Kept as a string, so an unknown status does not break parsing. Null when the key is missing.
     */
    private String status;

    private String url;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
