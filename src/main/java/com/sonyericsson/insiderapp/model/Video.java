package com.sonyericsson.insiderapp.model;

import com.sonyericsson.insiderapp.sync.SyncConstants;

/**
 * A locally stored video file with the title and image from the product's phone strings, as shown
 * in the memory settings.
 */
public class Video {

    private String prodcutKey;
    private SyncConstants.FileStatus status;
    private String localUri;
    private SyncConstants.Channel channel;
    private String title;
    private String img;

    /**
     * Size in bytes; 0 until set.
     */
    private long fileSize;

    private InsiderFile insiderFile;

    /**
     * Checked for deletion.
     */
    private boolean active;

    /**
     * The phone model shown above the first video of each model; null for the others.
     */
    private String headline;

    public String getProdcutKey() {
        return prodcutKey;
    }

    public void setProdcutKey(String prodcutKey) {
        this.prodcutKey = prodcutKey;
    }

    public SyncConstants.FileStatus getStatus() {
        return status;
    }

    public void setStatus(SyncConstants.FileStatus status) {
        this.status = status;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public SyncConstants.Channel getChannel() {
        return channel;
    }

    public void setChannel(SyncConstants.Channel channel) {
        this.channel = channel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public InsiderFile getInsiderFile() {
        return insiderFile;
    }

    public void setInsiderFile(InsiderFile insiderFile) {
        this.insiderFile = insiderFile;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

}
