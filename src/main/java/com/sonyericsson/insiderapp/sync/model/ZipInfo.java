package com.sonyericsson.insiderapp.sync.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * holds information from a zip file
 * 
 * 
 */
public class ZipInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    /**
     * The "zip-content" array is null, not empty, when the key is missing. The getter returns this
     * same array, so element changes made by callers show up here.
     */
    @SerializedName("zip-content")
    private ZipContentInfo[] zipContentInfos;

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the zipContentInfos
     */
    public ZipContentInfo[] getZipContentInfos() {
        return zipContentInfos;
    }

    /**
     * @param zipContentInfos the zipContentInfos to set
     */
    public void setZipContentInfos(ZipContentInfo[] zipContentInfos) {
        this.zipContentInfos = zipContentInfos;
    }
}
