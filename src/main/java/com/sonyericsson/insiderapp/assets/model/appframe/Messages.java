/*
 * Holds the texts the app shows in dialogs, toasts, the busy indicator and the update screens,
 * each stored by a setter and read back by a getter. Every field starts as an empty string, so a
 * getter called before its setter returns "" rather than null. Most getters return their own
 * field. getRetailerQuestionText and getRetailerSignInQuestionText instead read from the object
 * returned by GlobalContext.INSTANCE.getAddon5Strings() on every call, so those two results follow
 * that shared singleton rather than this instance.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import com.sonyericsson.insiderapp.GlobalContext;

public class Messages {

    /**
     * With empty-string defaults, code that shows or joins these texts never meets null for a
     * field that was never set; only an explicit setter call with null puts a null here.
     */
    private String yes = ""; // Yes hint on dialogs
    private String no = ""; // No hint on dialogs
    private String cancel = ""; // Cancel hint on dialogs
    private String ok = ""; // Ok hint on dialogs
    private String retry = ""; // Retry hint on dialogs
    private String loading = ""; // Loading text for busy indicator
    private String networkError = ""; // Network error toast text
    private String technicalError = ""; // Technical error toast text
    private String errorTitle = ""; // Technical error headline
    private String newUpdatesTitle = ""; // New updates dialog headline
    private String newUpdatesText = ""; // New updates dialog text
    private String updateDownloaded = ""; // Update downloaded
    private String checkForUpdate = ""; // Check for update
    private String missingFlash = ""; // Toast text if flash is missing
    private String missingYoutube = ""; // Toast text if youtube app is missing
    private String downloadAdditionalCostsTitle = ""; // Additional costs dialog headline
    private String downloadAdditionalCostsText = ""; // Additional costs dialog text
    private String downloadWifiTitle = ""; // If the user has no wifi dialog headline
    private String downloadWifiText = ""; // If the user has no wifi dialog text
    private String retailerQuestionTitle = ""; // QuitDialog headline
    private String retailerQuestionText = ""; // QuitDialog text
    private String retailerSignInQuestionText = ""; // QuitDialog text
    private String dateformat = ""; // Date format
    private String updatesAvailable = ""; // Update-Dialog headline if more than one update
    private String updateAvailable = ""; // Update-Dialog headline if only one update
    private String updateHeadline = ""; // Update-Dialog headline even if no update is available
    private String noUpdatesAvailable = ""; // Update-Dialog text if no update is available
    private String updateCheckStarted = ""; // Update-Dialog text if check for update is in progress
    /**
     * These six texts carry no notes of their own and follow the same rule as the fields above:
     * empty until set, and returned unchanged by their getters.
     */
    private String settingshintheadline = "";
    private String settingshint = "";
    private String settingshintagree = "";
    private String raffleendsgoonline = "";
    private String phonedeleted = "";
    private String megabyteformat = "";

    /**
     * Getters in this class return the stored reference as is, with no fallback, so an empty or
     * null value reaches the caller unchanged.
     */
    public String getYes() {
        return yes;
    }

    /**
     * Setters assign without any null, empty or length check and touch no other field; for
     * example, setYes(null) makes getYes return null instead of the empty default.
     */
    public void setYes(String yes) {
        this.yes = yes;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getOk() {
        return ok;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public String getRetry() {
        return retry;
    }

    public void setRetry(String retry) {
        this.retry = retry;
    }

    public String getLoading() {
        return loading;
    }

    public void setLoading(String loading) {
        this.loading = loading;
    }

    public String getNetworkError() {
        return networkError;
    }

    public void setNetworkError(String networkError) {
        this.networkError = networkError;
    }

    public String getTechnicalError() {
        return technicalError;
    }

    public void setTechnicalError(String technicalError) {
        this.technicalError = technicalError;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public String getNewUpdatesTitle() {
        return newUpdatesTitle;
    }

    public void setNewUpdatesTitle(String newUpdatesTitle) {
        this.newUpdatesTitle = newUpdatesTitle;
    }

    public String getNewUpdatesText() {
        return newUpdatesText;
    }

    public void setNewUpdatesText(String newUpdatesText) {
        this.newUpdatesText = newUpdatesText;
    }

    public String getUpdateDownloaded() {
        return updateDownloaded;
    }

    public void setUpdateDownloaded(String updateDownloaded) {
        this.updateDownloaded = updateDownloaded;
    }

    public String getCheckForUpdate() {
        return checkForUpdate;
    }

    public void setCheckForUpdate(String checkForUpdate) {
        this.checkForUpdate = checkForUpdate;
    }

    public String getMissingFlash() {
        return missingFlash;
    }

    public void setMissingFlash(String missingFlash) {
        this.missingFlash = missingFlash;
    }

    public String getMissingYoutube() {
        return missingYoutube;
    }

    public void setMissingYoutube(String missingYoutube) {
        this.missingYoutube = missingYoutube;
    }

    public String getDownloadAdditionalCostsTitle() {
        return downloadAdditionalCostsTitle;
    }

    public void setDownloadAdditionalCostsTitle(String downloadAdditionalCostsTitle) {
        this.downloadAdditionalCostsTitle = downloadAdditionalCostsTitle;
    }

    public String getDownloadAdditionalCostsText() {
        return downloadAdditionalCostsText;
    }

    public void setDownloadAdditionalCostsText(String downloadAdditionalCostsText) {
        this.downloadAdditionalCostsText = downloadAdditionalCostsText;
    }

    public String getDownloadWifiTitle() {
        return downloadWifiTitle;
    }

    public void setDownloadWifiTitle(String downloadWifiTitle) {
        this.downloadWifiTitle = downloadWifiTitle;
    }

    public String getDownloadWifiText() {
        return downloadWifiText;
    }

    public void setDownloadWifiText(String downloadWifiText) {
        this.downloadWifiText = downloadWifiText;
    }

    /**
     * The retailer headline still comes from this object's own field, while the two retailer
     * question texts below come from GlobalContext. A dialog built from all three can therefore
     * mix values from two sources.
     */
    public String getRetailerQuestionTitle() {
        return retailerQuestionTitle;
    }

    public void setRetailerQuestionTitle(String retailerQuestionTitle) {
        this.retailerQuestionTitle = retailerQuestionTitle;
    }

    /**
     * Ignores the retailerQuestionText field and asks GlobalContext.INSTANCE.getAddon5Strings()
     * for its retailer question text on each call. The result is whatever that object holds at
     * call time, and the lookup runs again every time because nothing is cached here.
     */
    public String getRetailerQuestionText() {
        return GlobalContext.INSTANCE.getAddon5Strings().getRetailerquestiontext();
    }

    public void setRetailerQuestionText(String retailerQuestionText) {
        this.retailerQuestionText = retailerQuestionText;
    }

    /**
     * Like getRetailerQuestionText, this reads from the GlobalContext strings object instead of
     * its own field, through the accessor named getReatilersigninquestion there; each call repeats
     * the lookup.
     */
    public String getRetailerSignInQuestionText() {
        return GlobalContext.INSTANCE.getAddon5Strings().getReatilersigninquestion();
    }

    public void setRetailerSignInQuestionText(String retailerSignInQuestionText) {
        this.retailerSignInQuestionText = retailerSignInQuestionText;
    }

    public String getDateformat() {
        return dateformat;
    }

    public void setDateformat(String dateformat) {
        this.dateformat = dateformat;
    }

    /**
     * The one-update and many-update headlines have separate getters, and this class has no logic
     * to choose between them, so the caller must pick by the update count.
     */
    public String getUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(String updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public String getUpdatesAvailable() {
        return updatesAvailable;
    }

    public void setUpdatesAvailable(String updatesAvailable) {
        this.updatesAvailable = updatesAvailable;
    }

    /**
     * updateHeadline, noUpdatesAvailable and updateCheckStarted are independent texts, and nothing
     * here ties them to an update state, so the caller must read the one that matches.
     */
    public String getUpdateHeadline() {
        return updateHeadline;
    }

    public void setUpdateHeadline(String updateHeadline) {
        this.updateHeadline = updateHeadline;
    }

    public String getNoUpdatesAvailable() {
        return noUpdatesAvailable;
    }

    public void setNoUpdatesAvailable(String noUpdatesAvailable) {
        this.noUpdatesAvailable = noUpdatesAvailable;
    }

    public String getUpdateCheckStarted() {
        return updateCheckStarted;
    }

    public void setUpdateCheckStarted(String updateCheckStarted) {
        this.updateCheckStarted = updateCheckStarted;
    }

    public String getSettingshintheadline() {
        return settingshintheadline;
    }

    public void setSettingshintheadline(String settingshintheadline) {
        this.settingshintheadline = settingshintheadline;
    }

    public String getSettingshint() {
        return settingshint;
    }

    public void setSettingshint(String settingshint) {
        this.settingshint = settingshint;
    }

    public String getSettingshintagree() {
        return settingshintagree;
    }

    public void setSettingshintagree(String settingshintagree) {
        this.settingshintagree = settingshintagree;
    }

    public String getRaffleendsgoonline() {
        return raffleendsgoonline;
    }

    public void setRaffleendsgoonline(String raffleendsgoonline) {
        this.raffleendsgoonline = raffleendsgoonline;
    }

    public String getPhonedeleted() {
        return phonedeleted;
    }

    public void setPhonedeleted(String phonedeleted) {
        this.phonedeleted = phonedeleted;
    }

    /**
     * Returned as stored, like the others; this class applies no formatting to the text, whatever
     * it contains.
     */
    public String getMegabyteformat() {
        return megabyteformat;
    }

    public void setMegabyteformat(String megabyteformat) {
        this.megabyteformat = megabyteformat;
    }


}
