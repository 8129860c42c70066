/*
 * Turns taps and vertical flings on a list container into an expand or collapse of that container
 * inside a RelativeLayout parent. A GestureDetector feeds this listener, and onDown must see a
 * touch before any animation runs. On that first touch it records the container's laid-out top and
 * drops its BELOW rule, so topMargin alone places it. A tap toggles between the two states, an
 * upward fling expands and a downward fling collapses. Both animation helpers commit the layout
 * change, flip the shared isExpaned flag and rotate the arrow view to match.
 */
package com.sonyericsson.insiderapp.activity.touch;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.sonyericsson.insiderapp.R;

public class NewsListSwipe extends GestureDetector.SimpleOnGestureListener {

    /**
     * Least vertical travel, in pixels between the down and the final event, for a fling to count
     * as a swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 10;

    /**
     * A fling whose horizontal travel exceeds this many pixels is treated as sideways and ignored.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;

    /**
     * Least vertical fling speed, in the pixels-per-second units GestureDetector reports.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 10;

    /**
     * Duration in milliseconds shared by the expand and collapse slides.
     */
    private static final int EXPAND_ANIMATION_DURATION = 500;

    /**
     * True after expandAnimation and false after origninalSizeAnimation; it chooses which way a
     * tap goes and keeps the arrow rotation from being replayed.
     */
    private boolean isExpaned = false;

    /**
     * An distance to the top of the screen when the items are in an expanded
     * state
     */
    private int topPositionExpandedState = 30;

    /**
     * -1 until the first onDown records the container's laid-out top; the collapse animation and
     * its final layout both target this value.
     */
    private int topPositionOriginalState = -1;

    private View container;

    private View arrow;

    /**
     * minTopMargin becomes the expanded top margin; arrow is only animated, and container is the
     * view that moves.
     */
    public NewsListSwipe(int minTopMargin, View arrow, View container) {
        this.topPositionExpandedState = minTopMargin;
        this.arrow = arrow;
        this.container = container;
        isExpaned = false;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.GestureDetector.SimpleOnGestureListener#onSingleTapConfirmed
     * (android.view.MotionEvent)
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        if (!isExpaned) {
            expandAnimation(container);
        } else if (isExpaned) {
            origninalSizeAnimation(container);
        }

        return true;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.GestureDetector.SimpleOnGestureListener#onDown(android.view
     * .MotionEvent)
     */
    @Override
    public boolean onDown(MotionEvent e) {

        Rect outRect = new Rect();
        container.getHitRect(outRect);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();

        // Only the first touch converts the container: clearing the BELOW anchor and copying its
        // current top into topMargin keeps it where it already sits, so later margin changes move
        // it from there.
        if (topPositionOriginalState == -1) {
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            topPositionOriginalState = container.getTop();
            layoutParams.topMargin = topPositionOriginalState;

            container.setLayoutParams(layoutParams);
        }

        // Returning true claims the gesture, so the detector goes on to report taps and flings for
        // it.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view
     * .MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        try {
            // Example: a fling that drifts 300 px sideways exceeds 250 and falls through to return
            // false without animating.
            if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH) {

            } else {
                // bottom to top swipe
                if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    // An upward fling of more than 10 px at more than 10 px/s expands only if
                    // collapsed, but is reported as handled either way.
                    if (!isExpaned) {
                        expandAnimation(container);
                    }
                    return true;
                } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    // The downward case mirrors this, collapsing only when expanded.
                    if (isExpaned) {
                        origninalSizeAnimation(container);
                    }
                    return true;
                }
            }
        } catch (Exception e) {

        }
        // Reached for sideways, short or slow flings, and when reading the events throws.
        return false;
    }

    /**
     * Slides the view from its current top margin back to topPositionOriginalState, then commits
     * that position in the layout. The translation ends at original minus current margin: a margin
     * of 30 and an original of 200 give a 170 px drop. fillAfter holds the view there until
     * onAnimationEnd moves the real layout and clears the animation, so no jump shows.
     */
    private void origninalSizeAnimation(final View view) {
        final RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) view
                .getLayoutParams();

        // Read before the animation runs; the end callback uses this captured height so the view
        // still reaches the parent's bottom edge.
        final int parentHeight = ((View) view.getParent()).getHeight();
        Animation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.ABSOLUTE,
                (topPositionOriginalState - layoutParams.topMargin));

        anim.setDuration(EXPAND_ANIMATION_DURATION);
        anim.setFillAfter(true);
        anim.setInterpolator(new DecelerateInterpolator());

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutParams.height = parentHeight - topPositionOriginalState;
                layoutParams.topMargin = topPositionOriginalState;

                view.setLayoutParams(layoutParams);

                view.setAnimation(null);
            }
        });

        view.startAnimation(anim);
        // The arrow turns down only on a real change from expanded to collapsed, so repeated
        // collapses do not replay it.
        if (isExpaned) {
            android.view.animation.Animation animation = AnimationUtils.loadAnimation(arrow.getContext(),
                    R.anim.rotate_down);
            animation.setFillAfter(true);
            arrow.startAnimation(animation);
        }
        isExpaned = false;
    }

    /**
     * Works the other way round from the collapse: the layout is set to the expanded margin first,
     * and the animation starts offset by the old distance and slides to zero. With a top of 200
     * and an expanded margin of 30, the view is drawn 170 px lower at the start and eases up to
     * its new place.
     */
    private void expandAnimation(View view) {
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) view
                .getLayoutParams();

        int parentHeight = ((View) view.getParent()).getHeight();

        int sourceyPositionAbsolute = view.getTop();

        final int[] screenLocation = new int[2];
        view.getLocationOnScreen(screenLocation);

        // The BELOW anchor is cleared so the top margin alone sets the view's position.
        layoutParams.addRule(RelativeLayout.BELOW, 0);
        layoutParams.topMargin = topPositionExpandedState;
        // Height is sized so the expanded view fills down to the parent's bottom.
        layoutParams.height = parentHeight - layoutParams.topMargin;
        view.setLayoutParams(layoutParams);

        TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE, sourceyPositionAbsolute
                        - layoutParams.topMargin, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        anim.setDuration(EXPAND_ANIMATION_DURATION);
        // fillAfter stays off because the layout already holds the final position.
        anim.setFillAfter(false);
        anim.setInterpolator(new DecelerateInterpolator());

        view.startAnimation(anim);

        if (!isExpaned) {
            android.view.animation.Animation animation = AnimationUtils.loadAnimation(arrow.getContext(),
                    R.anim.rotate_up);
            animation.setFillAfter(true);
            arrow.startAnimation(animation);
        }

        isExpaned = true;
    }
}
