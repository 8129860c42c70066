/*
 * Holds four half-screen-wide LinearLayout panes side by side in one horizontal row inside a
 * horizontal scroll view, and moves between them with a timed animation rather than by touch.
 * Touch scrolling reaches the superclass only while scrollable is set, and it starts false.
 * scrollToView runs a CountDownTimer that calls scrollTo every 10 ms and stores the new index in
 * currentView when it ends, while reset jumps straight back to x 0. The scrollTo override drops
 * any call whose y is 0, so every call made here passes y 1.
 */
package com.sonyericsson.insiderapp.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

public class HorizontalScrollView extends android.widget.HorizontalScrollView {

	private static final int ANIMATION_TIME = 500;

	private LinearLayout layout;

	private LinearLayout view1;
	private LinearLayout view2;
	private LinearLayout view3;
	private LinearLayout view4;

	private boolean scrollable = false;

	/**
	 * Index of the pane that the last finished animation or reset moved to; scrollToView reads it
	 * to choose the direction and the start offset.
	 */
	private int currentView = 0;

	public HorizontalScrollView(Context context) {
		super(context);
		addSubviews();
	}

	public HorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addSubviews();
	}

	public HorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addSubviews();
	}

	/**
	 * Avoid scroll to the top
	 */
	@Override
	public void scrollTo(int x, int y) {
		// A call with y of 0 is dropped as a whole, its x included, which is why this class passes
		// y 1 in its own calls.
		if (y != 0) {
			super.scrollTo(x, y);
		}
	}

	/**
	 * Add the 4 subviews to the view
	 */
	private void addSubviews() {
		layout = new LinearLayout(getContext());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		layout.setOrientation(LinearLayout.HORIZONTAL);

		setView1(new LinearLayout(getContext()));
		getView1().setLayoutParams(params);

		setView2(new LinearLayout(getContext()));
		getView2().setLayoutParams(params);

		layout.addView(getView1());
		layout.addView(getView2());

		setView3(new LinearLayout(getContext()));

		getView3().setLayoutParams(params);
		layout.addView(getView3());

		setView4(new LinearLayout(getContext()));

		getView4().setLayoutParams(params);
		layout.addView(getView4());

		
		// Each pane is half the display width, so two fit on screen at once; e.g. a 1080 px wide
		// display gives 540 px panes.
		int screenWidth = layout.getContext().getResources().getDisplayMetrics().widthPixels;
		
		view1.getLayoutParams().width = screenWidth / 2;
		view2.getLayoutParams().width = screenWidth / 2;
		view3.getLayoutParams().width = screenWidth / 2;
		if (view4 != null) {
			view4.getLayoutParams().width = screenWidth / 2;
		}

		addView(layout);

		scrollTo(0, 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With scrolling off this returns false without reaching the superclass, so drags do not
		// move the row.
		return !isScrollable() ? isScrollable() : super.onTouchEvent(ev);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !isScrollable() ? isScrollable() : super.onInterceptTouchEvent(ev);

	}

	public void setView1(LinearLayout view1) {
		this.view1 = view1;
	}

	public LinearLayout getView1() {
		return view1;
	}

	public void setView3(LinearLayout view3) {
		this.view3 = view3;
	}

	public LinearLayout getView3() {
		return view3;
	}

	public void setView2(LinearLayout view2) {
		this.view2 = view2;
	}

	public LinearLayout getView2() {
		return view2;
	}

	/**
	 * Scroll back to the 1st view.
	 */
	public void reset() {
		currentView = 0;
		scrollTo(0, 1);
	}

	/**
	 * Scroll to a view with a specific index. Start with 0
	 */
	public void scrollToView(final int i) {
		if (currentView != i) {

			// The step size is the laid-out width of the first pane, so it is 0 if this runs
			// before layout.
			final int viewWith = getView1().getWidth();

			int tmp = 0;

			// The start position depends on direction and target: forward to 1 starts at 0 and
			// forward to 2 at one width, while backward to 0, 1 and 2 starts at one, two and three
			// widths. Each animation covers exactly one width, so for targets 0 to 2 it ends at i
			// times the width.
			if (currentView < i) {
				switch (i) {
				case 0:
					break;
				case 1:
					break;
				case 2:
					tmp = viewWith;
					break;
				default:
					break;
				}
			} else {
				switch (i) {
				case 0:
					tmp = viewWith;
					break;
				case 1:
					tmp = viewWith * 2;
					break;
				case 2:
					tmp = viewWith * 3;
					break;
				default:
					break;
				}
			}

			final int offset = tmp;

			final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

			(new CountDownTimer(ANIMATION_TIME, 10) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Multiplying by 0.002 maps elapsed ms onto 0..1 over 500 ms. The first tick
					// (500 left) counts as 499, giving 0.002, and 250 left gives 0.5, which the
					// interpolator turns into half a width.
					float time = (ANIMATION_TIME - (millisUntilFinished == ANIMATION_TIME ? millisUntilFinished - 1
							: millisUntilFinished)) * 0.002F;
					float interpolation = interpolator.getInterpolation(time);

					if (currentView < i) {
						scrollTo((int) (offset + viewWith * interpolation), 1);
					} else {
						scrollTo((int) (offset - viewWith * interpolation), 1);
					}
				}

				@Override
				public void onFinish() {
					// Snaps to the exact end position, since the last tick can stop short, and
					// then stores the index. Until this runs currentView keeps the old value, so a
					// second call made during the animation computes from the old index.
					if (currentView < i) {
						scrollTo(offset + viewWith, 1);
					} else {
						scrollTo(offset - viewWith, 1);
					}
					currentView = i;
				}
			}).start();
		}
	}

	public void setView4(LinearLayout view4) {
		this.view4 = view4;
	}

	public LinearLayout getView4() {
		return view4;
	}

	public void setCurrentView(int currentView) {
		this.currentView = currentView;
	}

	public int getCurrentView() {
		return currentView;
	}

	public void removeView4() {
		// Only detaches the pane from the row; the view4 field still holds it.
		layout.removeView(getView4());
	}

	/**
	 * Tells if the views are able to scroll when the user touch the screen
	 */
	public boolean isScrollable() {
		return scrollable;
	}

	/**
	 * Sets the scrollable property
	 */
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

}
