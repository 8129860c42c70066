/*
 * A serializable data holder that Gson fills from JSON. The "media" key maps to a nested
 * MediaInfo, and "internal-name" maps to productKey, which other sync code uses to look up a
 * product.
 */
package com.sonyericsson.insiderapp.sync.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DefaultChannelInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("media")
    private MediaInfo mediaInfo;
    @SerializedName("internal-name")
    private String productKey;

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    /**
     * @return the productKey
     */
    public String getProductKey() {
        return productKey;
    }

    /**
     * @param productKey the productKey to set
     */
    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }
}
