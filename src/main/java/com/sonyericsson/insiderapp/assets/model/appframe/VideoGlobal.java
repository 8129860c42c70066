/*
 * Serializable bean of fourteen video-related text strings, each defaulting to the empty string
 * and exposed through a getter and setter with no validation or copying. No field depends on
 * another, so the order of setter calls has no effect on the result.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

public class VideoGlobal implements Serializable
{
    /**
     * Stays at 1 so earlier serialized instances remain compatible; if a String field is added
     * later, old data still deserializes, but the new field is left null rather than empty because
     * field initializers do not run during deserialization.
     */
    private static final long serialVersionUID = 1L;

    private String productvideos = "";

    private String featurevideos = "";

    /**
     * Singular and plural count labels are stored separately; nothing here chooses between them,
     * so that choice and any number formatting rest with the caller.
     */
    private String videocountPlural = "";

    private String videocountSingular = "";

    private String startbutton = "";

    private String youtube = "";

    private String onlineheadline = "";

    private String offlineheadline = "";

    private String offlinetext = "";

    private String onlinetext = "";

    private String published = "";

    /**
     * size, duration and published are held as text, not numbers or dates, so any parsing or unit
     * handling happens outside this class.
     */
    private String size =    "";

    private String duration = "";

    /**
     * No XStream alias is registered for this field in the test, so its Java name is used as the
     * element name; renaming it changes the XML and the Java serialized form.
     */
    private String downlaodnow = "";

    public String getOnlineheadline() {
        return onlineheadline;
    }

    public void setOnlineheadline(String onlineheadline) {
        this.onlineheadline = onlineheadline;
    }

    public String getOfflineheadline() {
        return offlineheadline;
    }

    public void setOfflineheadline(String offlineheadline) {
        this.offlineheadline = offlineheadline;
    }

    public String getOfflinetext() {
        return offlinetext;
    }

    public void setOfflinetext(String offlinetext) {
        this.offlinetext = offlinetext;
    }

    public String getOnlinetext() {
        return onlinetext;
    }

    public void setOnlinetext(String onlinetext) {
        this.onlinetext = onlinetext;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setProductvideos(String productvideos) {
        this.productvideos = productvideos;
    }

    public String getProductvideos() {
        return productvideos;
    }



    public void setFeaturevideos(String featurevideos) {
        this.featurevideos = featurevideos;
    }

    public String getFeaturevideos() {
        return featurevideos;
    }


    public void setVideocountPlural(String videocountPlural) {
        this.videocountPlural = videocountPlural;
    }

    public String getVideocountPlural() {
        return videocountPlural;
    }


    public void setVideocountSingular(String videocountSingular) {
        this.videocountSingular = videocountSingular;
    }

    public String getVideocountSingular() {
        return videocountSingular;
    }


    public void setStartbutton(String startbutton) {
        this.startbutton = startbutton;
    }

    public String getStartbutton() {
        return startbutton;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getDownlaodnow() {
        return downlaodnow;
    }

    public void setDownlaodnow(String downlaodnow) {
        this.downlaodnow = downlaodnow;
    }
}
