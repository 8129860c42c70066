/*
 * Holds the display text for the home, non-user, sales, stock and task list screens as plain
 * strings, together with the sales and stock error and success messages. Every field is public and
 * also has a getter and setter pair, and both routes read and write the same field, so a value
 * assigned directly is exactly what the getter returns, and the reverse. No method validates,
 * trims or formats anything, and nothing ties one field to another: each value is independent and
 * is whatever was stored last, or its initial default.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

public class Content4 {

    // Home

    public String homeHeadline = "";
    /**
     * Like every field in the groups above the task list, this starts as an empty string, so a
     * getter returns "" rather than null until a value is stored; it becomes null only if a setter
     * or direct assignment passes null.
     */
    public String homeNews = "";
    /**
     * Content6 also declares offlineCopy and offlineRetry, but those are separate fields on a
     * separate object, so storing text here changes nothing there, and code that needs both
     * classes to show the same offline text must set each one.
     */
    public String offlineCopy = "";
    public String offlineRetry = "";

    // Non-User

    public String headline = "";
    /**
     * The non-user fields are independent strings; for example, setting salesSubmit leaves
     * salesHeadline in the sales group untouched even though both carry sales wording.
     */
    public String join = "";
    public String promoted = "";
    public String salesSubmit = "";
    public String salesLastEntry = "";
    public String salesOverall = "";
    public String stockSubmit = "";
    public String stockLastUpdate = "";
    public String stockCopy = "";
    public String trainingHeadline = "";
    /**
     * trainingAverage and trainingResult hold text only, so any average or result figure shown to
     * a user has to be put into the string by the caller, since nothing here computes or formats
     * numbers.
     */
    public String trainingAverage = "";
    public String trainingResult = "";
    /**
     * contactHeadline, contactCopy and contactSubheadline share names with fields in Content6, yet
     * each class keeps its own values, so the two can differ.
     */
    public String contactHeadline = "";
    public String contactCopy = "";
    public String contactSubheadline = "";

    // Sales

    public String salesHeadline = "";
    /**
     * The sales fields are plain text holders; this class does no IMEI or barcode parsing or
     * checking of its own.
     */
    public String salesBarcode = "";
    public String salesBarcodeCopy = "";
    public String salesImeiInput = "";
    public String salesImeiInputHint = "";
    public String salesImeiInputSubmit = "";
    public String salesImeiHistory = "";
    public String salesScan = "";
    public String salesScanHint = "";
    public String salesScanReco = "";
    public String salesScanTransfer = "";

    // Stock

    public String stockHeadline = "";
    /**
     * stockSubheadline, stockButton and stockHint sit beside stockSubmit, stockLastUpdate and
     * stockCopy from the non-user group, and setting one never updates another.
     */
    public String stockSubheadline = "";
    public String stockButton = "";
    public String stockLevel = "";
    public String stockHint = "";

    // Errors/successes (Sales)

    public String imeiErrorInvalid = "";
    /**
     * The four IMEI error messages and imeiSuccess are kept as separate strings, so choosing which
     * one to show for a given result is left to the caller; nothing in this class maps an outcome
     * to a message.
     */
    public String imeiErrorDuplicate = "";
    public String imeiErrorDate = "";
    public String imeiErrorSystem = "";
    public String imeiSuccess = "";

    // Errors/successes (Stock)

    public String stockErrorFields = "";
    /**
     * Likewise for stock, stockErrorFields, stockErrorFormat, stockErrorSystem and stockSuccess
     * are independent texts with no link to any check performed here.
     */
    public String stockErrorFormat = "";
    public String stockErrorSystem = "";
    public String stockSuccess = "";

    // Tasklist

    public String tasklist = "Here is your list of current tasks:_";
    /**
     * Unlike the groups above, the task list fields start with English default text instead of
     * empty strings, so their getters return readable values before any setter runs. Each default
     * ends in an underscore, which is part of the stored string and is returned with it.
     */
    public String uploadButton = "Upload picture_";
    public String uploadSize = "Size:_";
    /**
     * Display text only: the 280 x 153 minimum stated here is not enforced by anything in this
     * class.
     */
    public String uploadSizeMin = "minimum of 280 x 153 px_";
    public String uploadFormat = "Format:_";
    /**
     * Nor is the .jpg / .png format list checked against any file; it is just returned as text.
     */
    public String uploadFormatTypes = ".jpg / .png_";
    public String uploadLatest = "Latest uploads:_";
    public String submitButton = "Submit now_";
    public String startButton = "Start now_";
    public String clearButton = "Clear input_";
    /**
     * Returned by getNotasks exactly as stored; deciding when no tasks exist and this text should
     * appear is up to the caller.
     */
    public String notasks = "Sorry, no tasks are available at the moment_";

    // Getters & Setters

    public String getUploadButton() {
        // Getters return the field's current reference as is; since the field is public, reading
        // uploadButton directly gives the same value.
        return uploadButton;
    }

    public void setUploadButton( String uploadButton ) {
        // Setters store the argument without any check, including null or an empty string, and the
        // next getter call returns that value unchanged.
        this.uploadButton = uploadButton;
    }

    public String getUploadSize() {
        return uploadSize;
    }

    public void setUploadSize( String uploadSize ) {
        this.uploadSize = uploadSize;
    }

    public String getUploadSizeMin() {
        return uploadSizeMin;
    }

    public void setUploadSizeMin( String uploadSizeMin ) {
        this.uploadSizeMin = uploadSizeMin;
    }

    public String getUploadFormat() {
        return uploadFormat;
    }

    public void setUploadFormat( String uploadFormat ) {
        this.uploadFormat = uploadFormat;
    }

    public String getUploadFormatTypes() {
        return uploadFormatTypes;
    }

    public void setUploadFormatTypes( String uploadFormatTypes ) {
        this.uploadFormatTypes = uploadFormatTypes;
    }

    public String getUploadLatest() {
        return uploadLatest;
    }

    public void setUploadLatest( String uploadLatest ) {
        this.uploadLatest = uploadLatest;
    }

    public String getSubmitButton() {
        return submitButton;
    }

    public void setSubmitButton( String submitButton ) {
        this.submitButton = submitButton;
    }

    public String getStartButton() {
        return startButton;
    }

    public void setStartButton( String startButton ) {
        this.startButton = startButton;
    }

    public String getClearButton() {
        return clearButton;
    }

    public void setClearButton( String clearButton ) {
        this.clearButton = clearButton;
    }

    public String getNotasks() {
        return notasks;
    }

    public void setNotasks( String notasks ) {
        this.notasks = notasks;
    }

    public String getImeiErrorInvalid() {
        return imeiErrorInvalid;
    }

    public void setImeiErrorInvalid( String imeiErrorInvalid ) {
        this.imeiErrorInvalid = imeiErrorInvalid;
    }

    public String getImeiErrorDuplicate() {
        return imeiErrorDuplicate;
    }

    public void setImeiErrorDuplicate( String imeiErrorDuplicate ) {
        this.imeiErrorDuplicate = imeiErrorDuplicate;
    }

    public String getImeiErrorDate() {
        return imeiErrorDate;
    }

    public void setImeiErrorDate( String imeiErrorDate ) {
        this.imeiErrorDate = imeiErrorDate;
    }

    public String getImeiErrorSystem() {
        return imeiErrorSystem;
    }

    public void setImeiErrorSystem( String imeiErrorSystem ) {
        this.imeiErrorSystem = imeiErrorSystem;
    }

    public String getImeiSuccess() {
        return imeiSuccess;
    }

    public void setImeiSuccess( String imeiSuccess ) {
        this.imeiSuccess = imeiSuccess;
    }

    public String getStockErrorFields() {
        return stockErrorFields;
    }

    public void setStockErrorFields( String stockErrorFields ) {
        this.stockErrorFields = stockErrorFields;
    }

    public String getStockErrorFormat() {
        return stockErrorFormat;
    }

    public void setStockErrorFormat( String stockErrorFormat ) {
        this.stockErrorFormat = stockErrorFormat;
    }

    public String getStockErrorSystem() {
        return stockErrorSystem;
    }

    public void setStockErrorSystem( String stockErrorSystem ) {
        this.stockErrorSystem = stockErrorSystem;
    }

    public String getStockSuccess() {
        return stockSuccess;
    }

    public void setStockSuccess( String stockSuccess ) {
        this.stockSuccess = stockSuccess;
    }

    public String getHomeHeadline() {
        return homeHeadline;
    }

    public void setHomeHeadline( String homeHeadline ) {
        // homeHeadline and homeNews are set independently and nothing combines them, so a caller
        // showing both must read each getter.
        this.homeHeadline = homeHeadline;
    }

    public String getHomeNews() {
        return homeNews;
    }

    public void setHomeNews( String homeNews ) {
        this.homeNews = homeNews;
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

    /**
     * headline is the non-user group's own field, separate from homeHeadline, salesHeadline and
     * stockHeadline; each getter reads only the field it names.
     */
    public String getHeadline() {
        return headline;
    }

    public void setHeadline( String headline ) {
        this.headline = headline;
    }

    public String getJoin() {
        return join;
    }

    public void setJoin( String join ) {
        this.join = join;
    }

    public String getPromoted() {
        return promoted;
    }

    public void setPromoted( String promoted ) {
        this.promoted = promoted;
    }

    public String getSalesSubmit() {
        return salesSubmit;
    }

    public void setSalesSubmit( String salesSubmit ) {
        this.salesSubmit = salesSubmit;
    }

    public String getSalesLastEntry() {
        return salesLastEntry;
    }

    public void setSalesLastEntry( String salesLastEntry ) {
        this.salesLastEntry = salesLastEntry;
    }

    public String getSalesOverall() {
        return salesOverall;
    }

    public void setSalesOverall( String salesOverall ) {
        this.salesOverall = salesOverall;
    }

    public String getStockSubmit() {
        return stockSubmit;
    }

    public void setStockSubmit( String stockSubmit ) {
        this.stockSubmit = stockSubmit;
    }

    public String getStockLastUpdate() {
        return stockLastUpdate;
    }

    public void setStockLastUpdate( String stockLastUpdate ) {
        this.stockLastUpdate = stockLastUpdate;
    }

    public String getStockCopy() {
        return stockCopy;
    }

    public void setStockCopy( String stockCopy ) {
        this.stockCopy = stockCopy;
    }

    public String getTrainingHeadline() {
        return trainingHeadline;
    }

    public void setTrainingHeadline( String trainingHeadline ) {
        this.trainingHeadline = trainingHeadline;
    }

    public String getTrainingAverage() {
        return trainingAverage;
    }

    public void setTrainingAverage( String trainingAverage ) {
        this.trainingAverage = trainingAverage;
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

    public String getSalesHeadline() {
        return salesHeadline;
    }

    public void setSalesHeadline( String salesHeadline ) {
        this.salesHeadline = salesHeadline;
    }

    public String getSalesBarcode() {
        return salesBarcode;
    }

    public void setSalesBarcode( String salesBarcode ) {
        this.salesBarcode = salesBarcode;
    }

    public String getSalesBarcodeCopy() {
        return salesBarcodeCopy;
    }

    public void setSalesBarcodeCopy( String salesBarcodeCopy ) {
        this.salesBarcodeCopy = salesBarcodeCopy;
    }

    public String getSalesImeiInput() {
        return salesImeiInput;
    }

    public void setSalesImeiInput( String salesImeiInput ) {
        this.salesImeiInput = salesImeiInput;
    }

    public String getSalesImeiInputHint() {
        return salesImeiInputHint;
    }

    public void setSalesImeiInputHint( String salesImeiInputHint ) {
        this.salesImeiInputHint = salesImeiInputHint;
    }

    public String getSalesImeiInputSubmit() {
        return salesImeiInputSubmit;
    }

    public void setSalesImeiInputSubmit( String salesImeiInputSubmit ) {
        this.salesImeiInputSubmit = salesImeiInputSubmit;
    }

    public String getSalesImeiHistory() {
        return salesImeiHistory;
    }

    public void setSalesImeiHistory( String salesImeiHistory ) {
        this.salesImeiHistory = salesImeiHistory;
    }

    public String getSalesScan() {
        return salesScan;
    }

    public void setSalesScan( String salesScan ) {
        this.salesScan = salesScan;
    }

    public String getSalesScanHint() {
        return salesScanHint;
    }

    public void setSalesScanHint( String salesScanHint ) {
        this.salesScanHint = salesScanHint;
    }

    public String getSalesScanReco() {
        return salesScanReco;
    }

    public void setSalesScanReco( String salesScanReco ) {
        this.salesScanReco = salesScanReco;
    }

    public String getSalesScanTransfer() {
        return salesScanTransfer;
    }

    public void setSalesScanTransfer( String salesScanTransfer ) {
        this.salesScanTransfer = salesScanTransfer;
    }

    public String getStockHeadline() {
        return stockHeadline;
    }

    public void setStockHeadline( String stockHeadline ) {
        this.stockHeadline = stockHeadline;
    }

    public String getStockSubheadline() {
        return stockSubheadline;
    }

    public void setStockSubheadline( String stockSubheadline ) {
        this.stockSubheadline = stockSubheadline;
    }

    public String getStockButton() {
        return stockButton;
    }

    public void setStockButton( String stockButton ) {
        this.stockButton = stockButton;
    }

    public String getStockLevel() {
        return stockLevel;
    }

    /**
     * Accepts any text for stockLevel, since the field is a String; a numeric stock figure has to
     * be turned into a string by the caller first, and no range is checked.
     */
    public void setStockLevel( String stockLevel ) {
        this.stockLevel = stockLevel;
    }

    public String getTrainingResult() {
        return trainingResult;
    }

    /**
     * trainingResult belongs to the non-user group even though its accessors come later; the order
     * in which fields and methods are declared has no effect on behaviour.
     */
    public void setTrainingResult( String trainingResult ) {
        this.trainingResult = trainingResult;
    }

    public String getStockHint() {
        return stockHint;
    }

    public void setStockHint( String stockHint ) {
        this.stockHint = stockHint;
    }

    public String getTasklist() {
        return tasklist;
    }

    public void setTasklist( String tasklist ) {
        // Replacing tasklist discards the built-in English default for this object, because the
        // default is assigned only once when the object is created; storing "" later blanks the
        // heading rather than restoring it.
        this.tasklist = tasklist;
    }

}
