package com.sonyericsson.insiderapp.adapter;

/**
 * Interface for PhoneListAdapter OnClick listener.
 */
public interface OnPhoneClickListener {

    /**
     * Phone click handler.
     * @param phone
     *            PhoneListItem
     */
    public void onPhoneClick(PhoneListAdapter.PhoneListItem phone);

}
