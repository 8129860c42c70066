/*
 * Holds one group of files for sync: its label, a size text, the files it covers, its channel or
 * product key, and whether it is checked or disabled.
 */
package com.sonyericsson.insiderapp.model;

import com.sonyericsson.insiderapp.sync.SyncConstants;

import java.util.List;

public class SyncInfoGroupItem {

    private String text;
    /**
     * checked and disabled are independent, and nothing here stops a disabled item from being
     * checked.
     */
    private boolean checked;
    private boolean disabled;
    /**
     * The size is kept as already formatted text, not as a number, so no arithmetic happens here.
     */
    private String megabytes;
    /**
     * The setter stores the caller's list itself, so later changes made through either reference
     * are seen by both.
     */
    private List<InsiderFile> files;
    private SyncConstants.Channel channel;
    private String productKey;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getMegabytes() {
        return megabytes;
    }

    /**
     * The parameter name differs from the field, but the value is stored unchanged.
     */
    public void setMegabytes(String syncSize) {
        this.megabytes = syncSize;
    }

    public List<InsiderFile> getFiles() {
        return files;
    }

    public void setFiles(List<InsiderFile> files) {
        this.files = files;
    }

    public SyncConstants.Channel getChannel() {
        return channel;
    }

    public void setChannel(SyncConstants.Channel channel) {
        this.channel = channel;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

}
