package com.sonyericsson.insiderapp.sync.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Gson model of a media file. Hyphenated JSON keys are mapped through SerializedName; hash, id,
 * replace and size use their field names.
 */
public class MediaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("created")
    private Calendar createdValue;
    @SerializedName("end-of-life")
    private Calendar endOfLife;
    private String hash;
    private String id;
    @SerializedName("last-modified")
    private Calendar lastModified;
    private String replace;
    /**
     * A primitive, so a missing "size" key leaves 0, not null.
     */
    private long size;
    @SerializedName("user-deletable")
    private boolean userDeletable;
    /**
     * The nested "source" object; null when the key is absent.
     */
    @SerializedName("source")
    private SourceInfo info;
    /**
     * It has no SerializedName, so a JSON key literally named "downloaded" would fill it.
     */
    private Calendar downloaded;

    /**
     * @return the createdValue
     */
    public Calendar getCreatedValue() {
        return createdValue;
    }

    /**
     * @param createdValue the createdValue to set
     */
    public void setCreatedValue(Calendar createdValue) {
        this.createdValue = createdValue;
    }

    /**
     * @return the endOfLife
     */
    public Calendar getEndOfLife() {
        return endOfLife;
    }

    /**
     * @param endOfLife the endOfLife to set
     */
    public void setEndOfLife(Calendar endOfLife) {
        this.endOfLife = endOfLife;
    }

    /**
     * @return the hash
     */
    public String getHash() {
        return hash;
    }

    /**
     * @param hash the hash to set
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the lastModified
     */
    public Calendar getLastModified() {
        return lastModified;
    }

    /**
     * @param lastModified the lastModified to set
     */
    public void setLastModified(Calendar lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * @return the replace
     */
    public String getReplace() {
        return replace;
    }

    /**
     * @param replace the replace to set
     */
    public void setReplace(String replace) {
        this.replace = replace;
    }

    /**
     * @return the size
     */
    public long getSize() {
        return size;
    }

    /**
     * @param size the size to set
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * @return the userDeletable
     */
    public boolean isUserDeletable() {
        return userDeletable;
    }

    /**
     * @param userDeletable the userDeletable to set
     */
    public void setUserDeletable(boolean userDeletable) {
        this.userDeletable = userDeletable;
    }

    /**
     * @return the info
     */
    public SourceInfo getInfo() {
        return info;
    }

    /**
     * @param info the info to set
     */
    public void setInfo(SourceInfo info) {
        this.info = info;
    }

    /**
     * @return the downloaded
     */
    public Calendar getDownloaded() {
        return downloaded;
    }

    /**
     * @param downloaded the downloaded to set
     */
    public void setDownloaded(Calendar downloaded) {
        this.downloaded = downloaded;
    }
}
