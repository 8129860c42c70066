/*
 * Moves a compare panel between four states: HIDDEN, NONE, HALF and FULL. Each public animation
 * method first checks the current state and returns silently if the move is not allowed. Allowed
 * moves are HIDDEN to NONE, anything except HIDDEN to HIDDEN, NONE to HALF, HALF to FULL, and HALF
 * or FULL back to NONE. A move notifies the listener, changes the button frame's left margin or
 * the panel's visibility, plays a slide animation and records the new state at once. A second
 * listener call fires when the animation finishes, and a shadow view fades in on HALF and out on
 * the return to NONE.
 */
package com.sonyericsson.insiderapp.activity.touch;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.sonyericsson.insiderapp.MyAsyncTask;

public class CompageItExpander {

	/**
	 * Durations in milliseconds; the full duration is used for moves to or from FULL.
	 */
	private static final int EXPAND_HALF_ANIMATION_DURATION = 500;

	private static final int EXPAND_FULL_ANIMATION_DURATION = 700;

	/**
	 * Starts as NONE, the resting position at the first margin.
	 */
	private ExpandState state = ExpandState.NONE;

	// the left margin of the button frame in the original state
	private int state1LeftMargin;

	// the left margin of the button frame in the half state
	private int state2LeftMargin;

	// the left margin of the button frame in the full state
	private int state3LeftMargin;

	private View compareView;

	private View productList;

	private View compareList;

	private CompareExpandListener listener;

	private int compareListWidth;

	private int productListViewWidth;

	private View shadow;

	/**
	 * Slide distance for showing and hiding the panel.
	 */
	private int buttonWidth;

	private View buttonFrame;

	/**
	 * Margins are left margins in pixels for the resting, half and full positions. They are
	 * expected to decrease, because the expand animations start at the positive differences
	 * between them.
	 */
	public CompageItExpander(int buttonWith, int state1, int state2, int sate3, View compareView,
			View buttonFrame, View shadow, View productListView, View compareListVIew,
			CompareExpandListener listner) {

		this.state1LeftMargin = state1;
		this.state2LeftMargin = state2;
		this.state3LeftMargin = sate3;
		this.compareView = compareView;
		this.productList = productListView;
		this.compareList = compareListVIew;
		this.buttonFrame = buttonFrame;
		this.shadow = shadow;
		this.listener = listner;
		this.buttonWidth = buttonWith;

	}

	/**
	 * set the the compare view to the original size before the compare view has
	 * been expanded
	 */
	public void origninalSizeWithoutAnimation() {

		// Puts the frame back at the resting margin with no animation and no listener calls.
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) buttonFrame
				.getLayoutParams();
		layout.leftMargin = state1LeftMargin;
		buttonFrame.setLayoutParams(layout);

