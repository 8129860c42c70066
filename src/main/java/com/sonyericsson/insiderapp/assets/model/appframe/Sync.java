/*
 * Holds a set of text properties for download and selection dialogs, each a String field that
 * starts as the empty string and is read and replaced through a matching getter and setter pair. A
 * nested Downloadpackages object is created with each instance and exposed the same way. No setter
 * checks its argument, so each getter returns exactly the last value stored, including null if a
 * caller stores null. Until a setter runs, the String getters give empty strings and
 * getDownloadpackages gives a non-null object.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

/**
 * Plain mutable bean whose only defaults come from the field initializers through the implicit
 * no-argument constructor; every field is per instance and nothing is synchronized, so threads
 * that share one instance must coordinate themselves.
 */
public class Sync
{
    //syncing
    private String downloadquestionTitle = "";

    private String downloadquestionText  = "";

    private String downloadAll           = "";

    private String downloadSelected      = "";

    private String downloadSelectedButton = "";

    private String downloadCancel        = "";

    /**
     * The selection texts are separate fields from the download texts above, so replacing one
     * never touches another.
     */
    private String selectTitle           = "";

    private String selectProduct         = "";

    private String selectButton          = "";

    /**
     * freememory and freememoryheadline are independent fields; setting one leaves the other as it
     * was.
     */
    private String freememory            = "";

    private String freememoryheadline    = "";

    private String downloadWarningHeadline   = "";

    private String downloadWarning       = "";

    private String downloadWarninigOk    = "";

    private String downloadNoSelection   = "";

    private String downloadFinished      = "";

    private String downloadFinishedInstall      = "";

    private String downloadNotificationHeadline = "";

    private String downloadFailed        = "";

    private String downloaderrortext = "";

    private String downloadcancelhedaline = "";

    private String downloadcanceltext= "";

    private String downloaderrorhedaline= "";

    private String downloadcancelsuccess= "";

    /**
     * Created eagerly so getDownloadpackages is non-null by default; the setter swaps the whole
     * reference rather than copying into the existing object, so a caller still holding the old
     * reference keeps seeing the old object.
     */
    private Downloadpackages downloadpackages = new Downloadpackages();

    private String downloadRunning = "";

	/**
	 * Returns the stored reference directly; with no setter call it is the empty string from the
	 * field initializer.
	 */
	public String getDownloaderrorhedaline() {
		return downloaderrorhedaline;
	}

    public void setDownloaderrorhedaline(String downloaderrorhedaline) {
		this.downloaderrorhedaline = downloaderrorhedaline;
	}


    public String getDownloaderrortext() {
        return downloaderrortext;
    }

    public void setDownloaderrortext(String downloaderrortext) {
        this.downloaderrortext = downloaderrortext;
    }

    public String getDownloadcancelhedaline() {
        return downloadcancelhedaline;
    }

    public void setDownloadcancelhedaline(String downloadcancelhedaline) {
        this.downloadcancelhedaline = downloadcancelhedaline;
    }

    public String getDownloadcanceltext() {
        return downloadcanceltext;
    }

    public void setDownloadcanceltext(String downloadcanceltext) {
        this.downloadcanceltext = downloadcanceltext;
    }

    public String getDownloadquestionTitle() {
        return downloadquestionTitle;
    }

    public void setDownloadquestionTitle(String downloadquestionTitle) {
        this.downloadquestionTitle = downloadquestionTitle;
    }

    public String getDownloadquestionText() {
        return downloadquestionText;
    }

    public void setDownloadquestionText(String downloadquestionText) {
        this.downloadquestionText = downloadquestionText;
    }

    public String getDownloadAll() {
        return downloadAll;
    }

    public void setDownloadAll(String downloadAll) {
        this.downloadAll = downloadAll;
    }

    public String getDownloadSelected() {
        return downloadSelected;
    }

    public void setDownloadSelected(String downloadSelected) {
        this.downloadSelected = downloadSelected;
    }

    public String getDownloadCancel() {
        return downloadCancel;
    }

    public void setDownloadCancel(String downloadCancel) {
        this.downloadCancel = downloadCancel;
    }

    public String getSelectTitle() {
        return selectTitle;
    }

    public void setSelectTitle(String selectTitle) {
        this.selectTitle = selectTitle;
    }

    public String getSelectProduct() {
        return selectProduct;
    }

    public void setSelectProduct(String selectProduct) {
        this.selectProduct = selectProduct;
    }

    public String getSelectButton() {
        return selectButton;
    }

    public void setSelectButton(String selectButton) {
        this.selectButton = selectButton;
    }


    public String getFreememory() {
        return freememory;
    }

    public void setFreememory(String freememory) {
        this.freememory = freememory;
    }

    public String getDownloadWarningHeadline() {
        return downloadWarningHeadline;
    }

    public void setDownloadWarningHeadline(String downloadWarningHeadline) {
        this.downloadWarningHeadline = downloadWarningHeadline;
    }

    public String getDownloadWarning() {
        return downloadWarning;
    }

    public void setDownloadWarning(String downloadWarning) {
        this.downloadWarning = downloadWarning;
    }

    public String getDownloadWarninigOk() {
        return downloadWarninigOk;
    }

    public void setDownloadWarninigOk(String downloadWarninigOk) {
        this.downloadWarninigOk = downloadWarninigOk;
    }

    public String getDownloadRunning() {
        return downloadRunning;
    }

    public void setDownloadRunning(String downloadRunning) {
        this.downloadRunning = downloadRunning;
    }

    /**
     * Returns the live object, not a copy, so changes a caller makes through it are seen by every
     * later reader of this Sync.
     */
    public Downloadpackages getDownloadpackages() {
        return downloadpackages;
    }

    /**
     * Accepts null without complaint; after setDownloadpackages(null), getDownloadpackages returns
     * null and any caller that dereferences it throws NullPointerException.
     */
    public void setDownloadpackages(Downloadpackages downloadpackages) {
        this.downloadpackages = downloadpackages;
    }

    public String getDownloadNoSelection() {
        return downloadNoSelection;
    }

    public void setDownloadNoSelection(String downloadNoSelection) {
        this.downloadNoSelection = downloadNoSelection;
    }

    public String getDownloadFinished() {
        return downloadFinished;
    }

    public void setDownloadFinished(String downloadFinished) {
        this.downloadFinished = downloadFinished;
    }

    public String getDownloadFailed() {
        return downloadFailed;
    }

    public void setDownloadFailed(String downloadFailed) {
        this.downloadFailed = downloadFailed;
    }

    public String getDownloadNotificationHeadline() {
        return downloadNotificationHeadline;
    }

    public void setDownloadNotificationHeadline(String downloadNotificationHeadline) {
        this.downloadNotificationHeadline = downloadNotificationHeadline;
    }

    public String getDownloadcancelsuccess() {
        return downloadcancelsuccess;
    }

    public void setDownloadcancelsuccess(String downloadcancelsuccess) {
        this.downloadcancelsuccess = downloadcancelsuccess;
    }

    public String getFreememoryheadline() {
        return freememoryheadline;
    }

    public void setFreememoryheadline(String freememoryheadline) {
        this.freememoryheadline = freememoryheadline;
    }

    public String getDownloadSelectedButton() {
        return downloadSelectedButton;
    }

    public void setDownloadSelectedButton(String downloadSelectedButton) {
        this.downloadSelectedButton = downloadSelectedButton;
    }

    public String getDownloadFinishedInstall() {
        return downloadFinishedInstall;
    }

    public void setDownloadFinishedInstall(String downloadFinishedInstall) {
        this.downloadFinishedInstall = downloadFinishedInstall;
    }
}
