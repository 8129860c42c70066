/*
 * Sends a batch of tracking entries for one user: a tracking id, the user key, ccLc and a list of
 * Tracking items, each with a type, training id, time and text. Gson writes the list as a JSON
 * array under the field name, with each entry's keys taken from that entry's own annotations.
 */
package com.sonyericsson.insiderapp.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

/**
 * User tracking web service request.
 */
public class UserTrackingRequest {

    @SerializedName("tracking-id")
    private String trackingId;

    /**
     * The userPk value goes out under "user-id", the key the other requests use for a user id.
     */
    @SerializedName("user-id")
    private Integer userPk;

    @SerializedName("cc-lc")
    private Integer ccLc;

    private List<Tracking> tracking;

    /**
     * Static, so entries can be built with new UserTrackingRequest.Tracking() without an enclosing
     * request.
     */
    public static class Tracking {
        private Integer type;
        /**
         * An Integer here, while TrainingCompletedRequest carries its training id as a String.
         */
        @SerializedName("training-id")
        private Integer trainingId;
        @SerializedName("time")
        private Calendar time;
        private String text;

        public Integer getTrainingId() {
            return trainingId;
        }

        public void setTrainingId(Integer trainingId) {
            this.trainingId = trainingId;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Calendar getTime() {
            return time;
        }

        public void setTime(Calendar time) {
            this.time = time;
        }

    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public Integer getUserPk() {
        return userPk;
    }

    public void setUserPk(Integer userPk) {
        this.userPk = userPk;
    }

    public Integer getCcLc() {
        return ccLc;
    }

    public void setCcLc(Integer ccLc) {
        this.ccLc = ccLc;
    }

    public List<Tracking> getTracking() {
        return tracking;
    }

    public void setTracking(List<Tracking> trackings) {
        // Stores the caller's list itself, so later changes to that list appear in this request
        // and through getTracking.
        tracking = trackings;
    }
}
