package com.sonyericsson.insiderapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * A training of the user as listed in the profile update reply. The boxed values stay null when a
 * key is missing.
 */
public class Training {

    @SerializedName("training-id")
    private Integer trainingId;

    private Integer score;

    /**
     * "TestDone" for a completed test.
     */
    @SerializedName("training-status")
    private String trainingStatus;

    public Integer getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(Integer trainingId) {
        this.trainingId = trainingId;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getTrainingStatus() {
        return trainingStatus;
    }

    public void setTrainingStatus(String trainingStatus) {
        this.trainingStatus = trainingStatus;
    }

}
