/*
 * Lets the user drag a view sideways between an original and an expanded left margin, then
 * animates it to one end on release. The touched view is a ViewGroup container, while movingView
 * is positioned by leftMargin and viewToHideInExpandedMode is nudged aside in the expanded state.
 * Press time, press position and the first move position are kept across events, so a drag tracks
 * only when events arrive in down, move, up order. Unlike NewsListTouchListener, a slow release
 * flips the state no matter how far the view moved.
 */
package com.sonyericsson.insiderapp.activity.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class ProductListTouchListener implements View.OnTouchListener, View.OnClickListener {

    private static final int EXPAND_ANIMATION_DURATION = 500;

    /**
     * Flipped only by the animation helpers; snapIn, onClickMe and the cancel branch read it.
     */
    private boolean isExpaned = false;

    /**
     * An distance to the left of the screen when the items are in an expanded
     * state
     */
    private int leftPositionExpandedState = 140;

    /**
     * -1 until the first ACTION_DOWN records movingView's laid-out left edge; it is also the
     * smallest margin a drag allows.
     */
    private int leftPositionOriginalState = -1;

    /**
     * movingView's left edge at the latest press; drag offsets are applied to it.
     */
    private int leftPositionAtDragginStart = -1;

    /**
     * Wall-clock time of the latest ACTION_DOWN, used to tell a tap from a drag.
     */
    private long downActionStart;

    /**
     * Raw screen X where the drag starts; -1 means the next move sets it instead of moving the
     * view.
     */
    private float moveStartXPosition = -1;

    private int snapThreshold;

    private View movingView;

    private View viewToHideInExpandedMode;

    /**
     * minTopMargin becomes the expanded left margin; viewToHideOnExpand is the view offset while
     * expanded.
     */
    public ProductListTouchListener(int minTopMargin, int normalSnapThreshold, View movingView,
            View viewToHideOnExpand) {
        this.leftPositionExpandedState = minTopMargin;
        this.snapThreshold = normalSnapThreshold;
        this.movingView = movingView;
        this.viewToHideInExpandedMode = viewToHideOnExpand;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        ViewGroup container = (ViewGroup) view;

        Rect outRect = new Rect();
        movingView.getHitRect(outRect);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) movingView.getLayoutParams();

        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {

            downActionStart = System.currentTimeMillis();
            moveStartXPosition = -1;

            leftPositionAtDragginStart = movingView.getLeft();

            // The first press copies the current left edge into leftMargin, so the view stays put
            // while later margin changes move it.
            if (leftPositionOriginalState == -1) {
                leftPositionOriginalState = movingView.getLeft();
                layoutParams.leftMargin = leftPositionOriginalState;

                movingView.setLayoutParams(layoutParams);
            } else {
                // Later presses only reset the margin field; setLayoutParams runs on the next
                // move.
                layoutParams.leftMargin = leftPositionAtDragginStart;
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (moveStartXPosition == -1) {
                moveStartXPosition = event.getRawX();
            } else {
                float newXPosition = event.getRawX();
                float xDiff = moveStartXPosition - newXPosition;
                // Dragging right by 60 px from a start left of 0 gives a margin of 60. The clamp
                // keeps the result between the original edge and the expanded margin, so with an
                // expanded margin of 140 a 200 px pull stops at 140.
                int newLeftMargin = (int) (leftPositionAtDragginStart - xDiff);

                if (newLeftMargin < leftPositionOriginalState) {
                    newLeftMargin = leftPositionOriginalState;
                } else if (newLeftMargin > leftPositionExpandedState) {
                    newLeftMargin = leftPositionExpandedState;
                }
                layoutParams.leftMargin = newLeftMargin;

                movingView.setLayoutParams(layoutParams);
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release within 500 ms of the press counts as a tap and toggles through onClickMe.
            if (downActionStart + 500 > System.currentTimeMillis()) {
                onClickMe(view);
            } else {
                snapIn(container);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture returns to the state it started from.
            if (isExpaned) {
                expandAnimation(container);
            } else {
                origninalSizeAnimation(container);
            }
        }

        // Returning true consumes every event, so the container keeps receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * Any slow release flips the state: an expanded view collapses and a collapsed one expands,
     * whatever the drag offset.
     */
    private void snapIn(ViewGroup container) {
        if (isExpaned) {
            origninalSizeAnimation(container);
        } else {
            expandAnimation(container);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Passes v's parent to the helpers; they move movingView, and only expandAnimation uses the
     * passed view, to look up its parent.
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
     * Translates movingView by original minus current margin and holds the end frame with
     * fillAfter; from a margin of 100 back to 0 it moves 100 px left. On end it commits leftMargin
     * and clears the animation.
     */
    private void origninalSizeAnimation(final View view) {
        final RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) movingView
                .getLayoutParams();

        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE, (leftPositionOriginalState - layoutParams.leftMargin), TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f);

        animation.setDuration(EXPAND_ANIMATION_DURATION);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                layoutParams.leftMargin = leftPositionOriginalState;
                movingView.setLayoutParams(layoutParams);

                movingView.setAnimation(null);
            }
        });

        movingView.startAnimation(animation);

        // Brings the second view back from a tenth of its width left of its place.
        Animation invisibleAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        invisibleAnim.setDuration(EXPAND_ANIMATION_DURATION);
        invisibleAnim.setInterpolator(new DecelerateInterpolator());
        invisibleAnim.setFillAfter(true);

        viewToHideInExpandedMode.startAnimation(invisibleAnim);

        isExpaned = false;
    }

    /**
     * Commits the expanded margin, then slides movingView from its old left edge to zero offset;
     * from a left of 40 to a margin of 140, it starts 100 px back.
     */
    private void expandAnimation(View view) {
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) movingView
                .getLayoutParams();

        int parentHeight = ((View) view.getParent()).getHeight();

        int sourceyPositionAbsolute = movingView.getLeft();

        final int[] screenLocation = new int[2];
        movingView.getLocationOnScreen(screenLocation);

        layoutParams.leftMargin = leftPositionExpandedState;
        movingView.setLayoutParams(layoutParams);

        TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, sourceyPositionAbsolute - layoutParams.leftMargin, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        anim.setDuration(EXPAND_ANIMATION_DURATION);
        anim.setFillAfter(false);
        anim.setInterpolator(new DecelerateInterpolator());

        movingView.startAnimation(anim);

        // Offsets the second view left by a tenth of its own width and holds it there.
        Animation invisibleAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        invisibleAnim.setDuration(EXPAND_ANIMATION_DURATION);
        invisibleAnim.setInterpolator(new DecelerateInterpolator());
        invisibleAnim.setFillAfter(true);

        viewToHideInExpandedMode.startAnimation(invisibleAnim);

        isExpaned = true;
    }
}
