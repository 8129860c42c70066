package com.sonyericsson.insiderapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Horizontal gallery of the phones. Its items use {@link InsiderGallery.LayoutParams}, the gallery
 * layout params inherited from {@link Gallery}.
 */
@SuppressWarnings("deprecation")
public class InsiderGallery extends Gallery {

	public InsiderGallery(Context context) {
		super(context);
	}

	public InsiderGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InsiderGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
