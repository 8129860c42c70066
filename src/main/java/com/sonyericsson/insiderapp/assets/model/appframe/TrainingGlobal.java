/*
 * Serializable container of training texts and five nested model objects, all created at
 * construction, so every getter is non-null until a setter stores null. Setters replace references
 * without copying, and getters hand back the live nested objects, so edits made through a returned
 * object change this instance. The XStream test maps this class to the training-global element and
 * its sdcardImg field to sdcard-img.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

public class TrainingGlobal implements Serializable
{
    /**
     * Kept at 1 so instances written with Java serialization still read back after recompiling;
     * the nested objects are serialized along with this one, so each of their types must be
     * Serializable too or writing throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    private String startbutton = "";

    private String raffleends = "";

    private String sdcardImg = "";

    private String raffleended = "";

    private String resultheadline = "";

    /**
     * Eager defaults mean a partly filled TrainingGlobal still yields empty sub-objects instead of
     * null.
     */
    private Downloadinfo downloadinfo = new Downloadinfo();

    private Passed passed = new Passed();

    private Notpassed notpassed = new Notpassed();

    private Creativequestion creativequestion = new Creativequestion();

    private Toc toc = new Toc();

    public Passed getPassed() {
        return passed;
    }

    public void setPassed(Passed passed) {
        this.passed = passed;
    }

    public Notpassed getNotpassed() {
        return notpassed;
    }

    public void setNotpassed(Notpassed notpassed) {
        this.notpassed = notpassed;
    }

    public Creativequestion getCreativequestion() {
        return creativequestion;
    }

    public void setCreativequestion(Creativequestion creativequestion) {
        this.creativequestion = creativequestion;
    }

    public Toc getToc() {
        return toc;
    }

    public void setToc(Toc toc) {
        this.toc = toc;
    }

    public void setStartbutton(String startbutton) {
        this.startbutton = startbutton;
    }

    public String getStartbutton() {
        return startbutton;
    }


    public void setRaffleends(String raffleends) {
        this.raffleends = raffleends;
    }

    public String getRaffleends() {
        return raffleends;
    }



    public void setSdcardImg(String sdcardImg) {
        this.sdcardImg = sdcardImg;
    }

    public String getSdcardImg() {
        return sdcardImg;
    }

    public Downloadinfo getDownloadinfo() {
        return downloadinfo;
    }

    public void setDownloadinfo(Downloadinfo downloadinfo) {
        this.downloadinfo = downloadinfo;
    }

    public String getRaffleended() {
        return raffleended;
    }

    public void setRaffleended(String raffleended) {
        this.raffleended = raffleended;
    }

    public String getResultheadline() {
        return resultheadline;
    }

    public void setResultheadline(String resultheadline) {
        this.resultheadline = resultheadline;
    }
}
