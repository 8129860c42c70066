/*
 * Runs the main tabbed screen: a ViewPager of fragments under a row of six tab headers, where the
 * Amba, incentive and Xpert pages exist only while showAmba, showIncentive and showXpert pass on
 * the shared content adapter. Page positions are not fixed. The get...PageIndex helpers, the
 * adapter's getCount and getItem, and onPageSelected all work them out again from those checks, so
 * a hidden section moves the later pages one place left. onCreate builds the pager and headers,
 * may start sync services once, and starts incentive and Xpert status tasks for a logged-in user;
 * those tasks call reloadTabs when a section's visibility changes. The screen also owns id-based
 * dialogs for errors, the deprecated locale and the update check, which share errorMessage as
 * their text.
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

public class Home extends AbstractFragmentActivity {
    /**
     * Boolean intent extras read in onCreate to open a given page. If more than one is set, the
     * profile page wins over incentive, and incentive wins over Amba, because they are applied in
     * that order.
     */
    public static final String EXTRAS_TAB_AMBA = "tab_amba";
    public static final String EXTRAS_TAB_PROFILE = "tab_profile";
    public static final String EXTRAS_TAB_INCENTIVE = "tab_incentive";
    private static final String TAG = LogHelper.createTag(Home.class);
    protected static final String EXTRAS_LINK_FUNCTION = null;
    protected static final String EXTRAS_LINK_KEY = null;

    /**
     * Dialog id for the update-check prompt built in onCreateDialog; that dialog is also kept in
     * updateCheckDialog once created.
     */
    protected static final int UPDATE_CHECK_DIALOG = 222;


    /**
     * Broadcast action the receiver registered in onCreate listens for; each broadcast it receives
     * runs checkForDownloadDialog.
     */
    public static final String UPDATE_CHECK_FINISHED_INTENT = "com.sonyericsson.insiderapp.activity.UPDATE_CHECK_FINISHED_INTENT";
    private boolean isTabletLayout;
    private ViewPager pager;

    /**
     * Dialog id shown from onCreate when the preference marks the user's ccLc as deprecated.
     */
    private static final int LOCALE_DEPREACTED_DIALOG = 221;


    /**
     * Last page reported by onPageSelected, and reset to 0 by onBackPressed; Back switches pages
     * instead of leaving only while this is not 0.
     */
    private int currentPage;
    /**
     * Text shared by the error dialogs. onCreateDialog and onPrepareDialog read it, so it has to
     * be set before showDialog is called for those ids.
     */
    private String errorMessage;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; it stays null if onCreate
     * never got that far.
     */
    private BroadcastReceiver updateCheckReceiver;

    /**
     * Assigned only when the update-check dialog is actually created. checkForDownloadDialog uses
     * it to do nothing while that dialog is on screen.
     */
    private Dialog updateCheckDialog;

    @Override
    public void onBackPressed() {
        // From any page other than the first, Back returns to page 0 and records it. Only from
        // page 0 does the default Back handling run.
        if (currentPage != 0) {
            pager.setCurrentItem(0);
            currentPage = 0;
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Static, and replaced on every onCreate. The page-index helpers, the pager adapter,
     * reloadTabs and both status tasks query it through showAmba, showIncentive and showXpert.
     */
    static private InsiderContentAdpater contentAdpater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ProfileLog.start(Home.class, "onCreate");
        super.onCreate(savedInstanceState);
        // Created first because everything below that works out page positions or reads the
        // current user depends on it. currentUser is also captured by the background task and the
        // logged-in check.
        contentAdpater = new InsiderContentAdpater(getApplicationContext());
        User currentUser = contentAdpater.getCurrentUser();
        // Highlights the home header and attaches the header click handlers. Those handlers use
        // pager, which is assigned on the next line, before any click can be delivered.
        setActiveTab(R.id.title_tab_1);
        pager = (ViewPager)findViewById(R.id.home_pager);
        PagerAdapter fragmentAdapter = getPageFragmentAdapter();
        // The pager's own state is neither saved nor restored, so after the activity is re-created
        // it starts at page 0 unless one of the extras below selects another page.
        pager.setSaveEnabled(false);
        pager.setAdapter(fragmentAdapter);

        // The activity itself receives page changes; onPageSelected keeps currentPage and the
        // highlighted header in step with the pager.
        pager.setOnPageChangeListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_CHECK_FINISHED_INTENT);

        // Each UPDATE_CHECK_FINISHED_INTENT broadcast reruns the download-dialog check while this
        // activity is alive.
        this.updateCheckReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                android.util.Log.d(TAG, "received broadcast: " + UPDATE_CHECK_FINISHED_INTENT);
                checkForDownloadDialog();
            }
        };
        android.util.Log.d(TAG, "register broadcast receiver: " + UPDATE_CHECK_FINISHED_INTENT);
        registerReceiver(this.updateCheckReceiver, intentFilter);

        if (Preferences.getLocaleDeprecated(currentUser.getCcLc(), getApplicationContext()) && !isFinishing()) {
            showDialog(LOCALE_DEPREACTED_DIALOG);
        }

        boolean showAmba = getIntent().getBooleanExtra(EXTRAS_TAB_AMBA, false);
        boolean showProfile = getIntent().getBooleanExtra(EXTRAS_TAB_PROFILE, false);
        boolean showIncentive = getIntent().getBooleanExtra(EXTRAS_TAB_INCENTIVE, false);
        // Hides the header of each optional section that is off. getCount drops the same pages, so
        // the visible headers and the pager pages stay in the same order.
        if (!showAmba(contentAdpater)) {
            ViewGroup tab3 = (ViewGroup)this.findViewById(R.id.title_tab_3);
            tab3.setVisibility(View.GONE);
        }
        if (!showIncentive(contentAdpater)) {
            ViewGroup tab4 = (ViewGroup)this.findViewById(R.id.title_tab_4);
            tab4.setVisibility(View.GONE);
        }
        if (!showXpert(contentAdpater)) {
            ViewGroup tab5 = (ViewGroup)this.findViewById(R.id.title_tab_5);
            tab5.setVisibility(View.GONE);
        }
        // A hidden section's index is -1. ViewPager clamps a negative position to 0, so asking for
        // a hidden page shows the home page.
        if (showAmba) {
            pager.setCurrentItem(getAmbaPageIndex());
        }
        if (showIncentive) {
            pager.setCurrentItem(getIncentPageIndex());
        }

        if (showProfile) {
            pager.setCurrentItem(getProfilePageIndex());
        }
        new MyAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Runs only when the sync-on-home-start flag is set. It schedules repeating sync,
                // clears the flag, and starts both the info sync and the profile/tracking service
                // for this user.
                if (Preferences.getSyncOnHomeStart(getApplicationContext())) {
                    SyncInfoBackgroundService.startRepeatingSyncAlarm(getApplicationContext());
                    // The flag is cleared here, so a later onCreate does not schedule the alarm or
                    // start the services again until something sets it.
                    Preferences.saveSyncOnHomeStart(getApplicationContext(), false);
                    Intent intent = new Intent(getApplicationContext(), SyncInfoBackgroundService.class);
                    startService(intent);

                    intent = new Intent(getApplicationContext(), UserProfileAndTrackingBackgroundService.class);
                    // The profile/tracking service is told which user to handle through the
                    // user_id extra.
                    intent.putExtra("user_id", currentUser.getId());
                    startService(intent);

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }

        }.execute2();
        ProfileLog.end(Home.class, "onCreate");

        // Xpert and incentive statuses are fetched only for a logged-in user. Each task may call
        // reloadTabs when it finishes.
        if (currentUser.isLoggedIn()) {
            checkXpert();
            checkIncentive();
        } else {
            Log.d(TAG, "user not logged in - don't load xpert / incentive");
        }

        // checkPlayServices is evaluated first, so its error dialog can appear even in live-server
        // mode. The registration service starts only when Play services are available and
        // IS_LIVE_SERVER_MODE is false.
        if (checkPlayServices() && !GlobalContext.IS_LIVE_SERVER_MODE) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

    }

    /**
     * First resets all six headers to the inactive look: grey #444444 label and indicator (child
     * 1) hidden. Then it gives the header with id active a blue #3287bd label and a visible
     * indicator. Each header must be a ViewGroup whose child 0 is the TextView label and whose
     * child 1 is the indicator. It runs on every page change, so it also re-attaches the click
     * handlers and reapplies labels and typeface each time.
     */
    private void setActiveTab(int active) {
        ViewGroup tab1 = (ViewGroup)this.findViewById(R.id.title_tab_1);
        ViewGroup tab2 = (ViewGroup)this.findViewById(R.id.title_tab_2);
        ViewGroup tab3 = (ViewGroup)this.findViewById(R.id.title_tab_3);
        ViewGroup tab4 = (ViewGroup)this.findViewById(R.id.title_tab_4);
        ViewGroup tab5 = (ViewGroup)this.findViewById(R.id.title_tab_5);
        ViewGroup tab6 = (ViewGroup)this.findViewById(R.id.title_tab_6);
        // Each header only moves the pager; the highlight then follows through onPageSelected.
        tab1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPageHome();
            }
        });
        tab2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPageTraining();
            }
        });

        tab3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPageAmba();

            }
        });
        tab4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPageIncent();

            }
        });

        tab5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPageXpert();

            }
        });

        tab6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPageProfile();

            }
        });
        TextView tabText1 = (TextView)tab1.getChildAt(0);
        TextView tabText2 = (TextView)tab2.getChildAt(0);
        TextView tabText3 = (TextView)tab3.getChildAt(0);
        TextView tabText4 = (TextView)tab4.getChildAt(0);
        TextView tabText5 = (TextView)tab5.getChildAt(0);
        TextView tabText6 = (TextView)tab6.getChildAt(0);
        View tabIndi1 = tab1.getChildAt(1);
        View tabIndi2 = tab2.getChildAt(1);
        View tabIndi3 = tab3.getChildAt(1);
        View tabIndi4 = tab4.getChildAt(1);
        View tabIndi5 = tab5.getChildAt(1);
        View tabIndi6 = tab6.getChildAt(1);
        // Labels come from the application strings and from several string sets held by
        // GlobalContext; they are set again on every call.
        tabText1.setText(getApplicationStrings().getNavigation().getMenu().getLine1Left());
        tabText2.setText(GlobalContext.INSTANCE.getAddon8Strings().getHomeTrainings());
        tabText3.setText(GlobalContext.INSTANCE.getAmbaStrings().getHomeHeadline());
        tabText4.setText(GlobalContext.INSTANCE.getIncentiveStrings().getIncentive());
        tabText5.setText(GlobalContext.INSTANCE.getXpertStrings().getXpert());
        tabText6.setText(getApplicationStrings().getSettings().getMenu().getProfileMenu().getFunction());
        tabText1.setTextColor(Color.parseColor("#444444"));
        tabText2.setTextColor(Color.parseColor("#444444"));
        tabText3.setTextColor(Color.parseColor("#444444"));
        tabText4.setTextColor(Color.parseColor("#444444"));
        tabText5.setTextColor(Color.parseColor("#444444"));
        tabText6.setTextColor(Color.parseColor("#444444"));
        tabIndi1.setVisibility(View.GONE);
        tabIndi2.setVisibility(View.GONE);
        tabIndi3.setVisibility(View.GONE);
        tabIndi4.setVisibility(View.GONE);
        tabIndi5.setVisibility(View.GONE);
        tabIndi6.setVisibility(View.GONE);
        FontUtil.setTypewriterTypeface(tabText1);
        FontUtil.setTypewriterTypeface(tabText2);
        FontUtil.setTypewriterTypeface(tabText3);
        FontUtil.setTypewriterTypeface(tabText4);
        FontUtil.setTypewriterTypeface(tabText5);
        FontUtil.setTypewriterTypeface(tabText6);

        // active must be one of the six title_tab ids, since the casts below expect the same label
        // and indicator children.
        ViewGroup tabActive = (ViewGroup)this.findViewById(active);
        TextView tabActiveText = (TextView)tabActive.getChildAt(0);
        tabActiveText.setTextColor(Color.parseColor("#3287bd"));

        View tabActiveView = tabActive.getChildAt(1);
        tabActiveView.setVisibility(View.VISIBLE);

    }

    /**
     * Home and training are always pages 0 and 1; the other pages use the computed indices.
     */
    protected void showPageHome() {
        pager.setCurrentItem(0);
    }

    protected void showPageTraining() {
        pager.setCurrentItem(1);
    }

    protected void showPageProfile() {
        pager.setCurrentItem(getProfilePageIndex());
    }

    protected void showPageAmba() {
        pager.setCurrentItem(getAmbaPageIndex());
    }

    protected void showPageIncent() {

        pager.setCurrentItem(getIncentPageIndex());
    }

    protected void showPageXpert() {

        pager.setCurrentItem(getXpertPageIndex());
    }

    /**
     * Xpert is at 4 when Amba and incentive are both shown, and moves one place left for each of
     * them that is hidden. It is -1 when Xpert itself is hidden. Example: Amba hidden and
     * incentive shown gives 4 - 1 = 3.
     */
    private int getXpertPageIndex() {
        int index = 4;
        if (!showXpert(contentAdpater)) {
            index = -1;
        } else {
            if (!showAmba(contentAdpater)) {
                index--;
            }
            if (!showIncentive(contentAdpater)) {
                index--;
            }
        }
        return index;
    }

    /**
     * Incentive is at 3, or 2 when Amba is hidden, and -1 when incentive is hidden.
     */
    private int getIncentPageIndex() {
        int index = 3;
        if (!showIncentive(contentAdpater)) {
            index = -1;
        } else {

            if (!showAmba(contentAdpater)) {
                index--;
            }
        }
        return index;
    }

    /**
     * Amba is the first optional page, so it is at 2 whenever it is shown and -1 otherwise.
     */
    private int getAmbaPageIndex() {
        int index = 2;
        if (!showAmba(contentAdpater)) {
            index = -1;
        }
        return index;
    }

    /**
     * Profile is always the last page: 5 minus one for each hidden optional section, which equals
     * getCount() - 1. Example: only Xpert shown gives 5 - 2 = 3, while getCount returns 4.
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

    /**
     * Acts only when no update-check dialog is showing and the activity is not finishing; in that
     * case it reads the home-notifications preference. Called from onResume and from the
     * update-check broadcast.
     */
    protected void checkForDownloadDialog() {

        if (this.updateCheckDialog == null || !this.updateCheckDialog.isShowing()) {
            if (!isFinishing()) {
                Preferences.getHomeNotificationsEnable(getApplicationContext()).booleanValue();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes training information every time the screen returns to the foreground, before
        // the download check.
        GlobalContext.INSTANCE.updateTrainingInfos(getApplicationContext());
        checkForDownloadDialog();
    }

    /**
     * Must be called on the UI thread, because the task's onPreExecute records showIncentive
     * before the fetch starts.
     */
    private void checkIncentive() {
        LoadIncentiveStatus loadIncentiveStatus = new LoadIncentiveStatus();

        loadIncentiveStatus.execute();
    }

    private void checkXpert() {
        LoadXpertStatus loadXpertStatus = new LoadXpertStatus();
        loadXpertStatus.execute2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        if (this.updateCheckReceiver != null) {
            android.util.Log.d(TAG, "unregister broadcast receiver: " + UPDATE_CHECK_FINISHED_INTENT);
            unregisterReceiver(this.updateCheckReceiver);
        }

        Log.d(TAG, "onDestroy()");

    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    /**
     * Dialogs from onCreateDialog are cached per id, so these ids re-read errorMessage each time
     * they are shown.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
        case 111230: // json error
            // The dialog must be an InsiderDialog that holds a TextSwitcher with id dialog_text.
            // setText switches it to the current errorMessage.
            TextSwitcher textDialogSwitcher = (TextSwitcher)((InsiderDialog)dialog)
                    .findViewById(R.id.dialog_text);
            textDialogSwitcher.setText(this.errorMessage);
            break;

        case 111231: // imei error
        // Shares the same text refresh as the imei error id, so this constant's dialog also picks
        // up the current errorMessage.
        case AmbassadorFragment.AMBA_DIALOG_ERROR: // server error
            TextSwitcher textDialogSwitcher2 = (TextSwitcher)((InsiderDialog)dialog)
                    .findViewById(R.id.dialog_text);
            textDialogSwitcher2.setText(this.errorMessage);
            break;

        default:
            break;
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Stays null for ids without a case below, and for 222 when nothing needs downloading.
        // Those ids go to the fallback at the end.
        Dialog dialog = null;

        switch (id) {

        // Ids 110 to 113 build fixed-text error dialogs. Both the Retry-labelled button and a
        // cancel only dismiss the dialog; no retry action runs here.
        case 110: // network error
            InsiderDialog.InsiderDialogBuilder theBuilder = new InsiderDialog.InsiderDialogBuilder(Home.this);
            theBuilder.setMessage(getApplicationStrings().getMessages().getNetworkError());
            theBuilder.setTitle(getApplicationStrings().getMessages().getErrorTitle());
            theBuilder.setPositiveButton(getApplicationStrings().getMessages().getRetry(),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
            theBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    dialog.dismiss();
                }
            });
            dialog = theBuilder.create();
            break;
        case 111: // technical error
            InsiderDialog.InsiderDialogBuilder theBuilder11 = new InsiderDialog.InsiderDialogBuilder(Home.this);
            theBuilder11.setMessage(getApplicationStrings().getMessages().getTechnicalError());
            theBuilder11.setTitle(getApplicationStrings().getMessages().getErrorTitle());
            theBuilder11.setPositiveButton(getApplicationStrings().getMessages().getRetry(),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
            theBuilder11.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();

                }
            });
            dialog = theBuilder11.create();
            break;
        // 112 and 113 build the same authentication-failed dialog. 112 passes Home.this and 113
        // passes this, which is the same object.
        case 112: // authentication error
            InsiderDialog.InsiderDialogBuilder theBuilder12 = new InsiderDialog.InsiderDialogBuilder(Home.this);

            theBuilder12.setMessage(getApplicationStrings().getLogin().getAuthenticationFailedText());
            theBuilder12.setTitle(getApplicationStrings().getMessages().getErrorTitle());
            theBuilder12.setPositiveButton(getApplicationStrings().getMessages().getRetry(),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
            theBuilder12.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    dialog.dismiss();
                }
            });
            dialog = theBuilder12.create();
            break;

        case 113: // common authentication error
            InsiderDialog.InsiderDialogBuilder theBuilder13 = new InsiderDialog.InsiderDialogBuilder(this);
            theBuilder13.setMessage(getApplicationStrings().getLogin().getAuthenticationFailedText());
            theBuilder13.setTitle(getApplicationStrings().getMessages().getErrorTitle());
            theBuilder13.setPositiveButton(getApplicationStrings().getMessages().getRetry(),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
            theBuilder13.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    dialog.dismiss();
                }
            });
            dialog = theBuilder13.create();
            break;

        // button2 opens the LocaleDeprecated screen with a fade-in, and button1 just dismisses.
        case LOCALE_DEPREACTED_DIALOG: // 221
            Content addOnStrings = GlobalContext.INSTANCE.getAddonStrings();

            InsiderDialog.InsiderDialogBuilder theBuilder221 = new InsiderDialog.InsiderDialogBuilder(this);
            theBuilder221.setPositiveButton(addOnStrings.getLostLocale().getButton2(),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            startActivity(LocaleDeprecated.class, AbstractActivity.ActivityAnimation.FADE_IN);
                            dialog.dismiss();
                        }
                    });
            theBuilder221.setNegativeButton(addOnStrings.getLostLocale().getButton1(),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
            theBuilder221.setTitle(addOnStrings.getLostLocale().getLostLocaleHeadline());
            theBuilder221.setMessage(addOnStrings.getLostLocale().getLostLocaleCopy());
            theBuilder221.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling this dialog, for example with Back, finishes the home screen,
                        // unlike either button.
                        finish();
                    }
                });

            dialog = theBuilder221.create();
            break;
        case UPDATE_CHECK_DIALOG: // 222

            // Collects every frame-data and product file for the user's ccLc whose status is
            // not-downloaded or update-available, and sums their sizes into totalSize.
            Content2 addOn2Strings = GlobalContext.INSTANCE.getAddon2Strings();
            SyncContentAdapter syncContentAdpater = new SyncContentAdapter(
                    getApplicationContext());
            User currentUser = contentAdpater.getCurrentUser();
            long totalSize = 0;

            List<InsiderFile> fileForDownload = new ArrayList<InsiderFile>();
            List<InsiderFile> framefiles = syncContentAdpater.getFilesForChannelAndStatus(currentUser.getCcLc(),
                    SyncConstants.Channel.FRAMEDATA,
                    new SyncConstants.FileStatus[] { SyncConstants.FileStatus.NOT_DOWNLOADED,
                            SyncConstants.FileStatus.UPDATE_AVALIBLE });
            List<InsiderFile> productfiles = syncContentAdpater.getFilesForChannelAndStatus(currentUser.getCcLc(),
                    SyncConstants.Channel.PRODUCT,
                    new SyncConstants.FileStatus[] { SyncConstants.FileStatus.NOT_DOWNLOADED,
                            SyncConstants.FileStatus.UPDATE_AVALIBLE });

            // Frame files go into the list before product files. Example: frame files of 1000 and
            // 2000 bytes and one product file of 500 give totalSize 3500 and a three-file list.
            for (InsiderFile insiderFile : framefiles) {
                totalSize += insiderFile.getSize();
                fileForDownload.add(insiderFile);
            }

            for (InsiderFile insiderFile : productfiles) {
                totalSize += insiderFile.getSize();
                fileForDownload.add(insiderFile);
            }

            InsiderDialog.InsiderDialogBuilder theBuilder222 = new InsiderDialog.InsiderDialogBuilder(this);

            // Both buttons set the home-notifications preference to false. Download also puts the
            // collected files in the download queue and starts the download service.
            theBuilder222.setPositiveButton(addOn2Strings.getUpdatecheck().getButtondownload(),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            Preferences.saveHomeNotificationsEnabled(getApplicationContext(), false);
                            // Uses the list fixed when onCreateDialog built this dialog;
                            // onPrepareDialog does not refresh id 222.
                            InsiderFileHelper.putFilesInDownloadQueue(fileForDownload, getApplicationContext(), false);
                            getApplicationContext().startService(
                                    new Intent(getApplicationContext(), SyncDownloadBackgroundService.class));
                            dialog.dismiss();

                        }
                    });

            theBuilder222.setNegativeButton(addOn2Strings.getUpdatecheck().getButtonignore(),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            Preferences.saveHomeNotificationsEnabled(getApplicationContext(), false);
                            dialog.dismiss();

                        }
                    });
            theBuilder222.setTitle(addOn2Strings.getUpdatecheck().getHeadline());
            StringBuilder msg = new StringBuilder();
            msg.append(addOn2Strings.getUpdatecheck().getCopy());
            msg.append(" (");
            // The message is the update copy followed by the size in parentheses. The size is
            // converted from bytes to megabytes by FileManager and formatted by MegabyteFormat.
            msg.append(MegabyteFormat.format(FileManager.getMegaBytesForBytes(totalSize)));
            msg.append(")");
            theBuilder222.setMessage(msg.toString());

            // Cancelling the update prompt finishes the home screen.
            theBuilder222.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    finish();
                }
            });
            // only offer the download when there is something to fetch
            if (totalSize > 0) {
                // When totalSize is 0, dialog stays null and the fallback below builds the generic
                // error dialog for id 222; updateCheckDialog then keeps its previous value.
                dialog = theBuilder222.create();
                updateCheckDialog = dialog;
            }

            break;
        // 111230, 111231 and 133230 show errorMessage with an OK button that cancels, and their
        // cancel listeners do nothing. onPrepareDialog refreshes the text of 111230 and 111231
        // when they are shown again.
        case 111230: // json error
            InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);
            builder.setMessage(this.errorMessage);
            builder.setTitle(getApplicationStrings().getMessages().getErrorTitle());
            builder.setPositiveButton(getApplicationStrings().getMessages().getOk(),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            dialog = builder.create();
            break;

        case 111231: // imei error
            InsiderDialog.InsiderDialogBuilder builder2 = new InsiderDialog.InsiderDialogBuilder(this);
            builder2.setMessage(this.errorMessage);
            // Titled with the incentive IMEI-input string instead of the generic error title.
            builder2.setTitle(GlobalContext.INSTANCE.getIncentiveStrings().getIncentiveImeiInput());
            builder2.setPositiveButton(getApplicationStrings().getMessages().getOk(),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder2.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            dialog = builder2.create();
            break;
        case 133230: // server error
            InsiderDialog.InsiderDialogBuilder builder4 = new InsiderDialog.InsiderDialogBuilder(this);
            builder4.setMessage(this.errorMessage);
            builder4.setTitle(getApplicationStrings().getMessages().getErrorTitle());
            builder4.setPositiveButton(getApplicationStrings().getMessages().getOk(),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder4.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            dialog = builder4.create();
            break;

        }
        // Fallback for ids with no case above or a null result: id 0 gives the IMEI success dialog
        // built from Amba strings, and any other id gives a generic error dialog showing
        // errorMessage.
        if (dialog == null) {
            if (id == 0) { // imei ok
                Messages messages = getApplicationStrings().getMessages();
                InsiderDialog.InsiderDialogBuilder builder3 = new InsiderDialog.InsiderDialogBuilder(this);
                builder3.setMessage(GlobalContext.INSTANCE.getAmbaStrings().imeiSuccess);
                builder3.setTitle(GlobalContext.INSTANCE.getAmbaStrings().homeHeadline);
                builder3.setPositiveButton(messages.getOk(), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder3.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                dialog = builder3.create();
            } else {

                Messages messages = getApplicationStrings().getMessages();
                InsiderDialog.InsiderDialogBuilder builder5 = new InsiderDialog.InsiderDialogBuilder(this);
                builder5.setMessage(getErrorMessage());
                builder5.setTitle(messages.getErrorTitle());
                builder5.setPositiveButton(messages.getOk(), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder5.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                dialog = builder5.create();
            }
        }

        return dialog;
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int page) {
        // Indices are computed again on each call, so the header mapping follows current
        // visibility, and a hidden section's -1 never matches a real page. Example: Amba hidden,
        // incentive and Xpert shown means page 2 selects tab 4, page 3 selects tab 5 and page 4
        // selects tab 6.
        currentPage = page;

        int ambaPagerIndex = getAmbaPageIndex();
        int incentPagerIndex = getIncentPageIndex();
        int profilePagerIndex = getProfilePageIndex();
        int xpertPagerIndex = getXpertPageIndex();
        if (page == 0) {
            setActiveTab(R.id.title_tab_1);
        } else if (page == 1) {
            setActiveTab(R.id.title_tab_2);
        } else if (page == ambaPagerIndex) {
            setActiveTab(R.id.title_tab_3);
        } else if (page == incentPagerIndex) {
            setActiveTab(R.id.title_tab_4);
        } else if (page == xpertPagerIndex) {
            setActiveTab(R.id.title_tab_5);
        } else if (page == profilePagerIndex) {
            setActiveTab(R.id.title_tab_6);
        }
    }

    @Override
    protected int getContentViewId() {
        // This layout must contain home_pager and the six title_tab views that onCreate,
        // setActiveTab and reloadTabs look up.
        return R.layout.home_frame;
    }

    /**
     * Protected factory; onCreate puts whatever adapter it returns on the pager.
     */
    protected PagerAdapter getPageFragmentAdapter() {
        return new HomeFragmentAdapter(getSupportFragmentManager());
    }

    /**
     * Page order is home, training, then each shown optional section, with profile last. Count and
     * positions come from the same show checks as the index helpers, so they move together when a
     * section changes.
     */
    public class HomeFragmentAdapter extends FragmentStatePagerAdapter {

        public HomeFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Only a HomeFragment keeps its position across notifyDataSetChanged. Every other page
            // reports POSITION_NONE and is rebuilt, because optional pages change index when a
            // section appears or disappears, while home is always at 0.
            return object instanceof HomeFragment ? super.getItemPosition(object)
                    : POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Three fixed pages (home, training, profile) plus one per shown section: all shown
            // gives 6, none gives 3.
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

        @Override
        public Fragment getItem(int position) {
            Boolean showAmba = showAmba(contentAdpater);
            Boolean showIncent = showIncentive(contentAdpater);

            // Positions 0 and 1 are fixed. After that the computed indices are tested in order,
            // and a position matching none of them is the profile page; a hidden section has index
            // -1 and is never matched.
            return position == 0 ? HomeFragment.newInstance()
                    : position == 1 ? trainingsInstance()
                            : position == getAmbaPageIndex() ? ambaInstance()
                                    : position == getIncentPageIndex() ? incentInstance()
                                            : position == getXpertPageIndex() ? xpertInstance()
                                                    : settingsInstance();
        }

    }

    public Fragment settingsInstance() {
        return SettingsProfileFragment.newInstance();
    }

    public Fragment trainingsInstance() {
        return TrainingsFragment.newInstance();
    }

    public Fragment incentInstance() {
        return IncentiveFragment.newInstance();
    }

    public Fragment xpertInstance() {
        return XpertFragment.newInstance();
    }

    public Fragment ambaInstance() {
        if (isTablet() && (false)) {
            return TabAmbassadorFragment.newInstance();
        } else {
            return AmbassadorFragment.newInstance();
        }

    }

    /**
     * Read by the generic fallback dialog in onCreateDialog.
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Must be set before showDialog with an error id. Dialogs 111230 and 111231 pick up the new
     * text through onPrepareDialog even after they have been built once.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Brings the incentive and Xpert headers in line with the current checks, then notifies the
     * pager. Its getItemPosition forces every non-home page to be rebuilt at its new index. Only
     * tabs 4 and 5 are updated here, matching the two statuses the tasks below load.
     */
    public void reloadTabs() {
        ViewGroup tab4 = (ViewGroup)this.findViewById(R.id.title_tab_4);
        if (!showIncentive(contentAdpater)) {
            tab4.setVisibility(View.GONE);
        } else {
            tab4.setVisibility(View.VISIBLE);
        }
        ViewGroup tab5 = (ViewGroup)this.findViewById(R.id.title_tab_5);
        if (!showXpert(contentAdpater)) {
            tab5.setVisibility(View.GONE);
        } else {
            tab5.setVisibility(View.VISIBLE);
        }
        PagerAdapter adapter = pager.getAdapter();
        adapter.notifyDataSetChanged();

    }

    /**
     * onPreExecute records on the UI thread whether incentive was shown, doInBackground fetches
     * the status and stores it in GlobalContext, and onPostExecute reloads the tabs if
     * showIncentive now answers differently.
     */
    private class LoadIncentiveStatus extends AsyncTask<Void, Void, Exception> {

        private boolean wasIncentive;

        @Override
        protected Exception doInBackground(Void... params) {
            Exception returnException = null;
            // Network, technical and authentication failures are logged and returned as the result
            // instead of being thrown; a null result means the status was stored.
            try {

                IncentiveBaseResponse status = IncentiveService.getStatus(Home.this.getApplicationContext());
                GlobalContext.INSTANCE.setIncentiveStatus(status);

            } catch (NetworkException e) {
                Log.d(TAG, "not connected, can't load incentive status", e);
                e.printStackTrace();
                returnException = e;
            } catch (TechnicalException e) {
                Log.d(TAG, "error during load incentive status", e);
                returnException = e;
            } catch (AuthenticationException e) {
                Log.d(TAG, "auth exception load incentive status", e);
                returnException = e;
            }
            return returnException;
        }

        @Override
        protected void onPostExecute(Exception result) {
            super.onPostExecute(result);
            if (result != null) {
                boolean isNetworkError = (result instanceof NetworkException);
            }
            // Comparing with the value recorded before the fetch avoids rebuilding the pager when
            // visibility did not change.
            if (this.wasIncentive != showIncentive(contentAdpater)) {
                reloadTabs();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.wasIncentive = showIncentive(contentAdpater);
        }

    }

    /**
     * Same flow as LoadIncentiveStatus, but for the Xpert status: showXpert is compared before and
     * after the fetch, and reloadTabs runs only if it changed.
     */
    private class LoadXpertStatus extends MyAsyncTask<Void, Void, Exception> {
        private boolean wasXpert;

        @Override
        protected Exception doInBackground(Void... params) {
            Exception returnException = null;
            try {

                XpertResponse status = XpertService.getStatus(Home.this.getApplicationContext());
                GlobalContext.INSTANCE.setXpertStatus(status);

            } catch (NetworkException e) {
                Log.d(TAG, "not connected, can't load xpert status", e);
                e.printStackTrace();
                returnException = e;
            } catch (TechnicalException e) {
                Log.d(TAG, "error during load xpert status", e);
                returnException = e;
            } catch (AuthenticationException e) {
                Log.d(TAG, "auth exception load xpert status", e);
                returnException = e;
            }
            return returnException;
        }

        @Override
        protected void onPostExecute(Exception result) {
            super.onPostExecute(result);
            if (result != null) {
                boolean isNetworkError = (result instanceof NetworkException);
            }
            if (this.wasXpert != showXpert(contentAdpater)) {
                reloadTabs();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.wasXpert = showXpert(contentAdpater);

        }
    }

    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 110;

    /**
     * Returns true only when Google Play services reports SUCCESS. Otherwise it shows the
     * resolution dialog if the error can be resolved by the user, or logs that the device is
     * unsupported, and returns false either way.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

}
