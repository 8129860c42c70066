package com.sonyericsson.insiderapp.sync.model;

import com.google.gson.annotations.SerializedName;

/**
 * A training channel entry: DefaultChannelInfo plus the id of the training the file belongs to.
 */
public class TrainingChannelInfo extends DefaultChannelInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the "training-id" key is missing.
     */
    @SerializedName("training-id")
    private String trainingId;

    public String getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }
}
