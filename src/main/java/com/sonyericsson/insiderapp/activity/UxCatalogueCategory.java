/*
 * Builds the screen for one UX catalogue category from the Category a subclass returns through
 * getCategory(). onCreate colours the tab bar and header, turns each feature's list entry into a
 * row for listView, and makes a header view start UxVideo when clicked. On tablets it also fills a
 * side panel with a ViewPager of feature fragments, a TextSwitcher title and a row of
 * page-indicator dots. A list tap or a page swipe keeps the pager, title and dots in step through
 * updateHeaderText and updatePageIndecator. While the side panel's view switcher shows its second
 * frame, Back returns it to the main view instead of leaving.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.AbstractImageCacheAdapter;
import com.sonyericsson.insiderapp.adapter.UXFeatueListAdapter;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.phone.UxCatalogueStrings;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.utils.PixelCalculator;

import java.util.ArrayList;
import java.util.List;

abstract class UxCatalogueCategory extends UxCatalogueBase implements ViewPager.OnPageChangeListener {
    private TextSwitcher headerTextSwitcher;
    /**
     * Slide animations for the header title: the Right pair is used for direction 1 and the Left
     * pair for direction -1. All four are loaded only in the tablet branch of onCreate.
     */
    private Animation headerTextToRightIn;
    private Animation headerTextToRightOut;
    private Animation headerTextToLeftIn;
    private Animation headerTextToLeftOut;
    /**
     * Assigned only on tablets; on phones it stays null and onPageSelected is never registered.
     */
    private ViewPager pager;
    /**
     * Holds the indicator dots; looked up only on tablets, which is why updatePageIndecator is
     * reached only from tablet paths.
     */
    private ViewGroup pageIndicatorConatiner;
    /**
     * Index into category.features, not a list position. Only a tablet list tap sets it; swiping
     * the pager leaves it unchanged.
     */
    private int currentPosition;

    /**
     * Direction -1 slides with the Left pair, 1 with the Right pair, and 0 clears both animations
     * so the text swaps instantly. Any other value keeps whatever animations were set last. Every
     * call in this class passes 0.
     */
    protected void updateHeaderText(String headerText, int direction) {
        switch (direction) {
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
        headerTextSwitcher.setText(headerText);
    }

    protected int getCurrentFragmentPosition() {
        return currentPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass runs first because the findViewById lookups below expect the views it
        // provides, and most results are used without a null check.
        super.onCreate(savedInstanceState);
        int active = getSelectedTabTextViewId();
        View shadow = findViewById(active);
        // INVISIBLE hides the selected tab's view but keeps its space, so the tab bar layout does
        // not shift.
        shadow.setVisibility(View.INVISIBLE);
        int activePixel = getSelectedTabTextViewPixelId();
        View shadowPixel = findViewById(activePixel);
        // Subclasses may give an id with no matching view here, so the result is null-checked,
        // unlike the lookup above.
        if(shadowPixel != null) {
        	shadowPixel.setVisibility(View.INVISIBLE);
        }
        
        View line = findViewById(R.id.ux_catalogue_tabbar_active_line);
        final UxCatalogueStrings.Category category = getCategory();
        // category.color must be a string Color.parseColor accepts; it throws
        // IllegalArgumentException otherwise. The same colour is reused for the tablet content,
        // the phone header and every list row.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(category.color));
        line.setBackgroundDrawable(colorDrawable);

        final List<com.sonyericsson.insiderapp.assets.model.phone.UxCatalogueStrings.Feature> features = category.features;

        // Placeholder only: both branches below replace it with the header view that receives the
        // video click listener.
        View click = new View(getApplicationContext());
        if (AbstractActivity.isTablet(getApplicationContext())) {
            View content = findViewById(R.id.ux_main_tablet_content);
            content.setBackgroundDrawable(new ColorDrawable(Color.parseColor(category.color)));

            View feature = getLayoutInflater().inflate(R.layout.ux_feature, null);
            ViewGroup rightSide = (ViewGroup) findViewById(R.id.ux_details_rightside_second_frame);
            rightSide.addView(feature);

            TextView subheadline = (TextView) findViewById(R.id.ux_main_subheadline);
            subheadline.setText(category.headline);

            TextView copy = (TextView) findViewById(R.id.ux_main_copy);
            copy.setText(category.copy);

            View header = getLayoutInflater().inflate(R.layout.ux_tab_header, null);
            ImageView image = (ImageView) header.findViewById(R.id.ux_tab_header_image);
            FileManager.setImageView(getApplicationContext(), image, category.img);
            header.setOnClickListener(null);
            // Passing false makes the header non-selectable, and the header takes list position 0,
            // so feature rows start at position 1.
            listView.addHeaderView(header, null, false);
            click = header.findViewById(R.id.ux_tab_header_click);

            rightsideViewswitcher = (ViewSwitcher) findViewById(R.id.ux_details_rightside_viewswitcher);
            rightsideSecondView = (RelativeLayout) findViewById(R.id.ux_details_rightside_second_frame);

            pager = (ViewPager) findViewById(R.id.ux_feature_pager);
            // One page per feature in the same order as the list rows, so a feature index works
            // for both the list and the pager.
            PagerAdapter fragmentAdapter = new UxFeatureFragmentAdapter(
                    getSupportFragmentManager(), category.features, category.index);
            pager.setAdapter(fragmentAdapter);
            pager.setOnPageChangeListener(this);

            headerTextSwitcher = (TextSwitcher) findViewById(R.id.swipe_area_header_textswitcher);
            // Measuring all children sizes the switcher to its larger child, so the header height
            // stays the same as titles change.
            headerTextSwitcher.setMeasureAllChildren(true);
            headerTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

                @Override
                public View makeView() {
                    ViewGroup view = (ViewGroup) getLayoutInflater().inflate(
                            R.layout.ux_feature_headertext, null);
                    View textView = view.findViewById(R.id.swipe_area_headertext_title);
                    FontUtil.styleView(textView);
                    // Detach the title from its inflated parent so the switcher can adopt it
                    view.removeAllViews();
                    // ViewGroup.addView rejects a child that still has a parent, which is why the
                    // title is detached before it is returned.
                    return textView;
                }
            });

            headerTextToRightIn = AnimationUtils.loadAnimation(this, R.anim.text_slide_in_right);
            headerTextToRightOut = AnimationUtils.loadAnimation(this, R.anim.text_slide_out_left);
            headerTextToLeftIn = AnimationUtils.loadAnimation(this, R.anim.text_slide_in_left);
            headerTextToLeftOut = AnimationUtils.loadAnimation(this, R.anim.text_slide_out_right);
            
            pageIndicatorConatiner = (ViewGroup) findViewById(R.id.swipe_area_header_pageindecator_container);

        } else {
            // Phone layout: the header view carries the category colour, image, headline and copy.
            // The bg view then serves as the click target.
            View header = getLayoutInflater().inflate(R.layout.ux_catalogue_category_header, null);
            header.findViewById(R.id.ux_catalogue_category_bg).setBackgroundDrawable(new ColorDrawable(Color.parseColor(category.color)));
            FileManager.setImageView(getApplicationContext(),
                    (ImageView) header.findViewById(R.id.ux_catalogue_category_image), category.img);

            TextView headline = (TextView) header
                    .findViewById(R.id.ux_catalogue_category_headline);
            headline.setText(category.headline);
            FontUtil.styleView(headline);

            TextView copy = (TextView) header.findViewById(R.id.ux_catalogue_category_copy);
            copy.setText(category.copy);
            FontUtil.styleView(copy);

            header.setOnClickListener(null);
            listView.addHeaderView(header, null, false);
            click = header.findViewById(R.id.ux_catalogue_category_bg);

        }

        // Builds one row per feature, in order, from its list sub-object. An empty features list
        // gives a list with only the header.
        List<UXFeatueListAdapter.UxFeatureItem> items = new ArrayList<UXFeatueListAdapter.UxFeatureItem>();
        for (com.sonyericsson.insiderapp.assets.model.phone.UxCatalogueStrings.Feature feature : features) {
            UXFeatueListAdapter.UxFeatureItem item = new UXFeatueListAdapter.UxFeatureItem();
            item.headline = feature.list.headline;
            item.text = feature.list.copy;
            item.color = category.color;
            item.icon = feature.list.img;
            item.footer = feature.list.footer;
            // Category index is stored on each row so the phone click handler can read it back
            // from the row's ViewHolder.
            item.categoryIndex = category.index;

            items.add(item);
        }

        UXFeatueListAdapter adapter = new UXFeatueListAdapter(items, getApplicationContext());
        listView.setAdapter(adapter);
        listView.setSelector(getResources().getDrawable(R.drawable.image_background_selector));

        // Maps category.index 0–4 to the tab selector drawable. Any other index leaves -1, which
        // getResources().getDrawable cannot resolve, so categories must use 0–4.
        int backid = -1;
        switch (category.index) {
            case 0:
                backid = R.drawable.ux_tab_watch_selector;
                break;
            case 1:
                backid = R.drawable.ux_tab_listen_selector;
                break;
            case 2:
                backid = R.drawable.ux_tab_create_selector;
                break;
            case 3:
                backid = R.drawable.ux_tab_play_selector;
                break;
            case 4:
                backid = R.drawable.ux_tab_connect_selector;
                break;
        }

        click.setBackgroundDrawable(getResources().getDrawable(backid));
        click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the category's video data to UxVideo under the keys duration, offline,
                // online and title.
                Intent intent = new Intent(getApplicationContext(), UxVideo.class);
                intent.putExtra("duration", category.duration);
                intent.putExtra("offline", category.urloffline);
                intent.putExtra("online", category.urlonline);
                intent.putExtra("title", category.title);
                startActivity(intent);
                overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions are shifted by one because of the list header view
                if (AbstractActivity.isTablet(getApplicationContext())) {
                    // Subtracts one for the header. Example: tapping the third feature row gives
                    // position 3, so currentPosition is 2, the pager shows page 2 and the third
                    // dot becomes active.
                    currentPosition = position - 1;
                    pager.setCurrentItem(currentPosition);
                    updateHeaderText(getPageHeaderText(currentPosition), 0);
                    updatePageIndecator(features.size(), currentPosition);
                    // The pager and title are updated before the panel switches, so the second
                    // view already shows the chosen feature when it appears.
                    swtichToSecondView();

                } else {
                    Intent intent = new Intent(getApplicationContext(),
                            UxCatalogueFeatue.class);
                    // The category index comes from the tapped row's tag, set by the adapter,
                    // rather than from the category field.
                    UXFeatueListAdapter.ViewHolder vh = (UXFeatueListAdapter.ViewHolder) view.getTag();
                    intent.putExtra("category_index", vh.getCategoryIndex());
                    // The feature index uses the same header offset as the tablet branch.
                    intent.putExtra("feature_index", position - 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_right_to_left_in,
                            R.anim.activity_right_to_left_out);
                }

            }
        });
    }

    /**
     * Reads the feature's own headline, not the list sub-object's headline used for rows. An index
     * outside the feature list throws IndexOutOfBoundsException.
     */
    private String getPageHeaderText(int initialPosition) {
        return getCategory().features.get(initialPosition).headline;
    }
    
    @Override
    public void onPageSelected(int position) {
        // Runs after a swipe or setCurrentItem. It refreshes the title without animation and
        // rebuilds the dots for the new page.
        updateHeaderText(getPageHeaderText(position), 0);
        updatePageIndecator(getCategory().features.size(), position);
    }

    @Override
    protected String getRightSideHeadline() {
        return "";
    }

    /**
     * Builds one dot whose background shows whether it is the active page. On tablets the dot is 8
     * display points square, with a third of that as the margin on each side. On phones it is 5
     * points, with half of that as each margin.
     */
    protected View createPageIndecatorView(boolean active){
        ImageView imageView = new ImageView(getApplicationContext());
        if (AbstractActivity.isTablet(getApplicationContext())) {
            if (active) {
                imageView.setBackgroundResource(R.drawable.ux_header_pageindecator_active);
            } else {
                imageView.setBackgroundResource(R.drawable.ux_header_pageindecator_inactive);
            }
            int headerTextHeight = PixelCalculator.getPixelForDisplayPoints(this, 20);
            int pageIndecatorDimesion = PixelCalculator.getPixelForDisplayPoints(this, 8);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pageIndecatorDimesion, pageIndecatorDimesion);
            // Integer division truncates. If 8 points convert to 16 px, each tablet dot is 16×16
            // px with 5 px side margins.
            params.leftMargin = pageIndecatorDimesion / 3;
            params.rightMargin = pageIndecatorDimesion / 3;
            
            imageView.setLayoutParams(params);

        }else {
            if (active) {
                imageView.setBackgroundResource(R.drawable.ux_header_pageindecator_active);
            } else {
                imageView.setBackgroundResource(R.drawable.ux_header_pageindecator_inactive);
            }
            int pageIndecatorDimesion = PixelCalculator.getPixelForDisplayPoints(this, 5);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pageIndecatorDimesion, pageIndecatorDimesion);
            // If 5 points convert to 10 px, each phone dot is 10×10 px with 5 px side margins.
            params.leftMargin = pageIndecatorDimesion / 2;
            params.rightMargin = pageIndecatorDimesion / 2;
            
            imageView.setLayoutParams(params);
        }
        
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER;

       
        return imageView;
    }

    /**
     * Rebuilds the row from scratch on each call. Example: 4 items with activeIndex 2 gives four
     * dots, with the third active. An activeIndex outside 0..numberOfItems-1 leaves every dot
     * inactive.
     */
    protected void updatePageIndecator(int numberOfItems, int activeIndex) {
        pageIndicatorConatiner.removeAllViews();
          
        for (int i = 0; i < numberOfItems; i++) {
            pageIndicatorConatiner.addView(createPageIndecatorView(i == activeIndex));
        }
    }

    @Override
    public void onDestroy() {
        // listView may be null if creation did not complete. Cached images are released through
        // the current adapter before the adapter is detached, and both happen before
        // super.onDestroy.
        if (listView != null) {
            AbstractImageCacheAdapter.releaseFrom(listView.getAdapter());

            listView.setAdapter(null);
        }
        super.onDestroy();
    }

    /**
     * Supplies one fragment per feature of the given category. getCount tracks the list it was
     * given, so it must match the list rows' features.
     */
    public class UxFeatureFragmentAdapter extends FragmentPagerAdapter {

        private List<UxCatalogueStrings.Feature> features;
        private int categoryIndex;

        public UxFeatureFragmentAdapter(FragmentManager fm, List<UxCatalogueStrings.Feature> features,
                int categoryIndex) {
            super(fm);
            this.features = features;
            this.categoryIndex = categoryIndex;
        }

        @Override
        public int getCount() {
            return features.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment gets only indexes: the category index and the feature's position, not
            // the feature object.
            return UxCatalogueFeatue.UxFeatureFragment.newInstance(categoryIndex, position);
        }

    }

    /**
     * Subclasses return their category. onCreate reads its colour, image, texts, index, video data
     * and features.
     */
    abstract UxCatalogueStrings.Category getCategory();

    /**
     * Id of the selected tab's view, which onCreate hides; this lookup is used without a null
     * check.
     */
    abstract int getSelectedTabTextViewId();
    
    /**
     * Id of a second tab view to hide. A missing view is tolerated through the null check in
     * onCreate.
     */
    abstract int getSelectedTabTextViewPixelId();

    /**
     * Only page selection matters here. Scroll offsets and scroll-state changes are ignored.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onBackPressed() {
        // rightsideViewswitcher is assigned only on tablets, so phones always fall through to the
        // default Back handling.
        if(rightsideViewswitcher != null && rightsideViewswitcher.getCurrentView().getId() == R.id.ux_details_rightside_second_frame){
            swtichToMainView();
        }else {
            super.onBackPressed();
        }
    }
}
