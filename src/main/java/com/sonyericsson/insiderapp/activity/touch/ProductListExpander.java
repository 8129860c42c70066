/*
 * Slides a view sideways between its original left margin and an expanded one inside a
 * RelativeLayout, and nudges a second view aside while expanded. Callers such as ProductListSwipe
 * read the public isExpaned flag and call expandAnimation, expandWithoutAnimation or
 * origninalSizeAnimation. Each method does nothing when the view is already in the target state,
 * so repeated calls have no further effect. Only leftMargin of the moving view is changed; the
 * second view is moved by animation and visibility alone.
 */
package com.sonyericsson.insiderapp.activity.touch;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class ProductListExpander {

    private static final int EXPAND_ANIMATION_DURATION = 500;

    /**
     * Public so gesture listeners can choose between expanding and collapsing; only this class's
     * methods set it.
     */
    public boolean isExpaned = false;

    /**
     * An distance to the left of the screen when the items are in an expanded
     * state
     */
    private int leftPositionExpandedState = 140;

    /**
     * Left margin the moving view returns to on collapse.
     */
    private int leftPositionOriginalState = 0;

    /**
     * View whose leftMargin changes between the two states.
     */
    private View movingView;

    /**
     * Slid left by a tenth of its own width while expanded, or made invisible when expanding
     * without animation.
     */
    private View viewToHideInExpandedMode;

    public ProductListExpander(int leftPositionExpandedState, View movingView, View viewToHideInExpandedMode) {

        this.leftPositionExpandedState = leftPositionExpandedState;
        this.movingView = movingView;
        this.viewToHideInExpandedMode = viewToHideInExpandedMode;
    }

    /**
     * Translates the moving view by original minus current margin; from a margin of 140 to 0 it
     * moves 140 px left. onAnimationEnd then commits the margin and clears the held end frame.
     */
    public void origninalSizeAnimation() {
        if (isExpaned) {

            final View view = movingView;

            final RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) view
                    .getLayoutParams();

            TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.ABSOLUTE, (leftPositionOriginalState - layoutParams.leftMargin),
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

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

            // Slides from a tenth of its own width to the left back to zero, undoing the offset
            // expandAnimation leaves in place.
            Animation invisibleAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -0.1f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            invisibleAnim.setDuration(EXPAND_ANIMATION_DURATION);
            invisibleAnim.setInterpolator(new DecelerateInterpolator());
            invisibleAnim.setFillAfter(true);

            // Made visible first in case expandWithoutAnimation hid it.
            viewToHideInExpandedMode.setVisibility(View.VISIBLE);
            viewToHideInExpandedMode.startAnimation(invisibleAnim);

            isExpaned = false;
        }
    }

    /**
     * Jumps straight to the expanded layout with no slide; the second view is hidden outright
     * instead of offset.
     */
    public void expandWithoutAnimation() {
        if (!isExpaned) {

            final RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) movingView
                    .getLayoutParams();

            layoutParams.leftMargin = leftPositionExpandedState;

            movingView.setLayoutParams(layoutParams);

            viewToHideInExpandedMode.setVisibility(View.INVISIBLE);

            isExpaned = true;
        }
    }

    /**
     * Commits the expanded margin, then animates the moving view from its old left edge to zero
     * offset. With a left of 0 and an expanded margin of 140, it starts 140 px back and eases
     * forward.
     */
    public void expandAnimation() {
        if (!isExpaned) {

            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) movingView
                    .getLayoutParams();

            if (leftPositionOriginalState == -1) {
                leftPositionOriginalState = movingView.getLeft();
                layoutParams.leftMargin = leftPositionOriginalState;

                movingView.setLayoutParams(layoutParams);
            }

            int sourceyPositionAbsolute = movingView.getLeft();

            final int[] screenLocation = new int[2];
            movingView.getLocationOnScreen(screenLocation);

            layoutParams.leftMargin = leftPositionExpandedState;
            movingView.setLayoutParams(layoutParams);

            TranslateAnimation anim = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, sourceyPositionAbsolute - layoutParams.leftMargin,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

            anim.setDuration(EXPAND_ANIMATION_DURATION);
            anim.setFillAfter(false);
            anim.setInterpolator(new DecelerateInterpolator());

            movingView.startAnimation(anim);

            // Unlike the collapse, this slide accelerates, and fillAfter keeps the second view
            // offset after it ends; its visibility is left as is.
            Animation invisibleAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -0.1f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            invisibleAnim.setDuration(EXPAND_ANIMATION_DURATION);
            invisibleAnim.setInterpolator(new AccelerateInterpolator());
            invisibleAnim.setFillAfter(true);

            viewToHideInExpandedMode.startAnimation(invisibleAnim);

            isExpaned = true;
        }
    }
}
