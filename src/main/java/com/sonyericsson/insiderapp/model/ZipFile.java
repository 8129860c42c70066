/*
 * Describes one downloadable zip package from the server's listing, with Gson mapping JSON keys
 * onto the fields and Serializable letting an instance be stored or passed whole. Only url can be
 * changed after loading, and getName derives the file name from it.
 */
package com.sonyericsson.insiderapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Data structure for the listing of files to download.
 */
public class ZipFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String hash;

    /**
     * If this package is available locally, this field contain this.
     */
    @SerializedName("http_url")
    private String localUri;

    /**
     * Gson fills this from the "last-modified" key; how that JSON value becomes a Calendar depends
     * on how the Gson instance handles Calendar.
     */
    @SerializedName("last-modified")
    private Calendar lastModified;

    private long size;

    private String url;

    public String getHash() {
        return hash;
    }

    public String getLocalUri() {
        return localUri;
    }

    public Calendar getLastModified() {
        return lastModified;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Get the name of the zipfile, parsed from the url.
     * @return the name of the zipfile
     */
    public String getName() {

        String s = null;
        // A null, empty or all-whitespace url gives null; the url itself is never trimmed, so
        // surrounding spaces stay in the name.
        if (this.url != null && !"".equals(this.url.trim())) {
            int pos1 = this.url.lastIndexOf("/");
            int pos2 = this.url.lastIndexOf("\\");

            // Splits after whichever separator comes last: "dir/pkg.zip" and "dir\\pkg.zip" both
            // give "pkg.zip", "a\\b/c.zip" gives "c.zip", and "dir/" gives an empty string.
            if (pos1 > pos2) {
                s = this.url.substring(pos1 + 1);
            } else if (pos2 > pos1) {
                s = this.url.substring(pos2 + 1);
            } else {
                // The two indexes are equal only when both are -1, so a url with no separator is
                // returned whole.
                s = this.url;
            }
        }

        return s;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(this.getClass().getSimpleName())
                .append("[").append(getLocalUri()).append("][").append(getUrl()).append("][").append(getSize())
                .append("][").append(getLastModified()).append("][").append(getHash()).append("]").toString();
    }
}
