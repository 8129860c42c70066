/*
 * Runs the home screen: a ViewPager of fragments under a row of six title tabs. The Amba,
 * incentive and Xpert pages exist only while the showAmba, showIncentive and showXpert checks are
 * true. The page count in HomeFragmentAdapter and the index helpers use those same three checks,
 * so later pages shift down when one is hidden, and onPageSelected maps positions back to tabs.
 * onCreate builds the pager and registers a receiver for the update-check action. It applies tab
 * extras, may start sync services, and launches two status loads that call reloadTabs when a flag
 * flips. Dialogs use the managed showDialog/onCreateDialog path.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.Content;
import com.sonyericsson.insiderapp.assets.model.appframe.Content2;
import com.sonyericsson.insiderapp.assets.model.appframe.Messages;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.download.InsiderFileHelper;
import com.sonyericsson.insiderapp.download.SyncDownloadBackgroundService;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.gcm.RegistrationIntentService;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.IncentiveBaseResponse;
import com.sonyericsson.insiderapp.model.response.XpertResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.rest.IncentiveService;
import com.sonyericsson.insiderapp.rest.XpertService;
import com.sonyericsson.insiderapp.sync.SyncConstants;
import com.sonyericsson.insiderapp.sync.SyncInfoBackgroundService;
import com.sonyericsson.insiderapp.sync.UserProfileAndTrackingBackgroundService;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.MegabyteFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Page order is fixed. Home is at 0 and settings at 1. Amba, incentive and Xpert follow in that
 * order when shown, and the profile page is last. Every index helper, getCount, getItem and
 * onPageSelected rely on this order, so reordering pages means changing all of them together.
 */
public class CopyOfHome extends AbstractFragmentActivity {

    private static final String TAG = LogHelper.createTag(CopyOfHome.class);

    // constants for Intent extras
    public static final String EXTRAS_TAB_AMBA = "tab_amba";
    /**
     * Boolean extra read in onCreate; when true the pager opens on the incentive page. A default
     * of false leaves the pager on home.
     */
    public static final String EXTRAS_TAB_INCENTIVE = "tab_incentive";
    /**
     * Boolean extra read in onCreate; when true the pager opens on the profile page. It is applied
     * last, so it overrides the Amba and incentive extras.
     */
    public static final String EXTRAS_TAB_PROFILE = "tab_profile";
    /**
     * Action of the broadcast that makes this activity run checkForDownloadDialog again. The
     * receiver is registered in onCreate and unregistered in onDestroy.
     */
    public static final String UPDATE_CHECK_FINISHED_INTENT = "com.sonyericsson.insiderapp.activity.UPDATE_CHECK_FINISHED_INTENT";
    /**
     * Managed dialog id for the deprecated-locale prompt. onCreate shows it when the preference
     * for the user's getCcLc value is set.
     */
    private static final int LOCALE_DEPREACTED_DIALOG = 221;
    /**
     * Managed dialog id for the pending-download prompt. Its onCreateDialog case produces a dialog
     * of its own only when the summed size is above zero.
     */
    protected static final int UPDATE_CHECK_DIALOG = 222;

    /**
     * Static, so it outlives a single activity instance. Each onCreate replaces it with a new
     * adapter on the application context before anything reads it. The index helpers, the pager
     * adapter, the dialogs and both async tasks read it.
     */
    private static InsiderContentAdpater contentAdpater;

    private BroadcastReceiver updateCheckReceiver;

    /**
     * Assigned in onCreate after setActiveTab runs. The tab click handlers read it only when
     * clicked, so that order works.
     */
    private ViewPager pager;
    /**
     * Set only when the update-check dialog was built with a positive total size.
     * checkForDownloadDialog tests it so it does nothing while that dialog is on screen.
     */
    private Dialog updateCheckDialog;
    /**
     * Text shown by dialogs 111230, 111231 and 133230 and by the generic fallback dialog. Managed
     * dialogs are built once and reused, so only onPrepareDialog can change the text of an
     * existing one.
     */
    private String errorMessage;

