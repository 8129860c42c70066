package com.sonyericsson.insiderapp.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.PixelCalculator;

import java.util.List;

/**
 * An activity implementing a swipeable view pager with a header text and a page indicator.
 */
public abstract class AbstractSwipeFragmentActivity extends AbstractFragmentActivity {

    /**
     * Tag used for logging purpose
     */
    private static final String TAG = LogHelper.createTag(AbstractSwipeFragmentActivity.class);

    /**
     * TextSwitcher containing the header text
     */
    private TextSwitcher headerTextSwitcher;

    /**
     * Hader text in animation.
     */
    private Animation headerTextToLeftIn;

    /**
     * Header text out animation.
     */
    private Animation headerTextToRightOut;

    /**
     * Header text in animation.
     */
    private Animation headerTextToRightIn;

    /**
     * Header text out animation.
     */
    private Animation headerTextToLeftOut;

    /**
     * Container in the header which holds the page indecator.
     */
    private ViewGroup pageIndicatorConatiner;

    /**
     * Phone keys
     */
    protected List<String> phoneKeys;

    /**
     * Min distance used for capturing a swipe action
     */
    protected static final float SWIPE_MIN_DISTANCE = 100;

    /**
     * The scroll state of the view pager.
     */
    protected int pageScrollState;

    /**
     * Get the current fragment position
     *
     * @return int the current position
     */
    protected abstract int getCurrentFragmentPosition();

    /**
     * Get the id of the view pager used in the fragment.
     * This must match the id in the current layout.
     *
     * @return int the view pager id.
     */
    protected abstract int getPagerViewId();

    /**
     * Get the adapter used for the pages.
     *
     * @return the adapter to be used.
     */
    protected abstract PagerAdapter getPageFragmentAdapter();

    /**
     * Get content view id.
     *
     * @return the layout id.
     */
    @Override
    protected abstract int getContentViewId();

    /**
     * Get the header text for a certain page
     *
     * @param position The position of the page
     * @return The header text
     */
    protected abstract String getPageHeaderText(final int position);

    /**
     * Get the number of pages in the view pager
     *
     * @return The number of pages
     */
    protected abstract int getPageCount();

