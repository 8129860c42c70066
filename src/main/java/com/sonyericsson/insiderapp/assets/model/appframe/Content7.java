/*
 * Holds the label and message texts for a points-and-status screen, each as a mutable string with
 * an English default and its own getter and setter. Nothing here fills in, formats or checks text.
 * A setter stores its argument as given, including null or an empty string, and the getter returns
 * that value until the next set. Several defaults carry ##POINTS## or ##DATE## tokens that this
 * class never replaces, so any substitution is left to the code that reads them.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

public class Content7 {

    public static final long serialVersionUID = 1L;

    /* xpert screen */
    private String xpert = "Xpert";
    /**
     * Template with one ##POINTS## token before a trailing " P". Putting 120 in place of the token
     * would give "120 P", but that replacement is not done here.
     */
    private String xpertTotalPoints = "##POINTS## P";
    private String xpertYourPoints = "Total points:";
    private String xpertStatus = "Your status:";
    /**
     * Bronze, Silver and Gold are three separate fields with no order or point threshold attached,
     * so which status applies is not decided in this class.
     */
    private String xpertStatusBronze = "Bronze";
    private String xpertStatusSilver = "Silver";
    private String xpertStatusGold = "Gold";
    /**
     * Both next-status templates begin with "+##POINTS##", so the number put in for the token
     * follows a plus sign, as in "+50 points for silver" for 50.
     */
    private String xpertNextStatusSilver = "+##POINTS## points for silver";
    private String xpertNextStatusGold = "+##POINTS## points for gold";
    private String xpertRewardedPoints = "Your rewarded Points";
    /**
     * The ##DATE## token is kept as plain text; this class holds no date value or date format for
     * it.
     */
    private String xpertLastUpdate = "Last Update ##DATE##";
    private String xpertLinkHeadline = "Want to go further?";
    private String xpertContactHeadline = "Get in touch";
    private String xpertContactText1 = "Questions, comments, suggestions for the ambassador program?";
    private String xpertContactText2 = "Your contact at Sony:";

    public String getXpertLinkHeadline() {
        return xpertLinkHeadline;
    }

    public void setXpertLinkHeadline(String xpertLinkHeadline) {
        this.xpertLinkHeadline = xpertLinkHeadline;
    }

    public String getXpertContactHeadline() {
        return xpertContactHeadline;
    }

    public void setXpertContactHeadline(String xpertContactHeadline) {
        this.xpertContactHeadline = xpertContactHeadline;
    }

    public String getXpertContactText1() {
        return xpertContactText1;
    }

    public void setXpertContactText1(String xpertContactText1) {
        this.xpertContactText1 = xpertContactText1;
    }

    public String getXpertContactText2() {
        return xpertContactText2;
    }

    public void setXpertContactText2(String xpertContactText2) {
        this.xpertContactText2 = xpertContactText2;
    }

    public String getXpert() {
        return xpert;
    }

    public void setXpert(String xpert) {
        this.xpert = xpert;
    }

    public String getXpertTotalPoints() {
        return xpertTotalPoints;
    }

    /**
     * Stores the new template verbatim. A replacement without the ##POINTS## token leaves
     * getXpertTotalPoints with nothing marking where a number belongs.
     */
    public void setXpertTotalPoints(String xpertTotalPoints) {
        this.xpertTotalPoints = xpertTotalPoints;
    }

    public String getXpertYourPoints() {
        return xpertYourPoints;
    }

    public void setXpertYourPoints(String xpertYourPoints) {
        this.xpertYourPoints = xpertYourPoints;
    }

    public String getXpertStatus() {
        return xpertStatus;
    }

    public void setXpertStatus(String xpertStatus) {
        this.xpertStatus = xpertStatus;
    }

    public String getXpertStatusBronze() {
        return xpertStatusBronze;
    }

    public void setXpertStatusBronze(String xpertStatusBronze) {
        this.xpertStatusBronze = xpertStatusBronze;
    }

    public String getXpertStatusSilver() {
        return xpertStatusSilver;
    }

    public void setXpertStatusSilver(String xpertStatusSilver) {
        this.xpertStatusSilver = xpertStatusSilver;
    }

    public String getXpertStatusGold() {
        return xpertStatusGold;
    }

    public void setXpertStatusGold(String xpertStatusGold) {
        this.xpertStatusGold = xpertStatusGold;
    }

    public String getXpertNextStatusSilver() {
        return xpertNextStatusSilver;
    }

    public void setXpertNextStatusSilver(String xpertNextStatusSilver) {
        this.xpertNextStatusSilver = xpertNextStatusSilver;
    }

    public String getXpertNextStatusGold() {
        return xpertNextStatusGold;
    }

    public void setXpertNextStatusGold(String xpertNextStatusGold) {
        this.xpertNextStatusGold = xpertNextStatusGold;
    }

    public String getXpertRewardedPoints() {
        return xpertRewardedPoints;
    }

    public void setXpertRewardedPoints(String xpertRewardedPoints) {
        this.xpertRewardedPoints = xpertRewardedPoints;
    }

    public String getXpertLastUpdate() {
        return xpertLastUpdate;
    }

    public void setXpertLastUpdate(String xpertLastUpdate) {
        this.xpertLastUpdate = xpertLastUpdate;
    }

}
