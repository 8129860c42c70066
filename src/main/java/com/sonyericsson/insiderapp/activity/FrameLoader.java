/*
 * Shows a loading screen while the app's local content is checked and, when needed, downloaded,
 * and then leads the user through a retailer question, a terms dialog and a sign-up question
 * before opening Home. onCreate starts the LoadAssets background task, which checks storage
 * access, file integrity and required strings. It then either loads the XML content at once or
 * queues files and starts a download thread that reports back through downloadThreadHandler. On
 * success both paths reach frameLoaderSuccess, which picks between Home, Login and the dialogs
 * that onCreateDialog builds by id. finishedContentLoad and showRetailerSignUpQuestionOnResume
 * carry state from the load and from onActivityResult into onResume, and every error ends in a
 * dialog whose retry button starts a new LoadAssets.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.StringManager;
import com.sonyericsson.insiderapp.assets.model.appframe.Messages;
import com.sonyericsson.insiderapp.assets.model.appframe.TermsAndConditions;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.download.DownloadProgress;
import com.sonyericsson.insiderapp.download.DownloadThread;
import com.sonyericsson.insiderapp.download.InsiderFileHelper;
import com.sonyericsson.insiderapp.download.OfflineDownloadThread;
import com.sonyericsson.insiderapp.exception.ExternalStoreageMountException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.rest.SyncInfoService;
import com.sonyericsson.insiderapp.utils.CountryUtil;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The frame loader activity. Its a temporary data screen holder activity when
 * there is either no framedata yet downloaded, or during sync of framedata.
 */
public class FrameLoader extends AbstractActivity {

    private static final String TAG = LogHelper.createTag(FrameLoader.class);

    /**
     * Ids for the managed dialogs; showDialog, dismissDialog and the switch in onCreateDialog all
     * key on them, so each must stay distinct.
     */
    private static final int RETAILER_QUESTION_DIALOG = 0;
    private static final int TOC_DIALOG = 1;
    private static final int RETAILER_SIGNUP_QUESTION_DIALOG = 2;
    private static final int DIALOG_TECHNICAL_ERROR_ID = 3;
    private static final int DIALOG_NETWORK_ERROR_ID = 4;
    private static final int DIALOG_EXTERNAL_STORAGE_ERROR_ID = 5;

    /**
     * Request code used each time Login is started for a result; onActivityResult reacts only to
     * this code.
     */
    protected static final int REGISTER_ACTIVITY_REQUEST = 0;

    /**
     * Assigned only when LoadAssets starts an online download; stays null otherwise, and
     * stopDownloadThread skips it while null.
     */
    protected DownloadThread downloaderThread;
    /**
     * Started instead of downloaderThread when the app is the offline version and the stored data
     * is invalid.
     */
    public OfflineDownloadThread offlineDownloaderThread;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private BroadcastReceiver progressReceiver;
    private View progressCircle;
    private TextView status1;
    private TextView status2;

    private InsiderContentAdpater contentAdpater;
    /**
     * Becomes true once the XML content is loaded; until then onResume shows nothing, so a resume
     * during loading leaves the screen as it is.
     */
    private boolean finishedContentLoad;

    /**
     * Set by onActivityResult when Login returns and cleared by the next onResume, which then
     * continues the sign-up flow.
     */
    private boolean showRetailerSignUpQuestionOnResume;

    /**
     * Written by LoadAssets on its background thread and read in onPostExecute to decide whether
     * startup can go on without a download.
     */
    public boolean isValidState;
    public boolean incentiveStringsMissing;
    public boolean uxStringsMissing;

    /**
     * Reset in onPreExecute and set in the background only when a download thread is started;
     * onPostExecute then keeps the progress views visible for the thread's progress messages.
     */
    public boolean willDownloadData;

    /**
     * Receives the download threads' messages; built in a field initializer during activity
     * construction, so it is bound to the main thread and handleMessage may touch views.
     */
    public Handler downloadThreadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Download success, mark all products as notified and load XML
                case 1001:
                    // Leaves framedata init mode before anything else, so init mode is cleared
                    // even if the XML load below fails.
                    GlobalContext.INSTANCE.inFramedataInitMode = false;

