package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

/**
 * File info strings: the icon images shown for training and video files. Both start as "", so the
 * getters return an empty string rather than null until set.
 */
public class FileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String iconTrainingImg = "";
    private String iconVideoImg = "";

    public String getIconTrainingImg() {
        return iconTrainingImg;
    }

    public void setIconTrainingImg(String iconTrainingImg) {
        this.iconTrainingImg = iconTrainingImg;
    }

    public String getIconVideoImg() {
        return iconVideoImg;
    }

    public void setIconVideoImg(String iconVideoImg) {
        this.iconVideoImg = iconVideoImg;
    }
}
