/*
 * Lets the user drag a list container up and down by a handle view, then snaps it to an expanded
 * or original position when the finger lifts. The handle receives the touch events, and its parent
 * is the container that moves inside a RelativeLayout. ACTION_DOWN captures the start position,
 * and ACTION_MOVE follows the finger by changing topMargin within the two limits. ACTION_UP either
 * toggles the state for a press under 500 ms or snaps by distance. The animation helpers keep
 * isExpaned and the arrow rotation in step.
 */
package com.sonyericsson.insiderapp.activity.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.sonyericsson.insiderapp.R;

public class NewsListTouchListener implements View.OnTouchListener, View.OnClickListener {

    private static final int EXPAND_ANIMATION_DURATION = 500;

    /**
     * Flipped only by the two animation helpers; snapIn and onClickMe read it to choose a
     * direction.
     */
    private boolean isExpaned = false;

    /**
     * An distance to the top of the screen when the items are in an expanded
     * state
     */
    private int topPositionExpandedState = 30;

    /**
     * -1 until the first ACTION_DOWN records the container's laid-out top; it is also the lowest
     * top margin a drag can reach.
     */
    private int topPositionOriginalState = -1;

    /**
     * Container top at the latest ACTION_DOWN; drag offsets are applied to it.
     */
    private int topPositionAtDragginStart = -1;

    /**
     * Wall-clock time of the latest ACTION_DOWN, used to tell a tap from a drag.
     */
    private long downActionStart;

    /**
     * Raw screen Y where the drag starts; -1 means the next move event sets it instead of moving
     * the view.
     */
    private float moveStartYPosition = -1;

    /**
     * Pixels the container must travel from its resting position before a release snaps it to the
     * other state.
     */
    private int snapThreshold;

    private View arrow;

    /**
     * minTopMargin becomes the expanded top margin.
     */
    public NewsListTouchListener(int minTopMargin, int normalSnapThreshold, View arrow) {
        this.topPositionExpandedState = minTopMargin;
        this.snapThreshold = normalSnapThreshold;
        this.arrow = arrow;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // The touched view is the handle; its parent is the container that actually moves, and
        // both casts require ViewGroups.
        ViewGroup container = (ViewGroup) ((ViewGroup) view).getParent();

        Rect outRect = new Rect();
        container.getHitRect(outRect);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();

        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {

            downActionStart = System.currentTimeMillis();
            moveStartYPosition = -1;

            topPositionAtDragginStart = container.getTop();

            // The first press converts the container from BELOW placement to an explicit top
            // margin equal to where it already sits, so later margin changes move it from there.
            if (topPositionOriginalState == -1) {
                layoutParams.addRule(RelativeLayout.BELOW, 0);
                topPositionOriginalState = container.getTop();
                layoutParams.topMargin = topPositionOriginalState;

                container.setLayoutParams(layoutParams);
            } else {
                // On later presses the margin is reset to the drawn top without calling
                // setLayoutParams; the next move applies it.
                layoutParams.topMargin = topPositionAtDragginStart;
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // Raw screen Y stays steady while the handle itself moves, unlike view-relative Y.
            if (moveStartYPosition == -1) {
                moveStartYPosition = event.getRawY();
            } else {
                float newYPosition = event.getRawY();
                float yDiff = moveStartYPosition - newYPosition;
                // Dragging up by 50 px from a start top of 200 gives 150. The clamp below keeps
                // the result between the expanded margin and the original top, so a 190 px pull
                // with an expanded margin of 30 stops at 30.
                int newTopMargin = (int) (topPositionAtDragginStart - yDiff);

                if (newTopMargin > topPositionOriginalState) {
                    newTopMargin = topPositionOriginalState;
                } else if (newTopMargin < topPositionExpandedState) {
                    newTopMargin = topPositionExpandedState;
                }
                layoutParams.topMargin = newTopMargin;
                // During a drag the height fills the parent, instead of the fixed heights the
                // animations set.
                layoutParams.height = RelativeLayout.LayoutParams.FILL_PARENT;

                container.setLayoutParams(layoutParams);
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release within 500 ms of the press counts as a tap and toggles, however far the
            // finger moved.
            if (downActionStart + 500 > System.currentTimeMillis()) {
                onClickMe(view);
            } else {
                snapIn(container);
            }
        } else {
            // Any other action, including a cancel, snaps the container by distance.
            snapIn(container);
        }

        // Returning false leaves the event to the handle's own touch handling as well.
        return false;
    }

    /**
     * Chooses the resting state from how far the container sits from the state it started in. With
     * snapThreshold 50 and an expanded margin of 30, an expanded container returns to its original
     * place only when pulled below a top of 80. A collapsed one at an original top of 200 expands
     * only when raised above 150.
     */
    private void snapIn(ViewGroup container) {
        if (isExpaned) {
            if (container.getTop() > (topPositionExpandedState + snapThreshold)) {
                origninalSizeAnimation(container);
            } else {
                expandAnimation(container);
            }
        } else {
            if (container.getTop() < (topPositionOriginalState - snapThreshold)) {
                expandAnimation(container);
            } else {
                origninalSizeAnimation(container);
            }
        }
    }

    /**
     * Clicks are not acted on here; taps are detected in onTouch and routed to onClickMe.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Toggles the state of v's parent, which for the handle is the moving container.
     */
    public void onClickMe(View v) {

        final View view = ((View) v.getParent());
        if (!isExpaned) {
            expandAnimation(view);
        } else {
            origninalSizeAnimation(view);
        }

    }

    /**
     * Slides the view back to topPositionOriginalState and holds the end frame with fillAfter.
     * onAnimationEnd then commits the same margin and a height reaching the parent's bottom, and
     * clears the animation.
     */
    private void origninalSizeAnimation(final View view) {
        final RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) view
                .getLayoutParams();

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
        // Turns the arrow down only when leaving the expanded state.
        if (isExpaned) {
            Animation animation = AnimationUtils.loadAnimation(arrow.getContext(), R.anim.rotate_down);
            animation.setFillAfter(true);
            arrow.startAnimation(animation);
        }
        isExpaned = false;
    }

    /**
     * Commits the expanded margin and height first, then animates from the old top to zero offset;
     * going from a top of 200 to a margin of 30, the slide starts 170 px lower.
     */
    private void expandAnimation(View view) {
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) view
                .getLayoutParams();

        int parentHeight = ((View) view.getParent()).getHeight();

        int sourceyPositionAbsolute = view.getTop();

        final int[] screenLocation = new int[2];
        view.getLocationOnScreen(screenLocation);

        layoutParams.addRule(RelativeLayout.BELOW, 0);
        layoutParams.topMargin = topPositionExpandedState;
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

        // Turns the arrow up only when entering the expanded state.
        if (!isExpaned) {
            Animation animation = AnimationUtils.loadAnimation(arrow.getContext(), R.anim.rotate_up);
            animation.setFillAfter(true);
            arrow.startAnimation(animation);
        }

        isExpaned = true;
    }
}