    @Override
    public void onBackPressed() {
            // Back from any page other than home goes to page 0 first. Only a back press on home
            // reaches the default handling. currentPage is updated by onPageSelected and is also
            // reset here.
            if (currentPage != 0) {
                pager.setCurrentItem(0);
                currentPage = 0;
            } else {
                super.onBackPressed();
            }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The ProfileLog start and end calls bracket setup up to the sync task. The
        // login-dependent loads and push registration run after end.
        ProfileLog.start(CopyOfHome.class, "onCreate");

        super.onCreate(savedInstanceState);
        // A new adapter is created on each onCreate. The user read from it drives the locale
        // check, the user_id extra for the profile service and the login gate below.
        contentAdpater = new InsiderContentAdpater(getApplicationContext());
        final User currentUser = contentAdpater.getCurrentUser();

        // Marks tab 1 active and wires all six tab click handlers. It can run before pager is
        // assigned because the handlers only use pager when clicked.
        setActiveTab(R.id.title_tab_1);

        pager = (ViewPager)findViewById(R.id.home_pager);
        final PagerAdapter fragmentAdapter = getPageFragmentAdapter();

        // With saving disabled, the pager does not restore its own current page after recreation.
        // It starts from page 0, and the intent extras below choose the starting page.
        pager.setSaveEnabled(false);
        pager.setAdapter(fragmentAdapter);
        // This activity listens for page changes. onPageSelected keeps the tab highlight and
        // currentPage in step with swipes and programmatic jumps.
        pager.setOnPageChangeListener(this);

        // Register for changes of the following intent
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_CHECK_FINISHED_INTENT);
        updateCheckReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Fires on each UPDATE_CHECK_FINISHED_INTENT broadcast for as long as the activity
                // is registered, which is between onCreate and onDestroy.
                Log.d(TAG, "received broadcast: " + UPDATE_CHECK_FINISHED_INTENT);

