/*
 * A serializable data holder filled by Gson. "system" binds by field name, while the JSON "url"
 * key is stored in localUri.
 */
package com.sonyericsson.insiderapp.sync.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SourceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String system;

    /**
     * Without this annotation Gson would look for a "localUri" key and leave the field null.
     */
    @SerializedName("url")
    private String localUri;

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String url) {
        this.localUri = url;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

}
