/*
 * Holds a set of display strings, from incentive, scan and hint text to contact, offline and
 * profile copy, plus a list of image strings, all in private fields exposed by getters and
 * setters. Apart from incentive, which starts as "Incentive", every string starts empty, and img
 * starts as an empty ArrayList. Getters return the stored reference as is and setters replace it
 * without checks or copying, so the image list is shared with whoever passes it to setImg or
 * receives it from getImg.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import java.util.ArrayList;
import java.util.List;

public class Content6 {

    /**
     * Declared once for the class and not held per instance; no getter or setter touches it.
     */
    public static final long serialVersionUID = 1L;

    /**
     * The only string here with a non-empty default; replacing it through setIncentive loses
     * "Incentive" for this object, and passing null leaves getIncentive returning null.
     */
    private String incentive = "Incentive";
    /**
     * Each instance starts with its own empty list, so getImg never returns null unless setImg has
     * been given null.
     */
    private List<String> img = new ArrayList<String>();
    private String scannerText = "";
    private String submitHeadline = "";
    private String incentiveBarcode = "";
    private String incentiveBarcodeCopy = "";
    /**
     * The incentive IMEI and scan fields parallel the sales fields in Content4 but are distinct
     * fields, so text must be set on whichever object is actually read.
     */
    private String incentiveImeiInput = "";
    private String incentiveImeiInputHint = "";
    private String incentiveImeiInputSubmit = "";
    private String incentiveImeiOverall = "";
    private String incentiveScan = "";
    private String incentiveScanHint = "";
    private String incentiveScanReco = "";
    private String incentiveScanTransfer = "";
    /**
     * hint1 and hint2 are two separate strings, not an indexed collection; a third hint would need
     * its own field and accessors.
     */
    private String hint1 = "";
    private String hint2 = "";
    private String hintHeadline = "";
    private String hintBox = "";
    private String hintKey = "";
    private String hintQuestions = "";
    private String hintContact = "";
    /**
     * Same names as the contact fields in Content4, but each object stores its own value.
     */
    private String contactHeadline = "";
    private String contactCopy = "";
    private String contactSubheadline = "";
    private String offlineCopy = "";
    private String offlineRetry = "";
    private String profileCopy = "";
    private String profileHeadline = "";
    private String nonCopy = "";
    private String nonHeadline = "";

    public String getIncentive() {
        return incentive;
    }

    public void setIncentive( String incentive ) {
        this.incentive = incentive;
    }

    public String getScannerText() {
        return scannerText;
    }

    public void setScannerText( String scannerText ) {
        this.scannerText = scannerText;
    }

    public String getSubmitHeadline() {
        return submitHeadline;
    }

    public void setSubmitHeadline( String submitHeadline ) {
        this.submitHeadline = submitHeadline;
    }

    public String getIncentiveBarcode() {
        return incentiveBarcode;
    }

    public void setIncentiveBarcode( String incentiveBarcode ) {
        this.incentiveBarcode = incentiveBarcode;
    }

    public String getIncentiveBarcodeCopy() {
        return incentiveBarcodeCopy;
    }

    public void setIncentiveBarcodeCopy( String incentiveBarcodeCopy ) {
        this.incentiveBarcodeCopy = incentiveBarcodeCopy;
    }

    public String getIncentiveImeiInput() {
        return incentiveImeiInput;
    }

    public void setIncentiveImeiInput( String incentiveImeiInput ) {
        this.incentiveImeiInput = incentiveImeiInput;
    }

    public String getIncentiveImeiInputHint() {
        return incentiveImeiInputHint;
    }

    public void setIncentiveImeiInputHint( String incentiveImeiInputHint ) {
        this.incentiveImeiInputHint = incentiveImeiInputHint;
    }

    public String getIncentiveImeiInputSubmit() {
        return incentiveImeiInputSubmit;
    }

    public void setIncentiveImeiInputSubmit( String incentiveImeiInputSubmit ) {
        this.incentiveImeiInputSubmit = incentiveImeiInputSubmit;
    }

    public String getIncentiveImeiOverall() {
        return incentiveImeiOverall;
    }

    public void setIncentiveImeiOverall( String incentiveImeiOverall ) {
        this.incentiveImeiOverall = incentiveImeiOverall;
    }

    public String getIncentiveScan() {
        return incentiveScan;
    }

    public void setIncentiveScan( String incentiveScan ) {
        this.incentiveScan = incentiveScan;
    }

    public String getIncentiveScanHint() {
        return incentiveScanHint;
    }

    public void setIncentiveScanHint( String incentiveScanHint ) {
        this.incentiveScanHint = incentiveScanHint;
    }

    public String getIncentiveScanReco() {
        return incentiveScanReco;
    }

    public void setIncentiveScanReco( String incentiveScanReco ) {
        this.incentiveScanReco = incentiveScanReco;
    }

    public String getIncentiveScanTransfer() {
        return incentiveScanTransfer;
    }

    public void setIncentiveScanTransfer( String incentiveScanTransfer ) {
        this.incentiveScanTransfer = incentiveScanTransfer;
    }

    public String getHint1() {
        return hint1;
    }

    public void setHint1( String hint1 ) {
        this.hint1 = hint1;
    }

    public String getHint2() {
        return hint2;
    }

    public void setHint2( String hint2 ) {
        this.hint2 = hint2;
    }

    public String getHintHeadline() {
        return hintHeadline;
    }

    public void setHintHeadline( String hintHeadline ) {
        this.hintHeadline = hintHeadline;
    }

    public String getHintBox() {
        return hintBox;
    }

    public void setHintBox( String hintBox ) {
        this.hintBox = hintBox;
    }

    public String getHintKey() {
        return hintKey;
    }

    public void setHintKey( String hintKey ) {
        this.hintKey = hintKey;
    }

    public String getHintQuestions() {
        return hintQuestions;
    }

    public void setHintQuestions( String hintQuestions ) {
        this.hintQuestions = hintQuestions;
    }

    public String getHintContact() {
        return hintContact;
    }

    public void setHintContact( String hintContact ) {
        this.hintContact = hintContact;
    }

    public String getContactHeadline() {
        return contactHeadline;
    }

    public void setContactHeadline( String contactHeadline ) {
        this.contactHeadline = contactHeadline;
    }

    public String getContactCopy() {
        return contactCopy;
    }

    public void setContactCopy( String contactCopy ) {
        this.contactCopy = contactCopy;
    }

    public String getContactSubheadline() {
        return contactSubheadline;
    }

    public void setContactSubheadline( String contactSubheadline ) {
        this.contactSubheadline = contactSubheadline;
    }

    public String getOfflineCopy() {
        return offlineCopy;
    }

    public void setOfflineCopy( String offlineCopy ) {
        this.offlineCopy = offlineCopy;
    }

    public String getOfflineRetry() {
        return offlineRetry;
    }

    public void setOfflineRetry( String offlineRetry ) {
        this.offlineRetry = offlineRetry;
    }

    public String getProfileCopy() {
        return profileCopy;
    }

    public void setProfileCopy( String profileCopy ) {
        this.profileCopy = profileCopy;
    }

    public String getProfileHeadline() {
        return profileHeadline;
    }

    public void setProfileHeadline( String profileHeadline ) {
        this.profileHeadline = profileHeadline;
    }

    public String getNonCopy() {
        return nonCopy;
    }

    public void setNonCopy( String nonCopy ) {
        this.nonCopy = nonCopy;
    }

    public String getNonHeadline() {
        return nonHeadline;
    }

    public void setNonHeadline( String nonHeadline ) {
        this.nonHeadline = nonHeadline;
    }

    /**
     * Returns the live list, not a copy: adding or removing entries through the returned reference
     * changes this object's img, and every caller sees the same list.
     */
    public List<String> getImg() {
        return img;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes the caller makes
     * to that list show up through getImg; passing null makes getImg return null.
     */
    public void setImg( List<String> img ) {
        this.img = img;
    }

}