                // check what dialog to display
                checkForDownloadDialog();
            }
        };

        Log.d(TAG, "register broadcast receiver: " + UPDATE_CHECK_FINISHED_INTENT);
        // Must stay paired with the unregisterReceiver call in onDestroy. Otherwise the
        // registration keeps this activity referenced after it is destroyed.
        registerReceiver(updateCheckReceiver, intentFilter);

        // The isFinishing guard keeps the dialog from being shown for an activity that is already
        // closing.
        if (Preferences.getLocaleDeprecated(currentUser.getCcLc(), getApplicationContext()) && !isFinishing()) {
            showDialog(LOCALE_DEPREACTED_DIALOG);
        }

        // All three extras default to false, so a plain launch stays on the home page.
        final boolean showAmba = getIntent().getBooleanExtra(EXTRAS_TAB_AMBA, false);
        final boolean showProfile = getIntent().getBooleanExtra(EXTRAS_TAB_PROFILE, false);
        final boolean showIncentive = getIntent().getBooleanExtra(EXTRAS_TAB_INCENTIVE, false);

        // hide tabs that are not available
        if (!showAmba(contentAdpater)) {
            // Hides title tabs whose page the adapter leaves out, so tab visibility and page count
            // agree from the start. Tab 3 is set only here; reloadTabs toggles only tabs 4 and 5.
            final ViewGroup tab3 = (ViewGroup)findViewById(R.id.title_tab_3);
            tab3.setVisibility(View.GONE);
        }

        if (!showIncentive(contentAdpater)) {
            final ViewGroup tab4 = (ViewGroup)findViewById(R.id.title_tab_4);
            tab4.setVisibility(View.GONE);
        }

        if (!showXpert(contentAdpater)) {
            final ViewGroup tab5 = (ViewGroup)findViewById(R.id.title_tab_5);
            tab5.setVisibility(View.GONE);
        }

        // navigate to amba
        if (showAmba) {
            // When several extras are true, each setCurrentItem overrides the previous one:
            // profile beats incentive, which beats Amba. If the target page is hidden, its index
            // helper returns -1.
            pager.setCurrentItem(getAmbaPageIndex());
        }

        // navigate to incentive
        if (showIncentive) {
            pager.setCurrentItem(getIncentPageIndex());
        }

        // navigate to profile
        if (showProfile) {
            pager.setCurrentItem(getProfilePageIndex());
        }
        // trigger the sync on home start if it is requested
        new MyAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(final Void... params) {
                // Runs only while the sync-on-home-start preference is set, and clears it at once
                // so later launches skip this block. It arms the repeating sync alarm, starts the
                // info sync service, then starts the profile-and-tracking service with the current
                // user's id as the user_id extra.
                if (Preferences.getSyncOnHomeStart(getApplicationContext())) {
                    SyncInfoBackgroundService.startRepeatingSyncAlarm(getApplicationContext());
                    Preferences.saveSyncOnHomeStart(getApplicationContext(), false);
                    Intent syncIntent = new Intent(getApplicationContext(), SyncInfoBackgroundService.class);
                    startService(syncIntent);

                    Intent intent = new Intent(getApplicationContext(), UserProfileAndTrackingBackgroundService.class);
                    intent.putExtra("user_id", currentUser.getId());

                    startService(intent);
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                super.onPostExecute(result);
            }
        }.execute2();

        ProfileLog.end(CopyOfHome.class, "onCreate");

        // Both status loads need a logged-in user. When the user is logged out, nothing here
        // triggers reloadTabs, so tabs 4 and 5 keep the visibility set above.
        if (currentUser.isLoggedIn()) {
            checkXpert();
            checkIncentive();
        } else {
            Log.d(TAG, "user not logged in - don't load xpert / incentive");
        }

        // try to register device for PUSH notifications
        if (checkPlayServices() && !GlobalContext.IS_LIVE_SERVER_MODE) {
            // Start IntentService to register this application with GCM.
            final Intent intent = new Intent(this, RegistrationIntentService.class);
            // Push registration runs only when checkPlayServices returns true and
            // IS_LIVE_SERVER_MODE is false. On failure, checkPlayServices may already have shown
            // its own resolution dialog.
            startService(intent);
        }

    }

    /**
     * Resets all six tabs to the inactive look: grey #444444 text, typewriter typeface, indicator
     * gone. It then gives the tab with tabId blue #3287bd text and a visible indicator. Each tab
     * layout must hold its TextView at child 0 and its indicator at child 1, or the casts and
     * lookups fail. Listeners are installed again on every call, replacing the earlier ones.
     */
    private void setActiveTab(final int tabId) {
        final ViewGroup tab1 = ((ViewGroup)findViewById(R.id.title_tab_1));
        final ViewGroup tab2 = ((ViewGroup)findViewById(R.id.title_tab_2));
        final ViewGroup tab3 = ((ViewGroup)findViewById(R.id.title_tab_3));
        final ViewGroup tab4 = ((ViewGroup)findViewById(R.id.title_tab_4));
        final ViewGroup tab5 = ((ViewGroup)findViewById(R.id.title_tab_5));
        final ViewGroup tab6 = ((ViewGroup)findViewById(R.id.title_tab_6));

        tab1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showPageHome();
            }
        });
        tab2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Tab 2 jumps straight to position 1, the settings page. That position never moves
                // because it comes before every optional page.
                pager.setCurrentItem(1);
            }
        });
        tab3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showPageAmba();
            }
        });
        tab4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showPageIncent();
            }
        });
        tab5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showPageXpert();
            }
        });
        tab6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showPageProfile();
            }
        });

        // Child 0 of each tab is cast to TextView without checking. A layout that puts another
        // view first throws ClassCastException here.
        final TextView description1 = (TextView)tab1.getChildAt(0);
        final TextView description2 = (TextView)tab2.getChildAt(0);
        final TextView description3 = (TextView)tab3.getChildAt(0);
        final TextView description4 = (TextView)tab4.getChildAt(0);
        final TextView description5 = (TextView)tab5.getChildAt(0);
        final TextView description6 = (TextView)tab6.getChildAt(0);

        final View indicator1 = tab1.getChildAt(1);
        final View indicator2 = tab2.getChildAt(1);
        final View indicator3 = tab3.getChildAt(1);
        final View indicator4 = tab4.getChildAt(1);
        final View indicator5 = tab5.getChildAt(1);
        final View indicator6 = tab6.getChildAt(1);

        // Labels come from the application, Amba, incentive and Xpert string sets. Tabs 3 to 5 get
        // labels even while hidden.
        description1.setText(getApplicationStrings().getNavigation().getMenu().getLine1Left());
        description2.setText("new string");
        description3.setText(GlobalContext.INSTANCE.getAmbaStrings().getHomeHeadline());
        description4.setText(GlobalContext.INSTANCE.getIncentiveStrings().getIncentive());
        description5.setText(GlobalContext.INSTANCE.getXpertStrings().getXpert());
        description6.setText(getApplicationStrings().getSettings().getMenu().getProfileMenu().getFunction());

        description1.setTextColor(Color.parseColor("#444444"));
        description2.setTextColor(Color.parseColor("#444444"));
        description3.setTextColor(Color.parseColor("#444444"));
        description4.setTextColor(Color.parseColor("#444444"));
        description5.setTextColor(Color.parseColor("#444444"));
        description6.setTextColor(Color.parseColor("#444444"));

        indicator1.setVisibility(View.GONE);
        indicator2.setVisibility(View.GONE);
        indicator3.setVisibility(View.GONE);
        indicator4.setVisibility(View.GONE);
        indicator5.setVisibility(View.GONE);
        indicator6.setVisibility(View.GONE);

        FontUtil.setTypewriterTypeface(description1);
        FontUtil.setTypewriterTypeface(description2);
        FontUtil.setTypewriterTypeface(description3);
        FontUtil.setTypewriterTypeface(description4);
        FontUtil.setTypewriterTypeface(description5);
        FontUtil.setTypewriterTypeface(description6);

        final ViewGroup tabActive = (ViewGroup)findViewById(tabId);
        ((TextView)tabActive.getChildAt(0)).setTextColor(Color.parseColor("#3287bd"));
        // The indicator is the second child of the active tab. Only the selected tab ends up with
        // its indicator visible.
        tabActive.getChildAt(1).setVisibility(View.VISIBLE);
    }

    /**
     * Position 0 is always home, so this needs no index lookup.
     */
    protected void showPageHome() {
        pager.setCurrentItem(0);
    }

    protected void showPageProfile() {
        // The profile index is always valid, whatever the flags, because the profile page is
        // always present.
        pager.setCurrentItem(getProfilePageIndex());
    }

    protected void showPageAmba() {
        pager.setCurrentItem(getAmbaPageIndex());
    }

    protected void showPageIncent() {
        // Each page jump delegates to its index helper, so it follows the current layout. For a
        // hidden page the helper returns -1.
        pager.setCurrentItem(getIncentPageIndex());
    }

    protected void showPageXpert() {
        pager.setCurrentItem(getXpertPageIndex());
    }

    /**
     * Xpert sits at 4 when every optional page is shown and moves down one for each hidden page
     * before it. Example: Amba hidden and incentive shown gives 4 - 1 = 3. Returns -1 when Xpert
     * itself is hidden, a value no pager position can equal.
     */
    private int getXpertPageIndex() {
        if (!showXpert(contentAdpater)) {
            return -1;
        }

        int index = 4;
        if (!showAmba(contentAdpater)) {
            index--;
        }
        if (!showIncentive(contentAdpater)) {
            index--;
        }

        return index;
    }

    /**
     * Incentive sits at 3 and drops to 2 when Amba is hidden. Returns -1 when incentive itself is
     * hidden. Example: Amba shown gives 3, Amba hidden gives 2.
     */
    private int getIncentPageIndex() {
        if (!showIncentive(contentAdpater)) {
            return -1;
        }

        int index = 3;
        if (!showAmba(contentAdpater)) {
            index--;
        }

        return index;
    }

    private int getAmbaPageIndex() {
        // Amba is the first optional page, so its index is either 2 or -1.
        return !showAmba(contentAdpater) ? -1 : 2;
    }

    /**
     * Profile is always the last page: 5 minus one for each hidden optional page, which equals
     * getCount() - 1. Example: Amba and Xpert hidden, incentive shown gives 5 - 2 = 3, with
     * getCount() at 4.
     */
    private int getProfilePageIndex() {
        int index = 5;
        if (!showAmba(contentAdpater)) {
            index--;
        }
        if (!showIncentive(contentAdpater)) {
            index--;
        }
        if (!showXpert(contentAdpater)) {
            index--;
        }
        return index;
    }

    protected void checkForDownloadDialog() {
        // Called from the update-check broadcast and from onResume. It acts only when no update
        // dialog exists or none is showing, and the activity is not finishing. It then reads the
        // home-notifications preference.
        if ((updateCheckDialog == null || !updateCheckDialog.isShowing()) && !isFinishing()) {
            Preferences.getHomeNotificationsEnable(getApplicationContext()).booleanValue();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Training info is refreshed on every resume, before the download check.
        GlobalContext.INSTANCE.updateTrainingInfos(getApplicationContext());
        checkForDownloadDialog();
    }

    private void checkIncentive() {
        // Started with AsyncTask.execute. LoadXpertStatus is started through MyAsyncTask's
        // execute2 instead.
        new LoadIncentiveStatus().execute();
    }

    private void checkXpert() {
        new LoadXpertStatus().execute2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards unregisterReceiver, which is only valid for a receiver that
        // registerReceiver accepted.
        if (updateCheckReceiver != null) {
            Log.d(TAG, "unregister broadcast receiver: " + UPDATE_CHECK_FINISHED_INTENT);
            unregisterReceiver(updateCheckReceiver);
        }
        Log.d(TAG, "onDestroy()");
    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    /**
     * For ids 111230 and 111231, the current errorMessage is pushed into the reused dialog's
     * TextSwitcher on every show. The cast requires an InsiderDialog whose dialog_text view is a
     * TextSwitcher. Other ids, including 133230 and the fallback, keep the text they had when
     * built.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch (id) {

            case 111230:
                final TextSwitcher textSwitcher = (TextSwitcher)((InsiderDialog)dialog).findViewById(R.id.dialog_text);
                textSwitcher.setText(errorMessage);
                break;

            case 111231:
                final TextSwitcher textSwitcherMISimeiset = (TextSwitcher)((InsiderDialog)dialog).findViewById(R.id.dialog_text);
                textSwitcherMISimeiset.setText(errorMessage);
                break;
            default:
                break;
        }
    }

    /**
     * Builds each managed dialog once from its id. Ids 110 to 113 show fixed message strings, and
     * their button only dismisses. Ids 111230, 111231 and 133230 show errorMessage. The locale and
     * update dialogs finish the activity when cancelled. Any id that leaves dialog null, including
     * an update check with nothing to download, falls to the generic block at the end.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {

        Dialog dialog = null;
        InsiderDialog.InsiderDialogBuilder builder;

        switch (id) {
            // Network-error message and error title. The button carries the retry label and
            // dismisses the dialog; cancelling also dismisses it.
            case 110:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(getApplicationStrings().getMessages().getNetworkError());
                builder.setTitle(getApplicationStrings().getMessages().getErrorTitle());
                builder.setPositiveButton(getApplicationStrings().getMessages().getRetry(), new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

                dialog = builder.create();
                break;

            // Technical-error message, built the same way as 110.
            case 111:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(getApplicationStrings().getMessages().getTechnicalError());
                builder.setTitle(getApplicationStrings().getMessages().getErrorTitle());
                builder.setPositiveButton(getApplicationStrings().getMessages().getRetry(), new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

                dialog = builder.create();
                break;

            // Ids 112 and 113 build identical authentication-failed dialogs from the login
            // strings.
            case 112:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(getApplicationStrings().getLogin().getAuthenticationFailedText());
                builder.setTitle(getApplicationStrings().getMessages().getErrorTitle());
                builder.setPositiveButton(getApplicationStrings().getMessages().getRetry(), new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

                dialog = builder.create();
                break;

            case 113:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(getApplicationStrings().getLogin().getAuthenticationFailedText());
                builder.setTitle(getApplicationStrings().getMessages().getErrorTitle());
                builder.setPositiveButton(getApplicationStrings().getMessages().getRetry(), new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

                dialog = builder.create();
                break;

            // The message is errorMessage at creation time; onPrepareDialog refreshes it on later
            // shows. The OK button cancels, and the cancel listener does nothing more.
            case 111230:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(errorMessage);
                builder.setTitle(getApplicationStrings().getMessages().getErrorTitle());
                builder.setPositiveButton(getApplicationStrings().getMessages().getOk(), new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(final DialogInterface dialog) {
                    }
                });

                dialog = builder.create();
                break;

            // Same as 111230 but titled with the incentive IMEI-input string. It is also refreshed
            // by onPrepareDialog.
            case 111231:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(errorMessage);
                builder.setTitle(GlobalContext.INSTANCE.getIncentiveStrings().getIncentiveImeiInput());
                builder.setPositiveButton(getApplicationStrings().getMessages().getOk(), new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(final DialogInterface dialog) {
                    }
                });

                dialog = builder.create();
                break;

            // Like 111230, but onPrepareDialog does not refresh it. Later shows keep the
            // errorMessage from the first creation.
            case 133230:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(errorMessage);
                builder.setTitle(getApplicationStrings().getMessages().getErrorTitle());
                builder.setPositiveButton(getApplicationStrings().getMessages().getOk(), new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(final DialogInterface dialog) {
                    }
                });

                dialog = builder.create();
                break;

            // The positive button, labelled button 2, opens LocaleDeprecated with a fade-in. The
            // negative button, labelled button 1, only dismisses. Cancelling finishes this
            // activity, not just the dialog.
            case LOCALE_DEPREACTED_DIALOG:

                final Content addOnStrings = GlobalContext.INSTANCE.getAddonStrings();
                builder = new InsiderDialog.InsiderDialogBuilder(this);

                builder.setPositiveButton(addOnStrings.getLostLocale().getButton2(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        startActivity(LocaleDeprecated.class, AbstractActivity.ActivityAnimation.FADE_IN);
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(addOnStrings.getLostLocale().getButton1(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        dialog.dismiss();
                    }
                });

                builder.setTitle(addOnStrings.getLostLocale().getLostLocaleHeadline());

                builder.setMessage(addOnStrings.getLostLocale().getLostLocaleCopy());

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        finish();
                    }
                });

                dialog = builder.create();

                break;
            case UPDATE_CHECK_DIALOG:

                // Collects every frame-data and product file for the user's getCcLc value whose
                // status is NOT_DOWNLOADED or UPDATE_AVALIBLE. The files go into fileForDownload
                // for the download button, and their sizes are summed into totalSize.
                final Content2 addOn2Strings = GlobalContext.INSTANCE.getAddon2Strings();
                final SyncContentAdapter syncContentAdpater = new SyncContentAdapter(getApplicationContext());
                final User currentUser = contentAdpater.getCurrentUser();
                final List<InsiderFile> fileForDownload = new ArrayList<InsiderFile>();
                final List<InsiderFile> framefiles = syncContentAdpater.getFilesForChannelAndStatus(currentUser.getCcLc(), SyncConstants.Channel.FRAMEDATA,
                        new SyncConstants.FileStatus[] {
                                SyncConstants.FileStatus.NOT_DOWNLOADED, SyncConstants.FileStatus.UPDATE_AVALIBLE
                        });

                final List<InsiderFile> productfiles = syncContentAdpater.getFilesForChannelAndStatus(currentUser.getCcLc(), SyncConstants.Channel.PRODUCT,
                        new SyncConstants.FileStatus[] {
                                SyncConstants.FileStatus.NOT_DOWNLOADED, SyncConstants.FileStatus.UPDATE_AVALIBLE
                        });

                // A long sum of file sizes in bytes, later turned into megabytes for the message.
                // Example: files of 3,000,000 and 2,000,000 bytes give 5,000,000.
                long totalSize = 0;
                for (final InsiderFile insiderFile : framefiles) {
                    totalSize += insiderFile.getSize();
                    fileForDownload.add(insiderFile);
                }

                for (final InsiderFile insiderFile : productfiles) {
                    totalSize += insiderFile.getSize();
                    fileForDownload.add(insiderFile);
                }

                builder = new InsiderDialog.InsiderDialogBuilder(this);

                builder.setPositiveButton(addOn2Strings.getUpdatecheck().getButtondownload(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        // Both buttons turn off the home-notifications preference. Download also
                        // queues every collected file and starts the download service.
                        Preferences.saveHomeNotificationsEnabled(getApplicationContext(), false);
                        InsiderFileHelper.putFilesInDownloadQueue(fileForDownload, getApplicationContext(), false);
                        getApplicationContext().startService(
                                new Intent(getApplicationContext(), SyncDownloadBackgroundService.class));
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(addOn2Strings.getUpdatecheck().getButtonignore(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        Preferences.saveHomeNotificationsEnabled(getApplicationContext(), false);
                        dialog.dismiss();
                    }
                });

                builder.setTitle(addOn2Strings.getUpdatecheck().getHeadline());

                // The message is the update copy followed by the formatted megabyte total in
                // parentheses.
                builder.setMessage(addOn2Strings.getUpdatecheck().getCopy() + " ("
                        + MegabyteFormat.format(FileManager.getMegaBytesForBytes(totalSize)) + ")");

                // Cancelling finishes the activity, not just the dialog.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        finish();
                    }
                });

                // With a zero total, dialog stays null and the generic error fallback below is
                // built for this id, showing errorMessage. Only a positive total is remembered in
                // updateCheckDialog.
                if (totalSize > 0) {
                    dialog = builder.create();
                    updateCheckDialog = dialog;
                }
                break;
            default:
                break;
        }

        // Fallback for ids with no case and for cases that left dialog null.
        if (dialog == null) {

            // default error dialog
            if (id == 0) {

                // Id 0 shows the Amba imeiSuccess text under the Amba homeHeadline, read as fields
                // rather than through getters.
                final Messages messages = getApplicationStrings().getMessages();

                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(GlobalContext.INSTANCE.getAmbaStrings().imeiSuccess);
                builder.setTitle(GlobalContext.INSTANCE.getAmbaStrings().homeHeadline);
                builder.setPositiveButton(messages.getOk(), new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(final DialogInterface dialog) {
                    }
                });

                dialog = builder.create();

            } else {

                // Every other id gets an error dialog with the current errorMessage, which stays
                // null until setErrorMessage is called.
                final Messages messages = getApplicationStrings().getMessages();

                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(getErrorMessage());
                builder.setTitle(messages.getErrorTitle());
                builder.setPositiveButton(messages.getOk(), new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(final DialogInterface dialog) {
                    }
                });

                dialog = builder.create();
            }

        }

        return dialog;
    }

    @Override
    public void onPageScrollStateChanged(final int arg0) {

    }

    @Override
    public void onPageScrolled(final int arg0, final float arg1, final int arg2) {

    }

    /**
     * Last page reported to onPageSelected, starting at 0. onBackPressed uses it to decide between
     * going home and leaving.
     */
    private int currentPage;

    /**
     * Maps a pager position back to its title tab. Positions 0 and 1 are fixed; the rest are
     * compared with the index helpers, whose -1 for a hidden page never matches. Example: with
     * Amba hidden and incentive and Xpert shown, page 2 highlights tab 4, page 3 tab 5 and page 4
     * tab 6.
     */
    @Override
    public void onPageSelected(final int page) {
        currentPage = page;

        final int ambaPageIndex = getAmbaPageIndex();
        final int incentPageIndex = getIncentPageIndex();
        final int profilePageIndex = getProfilePageIndex();
        final int xpertPageIndex = getXpertPageIndex();

        if (page == 0) {
            setActiveTab(R.id.title_tab_1);
        } else if (page == 1) {
            setActiveTab(R.id.title_tab_2);
        } else if (page == ambaPageIndex) {
            setActiveTab(R.id.title_tab_3);
        } else if (page == incentPageIndex) {
            setActiveTab(R.id.title_tab_4);
        } else if (page == xpertPageIndex) {
            setActiveTab(R.id.title_tab_5);
        } else if (page == profilePageIndex) {
            setActiveTab(R.id.title_tab_6);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.home_frame;
    }

    /**
     * Factory for the pager adapter, called once from onCreate. Subclasses can override it with
     * another adapter.
     */
    protected PagerAdapter getPageFragmentAdapter() {
        return new HomeFragmentAdapter(getSupportFragmentManager());
    }

    /**
     * Used for both position 1 and the last page, so each of those positions gets its own
     * SettingsProfileFragment instance.
     */
    public Fragment settingsInstance() {
        return SettingsProfileFragment.newInstance();
    }

    public Fragment incentInstance() {
        return IncentiveFragment.newInstance();
    }

    public Fragment xpertInstance() {
        return XpertFragment.newInstance();
    }

    /**
     * isTablet() && Boolean.FALSE is always false, so this always returns an AmbassadorFragment.
     */
    public Fragment ambaInstance() {
        // the swipe fragment on tablets is disabled
        return (isTablet() && Boolean.FALSE) ? TabAmbassadorFragment.newInstance() : AmbassadorFragment.newInstance();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    protected static final String EXTRAS_LINK_FUNCTION = null;
    protected static final String EXTRAS_LINK_KEY = null;

    private boolean isTabletLayout;

    /**
     * Only tabs 4 and 5 are toggled here. Notifying the adapter recomputes the page count and,
     * through getItemPosition, rebuilds every page except home.
     */
    public void reloadTabs() {
        final ViewGroup tab4 = (ViewGroup)findViewById(R.id.title_tab_4);
        if (!showIncentive(contentAdpater)) {
            tab4.setVisibility(View.GONE);
        } else {
            tab4.setVisibility(View.VISIBLE);
        }

        final ViewGroup tab5 = (ViewGroup)findViewById(R.id.title_tab_5);
        if (!showXpert(contentAdpater)) {
            tab5.setVisibility(View.GONE);
        } else {
            tab5.setVisibility(View.VISIBLE);
        }

        final PagerAdapter adapter = pager.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * FragmentStatePagerAdapter creates pages on demand through getItem and keeps only saved state
     * for pages it drops. Positions follow the same order as the index helpers.
     */
    public class HomeFragmentAdapter extends FragmentStatePagerAdapter {

        public HomeFragmentAdapter(final FragmentManager fm) {
            super(fm);
        }

        /**
         * Home keeps its position and instance. Every other page is removed and rebuilt, because
         * its position can shift when an optional page appears or disappears.
         */
        @Override
        public int getItemPosition(final Object object) {
            // PagerAdapter#notifyDataSetChanged() works only when we return POSITION_NONE
            if (object instanceof HomeFragment) {
                return super.getItemPosition(object);
            } else {
                return POSITION_NONE;
            }
        }

        /**
         * Home, settings and profile are always present, plus one page per visible optional page.
         * So the count ranges from 3 to 6, and profile sits at count - 1.
         */
        @Override
        public int getCount() {
            // at least 3 pages
            int count = 3;

            if (showAmba(contentAdpater)) {
                count++;
            }

            if (showIncentive(contentAdpater)) {
                count++;
            }

            if (showXpert(contentAdpater)) {
                count++;
            }

            return count;
        }

        /**
         * Checks the fixed positions first, then the optional pages through the index helpers. Any
         * position left over is the last page and gets the settings/profile fragment. Each call
         * builds a new fragment through newInstance.
         */
        @Override
        public Fragment getItem(final int position) {
            final boolean showAmba = showAmba(contentAdpater);
            final boolean showIncent = showIncentive(contentAdpater);

            return (position == 0) ? HomeFragment.newInstance() : (position == 1) ? settingsInstance() : (position == getAmbaPageIndex()) ? ambaInstance()
                                                                                                                                          : (position == getIncentPageIndex()) ? incentInstance()
                                                                                                                                                                               : (position == getXpertPageIndex()) ? xpertInstance()
                                                                                                                                                                                                                   : settingsInstance();
        }
    }

    // ==========================================
    // Async Tasks
    // ==========================================

    private class LoadIncentiveStatus extends AsyncTask<Void, Void, Exception> {

        /**
         * Incentive flag captured on the UI thread in onPreExecute, before the fetch changes the
         * stored status. onPostExecute compares against it.
         */
        private boolean wasIncentive;

        /**
         * Fetches the incentive status and stores it in GlobalContext. Only the three checked
         * failure types are caught; they are logged and returned rather than thrown, leaving the
         * stored status as it was. Returns null on success.
         */
        @Override
        protected Exception doInBackground(final Void... params) {
            Exception result = null;

            try {
                final IncentiveBaseResponse incentiveBaseResponse = IncentiveService.getStatus(getApplicationContext());
                GlobalContext.INSTANCE.setIncentiveStatus(incentiveBaseResponse);

            } catch (final NetworkException e) {
                Log.d(TAG, "not connected, can't load incentive status", e);
                e.printStackTrace();
                result = e;
            } catch (final TechnicalException e) {
                Log.d(TAG, "error during load incentive status", e);
                result = e;
            } catch (final AuthenticationException e) {
                Log.d(TAG, "auth exception load incentive status", e);
                result = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(final Exception result) {
            super.onPostExecute(result);

            // A returned error is not shown to the user; the tab check below runs either way.
            if (result != null) {
                // errors concerning the incentive status are swallowed
                final boolean isNetworkError = result instanceof NetworkException;
            }

            // reload the tabs if the incentive state changed
            if (wasIncentive != showIncentive(contentAdpater)) {
                // Calls reloadTabs only when the flag flipped, so an unchanged status does not
                // rebuild the non-home pages.
                reloadTabs();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            wasIncentive = showIncentive(contentAdpater);
        }
    }

    private class LoadXpertStatus extends MyAsyncTask<Void, Void, Exception> {

        /**
         * Xpert flag captured in onPreExecute for the comparison in onPostExecute.
         */
        private boolean wasXpert;

        @Override
        protected Exception doInBackground(final Void... params) {
            // Same flow as the incentive load, for the Xpert status. GlobalContext is updated only
            // when getStatus returns without one of the three caught exceptions.
            Exception result = null;

            try {
                final XpertResponse xpertBaseResponse = XpertService.getStatus(getApplicationContext());
                GlobalContext.INSTANCE.setXpertStatus(xpertBaseResponse);

            } catch (final NetworkException e) {
                Log.d(TAG, "not connected, can't load xpert status", e);
                e.printStackTrace();
                result = e;
            } catch (final TechnicalException e) {
                Log.d(TAG, "error during load xpert status", e);
                result = e;
            } catch (final AuthenticationException e) {
                Log.d(TAG, "auth exception load xpert status", e);
                result = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(final Exception result) {
            super.onPostExecute(result);

            if (result != null) {
                // errors concerning the xpert status are swallowed
                final boolean isNetworkError = result instanceof NetworkException;
            }

            // reload the tabs if the xpert state changed
            if (wasXpert != showXpert(contentAdpater)) {
                // Rebuilds tabs 4 and 5 and the pager pages only when the Xpert flag changed
                // during the fetch.
                reloadTabs();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            wasXpert = showXpert(contentAdpater);
        }
    }

    // check if Google Play Services is available
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 110;

    /**
     * Returns true only when Google Play services reports SUCCESS. Otherwise it shows the
     * library's resolution dialog for a user-resolvable error, or logs that the device is
     * unsupported, and returns false so onCreate skips push registration.
     */
    private boolean checkPlayServices() {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");

            }
            return false;
        }
        return true;
    }

}
