/*
 * Callback for certificate clicks and status-button clicks with a progress flag.
 */
package com.sonyericsson.insiderapp.adapter;

public interface TrainingsFragmentClickListener {
	void onCertificateClick(String certificateType);

	void onButtonClick(String status, boolean isProgress);
}
