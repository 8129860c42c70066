package com.sonyericsson.insiderapp.sync.model;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * A channel entry with the phone-specific news, raffle and training fields added on top of
 * DefaultChannelInfo.
 */
public class PhoneChannelInfo extends DefaultChannelInfo {

    private static final long serialVersionUID = 1L;

    @SerializedName("news-date")
    private Calendar newsDate;
    @SerializedName("phone-name")
    private String phoneName;
    /**
     * The raffle start and end stay null when their keys are missing.
     */
    @SerializedName("start-of-raffle")
    private Calendar startOfRaffle;
    @SerializedName("end-of-raffle")
    private Calendar endOfRaffle;
    /**
     * raffle, tablet and uxcatalogue use their field names as JSON keys and default to false when
     * absent.
     */
    private boolean raffle;
    @SerializedName("training-id")
    private String trainingId;
    private boolean tablet;
    private boolean uxcatalogue;

    public Calendar getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(Calendar newsDate) {
        this.newsDate = newsDate;
    }

    /**
     * @return the phoneName
     */
    public String getPhoneName() {
        return phoneName;
    }

    /**
     * @param phoneName the phoneName to set
     */
    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    /**
     * @return the startOfRaffle
     */
    public Calendar getStartOfRaffle() {
        return startOfRaffle;
    }

    /**
     * @param startOfRaffler the startOfRaffle to set
     */
    public void setStartOfRaffle(Calendar startOfRaffler) {
        this.startOfRaffle = startOfRaffler;
    }

    /**
     * @return the endOfRaffle
     */
    public Calendar getEndOfRaffle() {
        return endOfRaffle;
    }

    /**
     * @param endOfRaffle the endOfRaffle to set
     */
    public void setEndOfRaffle(Calendar endOfRaffle) {
        this.endOfRaffle = endOfRaffle;
    }

    /**
     * @return the raffle
     */
    public boolean isRaffle() {
        return raffle;
    }

    /**
     * @param raffle the raffle to set
     */
    public void setRaffle(boolean raffle) {
        this.raffle = raffle;
    }

    public String getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }

    /**
     * @return the tablet
     */
    public boolean isTablet() {
        return tablet;
    }

    /**
     * @param tablet the tablet to set
     */
    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    /**
     * @return the uxcatalogue
     */
    public boolean isUxcatalogue() {
        return uxcatalogue;
    }

    /**
     * @param uxcatalogue the uxcatalogue to set
     */
    public void setUxcatalogue(boolean uxcatalogue) {
        this.uxcatalogue = uxcatalogue;
    }

}
