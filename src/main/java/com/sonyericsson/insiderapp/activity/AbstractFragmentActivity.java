/*
 * Base screen for the app's fragment-based activities. onCreate fixes orientation, shows the
 * subclass layout, and hands off to FrameLoader when shared XML data or the app files directory is
 * not ready. The options menu takes its titles from GlobalContext and the current user, and adds
 * some entries only when certain content exists. Each item id added there has a matching case in
 * onOptionsItemSelected, and any handled selection starts the target screen and then finishes this
 * one. The show* helpers decide visibility from the user's login state and statuses cached in
 * GlobalContext.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.IncentiveBaseResponse;
import com.sonyericsson.insiderapp.model.response.XpertResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;

/**
 * <p>
 * Base class for FragmentActivity containing the common functionality
 * </p>
 */
public abstract class AbstractFragmentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    /** Log tag */
    private static final String TAG = LogHelper.createTag(AbstractFragmentActivity.class);

    /**
     * Layout resource that onCreate inflates. It is set before the initialization check, so it is
     * inflated even when the screen immediately redirects.
     */
    protected abstract int getContentViewId();

    /**
     * When false, onCreateOptionsMenu adds nothing and returns false, so no menu is shown.
     */
    protected abstract boolean showOptionsMenu();

    /**
     * return true if amba button should be shown.
     * @param contentAdpater
     * @return true if amba button should be shown.
     */
    public boolean showAmba(InsiderContentAdpater contentAdpater) {
        boolean result = false;
        User currentUser = contentAdpater.getCurrentUser();
        // All conditions must hold: a logged-in user, an ambassador flag of exactly 1, and a
        // non-empty home headline. The headline is also this item's menu title, so an empty one
        // hides the entry.
        if (currentUser != null && currentUser.isLoggedIn() && currentUser.getAmbassador() == 1
                && GlobalContext.INSTANCE.getAmbaStrings().getHomeHeadline().length() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * return true if incentive button should be shown.
     * @param contentAdpater
     * @return true if incentive button should be shown.
     */
    public boolean showIncentive(InsiderContentAdpater contentAdpater) {
        boolean result = false;
        User currentUser = contentAdpater.getCurrentUser();
        // A null user, logged-out user, null response or null status all fall through to false.
        if (currentUser != null && currentUser.isLoggedIn()) {
            IncentiveBaseResponse resp = GlobalContext.INSTANCE.getIncentiveStatus();
            if (resp != null) {
                String status = resp.getStatus();
                if (status != null) {
                    // Status names are compared case-insensitively against the enum names, so
                    // "incentive_expired" matches INCENTIVE_EXPIRED. Only these four statuses give
                    // true.
                    if (IncentiveBaseResponse.STATUS.OK.name().equalsIgnoreCase(status)) {
                        result = true;
                    } else if (IncentiveBaseResponse.STATUS.INCENTIVE_EXPIRED.name().equalsIgnoreCase(status)) {
                        result = true;
                    } else if (IncentiveBaseResponse.STATUS.INCENTIVE_EXPIRED_RECENTLY.name().equalsIgnoreCase(status)) {
                        result = true;
                    } else if (IncentiveBaseResponse.STATUS.INCOMPLETE_PROFILE.name().equalsIgnoreCase(status)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * return true if xpert button should be shown.
     * 
     * @param contentAdpater
     * @return true if xpert button should be shown.
     */
    public boolean showXpert(InsiderContentAdpater contentAdpater) {
        boolean result = false;
        User currentUser = contentAdpater.getCurrentUser();
        if (currentUser != null && currentUser.isLoggedIn()) {
            XpertResponse resp = GlobalContext.INSTANCE.getXpertStatus();
            if (resp != null) {
                String status = resp.getStatus();
                if (status != null) {
                    // Only OK and XPERT_EXPIRED_RECENTLY show the xpert button, again compared
                    // case-insensitively. Any other status string gives false.
                    if (XpertResponse.STATUS.OK.name().equalsIgnoreCase(status)) {
                        result = true;
                    } else if (XpertResponse.STATUS.XPERT_EXPIRED_RECENTLY.name().equalsIgnoreCase(status)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // lock orientation portrait for phone
        if (!AbstractActivity.isTablet(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(getContentViewId());

        // If the shared XML objects are not loaded or the files directory cannot be accessed, the
        // screen hands off to FrameLoader. finish() then removes this screen so Back does not
        // return to it.
        if (GlobalContext.INSTANCE.isXmlInitialized() == false || !FileUtil.isInsiderFilesDirAccessible(getApplicationContext())) {
            // start FrameLoader
            Log.d(TAG, "xml objects are required but not initialized, or external storage not mounted. redirecting...");
            Intent intent = new Intent(getApplicationContext(), FrameLoader.class);
            // setFlags replaces any existing flags with the single no-animation flag, so
            // FrameLoader opens without a transition.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
    }

    /**
     * get the application strings
     * @return the application strings
     */
    protected ApplicationStrings getApplicationStrings() {
        return GlobalContext.INSTANCE.getApplicationStrings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        boolean result = false;
        if (showOptionsMenu()) {
            // Returning true tells the framework to display the menu built below.
            result = true;

            // resolve logged in user to determine the options menu
            InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
            User currentUser = contentAdpater.getCurrentUser();

            // check if tablets are available
            SyncContentAdapter syncContentAdpater = new SyncContentAdapter(getApplicationContext());
            // Whether the tablet and UX catalogue entries appear depends on content stored for the
            // user's getCcLc value.
            boolean hasTablets = syncContentAdpater.hasTablets(currentUser.getCcLc());
            boolean hasUxCatalogue = syncContentAdpater.hasUxCatalogue(currentUser.getCcLc());

            // menu items for all users
            com.sonyericsson.insiderapp.assets.model.appframe.Menu menuText = GlobalContext.INSTANCE
                    .getApplicationStrings().getNavigation().getMenu();
            // In add(group, id, order, title), the id is what onOptionsItemSelected switches on
            // and the order sets position. With every item present the order runs home 0, phones
            // 1, tablets 2, UX catalogue 3, amba 4, settings 5, contact 6, profile 7. Contact
            // therefore appears after settings even though it has the smaller id.
            MenuItem mnu1 = menu.add(0, 0, 0, menuText.getLine1Left());
            mnu1.setIcon(R.drawable.menu_home);
            MenuItem mnu2 = menu.add(0, 1, 1, menuText.getLine1Right());
            mnu2.setIcon(R.drawable.menu_phones);
            if (hasTablets) {
                MenuItem mnu5 = menu.add(0, 2, 2,
                        GlobalContext.INSTANCE.getAddon3Strings().getTablet().getMenu());
                mnu5.setIcon(R.drawable.menu_tablets);
            }
            if (hasUxCatalogue) {
                MenuItem mnu6 = menu.add(0, 3, 3, GlobalContext.INSTANCE.getUxcatalogue().menu);
                mnu6.setIcon(R.drawable.sony_world_menu_icon);
            }
            MenuItem mnu3 = menu.add(0, 4, 6, menuText.getLine2Left());
            mnu3.setIcon(R.drawable.menu_contact);
            MenuItem mnu4 = menu.add(0, 5, 5, menuText.getLine2Right());
            mnu4.setIcon(R.drawable.menu_settings);
            MenuItem mnu5 = menu.add(0, 6, 7,
                    getApplicationStrings().getSettings().getMenu().getProfileMenu().getFunction());
            mnu5.setIcon(R.drawable.menu_profile);

            // Reuses the same adapter, so showAmba reads the same current user.
            if (showAmba(contentAdpater)) {
                MenuItem mnu6 = menu.add(0, 7, 4, GlobalContext.INSTANCE.getAmbaStrings().getHomeHeadline());
                mnu6.setIcon(R.drawable.menu_amba);
            }
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        Intent intent = null;
        Intent i = null;
        // These ids must match those assigned in onCreateOptionsMenu. Changing one without the
        // other routes to the wrong screen.
        switch (item.getItemId()) {
            case 0:
                // home
                startActivity(Home.class, AbstractActivity.ActivityAnimation.FADE_IN);
                result = true;
                break;
            case 1:
                // phones
                startActivity(Preferences.getPhoneSelectionActivity(getApplicationContext()),
                        AbstractActivity.ActivityAnimation.FADE_IN);
                result = true;
                break;
            case 2:
                // tablets
                intent = new Intent(getApplicationContext(), PhonesNew.class);
                intent.putExtra("extra_tablet", true);
                startActivity(intent);
                result = true;
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                break;
            case 3:
                // go to the uxcatalogue
                startActivity(UxCatalogueIntro.class, AbstractActivity.ActivityAnimation.FADE_IN);
                result = true;
                break;
            case 4:
                // contacts
                startActivity(Contact.class, AbstractActivity.ActivityAnimation.FADE_IN);
                result = true;
                break;
            case 5:
                // settings
                Class<? extends Activity> clazz = Settings.class;
                // On tablets, TabSettings replaces Settings.
                if (isTablet()) {
                    clazz = TabSettings.class;
                }
                startActivity(clazz, AbstractActivity.ActivityAnimation.FADE_IN);
                result = true;
                break;
            case 6:
                // profile
                i = new Intent(getApplicationContext(), Home.class);
                i.putExtra("tab_profile", true);
                startActivity(Home.class, AbstractActivity.ActivityAnimation.FADE_IN, i);
                result = true;
                break;
            case 7:
                // amba
                i = new Intent(getApplicationContext(), Home.class);
                i.putExtra("tab_amba", true);
                startActivity(Home.class, AbstractActivity.ActivityAnimation.FADE_IN, i);
                result = true;
                break;
            default:
                break;
        }
        // Any handled item finishes this screen, so menu navigation replaces it rather than
        // stacking on top of it. Unknown ids return false and leave the screen open.
        if (result) {
            finish();
        }
        return result;
    }

    protected void startActivity(Class<? extends Activity> activity, AbstractActivity.ActivityAnimation animation,
            Intent intent) {
        // Only NONE changes the intent, and setFlags overwrites any flags the caller set on it.
        switch (animation) {
            case NONE:
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                break;
            case RIGHT_TO_LEFT:
            case LEFT_TO_RIGHT:
            case FADE_IN:
            case TOP_TO_BOTTOM:
            default:
        }

        // The transition switch below must run right after this call, because
        // overridePendingTransition only affects the transition just started. NONE has no case
        // there, so no custom animation is applied.
        startActivity(intent);

        switch (animation) {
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

    protected void startActivity(Class<? extends Activity> activity, AbstractActivity.ActivityAnimation animation) {
        // Builds an explicit intent for the class, then delegates to the three-argument overload.
        Intent intent = new Intent(getApplicationContext(), activity);
        startActivity(activity, animation, intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports activity start and stop to Google Analytics, paired across onStart and onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    public boolean isTablet() {
        // Delegates to AbstractActivity's check, so both base classes agree on what counts as a
        // tablet.
        return AbstractActivity.isTablet(getApplicationContext());
    }

    public static boolean isTablet(final Context ctx) {
        // Static form for callers that have only a Context and no activity instance.
        return AbstractActivity.isTablet(ctx);
    }
}