                    Log.d(TAG, "MESSAGE_DOWNLOAD_COMPLETE");

                    User currentUser = contentAdpater.getCurrentUser();

                    // Marks every product for the user's ccLc as notified before the content is
                    // loaded.
                    SyncContentAdapter syncAdapter = new SyncContentAdapter(getApplicationContext());
                    syncAdapter.markAllProductsAsNotified(currentUser.getCcLc());

                    // In the download path LoadAssets returned before the files arrived, so the
                    // XML content is loaded here once the download thread reports completion.
                    boolean xmlLoadSuccess = StringManager.loadXmlContentFiles(getApplicationContext(),
                            currentUser.getCcLc());
                    if (!xmlLoadSuccess) {
                        Log.e(TAG,
                                "error while loading required xml data after successful file download, can't start app");
                        // Skips the dialog when the activity is already finishing, for example
                        // after a back press.
                        if (!isFinishing()) {
                            showDialog(DIALOG_TECHNICAL_ERROR_ID);
                        }
                    } else {
                        // Set before frameLoaderSuccess so that a later onResume, such as the one
                        // after Login returns, can continue the dialog flow.
                        finishedContentLoad = true;
                        frameLoaderSuccess();
                    }
                    break;

                case 1002:
                    // Progress messages are applied only when they carry a DownloadProgress and
                    // the views have been looked up.
                    if (progressCircle != null && msg.obj != null && msg.obj instanceof DownloadProgress) {
                        updateGuiOnProgress((DownloadProgress) msg.obj);
                    }
                    break;

                // Error message: a NetworkException opens the network dialog and any other
                // Exception the technical dialog; an obj that is not an Exception only clears init
                // mode and leaves the screen unchanged.
                case 1005:
                    GlobalContext.INSTANCE.inFramedataInitMode = false;

