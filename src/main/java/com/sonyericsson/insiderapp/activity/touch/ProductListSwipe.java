/*
 * Maps taps and horizontal flings to a ProductListExpander: a single tap toggles it, a
 * left-to-right fling expands it and a right-to-left fling collapses it. Flings that drift more
 * than 250 px vertically are ignored.
 */
package com.sonyericsson.insiderapp.activity.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ProductListSwipe extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_MIN_DISTANCE = 10;

    private static final int SWIPE_MAX_OFF_PATH = 250;

    private static final int SWIPE_THRESHOLD_VELOCITY = 10;

    private ProductListExpander expander;

    public ProductListSwipe(ProductListExpander expander) {
        this.expander = expander;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture so taps and flings are reported for it.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        if (expander.isExpaned) {
            expander.origninalSizeAnimation();
        } else {
            expander.expandAnimation();
        }

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        try {
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {

            } else {
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // No state check is needed here, since the expander ignores a collapse when it
                    // is already collapsed.
                    expander.origninalSizeAnimation();
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    expander.expandAnimation();
                    return true;
                }
            }
        } catch (Exception e) {

        }
        // Reached for vertical, short or slow flings, and when reading the events throws.
        return false;
    }
}
