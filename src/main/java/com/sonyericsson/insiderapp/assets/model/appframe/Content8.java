/*
 * Collects the texts for a registration flow, a trainings overview, a single training's detail
 * view and a logged-out trainings prompt, grouped by the block comments above each set of fields.
 * Every field is a String whose default ends in an underscore, and each has a plain getter and
 * setter with no checks. A setter can therefore put null or an empty string in place of a default,
 * and the getter hands it back. No method reads one field to build another, so the fields are
 * independent and the order of setter calls does not matter.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

public class Content8 {

    public static final long serialVersionUID = 1L;

    /* register flow */
    private String channelNotListed = "Channel is not listed_";
    private String channelProvider = "Channel/Provider_";
    private String store = "Stroe_";
    private String city = "City_";
    private String enterChannel = "Enter your channel/provider_";

    /* trainings overview */
    private String trainingTitle = "Trainings_";
    private String trainingHeadline = "Keep up the good work._";
    /**
     * The default contains an en dash, a non-ASCII character, so the source file's encoding must
     * match the compiler's for the text to read back as written.
     */
    private String trainingCopy = "Here is an overview of the trainings you already completed – and those you haven't done yet._";
    
    private String download = "download_";
    private String homeTrainings = "Training_";

    /* training details */
    private String downloadTraining = "Download training_";
    private String startTraining = "Start training_";
    private String incomplete = "incomplete_";
    private String passed = "passed_";
    private String inaccessible = "inaccessible_";
    /**
     * status and score are label prefixes only. Neither holds a test result, and no value is
     * appended to them here.
     */
    private String status = "Test status:_";
    private String score = "Test score:_";
    private String storeName = "Stroe name_";

    /* trainings copy loggedout */
    private String trainingHeadlineLoggedout = "Want to see your score?_";
    private String trainingCopyLoggedout = "To access your personal training dashboard you need to log in or register._";
    /**
     * female and male are form-of-address labels stored as two independent strings. No field or
     * method maps any value to one or the other.
     */
    private String female = "Mrs_";
    private String male = "Mr_";
    private String address = "Address_";

    public String getFemale() {
        return female;
    }

    public void setFemale(String female) {
        this.female = female;
    }

    public String getMale() {
        return male;
    }

    public void setMale(String male) {
        this.male = male;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTrainingTitle() {
        return trainingTitle;
    }

    public void setTrainingTitle(String trainingTitle) {
        this.trainingTitle = trainingTitle;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getDownloadTraining() {
        return downloadTraining;
    }

    public void setDownloadTraining(String downloadTraining) {
        this.downloadTraining = downloadTraining;
    }

    public String getStartTraining() {
        return startTraining;
    }

    public void setStartTraining(String startTraining) {
        this.startTraining = startTraining;
    }

    public String getIncomplete() {
        return incomplete;
    }

    public void setIncomplete(String incomplete) {
        this.incomplete = incomplete;
    }

    public String getPassed() {
        return passed;
    }

    public void setPassed(String passed) {
        this.passed = passed;
    }

    public String getInaccessible() {
        return inaccessible;
    }

    public void setInaccessible(String inaccessible) {
        this.inaccessible = inaccessible;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getChannelNotListed() {
        return channelNotListed;
    }

    public void setChannelNotListed(String channelNotListed) {
        this.channelNotListed = channelNotListed;
    }

    public String getChannelProvider() {
        return channelProvider;
    }

    public void setChannelProvider(String channelProvider) {
        this.channelProvider = channelProvider;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEnterChannel() {
        return enterChannel;
    }

    public void setEnterChannel(String enterChannel) {
        this.enterChannel = enterChannel;
    }

    public String getHomeTrainings() {
        return homeTrainings;
    }

    public void setHomeTrainings(String homeTrainings) {
        this.homeTrainings = homeTrainings;
    }

    public String getTrainingHeadline() {
        return trainingHeadline;
    }

    public void setTrainingHeadline(String trainingHeadline) {
        this.trainingHeadline = trainingHeadline;
    }

    public String getTrainingCopy() {
        return trainingCopy;
    }

    public void setTrainingCopy(String trainingCopy) {
        this.trainingCopy = trainingCopy;
    }

    public String getTrainingCopyLoggedout() {
        return trainingCopyLoggedout;
    }

    public void setTrainingCopyLoggedout(String trainingCopyLoggedout) {
        this.trainingCopyLoggedout = trainingCopyLoggedout;
    }

    public String getTrainingHeadlineLoggedout() {
        return trainingHeadlineLoggedout;
    }

    public void setTrainingHeadlineLoggedout(String trainingHeadlineLoggedout) {
        this.trainingHeadlineLoggedout = trainingHeadlineLoggedout;
    }

}
