package com.sonyericsson.insiderapp.adapter;

/**
 * Listener for the phone download, update and delete buttons.
 */
public interface OnPhoneDownloadClickListener {

    /**
     * Phone download button click handler.
     * @param phoneKey
     *            Product key
     */
    public void onPhoneDownloadClick(String phoneKey);

    /**
     * Phone update button click handler.
     * @param phoneKey
     *            Product key
     */
    public void onPhoneUpdateClick(String phoneKey);

    /**
     * Phone delete button click handler.
     * @param phoneKey
     *            Product key
     */
    public void onPhoneDeleteClick(String phoneKey);

}
