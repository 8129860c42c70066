/*
 * Declares a single method for obtaining an Android Bitmap from a Context.
 */
package com.syvabex.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
