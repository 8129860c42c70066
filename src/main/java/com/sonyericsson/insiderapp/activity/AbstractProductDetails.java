/*
 * Runs the product details screen used by the specs, extras, benefits, video and training tabs. It
 * shows a pager with one page per product key and a tab bar that restarts the screen as another
 * tab's activity; on tablets it adds a side product list and a right-hand panel. onCreate builds
 * the key list before the base class sets up, then wires the tabs and the tablet views. The
 * selected product key saved in Preferences is the shared state: onFragmentPageSelected writes it
 * and getCurrentFragmentPosition reads it back. On tablets each page selection runs
 * LoadRightsideTask, which fills the right panel through subclass hooks and then collapses an
 * expanded product list; glossary clicks swap that panel to a detail view that Back or the
 * headline bar leaves again.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.activity.touch.ProductListExpander;
import com.sonyericsson.insiderapp.activity.touch.ProductListSwipe;
import com.sonyericsson.insiderapp.adapter.TabProductDetailsPhoneListAdapter;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.ProductTabs;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.glossary.GlossaryClickListener;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.PixelCalculator;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply the headline, tracking function and tab view ids through the abstract methods;
 * the glossary callback opens feature details in the right panel.
 */
public abstract class AbstractProductDetails extends AbstractSwipeFragmentActivity implements GlossaryClickListener {

    private static final String TAG = LogHelper.createTag(AbstractProductDetails.class);

    /**
     * Intent extra whose presence alone tells the next tab activity to open with the product list
     * already expanded; its value is never read. It is added when switching tabs while the list is
     * expanded.
     */
    public static final String EXPAND_PRODUCT_LIST = "expandProductList";

    /**
     * The right-panel views, the expander and the gesture detector are only looked up on tablets
     * and stay null on phones.
     */
    protected ListView rightsideListView;
    protected TextView rightsideHeadline;
    private RelativeLayout rightsideHeadlineClick;
    private ListView phoneListView;
    private BroadcastReceiver receiver;
    private User currentUser;
    protected ViewSwitcher rightsideViewswitcher;
    protected RelativeLayout rightsideSecondView;
    protected ProductListExpander expander;
    private GestureDetector gestureDetector;
    /**
     * True from creation with the expand extra until the first right-panel load finishes; it makes
     * that load wait longer before collapsing the list.
     */
    private boolean initialExpand;
    /**
     * Set when the saved product is a tablet; Back then asks the selection screen for tablets.
     */
    private boolean tabletProductsOnlyMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The key saved in Preferences decides which family is listed: active tablet keys for the
        // user's CcLc if it names a tablet, otherwise active phone keys.
        String phoneKey = Preferences.getSelectedPhoneKey(this.getApplicationContext());
        SyncContentAdapter syncContentAdapter = new SyncContentAdapter(this.getApplicationContext());
        InsiderContentAdpater insiderContentAdapter = new InsiderContentAdpater(this.getApplicationContext());
        User currentUser = insiderContentAdapter.getCurrentUser();
        // Requires a current user, as a null one fails here; an unknown key yields null and falls
        // through to the phone list.
        Product product = syncContentAdapter.findProdcutByCclcProductKey(currentUser.getCcLc(), phoneKey);
        setCurrentUser(currentUser);
        if (product != null && product.isTablet()) {
            setTabletProductsOnlyMode(true);
            phoneKeys = syncContentAdapter.getActiveTabletProductKeys(currentUser.getCcLc());
        } else {
            phoneKeys = syncContentAdapter.getActivePhoneProductKeys(currentUser.getCcLc());
        }
        // Exact class match, so only the training screen drops products without training; e.g.
        // keys [A, B, C] with training only for B leave [B].
        if (getClass().equals(ProductDetailsTraining.class)) {
            ArrayList<String> newKeys = new ArrayList<String>();
            for (String key : phoneKeys) {
                if (GlobalContext.INSTANCE.hasTraining(key)) {
                    newKeys.add(key);
                }
            }
            phoneKeys = newKeys;
        }
        // The key list must be set before super.onCreate, since overrides here such as
        // getPageCount and getPageHeaderText read it and the base class may call them during
        // setup.
        super.onCreate(savedInstanceState);
        View activeTab = findViewById(getActiveTabViewId());
        activeTab.setVisibility(View.VISIBLE);
        // A subclass may name a second active tab view that is absent from the layout, hence the
        // null check.
        View acriveTab2 = findViewById(getActiveTabViewId2());
        if (acriveTab2 != null) {
            acriveTab2.setVisibility(View.VISIBLE);
        }

