/*
 * Holds text for a tablet screen, a product update flow and a downloads screen, each a
 * serializable inner section created with defaults when Content3 is created. Tablet and Update use
 * private fields with accessors. Downloads exposes public fields directly and has no accessors.
 * Bean-style property access therefore finds nothing on Downloads, and code must read and write
 * its fields by name. All three sections are non-static, so serializing one also writes its
 * enclosing Content3.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

public class Content3 implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * The three sections start non-null. A setter can replace one with an instance created from a
     * different Content3, which then stays attached to that other enclosing object.
     */
    private Tablet tablet = new Tablet();
    private Update update= new Update();
    private Downloads downloads = new Downloads();
    
    public Tablet getTablet() {
        return tablet;
    }

    public void setTablet(Tablet tablet) {
        this.tablet = tablet;
    }

    public Update getUpdate() {
        return update;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }

    public Downloads getDownloads() {
        return downloads;
    }

    public void setDownloads(Downloads downloads) {
        this.downloads = downloads;
    }

    /**
     * Field defaults carry a trailing underscore, exactly as written. Because there are no getters
     * or setters, renaming a field breaks every caller that uses it directly.
     */
    public class Downloads implements Serializable{
        
        public static final long serialVersionUID = 1L;

        /**
         * Three status labels for the phone list. They are public and mutable, so any caller can
         * change them for every reader of this instance.
         */
        public String phonesDownloading = "Downloading..._";
        public String phonesDownloads = "Ready for download_";
        public String phonesUpdates = "Updates available_";
        
        /**
         * Text for the package selection screen; the defaults are plain English sentences that
         * each end with an underscore.
         */
        public String downloadsHeadline = "Which packages do you want to download?_";
        public String downloadsSubHeadline = "The selected information will be downloaded for all devices._";
        public String downloadsAuto = "will be downloaded automatically_";
        public String downloadsInfo = "You will be able to download remaining packages later. All material you download will then be available offline._";
        
        public String phonesFinishEdit = "Finish editing_";
        public String phonesDelete = "Delete_";
        public String phonesDownload = "Download_";
        public String phonesDownloadAll = "Download all_";
        public String phonesDownloadAllProducts = "Download all products_";
        public String phonesDownloadUpdate = "Download update_";
        
        public String factsAndStatistics = "Facts and statistics_";
        public String trainings = "Trainings_";
        public String videos = "Videos_";
        
        public String deleteTitle = "Delete Product_";
        /**
         * The default contains the ##PRODUCT_NAME## and ##FILE_SIZE## tokens, which this class
         * stores but never replaces. A replacement text that drops a token leaves the code that
         * fills these tokens with nothing to substitute.
         */
        public String deleteText = "Are you sure you want to delete ##PRODUCT_NAME## (##FILE_SIZE##MB)?_";
        public String deleteButton = "Delete_";
        
        public String updateDialogHeadline = "Updates available_";
        /**
         * Carries the same ##PRODUCT_NAME## token as the delete text and is stored unchanged here.
         */
        public String updateDialogText = "Do you want to download updates for ##PRODUCT_NAME##?_";
        public String updateDialogNotNow = "Not now_";
        
    }

    /**
     * Every default here has a leading underscore, including the image path, and the getters
     * return these exact strings until a setter replaces them.
     */
    public class Tablet implements Serializable{

        public static final long serialVersionUID = 1L;

        /**
         * Holds a path string rather than image data, so whatever displays it resolves the path
         * itself.
         */
        private String img = "_/img/insiderApp/HomeTablets.png";
        private String title = "_Acme Tablets";
        private String choose = "_Please choose a Tablet";
        private String menu = "_Tablets";
        private String take = "_Take the training";
        private String compare = "_Compare";

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getChoose() {
            return choose;
        }

        public void setChoose(String choose) {
            this.choose = choose;
        }

        public String getMenu() {
            return menu;
        }

        public void setMenu(String menu) {
            this.menu = menu;
        }

        public String getTake() {
            return take;
        }

        public void setTake(String take) {
            this.take = take;
        }

        public String getCompare() {
            return compare;
        }

        public void setCompare(String compare) {
            this.compare = compare;
        }
    }

    /**
     * All fields default to empty strings except updatecopyshort, so reading them before they are
     * set yields empty text rather than null.
     */
    public class Update implements Serializable {

        public static final long serialVersionUID = 1L;

        private String newproduct = "";
        private String downloadheader = "";
        private String downloadpackagesize = "";
        private String updateheader = "";
        private String updatecopy = "";
        private String settingsheader = "";
        private String settingscopy = "";
        private String settingsbutton = "";
        private String notificationnonew = "";
        private String notificationnewproduct = "";
        private String notificationnewproducts = "";
        /**
         * The default is the same text as the field's own name, so an unset value shows that word
         * instead of an empty string.
         */
        private String updatecopyshort = "updatecopyshort";

        public String getNewproduct() {
            return newproduct;
        }

        public void setNewproduct(String newproduct) {
            this.newproduct = newproduct;
        }

        public String getDownloadheader() {
            return downloadheader;
        }

        public void setDownloadheader(String downloadheader) {
            this.downloadheader = downloadheader;
        }

        public String getDownloadpackagesize() {
            return downloadpackagesize;
        }

        public void setDownloadpackagesize(String downloadpackagesize) {
            this.downloadpackagesize = downloadpackagesize;
        }

        public String getUpdateheader() {
            return updateheader;
        }

        public void setUpdateheader(String updateheader) {
            this.updateheader = updateheader;
        }

        public String getUpdatecopy() {
            return updatecopy;
        }

        public void setUpdatecopy(String updatecopy) {
            this.updatecopy = updatecopy;
        }

        public String getSettingsheader() {
            return settingsheader;
        }

        public void setSettingsheader(String settingsheader) {
            this.settingsheader = settingsheader;
        }

        public String getSettingscopy() {
            return settingscopy;
        }

        public void setSettingscopy(String settingscopy) {
            this.settingscopy = settingscopy;
        }

        public String getSettingsbutton() {
            return settingsbutton;
        }

        public void setSettingsbutton(String settingsbutton) {
            this.settingsbutton = settingsbutton;
        }

        public String getNotificationnonew() {
            return notificationnonew;
        }

        public void setNotificationnonew(String notificationnonew) {
            this.notificationnonew = notificationnonew;
        }

        public String getNotificationnewproduct() {
            return notificationnewproduct;
        }

        public void setNotificationnewproduct(String notificationnewproduct) {
            this.notificationnewproduct = notificationnewproduct;
        }

        public String getNotificationnewproducts() {
            return notificationnewproducts;
        }

        public void setNotificationnewproducts(String notificationnewproducts) {
            this.notificationnewproducts = notificationnewproducts;
        }

        public String getUpdatecopyshort() {
            return updatecopyshort;
        }

        public void setUpdatecopyshort(String updatecopyshort) {
            this.updatecopyshort = updatecopyshort;
        }
    }
}
