package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

/**
 * The serialVersionUID is fixed, so streams written before a field was added still load. The added
 * field then comes back as null, not "", because field initializers do not run during
 * deserialization.
 */
public class ForgotPassword implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * On a freshly constructed instance every text is "". A setter given null stores null, and the
     * getter returns it.
     */
    private String headline = "";
    private String subhead = "";
    private String email = "";
    private String login = "";
    private String forgotPassword = "";
    private String signupText = "";
    private String signup = "";
    private String button = "";
    private String lastname = "";

    /**
     * These fields are set and read like the ones above. The getters and setters below are not in
     * field order, so look a field up by name.
     */
    private String validationRequiredFieldMissing = "";
    private String responseheadline = "";
    private String responsetext = "";
    private String failed = "";
    private String failedtitle = "";
    private String buttonok = "";

    /**
     * @return the headline
     */
    public String getHeadline() {
        return headline;
    }

    /**
     * @param headline the headline to set
     */
    public void setHeadline(String headline) {
        this.headline = headline;
    }

    /**
     * @return the subhead
     */
    public String getSubhead() {
        return subhead;
    }

    /**
     * @param subhead the subhead to set
     */
    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the login
     */
    public String getLogin() {
        return login;
    }

    /**
     * @param login the login to set
     */
    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * @return the forgotPassword
     */
    public String getForgotPassword() {
        return forgotPassword;
    }

    /**
     * @param forgotPassword the forgotPassword to set
     */
    public void setForgotPassword(String forgotPassword) {
        this.forgotPassword = forgotPassword;
    }

    /**
     * @return the signupText
     */
    public String getSignupText() {
        return signupText;
    }

    /**
     * @param signupText the signupText to set
     */
    public void setSignupText(String signupText) {
        this.signupText = signupText;
    }

    /**
     * @return the signup
     */
    public String getSignup() {
        return signup;
    }

    /**
     * @param signup the signup to set
     */
    public void setSignup(String signup) {
        this.signup = signup;
    }

    /**
     * @return the button
     */
    public String getButton() {
        return button;
    }

    /**
     * @param button the button to set
     */
    public void setButton(String button) {
        this.button = button;
    }

    /**
     * @return the lastname
     */
    public String getLastname() {
        return lastname;
    }

    /**
     * @param lastname the lastname to set
     */
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     * @return the validationRequiredFieldMissing
     */
    public String getValidationRequiredFieldMissing() {
        return validationRequiredFieldMissing;
    }

    /**
     * @param validationRequiredFieldMissing the validationRequiredFieldMissing
     *            to set
     */
    public void setValidationRequiredFieldMissing(String validationRequiredFieldMissing) {
        this.validationRequiredFieldMissing = validationRequiredFieldMissing;
    }

    /**
     * @return the responseheadline
     */
    public String getResponseheadline() {
        return responseheadline;
    }

    /**
     * @param responseheadline the responseheadline to set
     */
    public void setResponseheadline(String responseheadline) {
        this.responseheadline = responseheadline;
    }

    /**
     * @return the failed
     */
    public String getFailed() {
        return failed;
    }

    /**
     * @param failed the failed to set
     */
    public void setFailed(String failed) {
        this.failed = failed;
    }

    /**
     * @return the buttonok
     */
    public String getButtonok() {
        return buttonok;
    }

    /**
     * @param buttonok the buttonok to set
     */
    public void setButtonok(String buttonok) {
        this.buttonok = buttonok;
    }

    /**
     * @return the responsetext
     */
    public String getResponsetext() {
        return responsetext;
    }

    /**
     * @param responsetext the responsetext to set
     */
    public void setResponsetext(String responsetext) {
        this.responsetext = responsetext;
    }

    /**
     * @return the failedtitle
     */
    public String getFailedtitle() {
        return failedtitle;
    }

    /**
     * @param failedtitle the failedtitle to set
     */
    public void setFailedtitle(String failedtitle) {
        this.failedtitle = failedtitle;
    }
}