        View tabbarFrame = findViewById(R.id.product_details_tabbar_movingView);

        // Each tab except the one for this very class opens its activity; see
        // setupTabClickListener.
        setupTabClickListener(R.id.product_details_tab_specs, ProductDetailsSpecs.class);
        setupTabClickListener(R.id.product_details_tab_extras, ProductDetailsExtras.class);
        setupTabClickListener(R.id.product_details_tab_benefits, ProductDetailsBenefits.class);
        setupTabClickListener(R.id.product_details_tab_video, ProductDetailsVideo.class);
        setupTabClickListener(R.id.product_details_tab_training, ProductDetailsTraining.class);

        // Disables the training tab for a product without training. Assumes at least one key: with
        // an empty list get(0) throws.
        if (!GlobalContext.INSTANCE.hasTraining(getPhoneKeys().get(getCurrentFragmentPosition()))) {
            findViewById(R.id.product_details_tab_training).setOnClickListener(null);
        }

        ProductTabs productTabs = getApplicationStrings().getNavigation().getProductTabs();

        // The normal and selected labels of each tab get the same text, tab1 through tab5 in this
        // tab order.
        setTextViewsText(R.id.product_details_tab_specs_text, R.id.product_details_tab_specs_selected_text,
                productTabs.getTab1());
        setTextViewsText(R.id.product_details_tab_extras_text, R.id.product_details_tab_extras_selected_text,
                productTabs.getTab2());
        setTextViewsText(R.id.product_details_tab_benefits_text, R.id.product_details_tab_benefits_selected_text,
                productTabs.getTab3());
        setTextViewsText(R.id.product_details_tab_video_text, R.id.product_details_tab_video_selected_text,
                productTabs.getTab4());
        setTextViewsText(R.id.product_details_tab_training_text, R.id.product_details_tab_training_selected_text,
                productTabs.getTab5());

