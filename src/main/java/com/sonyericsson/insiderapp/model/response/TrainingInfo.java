/*
 * Holds one training's state: its score, product and training ids, a creative question, the
 * training date, a raffle window and local sync bookkeeping. isSucessfullyCompleted compares the
 * score with MIN_RAFFLE_SCORE. isRaffleRunning first requires hasRaffle, then needs both window
 * ends set and the current time strictly inside them.
 */
package com.sonyericsson.insiderapp.model.response;

import java.util.Date;

/**
 *         Element that holds all info for a training
 *
 */
public class TrainingInfo {

    /**
     * Minimum score for a training to be successfully completed
     */
    public static final int MIN_RAFFLE_SCORE = 75;

    /**
     * Read only by isRaffleRunning, where a null value makes the raffle count as not running.
     */
    private Date raffleStart;
    private Date raffleEnd;
    private int score;
    private String productKey;
    private String trainingId;
    private String creativeQuestion;
    private Date trainingDate;
    private boolean fallbackObject;

    /**
     * Plain flag with getter and setter; nothing in this class sets it automatically.
     */
    private boolean serverSynced;
    /**
     * An Integer, so null can mean no table row has been linked.
     */
    private Integer userTrainingTableId;

    @Override
    public String toString() {
        // Lists every field, so a field added later should be added here too.
        return "TrainingInfo [raffleStart=" + raffleStart + ", raffleEnd=" + raffleEnd + ", score=" + score
                + ", productKey=" + productKey + ", trainingId=" + trainingId + ", creativeQuestion="
                + creativeQuestion + ", trainingDate=" + trainingDate + ", fallbackObject=" + fallbackObject
                + ", serverSynced=" + serverSynced + ", userTrainingTableId=" + userTrainingTableId + "]";
    }

    public Date getRaffleStart() {
        return raffleStart;
    }

    public void setRaffleStart(Date raffleStart) {
        this.raffleStart = raffleStart;
    }

    public Date getRaffleEnd() {
        return raffleEnd;
    }

    public void setRaffleEnd(Date raffleEnd) {
        this.raffleEnd = raffleEnd;
    }

    /**
     * Checks the window against the current clock on each call, e.g. start 10:00, end 12:00: at
     * 11:00 it returns true, while at exactly 10:00 or 12:00 it returns false because after and
     * before are strict.
     */
    public boolean isRaffleRunning() {
        boolean result = false;
        if (hasRaffle()) {
            // hasRaffle checks only raffleEnd, so the null start has to be guarded here too.
            if (raffleEnd != null && raffleStart != null) {
                Date now = new Date();
                if (now.after(raffleStart) && now.before(raffleEnd)) {
                    result = true;
                }
            }
        }
        return result;

    }

    /**
     * Inclusive bound: a score of 75 counts as completed, 74 does not.
     */
    public boolean isSucessfullyCompleted() {
        return score >= MIN_RAFFLE_SCORE;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }

    public boolean isFallbackObject() {
        return fallbackObject;
    }

    public void setFallbackObject(boolean fallbackObject) {
        this.fallbackObject = fallbackObject;
    }

    public String getCreativeQuestion() {
        return creativeQuestion;
    }

    public void setCreativeQuestion(String creativeQuestion) {
        this.creativeQuestion = creativeQuestion;
    }

    public Date getTrainingDate() {
        return trainingDate;
    }

    public void setTrainingDate(Date trainingDate) {
        this.trainingDate = trainingDate;
    }

    public boolean isServerSynced() {
        return serverSynced;
    }

    public void setServerSynced(boolean serverSynced) {
        this.serverSynced = serverSynced;
    }

    public Integer getUserTrainingTableId() {
        return userTrainingTableId;
    }

    public void setUserTrainingTableId(Integer userTrainingTableId) {
        this.userTrainingTableId = userTrainingTableId;
    }

    /**
     * True when raffleEnd is set and later than the epoch, which the database stores for a missing
     * date.
     */
    public boolean hasRaffle() {
        return raffleEnd != null && raffleEnd.getTime() > 0;
    }
}
