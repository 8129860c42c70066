package com.sonyericsson.insiderapp.sync.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a zip file's "zip-content" list: the url of a file packed in the zip.
 */
public class ZipContentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The JSON key "url" fills zipUrl; it is the file name within the zip, extension included.
     */
    @SerializedName("url")
    private String zipUrl;

    /**
     * @return the zipUrl
     */
    public String getZipUrl() {
        return zipUrl;
    }

    /**
     * @param zipUrl the zipUrl to set
     */
    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }
}
