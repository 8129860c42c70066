package com.sonyericsson.insiderapp.activity.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns taps and flings into expander transitions. The expander ignores any call that does not fit
 * its current state.
 */
public class CompageItSwipe extends GestureDetector.SimpleOnGestureListener {

	// Minimum horizontal distance of a swipe
	private static final int SWIPE_MIN_DISTANCE = 10;

	// Maximum vertical distance of a swipe
	private static final int SWIPE_MAX_OFF_PATH = 250;

	// Minimum horizontal velocity of a swipe
	private static final int SWIPE_THRESHOLD_VELOCITY = 10;

	private CompageItExpander expander;

	public CompageItSwipe(CompageItExpander expander) {

		this.expander = expander;
	}

	/**
	 * Returning true on down is needed for the GestureDetector to report the tap and fling that
	 * follow.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		// the compare view is in its original position
		if (expander.getState().equals(CompageItExpander.ExpandState.NONE)) {
			// Swip the compare view from the right side of the screen to the
			// center of the screen
			expander.expandHalfAnimation();

		} else {

			// the compare view is expanded
			// reset the animation back to the original position
			expander.origninalSizeAnimation();
		}

		return true;
	}

	// Swipe left expands the compare view, swipe right restores its original position
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// Any exception is swallowed, and the fling is then reported as unhandled.
		try {

			// End swipe over because of the path is not straight
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}

			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				// Swip the compare view from the right side of the screen to
				// the center of the screen
				expander.expandHalfAnimation();
				return true;
			}
			// left to right swipe
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				// the compare view is expanded to the center of the screen
				// reset the animation back to the original position
				expander.origninalSizeAnimation();
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}

}
