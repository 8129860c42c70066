/*
 * Reports the result of one completed training for one user: the training id, test date,
 * percentage, pass value, raffle answer and ccLc, each under its hyphenated Gson key. Fields are
 * set one at a time and none are range-checked, so the caller decides what the percentage and pass
 * values hold.
 */
package com.sonyericsson.insiderapp.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * Request for sending a training completion web service.
 */
public class TrainingCompletedRequest {

    @SerializedName("user-id")
    private Integer userId;

    @SerializedName("training-id")
    private String trainingId;

    /**
     * Goes through Gson's Calendar handling, like the date fields of the other requests in this
     * package.
     */
    @SerializedName("test-date")
    private Calendar testDate;

    @SerializedName("percentage")
    private Integer percentage;

    /**
     * An Integer rather than a boolean, so it is written as a JSON number; the setter accepts any
     * value, including null.
     */
    @SerializedName("passed")
    private Integer passed;

    @SerializedName("raffle-answer")
    private String raffleAnswer;

    @SerializedName("cc-lc")
    private Integer ccLc;

    public String getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public void setPercentage(final Integer percentage) {
        this.percentage = percentage;
    }

    public Calendar getTestDate() {
        return testDate;
    }

    public void setTestDate(final Calendar testDate) {
        this.testDate = testDate;
    }

    public Integer getCcLc() {
        return ccLc;
    }

    public void setCcLc(final Integer ccLc) {
        this.ccLc = ccLc;
    }

    public String getRaffleAnswer() {
        return raffleAnswer;
    }

    public void setRaffleAnswer(final String raffleAnswer) {
        this.raffleAnswer = raffleAnswer;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(final Integer userId) {
        this.userId = userId;
    }

    public Integer getPassed() {
        return passed;
    }

    public void setPassed(final Integer passed) {
        this.passed = passed;
    }
}
