/*
 * Carries only the tracking id that the country selector call sends, written by Gson under the
 * "tracking-id" key.
 */
package com.sonyericsson.insiderapp.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * The Country selector web service request.
 */
public class CountrySelectorRequest {

    @SerializedName("tracking-id")
    private String trackingId;

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTrackingId() {
        return trackingId;
    }
}