        if (isTablet(this.getApplicationContext())) {

            // Only the presence of the extra counts.
            initialExpand = getIntent().hasExtra(EXPAND_PRODUCT_LIST);

            // The expander gets 120 display points converted to pixels, plus the tab bar and
            // header views it moves.
            expander = new ProductListExpander(PixelCalculator.getPixelForDisplayPoints(this.getApplicationContext(),
                    120), findViewById(R.id.product_details_tabbar_movingView), findViewById(R.id.product_details_header));
            gestureDetector = new GestureDetector(new ProductListSwipe(expander));
            // Swipes on the tab bar go to the gesture detector, whose ProductListSwipe listener
            // drives the expander.
            tabbarFrame.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
            rightsideListView = (ListView) findViewById(R.id.product_details_rightside_list);
            rightsideHeadline = (TextView) findViewById(R.id.product_details_rightside_headline);

            FontUtil.styleView(rightsideHeadline, FontUtil.FontType.TYPEWRITER);

            rightsideViewswitcher = (ViewSwitcher) findViewById(R.id.product_details_rightside_viewswitcher);
            rightsideSecondView = (RelativeLayout) findViewById(R.id.product_details_rightside_second_frame);
            rightsideHeadlineClick = (RelativeLayout) findViewById(R.id.product_details_rightside_headline_click);
            // The headline bar acts as a back button out of the glossary detail view.
            rightsideHeadlineClick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    swtichToMainView();
                }
            });

            rightsideHeadline.setText(getRightSideHeadline());
            phoneListView = (ListView) findViewById(R.id.tabbar_phones_list);
            // One row per key in pager order, so a row's position is the page index used by the
            // click handler below.
            List<TabProductDetailsPhoneListAdapter.PhoneListItem> items = new ArrayList<TabProductDetailsPhoneListAdapter.PhoneListItem>();
            for (String phoneKey2 : getPhoneKeys()) {
                PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey2);
                String icon = phoneStrings.phone.productsOverview.phonethumbImg.img;
                String phoneName = phoneStrings.phone.model;
                TabProductDetailsPhoneListAdapter.PhoneListItem item = new TabProductDetailsPhoneListAdapter.PhoneListItem();
                item.setIconPath(icon);
                item.setText(phoneName);
                item.setPhoneKey(phoneKey2);
                items.add(item);
            }

            // Highlights the current product before any page selection has run.
            String phoneKey2 = getPhoneKeys().get(getCurrentFragmentPosition());
            TabProductDetailsPhoneListAdapter tabProductDetailsPhoneListAdapter = new TabProductDetailsPhoneListAdapter(
                    items, getApplicationContext());
            tabProductDetailsPhoneListAdapter.setCurrentPhone(phoneKey2);
            tabProductDetailsPhoneListAdapter.setNormalDrawable(getResources().getDrawable(
                    R.drawable.product_details_phones_list_item_background_selector));
            tabProductDetailsPhoneListAdapter.setCurrentDrawable(getResources().getDrawable(
                    R.drawable.product_details_phones_list_item_background_current));
            phoneListView.setAdapter(tabProductDetailsPhoneListAdapter);
            updatePhoneListWithPoistion(getCurrentFragmentPosition());
            // Tapping another product moves the pager to that page; tapping the current one only
            // shrinks the expanded list.
            phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (getCurrentFragmentPosition() != position) {
                        ViewPager pager = (ViewPager) findViewById(getPagerViewId());
                        pager.setCurrentItem(position);
                    } else {
                        if (expander != null) {
                            expander.origninalSizeAnimation();
                        }
                    }
                }
            });

            // Restores the expanded state carried over from the previous tab, without animating.
            if (initialExpand) {
                expander.expandWithoutAnimation();
            }

            // ViewPager reports no selection for the page it starts on, so page 0 is announced
            // here explicitly.
            if (getCurrentFragmentPosition() == 0) {
                onPageSelected(0);
            }

        }

        // Marks this screen's own tab label as selected.
        findViewById(getSelectedTabTextViewId()).setSelected(true);

        // Any sender of the RESTART action closes this screen; the receiver is unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sonyericsson.insiderapp.activity.RESTART");
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "received broadcast: com.sonyericsson.insiderapp.activity.RESTART");
                finish();
            }
        };

        Log.d(TAG, "register broadcast receiver: com.sonyericsson.insiderapp.activity.RESTART");
        registerReceiver(receiver, intentFilter);

        // Runs page-selection setup for the starting page: saves its key, tracks usage, sets the
        // training tab state and, on tablets, loads the right panel.
        ViewPager pager = (ViewPager) findViewById(getPagerViewId());
        if (pager != null) {
            onFragmentPageSelected(pager.getCurrentItem());
        }
    }

    /**
     * Both views must exist in the layout, since the casts and calls do not check for null.
     */
    private void setTextViewsText(int textView1, int textView2, String text) {
        ((TextView) findViewById(textView1)).setText(text);
        ((TextView) findViewById(textView2)).setText(text);
        FontUtil.styleView(findViewById(textView1));
        FontUtil.styleView(findViewById(textView2));
    }

    @Override
    protected int getPagerViewId() {
        return R.id.product_details_pager;
    }

    @Override
    protected String getPageHeaderText(int position) {
        // Empty header when there are no products, otherwise the product's model name; position
        // must lie within the key list.
        String headerText = "";
        if (getPhoneKeys().size() > 0) {
            String phoneKey = getPhoneKeys().get(position);
            headerText = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey).phone.model;
        }
        return headerText;
    }

    @Override
    protected int getCurrentFragmentPosition() {
        // Maps the saved key back to a page index, falling back to 0: keys [A, B, C] with B saved
        // give 1, and with D or nothing saved give 0. indexOf finds the first match, so a
        // duplicated key maps to its first page.
        int currentPosition = 0;
        String currentPhone = Preferences.getSelectedPhoneKey(this.getApplicationContext());
        if (currentPhone != null && getPhoneKeys().indexOf(currentPhone) > -1) {
            currentPosition = getPhoneKeys().indexOf(currentPhone);
        }
        return currentPosition;
    }

    @Override
    protected void onFragmentPageSelected(int position) {
        // Saving the key first makes getCurrentFragmentPosition below return this position, or the
        // first page holding the same key.
        Preferences.saveSelectedPhoneKey(this.getApplicationContext(), getPhoneKeys().get(position));
        TrackingUtil.trackFunctionUsed(getApplicationContext(), getPhoneKeys().get(position), getTrackingFunctionName());
        ImageView iview = (ImageView) findViewById(R.id.product_details_tab_training_icon);
        TextView tview = (TextView) findViewById(R.id.product_details_tab_training_text);
        // Without training the tab icon turns inactive, the text turns grey and the click listener
        // is removed. Otherwise the tab is restored and re-wired, which adds no listener while on
        // the training screen itself.
        if (!GlobalContext.INSTANCE.hasTraining(getPhoneKeys().get(getCurrentFragmentPosition()))) {
            if (isTablet(this.getApplicationContext())) {
                iview.setImageDrawable(getResources().getDrawable(
                        R.drawable.tab_product_details_tab_icon_training_inactive));
            } else {
                iview.setImageDrawable(getResources()
                        .getDrawable(R.drawable.product_details_tab_icon_training_inactive));
            }
            tview.setTextColor(Color.parseColor("#cecfcf"));
            findViewById(R.id.product_details_tab_training).setOnClickListener(null);
        } else {
            if (isTablet(this.getApplicationContext())) {
                iview.setImageDrawable(getResources()
                        .getDrawable(R.drawable.tab_product_details_tab_icon_training));
            } else {
                iview.setImageDrawable(getResources().getDrawable(R.drawable.product_details_tab_icon_training));
            }

            tview.setTextColor(Color.parseColor("#444444"));
            setupTabClickListener(R.id.product_details_tab_training, ProductDetailsTraining.class);
        }

        // The right panel exists only on tablets, so only they load it.
        if (isTablet(this.getApplicationContext())) {
            Log.d(TAG, "fragment selected: " + getPhoneKeys().get(getCurrentFragmentPosition()));
            new LoadRightsideTask().execute2(getPhoneKeys().get(getCurrentFragmentPosition()));
        }
    }

    /**
     * Only reached on tablets, where phoneListView exists.
     */
    protected void updatePhoneListWithPoistion(int position) {
        ((TabProductDetailsPhoneListAdapter) phoneListView.getAdapter()).setCurrentPhone(getPhoneKeys()
                .get(position));
        ((TabProductDetailsPhoneListAdapter) phoneListView.getAdapter()).notifyDataSetChanged();
        // Puts the row's top at half the screen height minus 94 display points; e.g. on a
        // 1280-pixel-tall screen where 94 points are 188 pixels, the row starts 452 pixels down.
        phoneListView.setSelectionFromTop(position, getApplicationContext().getResources().getDisplayMetrics().heightPixels / 2 - (int) PixelCalculator.getPixelForDisplayPoints(this.getApplicationContext(), 94));
    }

    /**
     * Skipped when the target is this activity, so the current tab has no click action. Otherwise
     * a click starts the target, passes on the expanded state, finishes this screen and plays the
     * tab fade.
     */
    protected void setupTabClickListener(int viewId, final Class<? extends Activity> activity) {
        if (!getClass().equals(activity)) {
            findViewById(viewId).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), activity);
                    if (expander != null && expander.isExpaned) {
                        intent.putExtra(EXPAND_PRODUCT_LIST, true);
                    }
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
                }
            });
        }
    }

    @Override
    protected int getPageCount() {
        return getPhoneKeys().size();
    }

    /**
     * Text shown in the right panel headline.
     */
    protected abstract String getRightSideHeadline();

    /**
     * Function reported to TrackingUtil on every page selection.
     */
    protected abstract TrackingUtil.Function getTrackingFunctionName();

    /**
     * Label view marked selected at creation.
     */
    protected abstract int getSelectedTabTextViewId();

    /**
     * View made visible at creation to show this tab as active; the second one may be absent from
     * the layout.
     */
    protected abstract int getActiveTabViewId();

    protected abstract int getActiveTabViewId2();

    @Override
    public void onBackPressed() {
        // Back first leaves the glossary detail view, if shown, and stays on this screen.
        if (rightsideViewswitcher != null
                && rightsideViewswitcher.getCurrentView().getId() == R.id.product_details_rightside_second_frame) {
            swtichToMainView();
            return;
        } else {

            // The destination defaults to the phone selection activity from Preferences; amba_back
            // switches it to Home with tab_amba and incentive_back to Home with tab_incentive.
            // Incentive wins when both are set because it is checked last, and the tablet extra is
            // lost whenever Home replaces the default.
            boolean ambaBack = Preferences.getBoolean("amba_back", getApplicationContext());
            boolean incentBack = Preferences.getBoolean("incentive_back", getApplicationContext());
            Intent intent = new Intent(getApplicationContext(), Preferences.getPhoneSelectionActivity(getApplicationContext()));
            if (isTabletProductsOnlyMode()) {
                intent.putExtra("extra_tablet", true);
            }

            if (ambaBack) {
                intent = new Intent(getApplicationContext(), Home.class);
                intent.putExtra("tab_amba", true);
            }

            if (incentBack) {
                intent = new Intent(getApplicationContext(), Home.class);
                intent.putExtra("tab_incentive", true);
            }

            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
            return;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.product_details;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    protected void onDestroy() {
        // Null only if onCreate stopped before creating the receiver.
        if (receiver != null) {
            Log.d(TAG, "unregister broadcast receiver: com.sonyericsson.insiderapp.activity.RESTART");
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Loads the right panel for one product key through the subclass hooks. Once the pager is idle
     * it refreshes the side list and indicator and collapses an expanded list. Only run on
     * tablets.
     */
    class LoadRightsideTask extends MyAsyncTask<String, Void, Void> {

        // Every caller passes the current page's key, so the pre-load hook gets it too.
        private String phoneKey = getPhoneKeys().get(getCurrentFragmentPosition());

        @Override
        protected Void doInBackground(String... params) {
            // Records the key actually loaded, so the post hook gets the same key as the load.
            this.phoneKey = params[0];
            loadRightsideBackgroud(params[0]);
            // wait until the pager has stopped scrolling
            try {
                // Polls every 20 ms until the base class's pageScrollState is idle, so the panel
                // refresh waits for a swipe to settle; an interrupt ends the wait early.
                while (pageScrollState != ViewPager.SCROLL_STATE_IDLE) {
                    Thread.sleep(20);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Returns the panel to its main view so the new content is visible.
            swtichToMainView();
            updatePhoneListWithPoistion(getCurrentFragmentPosition());
            updatePageIndecator(getPageCount(), getCurrentFragmentPosition());
            // Collapse delay is 1500 ms for the first load after opening with the list expanded,
            // else 500 ms. expander is null only on phones, where this task never runs.
            final boolean longwait = initialExpand;
            if (expander.isExpaned) {
                new MyAsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(longwait ? 1500 : 500);
                        } catch (InterruptedException e) {
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        expander.origninalSizeAnimation();
                    }
                }.execute2();
            }
            initialExpand = false;
            onPostExecuteLoadRightsideBackgroud(phoneKey);
        }

        @Override
        protected void onPreExecute() {
            onPreExecuteLoadRightsideBackgroud(phoneKey);
        }
    }

    /**
     * Hooks for subclasses, empty by default: pre runs before the load, load runs from
     * doInBackground, and post runs after the pager settled and the list refreshed.
     */
    public void onPreExecuteLoadRightsideBackgroud(String phoneKey) {

    }

    public void onPostExecuteLoadRightsideBackgroud(String phoneKey) {

    }

    public void loadRightsideBackgroud(String phoneKey) {

    }

    /**
     * Does nothing on phones or when the detail view is already shown. Otherwise it slides the
     * panel content right to left and slides the headline bar in from one full width over 400 ms.
     */
    public void swtichToSecondView() {
        if (rightsideViewswitcher != null
                && rightsideViewswitcher.getCurrentView().getId() != R.id.product_details_rightside_second_frame) {
            rightsideViewswitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.dec_activity_right_to_left_in));
            rightsideViewswitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.dec_activity_right_to_left_out));
            rightsideViewswitcher.showNext();

            rightsideHeadlineClick.setVisibility(View.VISIBLE);
            Animation fadeIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeIn.setDuration(400);
            rightsideHeadlineClick.startAnimation(fadeIn);
        }
    }

    /**
     * Mirror of swtichToSecondView; the headline bar is set GONE only when its slide-out ends, so
     * it stays visible while moving.
     */
    public void swtichToMainView() {
        if (rightsideViewswitcher != null
                && rightsideViewswitcher.getCurrentView().getId() == R.id.product_details_rightside_second_frame) {
            rightsideViewswitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.dec_activity_left_to_right_in));
            rightsideViewswitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.dec_activity_left_to_right_out));
            rightsideViewswitcher.showPrevious();
            Animation fadeIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                    1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            fadeIn.setDuration(400);
            fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeIn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // nothing
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rightsideHeadlineClick.setVisibility(View.GONE);
                }
            });
            rightsideHeadlineClick.startAnimation(fadeIn);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);

    }

    @Override
    public void onGlossaryItemClick(String glossaryKey) {
        // Looks up the feature under the upper-cased key, using the English locale so case rules
        // do not change with the device language. A missing entry gets a placeholder naming the
        // key as headline and copy.
        String phoneKey = getPhoneKeys().get(getCurrentFragmentPosition());

        PhoneStrings phoneStrings;

        phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey);
        // With no product strings the click does nothing.
        if (phoneStrings != null) {
            PhoneStrings.Feature feature = phoneStrings.glossaryMap.get(glossaryKey.toUpperCase(Locale.ENGLISH));
            if(feature == null) {
                feature = new PhoneStrings.Feature();
                feature.copy = "!feature details for " + glossaryKey + " missing!";
                feature.headline = "!feature details for " + glossaryKey + " missing!";
            }

            View view = getLayoutInflater().inflate(R.layout.glossary, null);
            TextView headline = (TextView) view.findViewById(R.id.glossary_headline);

            headline.setText(feature.headline);
            TextView copy = ((TextView) view.findViewById(R.id.glossary_copy));
            // Empty or absent copy hides its view.
            if (feature.copy == null || feature.copy.length() == 0) {
                copy.setVisibility(View.GONE);
            } else {
                copy.setText(feature.copy);
            }

            LinearLayout content = ((LinearLayout) view.findViewById(R.id.glossary_content_container));

            List<PhoneStrings.Textitem> textlist = feature.textlist;
            if (textlist.size() > 0) {
                for (PhoneStrings.Textitem textitem: textlist) {
                    View textlistItem = getLayoutInflater().inflate(R.layout.glossary_textlist_item, null);
                    // Each text item shows its copy only when it is not blank after trimming, and
                    // its sub-list only when that list is non-empty.
                    if (!"".equals(textitem.copy.trim())) {
                        TextView itemText = (TextView) textlistItem.findViewById(R.id.glossary_textlist_item_text);
                        itemText.setText(textitem.copy);
                        FontUtil.styleView(itemText);
                        itemText.setVisibility(View.VISIBLE);
                    }
                    if (!textitem.list.isEmpty()) {
                        ViewGroup container = (ViewGroup) textlistItem.findViewById(R.id.glossary_textlist_item_content);
                        container.setVisibility(View.VISIBLE);
                        int resId = R.layout.glossary_textlist_subitem;
                        for (PhoneStrings.Specli listitem : textitem.list) {
                            View spentry = getLayoutInflater().inflate(resId, null);
                            ((TextView) spentry.findViewById(R.id.glossary_textlist_subitem_text)).setText(listitem.text);
                            FontUtil.styleView(spentry.findViewById(R.id.glossary_textlist_subitem_text));
                            container.addView(spentry);
                        }
                    }
                    content.addView(textlistItem);
                }
            }

            TextView footer = (TextView) view.findViewById(R.id.glossary_footer);
            // The footer is taken out and re-added after the list items so that it ends up last;
            // without footer text it stays removed.
            content.removeView(footer);
            if (feature.footer == null || feature.footer.length() == 0) {
            } else {
                footer.setText(feature.footer);
                content.addView(footer);
            }

            FileManager.setImageView(getApplicationContext(), phoneKey,
                    (ImageView) view.findViewById(R.id.glossary_image), feature.img);
            // Replaces any earlier detail view, so only one glossary entry is shown at a time.
            rightsideSecondView.removeAllViews();
            rightsideSecondView.addView(view);
            swtichToSecondView();
        }

    }

    public boolean isTabletProductsOnlyMode() {
        return tabletProductsOnlyMode;
    }

    public void setTabletProductsOnlyMode(boolean tabletProductsOnlyMode) {
        this.tabletProductsOnlyMode = tabletProductsOnlyMode;
    }

}