		setState(ExpandState.NONE);
	}

	public void showAnimation() {
		// Only a hidden panel can be shown; it becomes visible first and then slides in from
		// buttonWidth to the right.
		if (getState().equals(ExpandState.HIDDEN)) {
			listener.beforeCompareStateChange(ExpandState.NONE);
			int width = buttonWidth;

			compareView.setVisibility(View.VISIBLE);
			Animation animation = new TranslateAnimation(Animation.ABSOLUTE, +width,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(EXPAND_HALF_ANIMATION_DURATION);
			animation.setFillAfter(false);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// Reported as NONE, matching the state set when the animation started.
					listener.afterCompareStateChange(ExpandState.NONE);
				}
			});
			compareView.startAnimation(animation);
			// The state is recorded before the animation ends, so a repeated call while it runs is
			// rejected by the check above.
			setState(ExpandState.NONE);
		}
	}

	public void hideAnimation() {
		// Works from NONE, HALF or FULL, and the frame margin is not reset here.
		if (!getState().equals(ExpandState.HIDDEN)) {

			listener.beforeCompareStateChange(ExpandState.HIDDEN);
			int width = buttonWidth;

			Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.ABSOLUTE, +width, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(EXPAND_HALF_ANIMATION_DURATION);
			// Fill-after keeps the panel shifted until the end callback hides it.
			animation.setFillAfter(true);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					listener.afterCompareStateChange(ExpandState.HIDDEN);
					compareView.setVisibility(View.GONE);
					// Clearing the finished animation stops the filled offset from applying when
					// the panel is shown again.
					compareView.setAnimation(null);
				}
			});
			compareView.startAnimation(animation);
			setState(ExpandState.HIDDEN);
		}
	}

	/**
	 * animate the compare view back to its original size
	 */
	public void origninalSizeAnimation() {

		// Example with margins 400, 200 and 0: from HALF the panel slides 200 px right in 500 ms,
		// and from FULL 400 px in 700 ms.
		if (getState().equals(ExpandState.HALF) || getState().equals(ExpandState.FULL)) {
			listener.beforeCompareStateChange(ExpandState.NONE);

			int width = state1LeftMargin - state2LeftMargin;
			int duration = EXPAND_HALF_ANIMATION_DURATION;

			if (getState().equals(ExpandState.FULL)) {
				width = state1LeftMargin - state3LeftMargin;
				duration = EXPAND_FULL_ANIMATION_DURATION;
			}

			Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.ABSOLUTE, +width, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(duration);
			// Fill-after holds the panel at its end point until the margin reset below moves the
			// frame to the same place, which avoids a jump back.
			animation.setFillAfter(true);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) buttonFrame
							.getLayoutParams();
					layout.leftMargin = state1LeftMargin;
					buttonFrame.setLayoutParams(layout);
					compareView.setAnimation(null);
					listener.afterCompareStateChange(ExpandState.NONE);
				}
			});
			compareView.startAnimation(animation);

			// The shadow fades out over the same duration and is then hidden.
			Animation animationQutter = new AlphaAnimation(1.0f, 0.0f);
			animationQutter.setFillAfter(true);
			animationQutter.setDuration(duration);
			animationQutter.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					shadow.setVisibility(View.GONE);
					shadow.setAnimation(null);

				}
			});
			shadow.startAnimation(animationQutter);

			setState(ExpandState.NONE);
		}
	}

	/**
	 * expand the compare view to half width
	 */
	public void expandHalfAnimation() {
		// The margin is set to the half position first. The animation then starts at the old
		// offset, for example 400 - 200 = 200 px, and slides to zero, so the panel appears to move
		// left from where it was.
		if (getState().equals(ExpandState.NONE)) {
			listener.beforeCompareStateChange(ExpandState.HALF);

			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) buttonFrame
					.getLayoutParams();
			layout.leftMargin = state2LeftMargin;
			buttonFrame.setLayoutParams(layout);

			Animation animation = new TranslateAnimation(Animation.ABSOLUTE, state1LeftMargin
					- state2LeftMargin, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(EXPAND_HALF_ANIMATION_DURATION);
			animation.setFillAfter(false);
			animation.setInterpolator(new DecelerateInterpolator());
			compareView.startAnimation(animation);

			// The shadow must be visible before its fade-in runs; this fade's end, not the
			// panel's, triggers the listener's after call.
			shadow.setVisibility(View.VISIBLE);
			Animation animationQutter = new AlphaAnimation(0.0f, 1.0f);
			animationQutter.setDuration(EXPAND_HALF_ANIMATION_DURATION);
			animationQutter.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					listener.afterCompareStateChange(ExpandState.HALF);
				}
			});
			shadow.startAnimation(animationQutter);
			setState(ExpandState.HALF);
		}
	}

	/**
	 * expands the compare view from half to full width
	 */
	public void expandFullAnimation() {
		// Only reachable from HALF, sliding in from the offset between the half and full margins.
		if (getState().equals(ExpandState.HALF)) {
			listener.beforeCompareStateChange(ExpandState.FULL);

			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) buttonFrame
					.getLayoutParams();
			layout.leftMargin = state3LeftMargin;
			buttonFrame.setLayoutParams(layout);

			Animation animation = new TranslateAnimation(Animation.ABSOLUTE, state2LeftMargin
					- state3LeftMargin, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(EXPAND_FULL_ANIMATION_DURATION);
			animation.setFillAfter(false);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// notify the listener after a short delay
					new MyAsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							try {
								// If the sleep is interrupted the trace is printed and the
								// listener is still notified.
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							listener.afterCompareStateChange(ExpandState.FULL);
						}
					}.execute2();

				}
			});
			compareView.startAnimation(animation);

			setState(ExpandState.FULL);
		}
	}

	public ExpandState getState() {
		return state;
	}

	/**
	 * Changes the state without animating or notifying the listener.
	 */
	public void setState(ExpandState state) {
		this.state = state;
	}

	/**
	 * the state of the compare view
	 */
	public enum ExpandState {
		/**
		 * HIDDEN means the panel is gone; NONE, HALF and FULL match the first, second and third
		 * left margins.
		 */
		HIDDEN, NONE, HALF, FULL,
	}

	/**
	 * The before call is made synchronously inside an animation method, ahead of any view change.
	 * The after call follows the animation end: the shadow fade for HALF and a short delay for
	 * FULL.
	 */
	public interface CompareExpandListener {

		/**
		 * called before the animation is started
		 * 
		 * @param state the new state
		 */
		public void beforeCompareStateChange(ExpandState state);

		/**
		 * called when the animation is ended
		 * 
		 * @param state the new state
		 */
		public void afterCompareStateChange(ExpandState state);

	}
}
