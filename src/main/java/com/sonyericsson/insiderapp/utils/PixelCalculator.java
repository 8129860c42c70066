package com.sonyericsson.insiderapp.utils;

import android.content.Context;

/**
 * Converts display points (dp) to pixels.
 */
public class PixelCalculator {

    /**
     * Returns the pixel size of the given display points on this screen, rounded to the nearest
     * pixel. For example, 25 display points on a 1.5 density screen give 38 pixels.
     */
    public static int getPixelForDisplayPoints(Context context, int displayPoints) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (displayPoints * density + 0.5f);
    }
}
