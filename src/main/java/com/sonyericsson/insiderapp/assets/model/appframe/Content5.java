/*
 * Holds one set of text strings, including four German default messages about a passed training
 * and points credited to an account, behind private fields reached only through getters and
 * setters. Each setter stores its argument as is, and each getter returns the last stored value,
 * with no validation and no placeholder handling.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

public class Content5 {

    /**
     * A static constant rather than per-object state, so none of the accessors below read or
     * change it.
     */
    public static final long serialVersionUID = 1L;

    /**
     * The first seven strings start empty, so their getters return "" rather than null until a
     * setter stores something else.
     */
    private String discover = "";
    private String accessories = "";
    private String registeredlongprofileraffle = "";
    private String registeredlongprofilenoraffle = "";
    private String retailerquestiontext = "";
    private String reatilersigninquestion = "";
    private String termsandconditions = "";

    /**
     * The ##SCORE## and ##POINTS## tokens stay in the text that getPointspassed returns; nothing
     * in this class replaces them, so substituting the real score and points has to be done on the
     * returned string.
     */
    private String pointspassed = "Herzlichen Glückwunsch! Sie haben das Training mit ##SCORE## % bestanden. Ihrem insider points Konto wurden ##POINTS## Punkte gutgeschrieben.";
    private String pointsoffline = "Damit Ihnen ihre Punkte auf Ihrem insider points Konto gutgeschrieben werden, müssen Sie sich mit dem Internet verbinden.";
    /**
     * Carries ##DATE## and ##SCORE## tokens, which likewise come back unreplaced from
     * getPointsold.
     */
    private String pointsold = "Sie haben das Training bereits am ##DATE## mit ##SCORE## % bestanden.";
    private String pointslogin = "Damit Ihnen ihre Punkte auf Ihrem insider points Konto gutgeschrieben werden, müssen Sie sich registrieren.";

    public String getDiscover() {
        return discover;
    }

    public void setDiscover( String discover ) {
        this.discover = discover;
    }

    public String getAccessories() {
        return accessories;
    }

    public void setAccessories( String accessories ) {
        this.accessories = accessories;
    }

    public String getRegisteredlongprofileraffle() {
        return registeredlongprofileraffle;
    }

    public void setRegisteredlongprofileraffle( String registeredlongprofileraffle ) {
        this.registeredlongprofileraffle = registeredlongprofileraffle;
    }

    public String getRegisteredlongprofilenoraffle() {
        return registeredlongprofilenoraffle;
    }

    public void setRegisteredlongprofilenoraffle( String registeredlongprofilenoraffle ) {
        this.registeredlongprofilenoraffle = registeredlongprofilenoraffle;
    }

    public String getRetailerquestiontext() {
        return retailerquestiontext;
    }

    public void setRetailerquestiontext( String retailerquestiontext ) {
        this.retailerquestiontext = retailerquestiontext;
    }

    public String getReatilersigninquestion() {
        return reatilersigninquestion;
    }

    public void setReatilersigninquestion( String reatilersigninquestion ) {
        this.reatilersigninquestion = reatilersigninquestion;
    }

    public String getTermsandconditions() {
        return termsandconditions;
    }

    public void setTermsandconditions( String termsandconditions ) {
        this.termsandconditions = termsandconditions;
    }

    public String getPointspassed() {
        return pointspassed;
    }

    public void setPointspassed( String pointspassed ) {
        this.pointspassed = pointspassed;
    }

    public String getPointsoffline() {
        return pointsoffline;
    }

    public void setPointsoffline( String pointsoffline ) {
        this.pointsoffline = pointsoffline;
    }

    public String getPointsold() {
        return pointsold;
    }

    public void setPointsold( String pointsold ) {
        this.pointsold = pointsold;
    }

    public String getPointslogin() {
        return pointslogin;
    }

    public void setPointslogin( String pointslogin ) {
        this.pointslogin = pointslogin;
    }

}
