/*
 * Keeps text for an update-check dialog, a download-list notice and two toast messages in one
 * serializable object. The dialog and download-list sections are non-static inner classes created
 * with their English defaults. The two toast strings start empty. Because the sections are inner
 * classes, each holds its creating Content2, and serialization writes that along with them.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

public class Content2 implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * Created eagerly so the getters return usable sections with default text even before anything
     * is set.
     */
    private Updatecheck updatecheck = new Updatecheck();
    private Downloadlist downloadlist = new Downloadlist();

    /**
     * Unlike the section defaults, both toasts start as empty strings, so showing them before they
     * are set displays nothing.
     */
    private String savetoast = "";
    private String backtoast = "";
    
    public String getSavetoast() {
        return savetoast;
    }

    public Updatecheck getUpdatecheck() {
        return updatecheck;
    }
    public void setUpdatecheck(Updatecheck updatecheck) {
        this.updatecheck = updatecheck;
    }
    public Downloadlist getDownloadlist() {
        return downloadlist;
    }
    public void setDownloadlist(Downloadlist downloadlist) {
        this.downloadlist = downloadlist;
    }
    public String getBacktoast() {
        return backtoast;
    }
    public void setBacktoast(String backtoast) {
        this.backtoast = backtoast;
    }
    public void setSavetoast(String savetoast) {
        this.savetoast = savetoast;
    }
    
    
    /**
     * Four strings for a dialog: a headline, body copy and two button labels. Each has non-empty
     * English defaults that setters can overwrite.
     */
    public class Updatecheck implements Serializable {

        public static final long serialVersionUID = 1L;

        private String headline = "App update";
        private String copy = "Important product update available";
        private String buttondownload = "Download";
        private String buttonignore = "Ignore";

        public String getHeadline() {
            return headline;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public String getCopy() {
            return copy;
        }

        public void setCopy(String copy) {
            this.copy = copy;
        }

        public String getButtondownload() {
            return buttondownload;
        }

        public void setButtondownload(String buttondownload) {
            this.buttondownload = buttondownload;
        }

        public String getButtonignore() {
            return buttonignore;
        }

        public void setButtonignore(String buttonignore) {
            this.buttonignore = buttonignore;
        }
    }

    /**
     * Building this needs an enclosing Content2 instance because it is not static.
     */
    public class Downloadlist implements Serializable {

        public static final long serialVersionUID = 1L;

        private String toast = "Your selection requires additional data. It has been added to the list of downloads.";
        private String hint = "Mandatory update to view new products";

        public String getToast() {
            return toast;
        }

        public void setToast(String toast) {
            this.toast = toast;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }
    }
}
