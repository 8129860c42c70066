/*
 * Runs one background update check per delivered intent, and lets callers schedule those intents
 * with a repeating alarm aimed at SyncAlarmBroadcastReceiver. onHandleIntent calls
 * sendSyncNotification, which needs a stored user and loaded string data. It then starts
 * SyncInfoTask unless a sync or framedata init is already flagged in GlobalContext.INSTANCE. The
 * task refreshes sync info and news from the server, queues downloads or posts update, raffle and
 * news notifications, and uploads stored trackings. The syncing flag is set in onPreExecute and
 * cleared in onPostExecute, along with the user-started flag, which changes how results are
 * reported.
 */
package com.sonyericsson.insiderapp.sync;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.activity.DownloadSelection;
import com.sonyericsson.insiderapp.activity.ProfileLog;
import com.sonyericsson.insiderapp.activity.SplashScreen;
import com.sonyericsson.insiderapp.assets.StringManager;
import com.sonyericsson.insiderapp.assets.model.appframe.Content3;
import com.sonyericsson.insiderapp.assets.model.appframe.Messages;
import com.sonyericsson.insiderapp.download.InsiderFileHelper;
import com.sonyericsson.insiderapp.download.SyncDownloadBackgroundService;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.News;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.SyncInfoGroupItem;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.request.UserTrackingRequest;
import com.sonyericsson.insiderapp.model.response.AmbaNewsResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.rest.SyncInfoService;
import com.sonyericsson.insiderapp.rest.UserService;
import com.sonyericsson.insiderapp.utils.ConnectionUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.ProductUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * this service updates the SyncState info in a periodic interval ( see
 * SyncConstants.POLLING_INTERVAL, SyncAlarmBroadcastReceiver) and creates a user
 * notification if any updates are available
 */
public class SyncInfoBackgroundService extends IntentService {

    private static final String TAG = LogHelper.createTag(SyncInfoBackgroundService.class);
    /**
     * Fixed id used only by sendNoUpdatesTextNotification, so a newer "no updates" message
     * replaces the one already shown instead of stacking.
     */
    private static final int UPDATE_NOTIFICATION_ID = 100;
    /**
     * Base id for per-product update notifications; the task adds a running count, so the first
     * product gets 101, the second 102, and so on, never colliding with 100.
     */
    private static final int PRODUCT_UPDATE_NOTIFICATION_ID = 101;
    public static final String USER_STARTED = "user_started";

    /**
     * The name given to IntentService is used to name its worker thread.
     */
    public SyncInfoBackgroundService() {
        super("Sync Service");
    }


