/*
 * Holds the texts for the sign-up flow: dialog title and text, input hints, the store selection
 * dialog, the sign-up button, validation messages, the user-exists error and a success text. All
 * fields are plain strings with empty defaults, set and read through accessors that do nothing
 * else. The class is Serializable, so an instance can be passed or stored as a whole.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

public class Register implements Serializable {

    /**
     * With the value fixed at 1L, older serialized data still loads after a field is added.
     * Deserialization skips field initializers, though, so such a new field comes back null rather
     * than "". Data written with a different value fails with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The empty-string defaults apply to instances made by the constructor, and getters return
     * them until a setter runs.
     */
    private String dialogTitle = "";
    private String dialogText = "";
    private String emailHint = "";
    private String passwordHint = "";
    private String passwordRepeatHint = "";
    private String lastname = "";
    private String store = "";
    private String storeSelectionDialogTitle = "";
    private String storeSelectionDialogText = "";
    private String storeSelectionButtonHint = "";
    private String buttonSignUp = "";
    /**
     * The validation texts are only messages. This class checks no email, password or required
     * field itself, so the code that performs those checks picks the message to show.
     */
    private String validationRequiredFieldMissing = "";
    private String validationInvalidEmail = "";
    private String validationInvalidPassword = "";
    private String validationPasswordsStrength = "";
    /**
     * The title and text for the user-exists error are stored separately and can be set
     * independently.
     */
    private String errorUserExistsTitle = "";
    private String errorUserExistsText = "";
    private String validationErrorTitle = "";
    private String successfulltext = "";

    /**
     * Leaves every field at its empty-string default.
     */
    public Register() {
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogText() {
        return dialogText;
    }

    public void setDialogText(String dialogText) {
        this.dialogText = dialogText;
    }

    public String getEmailHint() {
        return emailHint;
    }

    public void setEmailHint(String emailHint) {
        this.emailHint = emailHint;
    }

    public String getPasswordHint() {
        return passwordHint;
    }

    public void setPasswordHint(String passwordHint) {
        this.passwordHint = passwordHint;
    }

    public String getPasswordRepeatHint() {
        return passwordRepeatHint;
    }

    public void setPasswordRepeatHint(String passwordRepeatHint) {
        this.passwordRepeatHint = passwordRepeatHint;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getStoreSelectionDialogTitle() {
        return storeSelectionDialogTitle;
    }

    public void setStoreSelectionDialogTitle(String storeSelectionDialogTitle) {
        this.storeSelectionDialogTitle = storeSelectionDialogTitle;
    }

    public String getStoreSelectionDialogText() {
        return storeSelectionDialogText;
    }

    public void setStoreSelectionDialogText(String storeSelectionDialogText) {
        this.storeSelectionDialogText = storeSelectionDialogText;
    }

    public String getStoreSelectionButtonHint() {
        return storeSelectionButtonHint;
    }

    public void setStoreSelectionButtonHint(String storeSelectionButtonHint) {
        this.storeSelectionButtonHint = storeSelectionButtonHint;
    }

    public String getButtonSignUp() {
        return buttonSignUp;
    }

    public void setButtonSignUp(String buttonSignUp) {
        this.buttonSignUp = buttonSignUp;
    }

    public String getValidationRequiredFieldMissing() {
        return validationRequiredFieldMissing;
    }

    public void setValidationRequiredFieldMissing(String validationRequiredFieldMissing) {
        this.validationRequiredFieldMissing = validationRequiredFieldMissing;
    }

    public String getValidationInvalidEmail() {
        return validationInvalidEmail;
    }

    public void setValidationInvalidEmail(String validationInvalidEmail) {
        this.validationInvalidEmail = validationInvalidEmail;
    }

    public String getValidationInvalidPassword() {
        return validationInvalidPassword;
    }

    public void setValidationInvalidPassword(String validationInvalidPassword) {
        this.validationInvalidPassword = validationInvalidPassword;
    }

    public String getValidationPasswordsStrength() {
        return validationPasswordsStrength;
    }

    public void setValidationPasswordsStrength(String validationPasswordsStrength) {
        this.validationPasswordsStrength = validationPasswordsStrength;
    }

    public String getErrorUserExistsTitle() {
        return errorUserExistsTitle;
    }

    public void setErrorUserExistsTitle(String errorUserExistsTitle) {
        this.errorUserExistsTitle = errorUserExistsTitle;
    }

    public String getErrorUserExistsText() {
        return errorUserExistsText;
    }

    public void setErrorUserExistsText(String errorUserExistsText) {
        this.errorUserExistsText = errorUserExistsText;
    }

    public String getValidationErrorTitle() {
        return validationErrorTitle;
    }

    public void setValidationErrorTitle(String validationErrorTitle) {
        this.validationErrorTitle = validationErrorTitle;
    }

    public String getSuccessfulltext() {
        return successfulltext;
    }

    /**
     * Like every setter here, this assigns with no null check, so setSuccessfulltext(null) makes
     * getSuccessfulltext return null instead of the empty default.
     */
    public void setSuccessfulltext(String successfulltext) {
        this.successfulltext = successfulltext;
    }

}
