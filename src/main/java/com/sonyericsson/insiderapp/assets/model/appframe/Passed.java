/*
 * Holds the texts for the passed outcome: headline, copy and buttons, registration message
 * variants named by profile, offline state and raffle, anonymous variants, an email hint and two
 * notifications. Each field starts as an empty string and is set and read through plain accessors.
 * The exceptions are the two long-profile registered getters, which return strings from
 * GlobalContext.INSTANCE.getAddon5Strings() instead of their fields.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import com.sonyericsson.insiderapp.GlobalContext;

public class Passed {

    /**
     * Every text starts as an empty string, so a getter called before its setter returns "" rather
     * than null.
     */
    private String headline = "";
    private String copy = "";
    private String button = "";
    private String offlinetoast = "";
    private String buttonregister = "";
    private String registeredheadline = "";
    private String registered = "";
    /**
     * The registered and anonymous texts come in raffle and noraffle pairs. This class holds both
     * and has no logic to choose, so the caller must read the getter that matches its case.
     */
    private String registeredshortprofileraffle = "";
    private String registeredshortprofilenoraffle = "";
    private String registeredlongprofileraffle = "";
    private String registeredlongprofilenoraffle = "";
    private String registeredofflineraffle = "";
    private String registeredofflinenoraffle = "";
    private String anonymousraffle = "";
    private String anonymousnoraffle = "";
    private String emailhint = "";
    /**
     * The notification texts are headline and text pairs for two separate notifications, each
     * stored and returned independently.
     */
    private String notificationraffleheadline = "";
    private String notificationraffletext = "";
    private String notificationcertificateheadline = "";
    private String notificationcertificatetext = "";


    /**
     * Leaves every field at its empty-string default.
     */
    public Passed() {
    }

    public String getNotificationraffleheadline() {
        return notificationraffleheadline;
    }

    public void setNotificationraffleheadline(String notificationraffleheadline) {
        this.notificationraffleheadline = notificationraffleheadline;
    }

    public String getNotificationraffletext() {
        return notificationraffletext;
    }

    public void setNotificationraffletext(String notificationraffletext) {
        this.notificationraffletext = notificationraffletext;
    }

    public String getNotificationcertificateheadline() {
        return notificationcertificateheadline;
    }

    public void setNotificationcertificateheadline(String notificationcertificateheadline) {
        this.notificationcertificateheadline = notificationcertificateheadline;
    }

    public String getNotificationcertificatetext() {
        return notificationcertificatetext;
    }

    public void setNotificationcertificatetext(String notificationcertificatetext) {
        this.notificationcertificatetext = notificationcertificatetext;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getCopy() {
        return copy;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getOfflinetoast() {
        return offlinetoast;
    }

    public void setOfflinetoast(String offlinetoast) {
        this.offlinetoast = offlinetoast;
    }

    public String getButtonregister() {
        return buttonregister;
    }

    public void setButtonregister(String buttonregister) {
        this.buttonregister = buttonregister;
    }

    public String getRegisteredheadline() {
        return registeredheadline;
    }

    public void setRegisteredheadline(String registeredheadline) {
        this.registeredheadline = registeredheadline;
    }

    public String getRegistered() {
        return registered;
    }

    public void setRegistered(String registered) {
        this.registered = registered;
    }

    public String getRegisteredshortprofileraffle() {
        return registeredshortprofileraffle;
    }

    public void setRegisteredshortprofileraffle(String registeredshortprofileraffle) {
        this.registeredshortprofileraffle = registeredshortprofileraffle;
    }

    public String getRegisteredshortprofilenoraffle() {
        return registeredshortprofilenoraffle;
    }

    public void setRegisteredshortprofilenoraffle(String registeredshortprofilenoraffle) {
        this.registeredshortprofilenoraffle = registeredshortprofilenoraffle;
    }

    /**
     * Returns the matching string from GlobalContext.INSTANCE.getAddon5Strings() on every call
     * instead of the registeredlongprofileraffle field, so the result depends on that shared
     * object at call time.
     */
    public String getRegisteredlongprofileraffle() {
        return GlobalContext.INSTANCE.getAddon5Strings().getRegisteredlongprofileraffle();
    }

    public void setRegisteredlongprofileraffle(String registeredlongprofileraffle) {
        this.registeredlongprofileraffle = registeredlongprofileraffle;
    }

    /**
     * Performs the same lookup as the raffle variant above, reading the noraffle string from
     * GlobalContext rather than this field.
     */
    public String getRegisteredlongprofilenoraffle() {
        return GlobalContext.INSTANCE.getAddon5Strings().getRegisteredlongprofilenoraffle();
    }

    public void setRegisteredlongprofilenoraffle(String registeredlongprofilenoraffle) {
        this.registeredlongprofilenoraffle = registeredlongprofilenoraffle;
    }

    /**
     * The offline and short-profile variants return their own fields, so only the two long-profile
     * getters follow GlobalContext.
     */
    public String getRegisteredofflineraffle() {
        return registeredofflineraffle;
    }

    public void setRegisteredofflineraffle(String registeredofflineraffle) {
        this.registeredofflineraffle = registeredofflineraffle;
    }

    public String getRegisteredofflinenoraffle() {
        return registeredofflinenoraffle;
    }

    public void setRegisteredofflinenoraffle(String registeredofflinenoraffle) {
        this.registeredofflinenoraffle = registeredofflinenoraffle;
    }

    public String getAnonymousraffle() {
        return anonymousraffle;
    }

    public void setAnonymousraffle(String anonymousraffle) {
        this.anonymousraffle = anonymousraffle;
    }

    public String getAnonymousnoraffle() {
        return anonymousnoraffle;
    }

    public void setAnonymousnoraffle(String anonymousnoraffle) {
        this.anonymousnoraffle = anonymousnoraffle;
    }

    public String getEmailhint() {
        return emailhint;
    }

    /**
     * Assigns with no null check, so setEmailhint(null) makes getEmailhint return null instead of
     * the empty default.
     */
    public void setEmailhint(String emailhint) {
        this.emailhint = emailhint;
    }

}