    // Will be called asynchronously by Android
    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent's contents are not read; every delivered intent triggers the same check.
        Log.d(TAG, "onHandleIntent");
        sendSyncNotification(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * IntentService's own onStart queues the intent for onHandleIntent, so the super call must
     * stay; the other lifecycle overrides here only delegate.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d(TAG, "onStart");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * loads the string data for the current user if needed and starts the
     * sync task, unless a sync is already running
     *
     * @param context
     */


    private void sendSyncNotification(Context context) {

        // Stays false unless a user exists and string data is available; both conditions gate the
        // task start below.
        boolean xmlDataLoadSuccess = false;
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(context);
        // A null user means nothing is known about the country/language code, so neither strings
        // nor sync can be loaded.
        User currentUser = contentAdpater.getCurrentUser();
        if (currentUser != null) {
            // load the strings data if it is not initialized yet
            if (!GlobalContext.INSTANCE.isXmlInitialized()) {
                // Loads the string content for the user's cclc only once per process; the returned
                // success decides whether the task may start.
                xmlDataLoadSuccess = StringManager.loadXmlContentFiles(context, currentUser.getCcLc());
            } else {
                xmlDataLoadSuccess = true; // strings data already loaded
            }

        } else {
            Log.w(TAG, "no user found, can't load data. missing cclc");
        }

        // The log in the else branch also covers the missing-user case, since xmlDataLoadSuccess
        // is still false then.
        if (xmlDataLoadSuccess && currentUser != null) {
            // isSyncing is set by SyncInfoTask.onPreExecute and cleared in onPostExecute, so an
            // alarm arriving mid-sync is dropped, not queued.
            if (GlobalContext.INSTANCE.isSyncing() || GlobalContext.INSTANCE.inFramedataInitMode) {
                Log.w(TAG, "sync already in progress - ignore start request");
            } else {
                // The application context is handed over so the task does not keep the service
                // itself; the empty Boolean array is never read by doInBackground.
                new SyncInfoTask(currentUser, getApplicationContext()).execute2(new Boolean[0]);
            }
        } else {
            Log.w(TAG, "error while loading xml data can't send notification");
        }
    }

    /**
     * the polling intervall is defined by
     * {@link SyncConstants#POLLING_INTERVAL}
     *
     * @param context
     */
    public static void startRepeatingSyncAlarm(Context context) {

        // Once the GlobalContext flag is true, further calls do nothing, so only the first call
        // registers the alarm.
        if (!GlobalContext.INSTANCE.isSyncAlarmTriggered()) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmMesage = new Intent(context, SyncAlarmBroadcastReceiver.class);
            // Request code 0 and an identical intent are used in restartRepeatingSyncAlarm too, so
            // both methods refer to the same PendingIntent and its cancel removes this alarm.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmMesage, 0);
            int polling_intervall = SyncConstants.POLLING_INTERVAL;
            // Debug mode replaces the configured interval with 120000 ms.
            if (GlobalContext.IS_DEBUG_MODE) {
                polling_intervall = 120000; // every 2 minutes
            }
            // RTC uses wall-clock time without waking the device; the first broadcast is due about
            // 2 s from now, and inexact repeating lets the system shift deliveries.
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + 2000,
                    polling_intervall, sender);
            GlobalContext.INSTANCE.setSyncAlarmTriggered(true);
        }
    }

    /**
     * restarts the repeating sync in the given delay
     *
     * @param context
     */
    public static void restartRepeatingSyncAlarm(Context context, int delay) {
        // Unlike startRepeatingSyncAlarm this runs regardless of the triggered flag, replacing any
        // current schedule.
        Log.d(TAG, "restartRepeatingSyncAlarm with delay: " + delay);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmMesage = new Intent(context, SyncAlarmBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmMesage, 0);
        // The old registration is removed first so only one repeating alarm exists; with delay
        // 60000 the next broadcast comes after about a minute and then every polling interval.
        alarmManager.cancel(sender);
        int polling_intervall = SyncConstants.POLLING_INTERVAL;
        if (GlobalContext.IS_DEBUG_MODE) {
            polling_intervall = 120000; // every 2 minutes
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + delay,
                polling_intervall, sender);
        // Marks the alarm as set so a later startRepeatingSyncAlarm call won't register a second
        // one.
        GlobalContext.INSTANCE.setSyncAlarmTriggered(true);
    }

    /**
     * for Retailer News
     *
     * @param newsText
     */
    public void sendSimpleTextNotification(String newsText, boolean appRestartRequired) {
        PendingIntent contentIntent;
        // With a restart, tapping opens SplashScreen with FORCE_RELOAD and the action
        // "com.restart"; otherwise the PendingIntent wraps an Intent with no target component.
        if (appRestartRequired) {
            Intent notificationIntent = new Intent(getApplicationContext(), SplashScreen.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("FORCE_RELOAD", true);
            notificationIntent.setAction("com.restart");
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
        } else {
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Needs the application strings already loaded, which sendSyncNotification ensures before
        // the task runs.
        String updateHeadline = GlobalContext.INSTANCE.getApplicationStrings().getMessages().getUpdateHeadline();
        NotificationManager notificationMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.notification_icon, updateHeadline, 0);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(getApplicationContext(), updateHeadline, newsText, contentIntent);
        // A random UUID tag with id 0 makes each call a separate notification, so repeated raffle
        // or product messages never replace each other.
        notificationMgr.notify(UUID.randomUUID().toString(), 0, notification);
    }

    /**
     * Tapping opens nothing specific; because of UPDATE_NOTIFICATION_ID only the latest such
     * message remains visible.
     */
    public void sendNoUpdatesTextNotification(String newsText) {
        PendingIntent contentIntent;
        contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

        String updateHeadline = GlobalContext.INSTANCE.getApplicationStrings().getMessages().getUpdateHeadline();
        NotificationManager notificationMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.notification_icon, updateHeadline, 0);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(getApplicationContext(), updateHeadline, newsText, contentIntent);
        notificationMgr.notify(UPDATE_NOTIFICATION_ID, notification);
    }

    public void sendNewsNotification(News news, String iter) {
        final Intent notificationIntent;
        // An http or https action with no long text is opened directly as a URL; any other news
        // goes through SplashScreen, which receives the notification text as "newsToShow".
        if (news.getAction() != null && news.getAction().startsWith("http") && news.getTextLong() == null) {
            notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse(news.getAction()));
        } else {
            notificationIntent = new Intent(getApplicationContext(), SplashScreen.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("FORCE_RELOAD", true);
            notificationIntent.putExtra("newsToShow", news.getNotificationText());
            // PendingIntent matching ignores extras but compares actions, so the "com.Action" +
            // iter suffix keeps each news notification from reusing an earlier PendingIntent and
            // its extras under request code 0.
            notificationIntent.setAction("com.Action" + iter);
            notificationIntent.putExtra("FORCE_RELOAD", true);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

        NotificationManager notificationMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.notification_icon, news.getNotificationText(), 0);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(getApplicationContext(), news.getNotificationText(), news.getText(), contentIntent);
        // Tagged with a fresh UUID, so every news item gets its own notification.
        notificationMgr.notify(UUID.randomUUID().toString(), 0, notification);
    }

    /**
     * for Ambassador News
     *
     * @param news an ambaNews item
     */
    public void sendAmbaNewsNotification(AmbaNewsResponse.NewsList news, String iter) {
        // Same as the SplashScreen branch of sendNewsNotification, but the headline is passed as
        // "ambaNewsToShow", and it is used as both ticker and title.
        Intent notificationIntent = new Intent(getApplicationContext(), SplashScreen.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("FORCE_RELOAD", true);
        notificationIntent.putExtra("ambaNewsToShow", news.getHeadline());
        notificationIntent.setAction("com.Action" + iter);
        notificationIntent.putExtra("FORCE_RELOAD", true);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

        NotificationManager notificationMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.notification_icon, news.getHeadline(), 0);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(getApplicationContext(), news.getHeadline(), news.getText(), contentIntent);
        notificationMgr.notify(UUID.randomUUID().toString(), 0, notification);
    }

    /**
     * Performs one full update check for the given user; doInBackground returns the first failure,
     * or null, and onPostExecute turns it into a toast or a finished broadcast.
     */
    private class SyncInfoTask extends MyAsyncTask<Boolean, Void, Exception> {

        private User user;
        private Context context;

        public SyncInfoTask(User user, Context context) {
            this.user = user;
            this.context = context;
        }

        @Override
        protected Exception doInBackground(Boolean... params) {
            // The matching ProfileLog.end is reached only on the non-disabled path that gets past
            // the server update; the early return below skips it.
            ProfileLog.start(SyncInfoBackgroundService.class, "SyncInfoTask");

            Exception result = null;
            Preferences.SyncMode syncMode = Preferences.getSyncMode(getApplicationContext());
            // A disabled sync mode skips all work unless the user started the sync; result stays
            // null, so onPostExecute still sends the finished broadcast.
            if (Preferences.SyncMode.DISABLED.equals(syncMode) && !GlobalContext.INSTANCE.isUserStartedSync()) {
                Log.d(TAG, "user disabled auto sync - quit");
            } else {
                // Fetched before any server work; used later for headlines and "no updates" texts.
                Messages messages = GlobalContext.INSTANCE.getApplicationStrings().getMessages();
                SyncContentAdapter syncAdapter = new SyncContentAdapter(context);
                InsiderContentAdpater contentAdpater = new InsiderContentAdpater(context);
                try {
                    int cclc = user.getCcLc();
                    try {
                        // Refreshes sync state and news on the server side first, since every
                        // later query reads the data this call stores.
                        SyncInfoService.updateSyncInfoAndNews(getApplicationContext(), cclc, false);
                    } catch (NetworkException e) {
                        Log.w(TAG, "can't update sync info, no network connection");
                        result = e;
                    } catch (Exception e) {
                        Log.e(TAG, "can't update sync info, technical error", e);
                        result = e;
                    }
                    // A failed refresh returns at once, skipping downloads, notifications and the
                    // tracking upload; onPostExecute shows a toast only if the user started the
                    // sync.
                    if (result != null) {
                        return result;
                    }
                    // Files this cclc has that need a notification; this list drives the
                    // ambassador download, the home-screen flag, the product notifications and the
                    // notification-date stamp.
                    List<InsiderFile> filesForNotification = syncAdapter.findFilesForNotification(cclc);
                    boolean amabDownloadStarted = false;
                    // look for DoD (Ambassador only)
                    if (0 == GlobalContext.INSTANCE.getAmbaStrings().getHomeHeadline().length()) {
                        for (InsiderFile insiderFile : filesForNotification) {
                            // Each ambassador file is queued on its own; the download service is
                            // started only when no download is already running, and only then does
                            // amabDownloadStarted become true.
                            if ("Ambassador".equals(insiderFile.getProductKey())) {
                                List<InsiderFile> files = new ArrayList<>();
                                files.add(insiderFile);
                                InsiderFileHelper.putFilesInDownloadQueue(files, getApplicationContext(), false);
                                if (!GlobalContext.INSTANCE.isDownloadInProgress()) {
                                    getApplicationContext().startService(new Intent(getApplicationContext(), SyncDownloadBackgroundService.class));
                                    amabDownloadStarted = true;
                                }
                            }
                        }
                    }

                    // Only framedata and product channel files count toward the home-screen
                    // notification.
                    List<InsiderFile> filesForHomeScreenNotification = new ArrayList<>();
                    for (InsiderFile insiderFile : filesForNotification) {
                        if (SyncConstants.Channel.FRAMEDATA.equals(insiderFile.getChannel())
                                || SyncConstants.Channel.PRODUCT.equals(insiderFile
                                .getChannel())) {
                            filesForHomeScreenNotification.add(insiderFile);
                        }
                    }
                    // if preconditions for automatic download are not
                    // fulfilled and there are framedata or product files
                    // to be updated, enable the home screen notification
                    if (filesForHomeScreenNotification.size() > 0) {
                        // preconditions are not fulfilled, show new
                        // notifcation on product list
                        if (
                                !(Preferences.SyncMode.WIFI.equals(syncMode) && ConnectionUtil.isWifiConnected(getApplicationContext()))
                                        && !(Preferences.SyncMode.ALWAYS.equals(syncMode))) {
                            // Set when the auto-download preconditions fail, e.g. mode WIFI while
                            // on mobile data, or mode DISABLED during a user-started sync; this
                            // code only ever sets it to true.
                            Preferences.saveHomeNotificationsEnabled(getApplicationContext(), true);
                        }
                    }
                    // Files that need downloading for this cclc; they are counted separately from
                    // the notification list above.
                    List<InsiderFile> filesForSync = syncAdapter.findFilesForSync(Integer.valueOf(cclc));
                    // True when at least one file has not yet been notified about; it decides
                    // whether the manual-mode branch below notifies.
                    boolean foundFilesNeverNotifiedAbout = filesForNotification.size() > 0;
                    if (filesForSync.size() > 0) {
                        // check preconditions for syncing
                        if ((Preferences.SyncMode.WIFI.equals(syncMode) && ConnectionUtil
                                .isWifiConnected(getApplicationContext()))
                                || (Preferences.SyncMode.ALWAYS.equals(syncMode))) {
                            // check if there are files which were deleted
                            // manually by the user
                            List<InsiderFile> filesForAutoSync = new ArrayList<>();
                            for (InsiderFile insiderFile : filesForSync) {
                                // Files the user removed by hand are never downloaded again
                                // automatically.
                                if (!insiderFile.isRemovedByUser()) {
                                    filesForAutoSync.add(insiderFile);
                                }
                            }
                            Log.d(TAG, "Auto download. sync mode is: " + syncMode + " wifi connected: "
                                    + ConnectionUtil.isWifiConnected(getApplicationContext()));
                            if (filesForAutoSync.size() > 0) {
                                InsiderFileHelper.putFilesInDownloadQueue(filesForAutoSync, context, false);
                                // Unlike the ambassador branch, the download service is started
                                // here even if a download is already in progress.
                                getApplicationContext().startService(new Intent(getApplicationContext(), SyncDownloadBackgroundService.class));
                            } else {
                                // If every sync file was removed by the user, only a user-started
                                // sync is told that nothing new exists.
                                if (GlobalContext.INSTANCE.isUserStartedSync()) {
                                    String notificationnonew = GlobalContext.INSTANCE.getAddon3Strings().getUpdate().getNotificationnonew();
                                    sendNoUpdatesTextNotification(notificationnonew);
                                } else {
                                    Log.d(TAG, "no updates found - sync was not started by user - don't notifiy: " + GlobalContext.INSTANCE.isUserStartedSync());
                                }
                            }
                        } else {
                            // Manual-download path: notify only when there are unnotified files or
                            // when the user asked explicitly.
                            if (foundFilesNeverNotifiedAbout || GlobalContext.INSTANCE.isUserStartedSync()) {
                                for (InsiderFile insiderFile : filesForNotification) {
                                    // debug logging
                                    Log.d(TAG, "found file for notification. phone: " + insiderFile.getProductKey() + "  name: "
                                            + insiderFile.getLocalUri() + " status: " + insiderFile.getFileStatus());
                                }
                                // count how many products where found
                                List<SyncInfoGroupItem> groupedSyncFiles = syncAdapter.createInsiderFileSyncGroups(cclc, filesForSync, "", "", "", "");
                                if (groupedSyncFiles.size() > 0) {
                                    Content3.Update update = GlobalContext.INSTANCE.getAddon3Strings().getUpdate();
                                    int updates = groupedSyncFiles.size();
                                    String titleText = update.getNotificationnewproducts();
                                    if (updates == 1) {
                                        titleText = update.getNotificationnewproduct();
                                    }
                                    titleText.replaceAll("##COUNT##", updates + "");
                                    // for all files without new notification
                                    // date
                                    int count = 0;
                                    // Only product channel files with a known product produce a
                                    // notification; each overwrites titleText with the new-product
                                    // text, with ##PRODUCT## replaced by the product name.
                                    for (InsiderFile insiderFile : filesForNotification) {
                                        // maybe it would be better to check
                                        // this in "findFilesForNotification"
                                        if (SyncConstants.Channel.PRODUCT.equals(insiderFile.getChannel())) {
                                            // load product data
                                            Product product = syncAdapter.findProdcutByCclcProductKey(insiderFile.getCcLc(),
                                                    insiderFile.getProductKey());
                                            if (product != null) {
                                                // replace product
                                                titleText = update.getNewproduct();
                                                titleText = titleText.replaceAll("##PRODUCT##", String.valueOf(product.getName()));
                                                // The Ambassador product is skipped when its
                                                // download was just started above, and a file in
                                                // status UPDATE_AVALIBLE is also skipped.
                                                if (!("Ambassador".equals(product.getProductKey())
                                                        && amabDownloadStarted)) {
                                                    if (!SyncConstants.FileStatus.UPDATE_AVALIBLE
                                                            .equals(insiderFile.getFileStatus())) {
                                                        sendUpdateNotification(messages, titleText,
                                                                PRODUCT_UPDATE_NOTIFICATION_ID + count);
                                                    }
                                                }
                                                // count grows for every found product, even when its
                                                // notification is suppressed; with three products
                                                // and the second suppressed, ids 101 and 103 are
                                                // used.
                                                count++;

                                            } else {
                                                Log.e(TAG, "no product with key " + insiderFile.getProductKey()
                                                        + " found. can't show new product notification");
                                            }
                                        }

                                    }
                                    // mark as notification send
                                    syncAdapter.updateNotificaionDate(filesForNotification, new Date());
                                } else {
                                    // Sync files exist but form no groups, so only a user-started
                                    // sync gets the "no updates" message.
                                    if (GlobalContext.INSTANCE.isUserStartedSync()) {
                                        sendNoUpdatesTextNotification(messages.getNoUpdatesAvailable());
                                    } else {
                                        Log.d(TAG,
                                                "no updates found - sync was not started by user - don't notifiy: "
                                                        + GlobalContext.INSTANCE.isUserStartedSync());
                                    }
                                }
                            } else {
                                Log.d(TAG, "no updates found");
                            }
                        }

                    } else {
                        // With nothing to sync, only a user-started check reports it; automatic
                        // runs stay silent.
                        if (GlobalContext.INSTANCE.isUserStartedSync()) {
                            sendNoUpdatesTextNotification(messages.getNoUpdatesAvailable());
                        } else {
                            Log.d(TAG, "no files for sync found - sync was not started by user - don't notifiy");
                        }
                    }
                    // retailer news notfications
                    Boolean notificationsEnable = Preferences.getNotificationsEnable(getApplicationContext());
                    // Raffle, product and news notifications below are all skipped when the user
                    // turned notifications off.
                    if (notificationsEnable) {
                        /* END RAFFLE */
                        List<Product> endRaffleNotificationList = syncAdapter.getProductsForEndRaffleNotification(user.getCcLc());
                        // if the user is no retailer, then don't show this news
                        if (user.isRetailer() != null && user.isRetailer() && endRaffleNotificationList.size() > 0) {
                            for (Product product : endRaffleNotificationList) {
                                // Training info is refreshed before each product's text is built,
                                // since getNewsText works from the user and product passed in.
                                GlobalContext.INSTANCE.updateTrainingInfos(getApplicationContext());
                                String newsText = ProductUtil.getNewsText(product, user);
                                if (newsText != null && newsText.trim().length() > 0) {
                                    // news notification was send update the
                                    // notification date
                                    syncAdapter.updateEndRaffleNotificationDate(product);
                                    syncAdapter.updateNewRaffleNotificationDate(product);
                                    syncAdapter.updateNewProductNotificationDate(product);
                                    sendSimpleTextNotification(newsText, true);
                                }
                            }
                        }
                        /* END RAFFLE */
                        /* MID RAFFLE */
                        List<Product> newRaffleNotificationList = syncAdapter.getProductsForMidRaffleNotification(user.getCcLc());
                        // if the user is no retailer, then don't
                        // show the news
                        if (user.isRetailer() != null && user.isRetailer() && newRaffleNotificationList.size() > 0) {
                            for (Product product : newRaffleNotificationList) {
                                GlobalContext.INSTANCE.updateTrainingInfos(getApplicationContext());
                                String newsText = ProductUtil.getNewsText(product, user);
                                if (newsText != null && newsText.trim().length() > 0) {
                                    // news notification was send update the
                                    // notification date
                                    syncAdapter.updateNewRaffleNotificationDate(product);
                                    syncAdapter.updateNewProductNotificationDate(product);
                                    sendSimpleTextNotification(newsText, true);
                                }
                            }
                        }
                        /* MID RAFFLE */

                        /* PRODUCT MASTER */
                        List<Product> newProductNotificationList = syncAdapter.getProductsForNewProductNotification(user.getCcLc());
                        if (newProductNotificationList.size() > 0) {
                            for (Product product : newProductNotificationList) {
                                String newsText = ProductUtil.getNewsText(product, user);
                                if (newsText != null && newsText.trim().length() > 0) {
                                    sendSimpleTextNotification(newsText, true);
                                }
                                // The new-product date is stamped even when the text is blank, so
                                // the product is marked whether or not a notification was posted.
                                syncAdapter.updateNewProductNotificationDate(product);
                            }
                        }
                        /* PRODUCT MASTER */
                        List<News> other = contentAdpater.getAllNews(user);
                        List<AmbaNewsResponse.NewsList> amba = contentAdpater.getAllAmbaNews(user);
                        // if the initial news state is already stored, send
                        // notifications for news not sent yet; otherwise mark
                        // the exisiting news as "already send"
                        if (Preferences.getInitialNewsNotificationsMarked(getApplicationContext())) {
                          // One counter is shared by both loops, so notifications in one run get
                          // distinct actions "com.Action0", "com.Action1", and so on.
                          int iter = 0;
                            for (News n : other) {
                                String news = n.getText();
                                if (!Preferences.getNewsNotificationsSend(getApplicationContext(), news)) {
                                    // show as 'one time only' alert
                                    if (n.isShowNotification()) {
                                        sendNewsNotification(n, iter + "");
                                        iter++;
                                    }
                                    Preferences.saveNewsNotificationsSend(getApplicationContext(), news);
                                }
                            }
                            for (AmbaNewsResponse.NewsList n : amba) {
                                if (!Preferences.getNewsNotificationsSend(getApplicationContext(), n.getHeadline() + n.getDate())) {
                                    // show as 'one time only' alert
                                    sendAmbaNewsNotification(n, iter + "");
                                  iter++;
                                        Preferences.saveNewsNotificationsSend(getApplicationContext(), n.getHeadline() + n.getDate());
                                }
                            }
                        } else {
                            // write users initial news state to preferences
                            // (no notification)
                            for (News n : other) {
                                Preferences.saveNewsNotificationsSend(getApplicationContext(), n.getText());
                            }
                            for (AmbaNewsResponse.NewsList n : amba) {
                                Preferences.saveNewsNotificationsSend(getApplicationContext(), n.getHeadline() + n.getDate());
                            }
                            // The marker is saved only after every current item is recorded, so
                            // later runs alert only on new items.
                            Preferences.saveInitialNewsNotificationsMarked(getApplicationContext(), true);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "can't update sync info, technical error", e);
                    result = e;
                }
                // if there are any, send tracking requests
                UserTrackingRequest trackingRequest = new UserTrackingRequest();
                try {
                    // Stored trackings are uploaded only if some exist; the request carries cclc,
                    // the stored tracking id and the user key.
                    List<UserTrackingRequest.Tracking> trackings = contentAdpater.getTrackings();
                    if (trackings.size() > 0) {
                        Log.d(TAG, "sending " + trackings.size() + " trackings");
                        trackingRequest.setCcLc(user.getCcLc());
                        trackingRequest.setTrackingId(Preferences.getTrackingId(getApplicationContext()));
                        trackingRequest.setUserPk(user.getUserPk());
                        trackingRequest.setTracking(trackings);
                        UserService.userTracking(trackingRequest, getApplicationContext(), user);
                        // clear db
                        contentAdpater.clearTrackingsForUser(user);

                    }
                } catch (NetworkException e) {
                    Log.d(TAG, "cant upload tracking infos", e);
                } catch (TechnicalException e) {
                    Log.d(TAG, "cant upload tracking infos", e);
                }
                ProfileLog.end(SyncInfoBackgroundService.class, "SyncInfoTask");
            }
            return result;
        }

        /**
         * Posts a product update notification that opens DownloadSelection; NEW_TASK is needed
         * because it is started from a non-activity context.
         */
        private void sendUpdateNotification(Messages messages, String titleText, int notificationId) {
            Intent notificationIntent = new Intent(context, DownloadSelection.class);
            notificationIntent.putExtra("finish_on_create", false);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.putExtra("FORCE_RELOAD", true);
            // Every call wraps the same intent with request code 0, so these notifications share
            // one PendingIntent, while the different ids keep them separate.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Get a notification
            Notification notification = new Notification(R.drawable.notification_icon, titleText, 0);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The shared update headline is the title and titleText the body, while titleText also
            // serves as ticker.
            notification.setLatestEventInfo(context, messages.getUpdateHeadline(), titleText, contentIntent);
            notificationMgr.notify(notificationId, notification);
        }

        /**
         * Setting the flag before the background work starts closes the window in which
         * sendSyncNotification could start a second task.
         */
        @Override
        protected void onPreExecute() {
            // set syncing flag to avoid repeating starts of sync activity
            GlobalContext.INSTANCE.setSyncing(true);
        }

        // This is called when doInBackground() is finished
        @Override
        protected void onPostExecute(Exception result) {
            // show something if there was an error
            if (result != null && GlobalContext.INSTANCE.isUserStartedSync()) {
                if (result instanceof NetworkException) {
                    Toast.makeText(getApplicationContext(), GlobalContext.INSTANCE.getApplicationStrings().getMessages().getNetworkError(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), GlobalContext.INSTANCE.getApplicationStrings().getMessages().getTechnicalError(), Toast.LENGTH_LONG).show();
                }
            } else {
                // notify activities that the update check is finished
                Intent intent = new Intent();
                // Listeners receive this action whenever no toast was shown, including after an
                // automatic run that failed.
                intent.setAction("com.sonyericsson.insiderapp.activity.UPDATE_CHECK_FINISHED_INTENT");
                sendBroadcast(intent);
                Log.d(TAG, "send broadcast: com.sonyericsson.insiderapp.activity.UPDATE_CHECK_FINISHED_INTENT");
            }
            // Both flags are reset on every completion, so the next alarm may start a sync and it
            // is treated as automatic unless the user starts it again.
            GlobalContext.INSTANCE.setSyncing(false);
            GlobalContext.INSTANCE.setUserStartedSync(false);
        }
    }

}
