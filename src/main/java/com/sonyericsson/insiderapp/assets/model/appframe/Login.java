/*
 * Plain Serializable bean holding the login screen strings; each getter returns its field and each
 * setter overwrites it, with no checks or conversion in between.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

/**
 * Text for the login screen and its dialogs. All fields start as empty strings, so getters return
 * "" rather than null until set.
 */
public class Login implements Serializable {

    /**
     * Fixed at 1, so streams written before a field was added still load; Java serialization does
     * not run field initializers then, so a field missing from the stream reads as null, not "".
     */
    private static final long serialVersionUID = 1L;

    private String headline = "";
    private String subhead = "";
    private String email = "";
    private String password = "";
    private String login = "";
    private String forgotPassword = "";
    private String signupText = "";
    private String signup = "";
    /**
     * Title and text of the authentication failure dialog, kept as a pair of separate fields.
     */
    private String authenticationFailedTitle = "";
    private String authenticationFailedText = "";

    public String getHeadline() {
        return headline;
    }

    /**
     * Neither this setter nor the others check for null, so passing null makes the matching getter
     * return null despite the "" default.
     */
    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getForgotPassword() {
        return forgotPassword;
    }

    public void setForgotPassword(String forgotPassword) {
        this.forgotPassword = forgotPassword;
    }

    public String getSignupText() {
        return signupText;
    }

    public void setSignupText(String signupText) {
        this.signupText = signupText;
    }

    public String getSignup() {
        return signup;
    }

    public void setSignup(String signup) {
        this.signup = signup;
    }

    public String getAuthenticationFailedTitle() {
        return authenticationFailedTitle;
    }

    public void setAuthenticationFailedTitle(String authenticationFailedTitle) {
        this.authenticationFailedTitle = authenticationFailedTitle;
    }

    public String getAuthenticationFailedText() {
        return authenticationFailedText;
    }

    public void setAuthenticationFailedText(String authenticationFailedText) {
        this.authenticationFailedText = authenticationFailedText;
    }
}
