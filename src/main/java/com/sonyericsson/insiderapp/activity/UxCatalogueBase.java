/*
 * Provides the behaviour shared by the UX catalogue screens. onCreate inflates the common layout,
 * records usage tracking, caches the current user, styles the five category tabs and wires each
 * one to open its category screen; on tablets it also wires a sliding right-side overlay and a
 * back button. swtichToSecondView and swtichToMainView flip a two-frame ViewSwitcher while sliding
 * the rightsideClick overlay in or out, and LoadRightsideTask runs overridable loading hooks and
 * then returns to the main frame. The options menu assigns item ids that onOptionsItemSelected
 * maps to target screens, and this activity finishes after each handled launch. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy finishes the activity when the
 * restart action arrives.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.activity.touch.ProductListExpander;
import com.sonyericsson.insiderapp.assets.model.phone.UxCatalogueStrings;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

/**
 * Base class for all UxCatalogue activities
 */
public abstract class UxCatalogueBase extends FragmentActivity {

    /** The expand product list. */
    public static final String EXPAND_PRODUCT_LIST = "expandProductList";

    /** Log tag. */
    private static final String TAG = LogHelper.createTag(UxCatalogueBase.class);

    /** The phone list view. */
    private ListView phoneListView;

    /**
     * 2nd part of rightside (featureSwitcher, DetailsView) gets visible.
     */
    public void swtichToSecondView() {

        // Does nothing when no switcher has been assigned or the second frame is already showing.
        // Since showNext wraps around a two-child switcher, calling it again here would bring the
        // first frame back instead of keeping the second.
        if (rightsideViewswitcher == null
                || rightsideViewswitcher.getCurrentView().getId() == R.id.ux_details_rightside_second_frame) {
            return;
        }
        // The shadow view exists only in some layouts, so it is looked up and shown only when
        // present.
        if (findViewById(R.id.tab_feature_back_shadow) != null) {
            findViewById(R.id.tab_feature_back_shadow).setVisibility(View.VISIBLE);
        }
        // The animations must be set before showNext so that this switch slides right to left;
        // swtichToMainView replaces them with the opposite direction.
        rightsideViewswitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.dec_activity_right_to_left_in));
        rightsideViewswitcher
                .setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.dec_activity_right_to_left_out));
        rightsideViewswitcher.showNext();
        // The overlay is made visible before its animation starts, otherwise the slide-in would
        // run on a hidden view.
        rightsideClick.setVisibility(View.VISIBLE);
        // X moves from 1× the overlay's own width to 0, so the overlay slides in from the right
        // edge to its layout position; a 300 px wide overlay starts 300 px to the right and
        // arrives over 400 ms.
        TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        out.setInterpolator(new AccelerateDecelerateInterpolator());
        out.setDuration(400);

        rightsideClick.startAnimation(out);
    }

    /**
     * 1st part of rightside gets visible (logo, swipeomatic).
     */
    public void swtichToMainView() {
        // TODO: is this approach cpu intens? better only show left shadow
        if (rightsideViewswitcher != null
                && rightsideViewswitcher.getCurrentView().getId() == R.id.ux_details_rightside_second_frame) {
            // Only reached while the second frame is showing; this mirrors swtichToSecondView by
            // hiding the shadow if the layout has one.
            if (findViewById(R.id.tab_feature_back_shadow) != null) {
                findViewById(R.id.tab_feature_back_shadow).setVisibility(View.GONE);
            }
            rightsideViewswitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.dec_activity_left_to_right_in));
            rightsideViewswitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.dec_activity_left_to_right_out));
            // showPrevious returns the two-child switcher to its first frame (logo, swipe area).
            rightsideViewswitcher.showPrevious();

            // The reverse of the slide in swtichToSecondView: X moves from 0 to 1× the overlay
            // width, pushing the overlay out to the right.
            TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            out.setDuration(400);
            out.setInterpolator(new AccelerateDecelerateInterpolator());
            // The overlay is hidden only when the slide ends; hiding it at once would cut the
            // slide-out animation short.
            out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // nothing here
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // nothing here
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rightsideClick.setVisibility(View.GONE);
                }
            });

            rightsideClick.startAnimation(out);
        }
    }

    /** The rightside view switcher. */
    protected ViewSwitcher rightsideViewswitcher;

    /** The rightside second view. */
    protected RelativeLayout rightsideSecondView;

    /** The rightside headline. */
    protected TextView rightsideHeadline;

    /** The rightside list view. */
    protected ListView rightsideListView;

    /** The listView. */
    protected ListView listView;

    /**
     * True if we are in Products only mode.
     */
    private boolean tabletProductsOnlyMode = false;

    /**
     * Gets the rightside background for the tablet ux.
     *
     * @return the rightside bg
     */
    abstract int getRightsideBg();

    /** The expander. */
    protected ProductListExpander expander;

    /** The gesture detector. */
    private GestureDetector gestureDetector;

    /** The rightside click. */
    private RelativeLayout rightsideClick;

    /** The initial expand. */
    private boolean initialExpand;

    /**
     * Each item is added with group 0, an id that onOptionsItemSelected switches on, and an order
     * that sets its position in the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        boolean useAmba;

        // The current user is read here to find their getCcLc value, which decides whether the
        // tablet and UX catalogue items appear.
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
        User currentUser = contentAdpater.getCurrentUser();

        SyncContentAdapter syncContentAdpater = new SyncContentAdapter(getApplicationContext());
        boolean hasTablets = syncContentAdpater.hasTablets(currentUser.getCcLc());

        boolean hasUxCatalogue = syncContentAdpater.hasUxCatalogue(currentUser.getCcLc());

        com.sonyericsson.insiderapp.assets.model.appframe.Menu menuText = GlobalContext.INSTANCE
                .getApplicationStrings().getNavigation().getMenu();
        MenuItem mnu1 = menu.add(0, 0, 0, menuText.getLine1Left());
        mnu1.setIcon(R.drawable.menu_home);

        MenuItem mnu2 = menu.add(0, 1, 1, menuText.getLine1Right());
        mnu2.setIcon(R.drawable.menu_phones);

        // Item id 2 is added only when tablets exist for the user's getCcLc value, and id 3 only
        // when a UX catalogue does.
        if (hasTablets) {
            MenuItem mnu5 = menu.add(0, 2, 2, GlobalContext.INSTANCE.getAddon3Strings().getTablet().getMenu());
            mnu5.setIcon(R.drawable.menu_tablets);
        }
        if (hasUxCatalogue) {
            MenuItem mnu6 = menu.add(0, 3, 3, GlobalContext.INSTANCE.getUxcatalogue().menu);
            mnu6.setIcon(R.drawable.sony_world_menu_icon);
        }

        // Ids and orders differ for some items. Contact is id 4 with order 6, settings id 5 with
        // order 5, profile id 6 with order 7, and ambassador id 7 with order 4. The menu therefore
        // shows home, phones, tablets, catalogue, ambassador, settings, contact, profile.
        MenuItem mnu3 = menu.add(0, 4, 6, menuText.getLine2Left());
        mnu3.setIcon(R.drawable.menu_contact);

        MenuItem mnu4 = menu.add(0, 5, 5, menuText.getLine2Right());
        mnu4.setIcon(R.drawable.menu_settings);

        MenuItem mnu5 = menu.add(0, 6, 7, GlobalContext.INSTANCE.getApplicationStrings().getSettings().getMenu()
                .getProfileMenu().getFunction());
        mnu5.setIcon(R.drawable.menu_profile);

        // showAmba reads the current user again through the same adapter.
        useAmba = showAmba(contentAdpater);

        // add amba entry, if needed
        if(useAmba) {
            MenuItem mnu6 = menu.add(0, 7, 4, GlobalContext.INSTANCE.getAmbaStrings().getHomeHeadline());
            mnu6.setIcon(R.drawable.menu_amba);
        }

        // Returning true lets the built menu be displayed.
        return true;
    }

    /**
     * Checks whether to show amba as menu element or not
     *
     * @return true if amba is supposed to be shown
     */
    public boolean showAmba(InsiderContentAdpater contentAdpater) {

        User currentUser = contentAdpater.getCurrentUser();

        // All four conditions must hold: a user exists, is logged in, has an ambassador value of
        // exactly 1, and the ambassador headline text is not empty. An ambassador whose headline
        // string has length zero still gets no menu item.
        return currentUser != null && currentUser.isLoggedIn() && currentUser.getAmbassador() == 1
                && GlobalContext.INSTANCE.getAmbaStrings().getHomeHeadline().length() > 0;
    }

    /**
     * Starts the given activity.
     *
     * @param activity    - class of the activity to start
     * @param startAnimation - animation type, ignored here
     */
    protected void startActivity(Class<? extends Activity> activity, AbstractActivity.ActivityAnimation startAnimation) {
        // The animation argument is not read; a plain intent for the class is started with the
        // default transition.
        Intent i2 = new Intent(getApplicationContext(), activity);
        startActivity(i2);
    }

    /**
     * Starts the given intent and applies the transition for the given animation type.
     *
     * @param activity    - class of the activity to start
     * @param startAnimation - Type of animation which should be used to switch to the new activity
     * @param intent      - the intent to start
     */
    protected void startActivity(Class<? extends Activity> activity, AbstractActivity.ActivityAnimation startAnimation,
                                 Intent intent) {

        // NONE sets FLAG_ACTIVITY_NO_ANIMATION before the launch because the flag only takes
        // effect if it is present when the intent starts. setFlags replaces any flags the caller
        // already put on the intent.
        switch (startAnimation) {
            case NONE:
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                break;
        }

        startActivity(intent);

        // overridePendingTransition must follow startActivity directly to apply to this launch.
        // NONE and any other unlisted value fall through and keep the default transition.
        switch (startAnimation) {
            case RIGHT_TO_LEFT:
                overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                break;
            case FADE_IN:
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                break;
            case TOP_TO_BOTTOM:
                overridePendingTransition(R.anim.activity_top_to_bottom_in, R.anim.activity_top_to_bottom_out);
                break;
            case LEFT_TO_RIGHT:
                overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // These ids match the ones assigned in onCreateOptionsMenu.
        switch (item.getItemId()) {

            case 0:
                startActivity(Home.class, AbstractActivity.ActivityAnimation.FADE_IN);
                ret = true;
                break;

            case 1:// PHONES
                startActivity(PhonesNew.class, AbstractActivity.ActivityAnimation.FADE_IN);
                ret = true;
                break;

            // The tablet item reuses the phone list screen and sets the extra_tablet flag on its
            // intent, so the fade is applied here directly.
            case 2:
                Intent intent = new Intent(getApplicationContext(), PhonesNew.class);
                intent.putExtra("extra_tablet", true);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                ret = true;
                break;

            case 3:
                startActivity(UxCatalogueIntro.class, AbstractActivity.ActivityAnimation.FADE_IN);
                ret = true;
                break;

            case 4:// CONTACT
                startActivity(Contact.class, AbstractActivity.ActivityAnimation.FADE_IN);
                ret = true;
                break;

            case 5:// SETTINGS
                // A tablet opens TabSettings and any other device opens Settings, both with a
                // fade.
                startActivity(AbstractActivity.isTablet(getApplicationContext()) ? TabSettings.class : Settings.class,
                        AbstractActivity.ActivityAnimation.FADE_IN);
                ret = true;
                break;

            // Profile (6) and ambassador (7) both open Home, and a boolean extra tells it which
            // tab to show.
            case 6:
                Intent i6 = new Intent(getApplicationContext(), Home.class);
                i6.putExtra("tab_profile", true);
                startActivity(Home.class, AbstractActivity.ActivityAnimation.FADE_IN, i6);
                ret = true;
                break;

            case 7:
                Intent i7 = new Intent(getApplicationContext(), Home.class);
                i7.putExtra("tab_amba", true);
                startActivity(Home.class, AbstractActivity.ActivityAnimation.FADE_IN, i7);
                ret = true;
                break;
        }
        // The activity finishes only when an item was handled. An unknown id leaves it open and
        // returns false so the framework can process the selection.
        if (ret) {
            finish();
        }
        return ret;
    }

    /**
     * Gets the right side headline; empty by default.
     *
     * @return the headline
     */
    protected String getRightSideHeadline() {
        // Subclasses override this to supply a headline.
        return "";
    }

    /**
     * Sets some text for two given TextViews and types them.
     *
     * @param viewId1      the view id1
     * @param viewId2      the view id2
     * @param tabText      the tab text
     */
    private void setTextViewsText(int viewId1, int viewId2, String tabText) {

        // Both ids must exist in the current layout; otherwise findViewById returns null and
        // setText throws.
        TextView tabTextview = (TextView) findViewById(viewId1);
        TextView tabTextviewSelected = (TextView) findViewById(viewId2);

        tabTextview.setText(tabText);
        // The normal and selected variants of a tab get the same text, and both are then restyled
        // because their content is set at runtime.
        tabTextviewSelected.setText(tabText);

        // style views, which are dyanmic
        FontUtil.styleView(tabTextview);
        FontUtil.styleView(tabTextviewSelected);

    }

    /**
     * Click listener for tabs at the bottom of the left side.
     *
     * @param clickView  the click view
     * @param activity   the activity
     */
    protected void setupTabClickListener(int clickView, final Class<? extends Activity> activity) {

        // When the tab points to this activity's own class, no listener is attached, so tapping
        // the current category's tab does nothing instead of restarting the screen.
        if (getClass().equals(activity)) {
            return;
        }

        View watchView = findViewById(clickView);
        watchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new instance of the target screen is started and this one finishes. The tab
                // fade is applied after finish so that it covers the swap.
                Intent intent = new Intent(getApplicationContext(), activity);
                startActivity(intent);
                UxCatalogueBase.this.finish();
                UxCatalogueBase.this.overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);

            }

        });

    }




    /* (non-Javadoc)
     * Slide to the right again.
     */
    @Override
    public void onBackPressed() {
        // Back always goes to Home rather than to the previous activity, sliding left to right;
        // the swipe header in onCreate triggers the same path.
        Intent intent = new Intent(getApplicationContext(), Home.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
    }

    /**
     * Returns the function name which should be tracked
     *
     * @return the tracked function
     */
     protected TrackingUtil.Function getTrackingFunctionName() {
        // Subclasses override this; onCreate passes the result to the usage tracking.
        return TrackingUtil.Function.UX_CATALOGUE;
    }

    /** The current user. */
    private User currentUser;

    /**
     * Gets the current user.
     *
     * @return the current user
     */
    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Sets the current user.
     *
     * @param currentUser the new current user
     */
    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /** The receiver. */
    private BroadcastReceiver receiver;

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so that every findViewById call below can resolve its views.
        setContentView(R.layout.ux_catalogue);

        // tracking
        TrackingUtil.trackFunctionUsed(getApplicationContext(), "", getTrackingFunctionName());

        // The swipe header is optional in the layout; when present, tapping it behaves like the
        // back key.
        View swipeArea = findViewById(R.id.swipe_area_header);

        // make header clickable/reachable for swiping:
        if (swipeArea != null) {
            swipeArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        listView = (ListView) findViewById(R.id.ux_catalogue_list);

        // The user is loaded once here and cached through setCurrentUser, so getCurrentUser
        // returns this value without another lookup.
        InsiderContentAdpater insiderAdapter = new InsiderContentAdpater(getApplicationContext());
        User currentUser = insiderAdapter.getCurrentUser();
        this.setCurrentUser(currentUser);

        super.onCreate(savedInstanceState);

        findViewById(R.id.product_details_tabbar_movingView);

        // All five tab label views must exist in the layout, because each result is cast and
        // styled without a null check.
        FontUtil.styleView((TextView) findViewById(R.id.ux_catalogue_tab_watch_text), FontUtil.FontType.TYPEWRITER);
        FontUtil.styleView((TextView) findViewById(R.id.ux_catalogue_tab_play_text), FontUtil.FontType.TYPEWRITER);
        FontUtil.styleView((TextView) findViewById(R.id.ux_catalogue_tab_listen_text), FontUtil.FontType.TYPEWRITER);
        FontUtil.styleView((TextView) findViewById(R.id.ux_catalogue_tab_connect_text), FontUtil.FontType.TYPEWRITER);
        FontUtil.styleView((TextView) findViewById(R.id.ux_catalogue_tab_create_text), FontUtil.FontType.TYPEWRITER);

        // Only tablets get the headline, the right-side overlay and the left back button.
        if (AbstractActivity.isTablet(getApplicationContext())) {
            UxCatalogueStrings uxcatalogue = GlobalContext.INSTANCE.getUxcatalogue();
            TextView headline = (TextView) findViewById(R.id.ux_main_headline);
            headline.setText(uxcatalogue.title);
            FontUtil.styleView(headline, FontUtil.FontType.TYPEWRITER);

            // rightsideClick is assigned only in this tablet branch, and both switch methods use
            // it to animate the overlay.
            rightsideClick = (RelativeLayout) findViewById(R.id.ux_main_rightside_click);
            // Tapping the overlay slides the right side back to its main frame.
            rightsideClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    swtichToMainView();
                }
            });
            // Each subclass supplies the overlay background through getRightsideBg.
            rightsideClick.setBackgroundDrawable(getResources().getDrawable(getRightsideBg()));

            findViewById(R.id.ux_left_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Back from a category screen fades to the intro screen, while back from the
                    // intro itself slides to Home.
                    if (!(UxCatalogueBase.this instanceof UxCatalogueIntro)) {
                        Intent intent = new Intent(getApplicationContext(), UxCatalogueIntro.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), Home.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
                    }

                }
            });

        }
        // The catalogue title is set on every device, so the title view must exist in the layout.
        UxCatalogueStrings uxcatalogue = GlobalContext.INSTANCE.getUxcatalogue();
        TextView title = (TextView) findViewById(R.id.ux_catalogue_title);
        title.setText(uxcatalogue.title);
        // Each category tab opens its own screen; the tab for the current class is skipped in
        // setupTabClickListener.
        setupTabClickListener(R.id.ux_catalogue_tab_watch,UxCatalogueCategoryWatch.class );

        setupTabClickListener(R.id.ux_catalogue_tab_listen,UxCatalogueCategoryListen.class );
        setupTabClickListener(R.id.ux_catalogue_tab_create,UxCatalogueCategoryCreate.class );
        setupTabClickListener(R.id.ux_catalogue_tab_play,UxCatalogueCategoryPlay.class );
        setupTabClickListener(R.id.ux_catalogue_tab_connect,UxCatalogueCategoryConnect.class );


        AbstractActivity.isTablet(getApplicationContext());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sonyericsson.insiderapp.activity.RESTART");

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast with the restart action finishes this activity.
                Log.d(TAG, "received broadcast: com.sonyericsson.insiderapp.activity.RESTART");
                UxCatalogueBase.this.finish();
            }
        };

        Log.d(TAG, "register broadcast receiver: com.sonyericsson.insiderapp.activity.RESTART");
        // The receiver is registered with this activity, so onDestroy must unregister it.
        registerReceiver(receiver, intentFilter);


    }

    /**
     * Hook for loading the right side background; does nothing by default.
     *
     * @param phoneKey the phone key
     */
    public void loadRightsideBackgroud(String phoneKey) {
    }

    /**
     * On pre execute load rightside backgroud.
     *
     * @param phoneKey the phone key
     */
    public void onPreExecuteLoadRightsideBackgroud(String phoneKey) {
    }

    /**
     * On post execute load rightside backgroud.
     *
     * @param phoneKey the phone key
     */
    public void onPostExecuteLoadRightsideBackgroud(String phoneKey) {
    }

    /**
     * Load rightside task.
     */
    class LoadRightsideTask extends MyAsyncTask<String, Void, Void> {

        /** The phone key. */
        private String phoneKey;

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Void doInBackground(String... arg0) {
            // The key is stored so that onPostExecute can hand it to its hook; only the first
            // argument is used.
            phoneKey = arg0[0];

            // Runs the overridable loading hook on the background thread.
            loadRightsideBackgroud(arg0[0]);

            return null;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Void x) {

            // After loading, the right side returns to its main frame on the UI thread.
            swtichToMainView();

            // initialExpand is copied into a final local because the delayed task reads it later,
            // after it has been reset below. For example, on the first load with initialExpand
            // true the wait is 1500 ms, and later loads wait 500 ms.
            final boolean longwait = initialExpand;

            // shrink the expanded list back after a short delay
            if(expander.isExpaned) {
                // The sleep runs off the UI thread so the screen stays responsive, and the shrink
                // runs in onPostExecute back on the UI thread.
                new MyAsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(longwait ? 1500 : 500);
                        } catch (InterruptedException e) {
                            // nothing
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Animates the product list back to its original size once the delay has
                        // passed.
                        expander.origninalSizeAnimation();
                    }

                }.execute2();
            }
            // Reset so that later loads use the short 500 ms delay.
            initialExpand = false;

            // The subclass hook gets the key from doInBackground once the UI updates above have
            // been started.
            onPostExecuteLoadRightsideBackgroud(phoneKey);
        }

        /* (non-Javadoc)
         * @see com.sonyericsson.insiderapp.MyAsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            onPreExecuteLoadRightsideBackgroud(phoneKey);
        }

    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // The check keeps onDestroy from failing if the receiver was never created; unregistering
        // it here pairs with the registration in onCreate.
        if(receiver != null) {
            Log.d(TAG, "unregister broadcast receiver: com.sonyericsson.insiderapp.activity.RESTART");
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Checks if the activity is running in "ProductsOnylMode".
     *
     * @return true if we are in "ProductsOnylMode"
     */
    public boolean isTabletProductsOnlyMode() {
        return tabletProductsOnlyMode;
    }

    /**
     * Forces the activity to run in "ProductsOnylMode".
     *
     * @param tabletProductsOnlyMode if true, enter "ProductsOnylMode"
     */
    public void setTabletProductsOnlyMode(boolean tabletProductsOnlyMode) {
        this.tabletProductsOnlyMode = tabletProductsOnlyMode;
    }

}