                    if (msg.obj != null && msg.obj instanceof Exception) {
                        Exception error = ((Exception) msg.obj);
                        hideAllProgressViews();
                        if (!isFinishing()) {
                            if (error instanceof NetworkException) {
                                showDialog(DIALOG_NETWORK_ERROR_ID);
                            } else {
                                showDialog(DIALOG_TECHNICAL_ERROR_ID);
                            }
                        }
                    }
                    break;
                // Only leaves init mode; no view or dialog changes.
                case 1003:
                    GlobalContext.INSTANCE.inFramedataInitMode = false;
                    break;
                case 1004:
                    if (progressCircle != null && msg.obj != null && msg.obj instanceof DownloadProgress) {
                        updateGuiOnProgress((DownloadProgress) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }

        // Converts bytes to megabytes with one decimal. For example, 1572864 of 10485760 bytes
        // gives 1.5 and 10.0, so status2 shows "1.5 / 10.0 MB".
        private void updateGuiOnProgress(DownloadProgress downloadProgress) {
            long overallTransfered = downloadProgress.getOverallTransfered();
            long overallSize = downloadProgress.getOverallSize();

            // Shows the circle and both status lines each time, because hideAllProgressViews may
            // have hidden them before a retry.
            progressCircle.setVisibility(View.VISIBLE);
            status1.setText(getString(R.string.message_loading));
            status1.setVisibility(View.VISIBLE);
            status2.setVisibility(View.VISIBLE);

            double transferedMb = ((overallTransfered) / 1024.0) / 1024.0;
            double overallMb = (overallSize / 1024.0) / 1024.0;
            DecimalFormat formatter = new DecimalFormat("0.0");
            String transferedFormatted = String.valueOf(formatter.format(transferedMb));
            String progressText = new StringBuilder(transferedFormatted).append(" / ")
                    .append(formatter.format(overallMb)).append(" MB").toString();
            status2.setText(progressText);
            FontUtil.styleView(status2);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_loader);

        // Loading rotating anim
        ImageView progessImage = (ImageView) findViewById(R.id.loader_circle);
        // A linear interpolator keeps the spinner turning at a constant speed instead of easing at
        // each loop.
        Animation loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
        loadingAnim.setInterpolator(new LinearInterpolator());
        progessImage.startAnimation(loadingAnim);

        progressCircle = findViewById(R.id.frame_loader_progress_circle);

        status1 = (TextView) findViewById(R.id.frame_loader_status_1);
        status1.setText(getString(R.string.message_initializing));
        FontUtil.styleView(status1);

        status2 = (TextView) findViewById(R.id.frame_loader_status_2);

        // Must exist before LoadAssets runs, because the background task and all later steps read
        // the current user through it.
        contentAdpater = new InsiderContentAdpater(getApplicationContext());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("product_image_download");

        // Shows the integer "progress" extra of each product image broadcast as a percentage in
        // status2; a broadcast without the extra shows "0 %".
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int progress = intent.getIntExtra("progress", 0);
                status1.setVisibility(View.VISIBLE);
                status2.setVisibility(View.VISIBLE);
                status2.setText(progress + " %");
                Log.d(TAG, "received broadcast: product_image_download with progress " + progress);
            }
        };

        Log.d(TAG, "register broadcast receiver: product_image_download");
        // Registered before LoadAssets starts, so broadcasts sent while loading are already shown.
        registerReceiver(progressReceiver, intentFilter);

        // Every startup path, and every retry from the error dialogs, goes through a fresh
        // LoadAssets.
        new LoadAssets().execute2();
    }

    /**
     * Once content is loaded, a return from Login resumes the sign-up flow. A points user is sent
     * back to Login and any other user gets the sign-up question; without that flag the retailer
     * question is shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (finishedContentLoad) {
            if (showRetailerSignUpQuestionOnResume) {
                showRetailerSignUpQuestionOnResume = false;
                User currentUser = contentAdpater.getCurrentUser();
                if (currentUser.isPointsUser()) {
                    Intent intent = new Intent(getApplicationContext(), Login.class);
                    intent.putExtra("initial_login_flow", true);
                    startActivityForResult(intent, REGISTER_ACTIVITY_REQUEST);
                    overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                } else {
                    showDialog(RETAILER_SIGNUP_QUESTION_DIALOG);
                }
            } else {
                showDialog(RETAILER_QUESTION_DIALOG);
            }
        }
    }

    /**
     * dismissDialog throws IllegalArgumentException for an id that was never shown, so each call
     * has its own try block and one missing dialog does not stop the others from closing.
     */
    private void dismissAllDialogs() {
        try {
            dismissDialog(TOC_DIALOG);
        } catch (IllegalArgumentException ex) {
            // dialog was not shown
        }
        try {
            dismissDialog(RETAILER_QUESTION_DIALOG);
        } catch (IllegalArgumentException ex) {
            // dialog was not shown
        }
        try {
            dismissDialog(RETAILER_SIGNUP_QUESTION_DIALOG);
        } catch (IllegalArgumentException ex) {
            // dialog was not shown
        }
    }

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }

    /**
     * Stops any running download before finishing, so no thread keeps posting to this activity's
     * handler.
     */
    @Override
    public void onBackPressed() {
        stopDownloadThread();
        finish();
    }

    /**
     * Stops the download threads and unregisters the progress receiver before the activity goes
     * away.
     */
    @Override
    protected void onDestroy() {
        stopDownloadThread();
        unregisterReceiver(progressReceiver);
        super.onDestroy();
    }

    /**
     * Returns null on success or the exception that onPostExecute maps to an error dialog;
     * removedProductNames carries names from the integrity check to the UI thread.
     */
    private class LoadAssets extends MyAsyncTask<Void, Long, Exception> {

        private List<String> removedProductNames = new ArrayList<String>();

        @Override
        protected Exception doInBackground(Void... params) {
            Exception result = null;

            // Without an accessible files directory nothing else runs, and the storage error
            // dialog offers a retry.
            if (FileUtil.isInsiderFilesDirAccessible(getApplicationContext())) {
                final User currentUser = contentAdpater.getCurrentUser();

                // phone size check
                if (!Preferences.getBoolean("size_check", getApplicationContext())) {
                    if (!FileManager.getPhoneSizeOld(getApplicationContext()).equals(
                            FileManager.getPhoneSize(getApplicationContext()))) {
                        SyncContentAdapter syncContentAdapter = new SyncContentAdapter(getApplicationContext());
                        syncContentAdapter.removeAllProducts();
                        Preferences.saveBoolean("size_check", true, getApplicationContext());
                    }
                }

                // verify data and file integrity
                InsiderFileHelper.ValidStateResult validState = InsiderFileHelper.chackDataAndFileIntegrity(
                        getApplicationContext(),
                        currentUser.getCcLc());
                // Names of products the integrity check removed; onPostExecute shows one toast for
                // each.
                removedProductNames = validState.getRemovedProductNames();
                isValidState = validState.isValidState();
                incentiveStringsMissing = false;

                // Both flags are the negation of the presence checks; only incentiveStringsMissing
                // affects the decision below.
                incentiveStringsMissing = StringManager.addOn8StringsPresent(getApplicationContext()) ? false : true;
                uxStringsMissing = StringManager.uxCatalogueStringsPresent(getApplicationContext()) ? false : true;

                // Fast path: valid data with the incentive strings present loads the XML right
                // here, and no download thread is started.
                if (validState.isValidState() && !incentiveStringsMissing) {
                    boolean xmlLoadSuccess = StringManager.loadXmlContentFiles(getApplicationContext(),
                            currentUser.getCcLc());
                    if (!xmlLoadSuccess) {
                        result = new TechnicalException(
                                "error while loading required xml data after successful file download, can't start app");
                    }
                } else {
                    // app is not ready to go
                    GlobalContext.INSTANCE.inFramedataInitMode = true;
                    // Invalid data: sync info and news are refreshed with the offline flag, the
                    // required app files are queued, and the matching download thread is started.
                    if (!validState.isValidState()) {
                        try {
                            if (GlobalContext.INSTANCE.isOfflineVersion(getApplicationContext())) {
                                SyncInfoService.updateSyncInfoAndNews(getApplicationContext(), currentUser.getCcLc(),
                                        true);
                            } else {
                                SyncInfoService.updateSyncInfoAndNews(getApplicationContext(), currentUser.getCcLc(),
                                        false);
                            }

                            // isFinishing is checked between the blocking steps, so a back press
                            // during the network calls stops the task before it queues files or
                            // starts a thread.
                            if (!isFinishing()) {
                                List<InsiderFile> requiredAppFiles = InsiderFileHelper.getRequiredAppFiles(
                                        getApplicationContext(), currentUser.getCcLc(),
                                        GlobalContext.INSTANCE.isOfflineVersion(getApplicationContext()));

                                InsiderFileHelper.putFilesInDownloadQueue(requiredAppFiles, getApplicationContext(),
                                        true);
                                if (!isFinishing()) {
                                    // Set before the thread starts, so onPostExecute keeps the
                                    // progress views for the handler to update.
                                    willDownloadData = true;

                                    if (GlobalContext.INSTANCE.isOfflineVersion(getApplicationContext())) {
                                        offlineDownloaderThread = new OfflineDownloadThread(downloadThreadHandler,
                                                FrameLoader.this,
                                                true, false);
                                        offlineDownloaderThread.start();
                                    } else {
                                        downloaderThread = new DownloadThread(downloadThreadHandler, FrameLoader.this,
                                                true, false);
                                        downloaderThread.start();
                                    }
                                } else {
                                    Log.d(TAG, "Frameloader activity is finishing, cancel file download");
                                }
                            } else {
                                Log.d(TAG, "Frameloader activity is finishing, file download queue fill");
                            }
                        } catch (NetworkException e) {
                            Log.e(TAG, "Error during framedata download", e);
                            result = e;
                        } catch (TechnicalException e) {
                            Log.e(TAG, "Error during framedata download", e);
                            result = e;
                        }
                    } else {
                        // Data is valid but strings are missing: only the framedata files are
                        // queued, and the online DownloadThread is used even in the offline
                        // version.
                        try {
                            // data is valid but strings are missing, download the framedata again
                            SyncInfoService.updateSyncInfoAndNews(getApplicationContext(), currentUser.getCcLc(),
                                    false);

                            if (!isFinishing()) {
                                List<InsiderFile> requiredAppFiles =
                                        InsiderFileHelper.getFramedataFiles(getApplicationContext(),
                                                currentUser.getCcLc());
                                InsiderFileHelper.putFilesInDownloadQueue(requiredAppFiles, getApplicationContext(),
                                        true);

                                if (!isFinishing()) {
                                    willDownloadData = true;
                                    downloaderThread = new DownloadThread(downloadThreadHandler, FrameLoader.this,
                                            true, false);
                                    downloaderThread.start();
                                } else {
                                    Log.d(TAG, "Frameloader activity is finishing, cancel file download");
                                }
                            } else {
                                Log.d(TAG, "Frameloader activity is finishing, file download queue fill");
                            }
                        } catch (NetworkException e) {
                            Log.e(TAG, "Error during framedata download", e);
                            result = e;
                        } catch (TechnicalException e) {
                            Log.e(TAG, "Error during framedata download", e);
                            result = e;
                        }
                    }
                }

                // log the app start in the statistics
                TrackingUtil.trackAppStarted(getApplicationContext(), currentUser);
            } else {
                result = new ExternalStoreageMountException("external storage is not accessible, can't load app");
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            // Reset before each run, so a retry does not inherit the flag from an earlier attempt.
            willDownloadData = false;
            progressCircle.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Exception result) {
            // Progress views stay visible only when a download thread was started and will report
            // progress.
            if (!willDownloadData) {
                hideAllProgressViews();
            }

            // Each removed product gets its own long toast, with its name put in place of the
            // ##PRODUCT## marker in the deletion message.
            if (removedProductNames.size() > 0) {
                for (String productName : removedProductNames) {
                    String message = GlobalContext.INSTANCE.getApplicationStrings().getMessages().getPhonedeleted()
                            .replaceAll("##PRODUCT##", productName);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }

            // Maps the result to a dialog: network error, storage error, or the technical dialog
            // for everything else, including a failed XML load.
            if (result != null) {
                if (!isFinishing()) {
                    if (result instanceof NetworkException) {
                        showDialog(DIALOG_NETWORK_ERROR_ID);
                    } else if (result instanceof ExternalStoreageMountException) {
                        showDialog(DIALOG_EXTERNAL_STORAGE_ERROR_ID);
                    } else {
                        showDialog(DIALOG_TECHNICAL_ERROR_ID);
                    }

                }
            } else {
                // Continues only on the fast path; after a download, frameLoaderSuccess is reached
                // through the handler's completion message instead.
                if (isValidState && !incentiveStringsMissing) {
                    frameLoaderSuccess();
                    finishedContentLoad = true;
                }
            }
        }
    }

    /**
     * With terms accepted and the retailer question answered, Home opens at once. A points user
     * has both recorded as accepted, with retailer set to true, and goes to Login. Any other user
     * gets the retailer question, or the terms step if only the terms are missing.
     */
    private void frameLoaderSuccess() {
        hideAllProgressViews();
        User currentUser = contentAdpater.getCurrentUser();
        boolean retailerQuestionAnswered = Preferences.hasRetailerQuestionAnswered(currentUser,
                getApplicationContext());
        boolean termsAccepted = Preferences.hasTermsAccepted(currentUser, getApplicationContext());

        // Home is started even while the activity is finishing; only the other branches are
        // skipped in that case.
        if (termsAccepted && retailerQuestionAnswered) { // toc + question has been accepted
            startHome();
        } else if (!isFinishing()) {
            if (currentUser.isPointsUser()) {
                // mark both as accepted and start login flow
                Preferences.saveTermsAccepted(currentUser, getApplicationContext(), true);
                currentUser.setRetailer(true);
                contentAdpater.updateUser(currentUser);
                Preferences.saveRetailerQuestionAnswered(currentUser,
                        getApplicationContext(), true);
                Intent intent = new Intent(getApplicationContext(), Login.class);
                intent.putExtra("initial_login_flow", true);
                startActivityForResult(intent, REGISTER_ACTIVITY_REQUEST);
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            } else {
                if (!retailerQuestionAnswered) {
                    showDialog(RETAILER_QUESTION_DIALOG);
                } else {
                    executeTocStep(currentUser);
                }
            }
        }
    }

    /**
     * Saves the flag for a sync on Home start and finishes this activity, so back from Home does
     * not return to the loader.
     */
    private void startHome() {
        Preferences.saveSyncOnHomeStart(getApplicationContext(), true);
        finish();
        Intent intent = new Intent(getApplicationContext(), Home.class);
        startActivity(Home.class, ActivityAnimation.FADE_IN, intent);
    }

    /**
     * Opens download selection with the initial login flow flag and a right-to-left slide
     * transition.
     */
    protected void startDownloadSelection() {
        Intent intent = new Intent(getApplicationContext(), DownloadSelection.class);
        intent.putExtra("initial_login_flow", true);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    /**
     * Builds the dialog for an id on its first showDialog and returns null for an unknown id. All
     * dialogs except the error dialogs take their texts from the loaded message strings.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        Messages messages = getMessageStrings();
        InsiderDialog.InsiderDialogBuilder builder;
        switch (id) {
            // Either answer stores the retailer flag on the user, marks the question answered,
            // tracks the answer and moves to the terms step; cancelling closes the activity.
            case RETAILER_QUESTION_DIALOG:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setPositiveButton(messages.getYes(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        User currentUser = contentAdpater.getCurrentUser();
                        currentUser.setRetailer(true);
                        contentAdpater.updateUser(currentUser);
                        Preferences.saveRetailerQuestionAnswered(currentUser,
                                getApplicationContext(), true);
                        TrackingUtil.trackRetailerAnswer(getApplicationContext(), currentUser);
                        executeTocStep(currentUser);
                    }
                });
                builder.setNegativeButton(messages.getNo(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        User currentUser = contentAdpater.getCurrentUser();
                        currentUser.setRetailer(false);
                        contentAdpater.updateUser(currentUser);
                        Preferences.saveRetailerQuestionAnswered(currentUser,
                                getApplicationContext(), true);
                        TrackingUtil.trackRetailerAnswer(getApplicationContext(), currentUser);
                        executeTocStep(currentUser);
                    }
                });
                builder.setTitle(messages.getRetailerQuestionTitle());
                builder.setMessage(messages.getRetailerQuestionText());
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog = builder.create();
                break;
            case TOC_DIALOG:
                // Builds the terms text with the privacy section made into a link whose query
                // carries the user's country and language codes.
                final TermsAndConditions termsAndConditions = getApplicationStrings().getTermsAndConditions();
                String tocCopy = termsAndConditions.getCopy();
                InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
                User user = contentAdpater.getCurrentUser();
                Integer ccLcSring = user.getCcLc();
                // Index 0 holds the country code and index 1 the language code for the user's ccLc
                // value.
                String[] ccLcStrings = CountryUtil.getCcLcStrings(getApplicationContext(), ccLcSring);
                String cc = ccLcStrings[0];
                String lc = ccLcStrings[1];
                // xl and za use the gb privacy page
                if ("xl".equals(cc) || "za".equals(cc)) {
                    cc = "gb";
                }
                String start = "##PRIVACY_START##";
                String end = "##PRIVACY_END##";
                String docHtml = "<a href=\"http://www.insider-vendor.example/cws/common/legal/privacy?"
                        + "cc=" + cc + "&lc=" + lc + "\">";
                // replaceAll reads the markers as regular expressions; they hold only '#', letters
                // and '_', so each matches literally.
                String regex = start;
                tocCopy = tocCopy.replaceAll(regex, docHtml);
                regex = end;
                tocCopy = tocCopy.replaceAll(regex, "</a>");
                builder = new InsiderDialog.InsiderDialogBuilder(this,
                        InsiderDialog.InsiderDialogBuilder.DialogType.CONTENT_SCROLLABLE_FULLSCREEN);
                // Accepting saves the terms for the user; a retailer then gets the sign-up
                // question and anyone else goes to Home.
                builder.setPositiveButton(termsAndConditions.getAccept(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
                        User currentUser = contentAdpater.getCurrentUser();
                        Preferences.saveTermsAccepted(currentUser, getApplicationContext(), true);
                        if (currentUser.isRetailer()) {
                            showDialog(RETAILER_SIGNUP_QUESTION_DIALOG);
                        } else {
                            startHome();
                        }
                    }
                });
                // Declining only shows the terms message and records nothing, so the user cannot
                // get past this step without accepting.
                builder.setNegativeButton(termsAndConditions.getNotaccept(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getApplicationContext(), termsAndConditions.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                });
                builder.setTitle(termsAndConditions.getHeadline());
                builder.setMessage(tocCopy);
                // Backing out of the terms returns the user to the retailer question instead of
                // closing the activity.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showDialog(RETAILER_QUESTION_DIALOG);
                    }
                });
                dialog = builder.create();
                break;
            // Yes starts Login for a result, which leads back here through onActivityResult and
            // onResume; No goes to Home, and cancelling reopens the retailer question.
            case RETAILER_SIGNUP_QUESTION_DIALOG:
                builder = new InsiderDialog.InsiderDialogBuilder(this,
                        InsiderDialog.InsiderDialogBuilder.DialogType.NOT_SCROLLABLE);
                builder.setPositiveButton(messages.getYes(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), Login.class);
                        intent.putExtra("initial_login_flow", true);
                        startActivityForResult(intent, REGISTER_ACTIVITY_REQUEST);
                        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                    }
                });
                builder.setNegativeButton(messages.getNo(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startHome();
                    }
                });
                builder.setTitle(getApplicationStrings().getRegister().getDialogTitle());
                builder.setMessage(messages.getRetailerSignInQuestionText());
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showDialog(RETAILER_QUESTION_DIALOG);
                    }
                });
                dialog = builder.create();
                break;
            // The three error dialogs differ only in their message; retry dismisses the dialog and
            // starts a new LoadAssets, and cancel closes the activity.
            case DIALOG_TECHNICAL_ERROR_ID:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(R.string.message_technical_error);
                builder.setTitle(R.string.message_error_title);
                builder.setPositiveButton(R.string.message_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new LoadAssets().execute2();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog = builder.create();
                break;
            case DIALOG_NETWORK_ERROR_ID:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(R.string.message_network_error);
                builder.setTitle(R.string.message_error_title);
                builder.setPositiveButton(R.string.message_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new LoadAssets().execute2();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog = builder.create();
                break;
            case DIALOG_EXTERNAL_STORAGE_ERROR_ID:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setMessage(R.string.message_error_storage);
                builder.setTitle(R.string.message_error_title);
                builder.setPositiveButton(R.string.message_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new LoadAssets().execute2();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        // won't be initialized during FrameLoader activity - app is not ready
        // for use yet.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from Login sets the flag; the resume that follows uses it to continue
        // the flow.
        if (requestCode == REGISTER_ACTIVITY_REQUEST) {
            showRetailerSignUpQuestionOnResume = true;
        }
    }

    /**
     * Stops whichever download threads were created; a thread that was never started is null and
     * is skipped.
     */
    private void stopDownloadThread() {
        if (downloaderThread != null) {
            Log.d(TAG, "stopping downlaod thread");
            downloaderThread.stopDownload();
        }
        if (offlineDownloaderThread != null) {
            Log.d(TAG, "stopping offline-downlaod thread");
            offlineDownloaderThread.stopDownload();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the layout in place, so the views can reappear on progress
     * without shifting the screen.
     */
    private void hideAllProgressViews() {
        progressCircle.setVisibility(View.INVISIBLE);
        status1.setVisibility(View.INVISIBLE);
        status2.setVisibility(View.INVISIBLE);
    }

    /**
     * With terms already accepted, the retailer check reads the user fresh from the adapter rather
     * than from the parameter; otherwise the terms dialog is shown.
     */
    private void executeTocStep(final User currentUser) {
        if (Preferences.hasTermsAccepted(currentUser, getApplicationContext())) {
            if (contentAdpater.getCurrentUser().isRetailer()) {
                showDialog(RETAILER_SIGNUP_QUESTION_DIALOG);
            } else {
                startHome();
            }
        } else {
            showDialog(TOC_DIALOG);
        }
    }
}
