/*
 * Declares one callback, onHorizontalMove, taking a single int.
 */
package com.sonyericsson.insiderapp.view;

public interface OnMoveListener {

	public void onHorizontalMove(int pos);
	
}
