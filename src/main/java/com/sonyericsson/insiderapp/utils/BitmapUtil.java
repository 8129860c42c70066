package com.sonyericsson.insiderapp.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtil {
	public static final String EXIF_ORIENTATION_ROTATE_270 = "8";

	public static final String EXIF_ORIENTATION_ROTATE_180 = "3";

	public static final String EXIF_ORIENTATION_ROTATE_90 = "6";

	/**
	 * Returns 0 when the file cannot be read or the orientation is not one of the three rotations
	 * handled here.
	 */
	public static int getExifRotation(String path) {
		int degrees = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			String orientation =
			        exifInterface.getAttribute(android.media.ExifInterface.TAG_ORIENTATION);
			if (EXIF_ORIENTATION_ROTATE_90.equals(orientation)) {
				degrees = 90;
			} else if (EXIF_ORIENTATION_ROTATE_180.equals(orientation)) {
				degrees = 180;
			} else if (EXIF_ORIENTATION_ROTATE_270.equals(orientation)) {
				degrees = 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degrees;
	}

	/**
	 * The source bitmap is recycled, so the caller must not use it after this call.
	 */
	public static Bitmap getRotatedBitmap(Bitmap source, float rotation) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		Bitmap bm = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
		        matrix, true);
		if (bm != source) {
			source.recycle();
		}
		return bm;
	}

	/**
	 * Dividing the height by the ratio sets the new height, and the width follows to keep the
	 * aspect ratio. For example, 1000x800 with ratio 2 gives 500x400. The input bitmap is
	 * recycled when recycle is true.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, Float resizeratio, boolean recycle) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleHeight = Math.round(height / resizeratio);
		float scaleWidth = (width * scaleHeight) / height;

		Bitmap bitmap = Bitmap.createScaledBitmap(bm, Math.round(scaleWidth),
		        Math.round(scaleHeight), true);
		if (recycle && bitmap != bm) {
			bm.recycle();
		}
		return bitmap;
	}
}
