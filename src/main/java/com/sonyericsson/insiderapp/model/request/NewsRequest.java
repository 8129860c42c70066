/*
 * Holds the parameters of a news query, the user, reseller, ccLc and time of the last sync,
 * written by Gson under hyphenated keys. The fields stay null until set, and Gson leaves null
 * fields out of its output unless it is configured to serialize nulls.
 */
package com.sonyericsson.insiderapp.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * The news webservice request.
 */
public class NewsRequest {

    @SerializedName("user-id")
    private Integer userId;

    @SerializedName("reseller-id")
    private Integer resellerId;

    @SerializedName("cc-lc")
    private Integer ccLc;

    @SerializedName("last-synch")
    private Calendar lastSynch;

    public Integer getResellerId() {
        return resellerId;
    }

    public void setResellerId(final Integer resellerId) {
        this.resellerId = resellerId;
    }

    public Integer getCcLc() {
        return ccLc;
    }

    public void setCcLc(final Integer ccLc) {
        this.ccLc = ccLc;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(final Integer userId) {
        this.userId = userId;
    }

    public Calendar getLastSynch() {
        return lastSynch;
    }

    public void setLastSynch(final Calendar lastSynch) {
        this.lastSynch = lastSynch;
    }
}