    /**
     * Inform that fragment page has been selected
     *
     * @param pageIndex the page index
     */
    protected abstract void onFragmentPageSelected(int pageIndex);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrollStateChanged(final int state) {
        pageScrollState = state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) {
        //Not implemented
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageSelected(final int position) {
        // The previous position is read before onFragmentPageSelected runs, so it still reflects
        // the page shown before this selection and can be compared with the new one.
        int prevPosition = getCurrentFragmentPosition();

        // Get animation direction to show
        int animationDirection = 0;
        // Direction is 1 when moving to a higher index, -1 to a lower one, and 0 when equal, which
        // disables the header animation; for example 2 to 3 gives 1.
        if (prevPosition < position) { // transition - to
            // right
            animationDirection = 1;
        } else if (prevPosition > position) { // transition - to left
            animationDirection = -1;
        }

        // Update header text
        if (!AbstractActivity.isTablet(getApplicationContext())) {
            // Only phones show the animated header text and page indicator, but subclasses are
            // notified below on every device.
            updateHeaderText(getPageHeaderText(position), animationDirection);
            updatePageIndecator(getPageCount(), position);
        }
        Log.d(TAG, "onpageselected");
        onFragmentPageSelected(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        headerTextSwitcher = (TextSwitcher) findViewById(R.id.swipe_area_header_textswitcher);
        // Measuring both children keeps the switcher at the size of the larger text, so the header
        // height does not jump while two titles swap.
        headerTextSwitcher.setMeasureAllChildren(true);
        // The factory is called for each of the switcher's two child views and must be set before
        // the first setText call.
        headerTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // The TextView is inflated inside its container so the layout attributes apply.
                // The container then releases it, because a view with a parent cannot be added to
                // the switcher.
                ViewGroup headerTextViewContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.swipe_area_headertext, null);
                TextView textView = (TextView) headerTextViewContainer
                        .findViewById(R.id.swipe_area_headertext_title);
                // Setting header text to single line
                // if extras view
                if (AbstractSwipeFragmentActivity.this instanceof Extras) {
                    // Extras headers are limited to one line and cut off with an ellipsis at the
                    // end.
                    textView.setMaxLines(1);
                    textView.setMarqueeRepeatLimit(1000);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setHorizontallyScrolling(true);
                }
                textView.setGravity(Gravity.CENTER);
                FontUtil.styleView(textView);
                // Remove container view
                headerTextViewContainer.removeAllViews();
                return textView;
            }
        });
        // Direction 1 pairs the slide in from the right with the slide out to the left, and
        // direction -1 uses the mirrored pair.
        headerTextToRightIn = AnimationUtils.loadAnimation(this, R.anim.text_slide_in_right);
        headerTextToRightOut = AnimationUtils.loadAnimation(this, R.anim.text_slide_out_left);
        headerTextToLeftIn = AnimationUtils.loadAnimation(this, R.anim.text_slide_in_left);
        headerTextToLeftOut = AnimationUtils.loadAnimation(this, R.anim.text_slide_out_right);
        final ViewPager pager = (ViewPager) findViewById(getPagerViewId());
        PagerAdapter fragmentAdapter = getPageFragmentAdapter();
        pager.setAdapter(fragmentAdapter);
        // This activity receives the pager callbacks, so onPageSelected drives the header and
        // indicator updates.
        pager.setOnPageChangeListener(this);
		// Header swipe gesture support
        if (!AbstractActivity.isTablet(getApplicationContext())) {
            final GestureDetector gestureDetector = new GestureDetector(this,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                               float velocityY) {
                            // A fling counts only when its horizontal speed exceeds 900 pixels per
                            // second and it travels more than SWIPE_MIN_DISTANCE pixels.
                            float swipeVelicityThreshold = 900f;
                            boolean result = false;
                            if (Math.abs(velocityX) > swipeVelicityThreshold) {
                                // A start x of 400 and an end x of 250 give 150, which is over
                                // 100, so the pager moves to the next page.
                                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && velocityX <= 0) {
                                    // Swipe right to left
                                    Log.d(TAG, "swipe left");
                                    pager.setCurrentItem(getCurrentFragmentPosition() + 1);
                                    result = true;
                                } else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE) {
                                    // Swipe left to right
                                    Log.d(TAG, "swipe right");
                                    // A left to right swipe of the same length moves to the
                                    // previous page.
                                    pager.setCurrentItem(getCurrentFragmentPosition() - 1);
                                    result = true;
                                }
                            }
                            return result;
                        }
                    });
            View header = findViewById(R.id.swipe_area_header);
            header.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
        pageIndicatorConatiner = (ViewGroup) findViewById(R.id.swipe_area_header_pageindecator_container);
        //Init page indicator and header text without animation
        int initalPosition = getCurrentFragmentPosition();
        // The first header and indicator are set with direction 0 so that nothing animates on
        // launch.
        updatePageIndecator(getPageCount(), initalPosition);
        updateHeaderText(getPageHeaderText(initalPosition), 0);
        // Show the initial page in the viewpager
        pager.setCurrentItem(initalPosition);
    }

    /**
     * Helper method used for updating the header text.
     *
     * @param swipeAreaHeaderText the new header text
     * @param animationDirection  direction of the animation -1 = left, 0 = none, 1 = right.
     */
    protected void updateHeaderText(String swipeAreaHeaderText, int animationDirection) {
        // A direction other than -1, 0 or 1 keeps whatever animations were set last.
        switch (animationDirection) {
            case -1:
                headerTextSwitcher.setInAnimation(headerTextToLeftIn);
                headerTextSwitcher.setOutAnimation(headerTextToLeftOut);
                break;
            case 0:
                headerTextSwitcher.setInAnimation(null);
                headerTextSwitcher.setOutAnimation(null);
                break;
            case 1:
                headerTextSwitcher.setInAnimation(headerTextToRightIn);
                headerTextSwitcher.setOutAnimation(headerTextToRightOut);
                break;
        }
        // With animations set, setText plays the out animation on the current text and the in
        // animation on the new one.
        headerTextSwitcher.setText(swipeAreaHeaderText);
    }

    protected void updatePageIndecator(int pageCount, int activePageIndex) {
        // All dots are rebuilt on each call. A count of 0 leaves the container empty, and an index
        // outside 0 to pageCount - 1 marks no dot active.
        pageIndicatorConatiner.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            pageIndicatorConatiner.addView(createPageIndecatorView(i == activePageIndex));
        }
    }

    protected View createPageIndecatorView(boolean active) {
        ImageView pageIndecatorImageView = new ImageView(getApplicationContext());
        if (AbstractActivity.isTablet(getApplicationContext())) {
            if (active) {
                pageIndecatorImageView
                        .setBackgroundResource(R.drawable.tab_product_details_header_pageindecator_active);
            } else {
                pageIndecatorImageView
                        .setBackgroundResource(R.drawable.tab_product_details_header_pageindecator_inactive);
            }
            PixelCalculator.getPixelForDisplayPoints(this, 8);
            // Tablet dots are 6 display points square with half that size as top and bottom
            // margins, which stacks them vertically.
            int padding = PixelCalculator.getPixelForDisplayPoints(this, 6);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(padding, padding);
            layoutParams.topMargin = padding / 2;
            layoutParams.bottomMargin = padding / 2;
            pageIndecatorImageView.setLayoutParams(layoutParams);
        } else {
            if (active) {
                pageIndecatorImageView
                        .setBackgroundResource(R.drawable.product_details_header_pageindecator_active);
            } else {
                pageIndecatorImageView
                        .setBackgroundResource(R.drawable.product_details_header_pageindecator_inactive);
            }
            // Phone dots are 5 display points square with half that size as left and right
            // margins. Integer division truncates, so 5 pixels gives 2 pixel margins.
            int indecatorHeightWidth = PixelCalculator.getPixelForDisplayPoints(this, 5);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indecatorHeightWidth, indecatorHeightWidth);
            layoutParams.leftMargin = indecatorHeightWidth / 2;
            layoutParams.rightMargin = indecatorHeightWidth / 2;
            pageIndecatorImageView.setLayoutParams(layoutParams);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return pageIndecatorImageView;
    }

    /**
     * Gets the phone keys for the current page.
     *
     * @return the phoneKeys for the current page.
     */
    protected List<String> getPhoneKeys() {
        // This class never assigns phoneKeys, so the value is null unless a subclass sets it.
        return phoneKeys;
    }
}
