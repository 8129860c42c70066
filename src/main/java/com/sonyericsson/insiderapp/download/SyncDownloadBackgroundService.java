/*
 * Runs a download in the background as a started Android service and reports its state through
 * status-bar notifications and broadcasts. onStartCommand registers a receiver, checks that a
 * current user exists and that XML content is loaded, then creates a DownloadThread once and
 * starts it from a worker task. The thread posts coded messages to downloadThreadHandler, which
 * throttles progress notifications, sends a broadcast for each finished file by channel, shows
 * success, failure or cancel feedback and stops the service. The receiver forwards cancel and
 * queue-change broadcasts to the same thread, so downloaderThread is the state that all these
 * paths share.
 */
package com.sonyericsson.insiderapp.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.activity.DownloadCancel;
import com.sonyericsson.insiderapp.activity.DownloadRetry;
import com.sonyericsson.insiderapp.activity.SplashScreen;
import com.sonyericsson.insiderapp.assets.StringManager;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.sync.SyncConstants;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.MegabyteFormat;

import java.text.DecimalFormat;

public class SyncDownloadBackgroundService extends Service {
    private static final String TAG = LogHelper.createTag(SyncDownloadBackgroundService.class);

    /**
     * Each outcome has its own id, so a finished or failed notification can sit beside one
     * another, while every progress update reuses id 1 and replaces the previous one.
     */
    private static final int NOTIFICATION_ID_FAILED = 3;
    public static final int NOTIFICATION_ID_FINISHED = 2;
    public static final int NOTIFICATION_ID_PROGRESS = 1;

    /**
     * Listeners must register for these exact action strings; each finished action is sent from
     * the handler when one file of the matching channel completes.
     */
    public static String BROADCAST_ACTION_FILE_DOWNLOAD_PRODUCT_FINISHED =
            "com.sonyericsson.insiderapp.intent.downlaod.PRODUCT";
    public static String BROADCAST_ACTION_FILE_DOWNLOAD_STARTED =
            "com.sonyericsson.insiderapp.intent.downlaod.DOWNLOAD.started";
    /**
     * The cancel action is received by this service's receiver, not sent by it.
     */
    public static String BROADCAST_ACTION_CANCEL_DOWNLOAD =
            "com.sonyericsson.insiderapp.intent.downlaod.CANCEL";

    public static String BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED =
            "com.sonyericsson.insiderapp.intent.downlaod.VIDEO";
    public static String BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED =
            "com.sonyericsson.insiderapp.intent.downlaod.TRAINING";

    /**
     * Sent by cancelProgressNotification, which runs after success and failure as well as cancel,
     * so receivers see it whenever the progress notification is cleared.
     */
    public static String BROADCAST_ACTION_CANCEL_DOWNLOAD_FINISHED =
            "com.sonyericsson.insiderapp.intent.downlaod.CANCEL_FINISHED";

    /**
     * Stays null until the first successful start command creates it, and only one is ever
     * assigned per service instance; the null checks in onStartCommand and the receiver treat null
     * as "no download running".
     */
    private DownloadThread downloaderThread;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started with startService; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onHandleIntent");

        // The receiver is registered on each start command, so cancel and queue-change broadcasts
        // reach the thread only once the service has been started.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION_CANCEL_DOWNLOAD);
        // This literal action has no constant, so any sender must use the identical string.
        intentFilter.addAction("downlaod_queue_changed");
        registerReceiver(receiver, intentFilter);
        Log.d(TAG, "registerd broadcast receiver: " + BROADCAST_ACTION_CANCEL_DOWNLOAD);

        // Stays false when there is no current user, which makes the start condition below fail.
        boolean xmlDataLoadSuccess = false;

        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
        User currentUser = contentAdpater.getCurrentUser();

        // start download only if xml data was loaded successfully
        if (currentUser != null) {
            // XML content is loaded only when the global flag says it is not yet initialized,
            // using the user's getCcLc value; otherwise the earlier load counts as success.
            if (!GlobalContext.INSTANCE.isXmlInitialized()) {
                xmlDataLoadSuccess =
                        StringManager.loadXmlContentFiles(getApplicationContext(), currentUser.getCcLc());
            } else {
                xmlDataLoadSuccess = true;
            }
        } else {
            Log.w(TAG, "no user found, can't load data. missing cclc");
        }

        // Later start commands while a thread exists do nothing here, so a second download thread
        // is never created for the same service.
        if (xmlDataLoadSuccess && currentUser != null) {
            if (downloaderThread == null) {
                downloaderThread =
                        new DownloadThread(downloadThreadHandler, SyncDownloadBackgroundService.this, false, false);
                // The thread gets this service's handler, so all of its results come back as
                // messages to downloadThreadHandler.
                new DownloadTask().execute2();
            }
        } else {
            Log.w(TAG, "error while loading xml data, can't start download");
            // Stops the service only if no download was started before, so a failed later start
            // command does not end a download that is already running.
            if (downloaderThread == null) {
                stopSelf();
            }
        }

        // The intent is not read here, so a sticky restart that passes a null intent takes the
        // same path as a normal start.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onStartCommand; the error, complete and cancel paths all
        // reach this via stopSelf.
        unregisterReceiver(receiver);
        Log.d(TAG, "unregisterd broadcast receiver: " + BROADCAST_ACTION_CANCEL_DOWNLOAD);
    }

    /**
     * Calls stopDownload off the main thread and does not stop the service itself; stopSelf runs
     * only from downloadThreadHandler.
     */
    private class StopDownloadTask extends MyAsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // stop only actual download implementation
            downloaderThread.stopDownload();
            return null;
        }
    }

    /**
     * Runs on the main thread and only forwards requests to the download thread; both branches
     * just log when no thread has been created.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (BROADCAST_ACTION_CANCEL_DOWNLOAD.equals(intent.getAction())) {
                Log.d(TAG, "received broadcast: " + BROADCAST_ACTION_CANCEL_DOWNLOAD);
                if (downloaderThread != null) {
                    // stop task and wait for service to stop
                    new StopDownloadTask().execute2();
                } else {
                    Log.d(TAG, "download thread is null, can't stop download. is it still running?");
                }
            } else if ("downlaod_queue_changed".equals(intent.getAction())) {
                Log.d(TAG, "received broadcast: downlaod_queue_changed");
                if (downloaderThread != null) {
                    // Lets the thread recompute the total size after the queue changes, so later
                    // progress notifications show the new total.
                    downloaderThread.updateOverallSize();
                } else {
                    Log.d(TAG, "download thread is null, can't update download queue size");
                }
            }
        }
    };

    /**
     * Sets the thread's priority and starts it from a MyAsyncTask instead of from onStartCommand.
     */
    private class DownloadTask extends MyAsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            downloaderThread.setPriority(Thread.MIN_PRIORITY);
            downloaderThread.start();

            return null;
        };
    }

    /**
     * Handler for communication with actual download thread
     */
    public Handler downloadThreadHandler = new Handler() {
        // Time of the last shown progress notification; starting at zero lets the first progress
        // message through.
        long lastNotificatonTime = 0;

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1002: // download progress
                    // Drops updates within one second of the last shown one, e.g. last shown at
                    // 10000 ms, a message at 10800 is dropped and one at 11001 is shown; dropped
                    // updates are not queued.
                    boolean allowNotification =
                            (System.currentTimeMillis() > lastNotificatonTime + 1000);

                    if (msg.obj != null && msg.obj instanceof DownloadProgress && allowNotification) {
                        sendProgressNotification((DownloadProgress) msg.obj);
                        lastNotificatonTime = System.currentTimeMillis();
                    }
                    break;
                case 1004: // connecting started
                    Log.d(TAG, "MESSAGE_CONNECTING_STARTED");

                    // Shown at once, outside the one-second throttle, and without updating
                    // lastNotificatonTime.
                    sendProgressNotification((DownloadProgress) msg.obj);

                    Intent downloadIntent = new Intent();
                    Log.d(TAG, "sending broadcast: "
                            + BROADCAST_ACTION_FILE_DOWNLOAD_STARTED);
                    downloadIntent.setAction(BROADCAST_ACTION_FILE_DOWNLOAD_STARTED);
                    sendBroadcast(downloadIntent);

                    break;
                case 1005: // encountered error
                    Log.d(TAG, "MESSAGE_ENCOUNTERED_ERROR");
                    // Clears the progress notification before the failure notification with its
                    // retry action is posted.
                    cancelProgressNotification();
                    sendDownloadFailedNotification();
                    // Stopping the service leads to onDestroy, which unregisters the receiver.
                    stopSelf();

                    if (msg.obj != null && msg.obj instanceof Exception) {
                        Log.e(TAG, "download error", (Exception) msg.obj);

                    }
                    break;
                case 1001: // download complete
                    Log.d(TAG, "MESSAGE_DOWNLOAD_COMPLETE");
                    boolean appRestartRequired = false;
                    if (msg.obj != null) {
                        // obj carries the restart flag as a Boolean; a null obj means no restart.
                        appRestartRequired = (Boolean) msg.obj;
                    }
                    sendDownloadSuccessNotification(appRestartRequired);
                    stopSelf();
                    break;
                case 1003: // download canceled
                    Log.d(TAG, "MESSAGE_DOWNLOAD_CANCELED");

                    // The Toast text comes from the loaded XML strings, so it depends on the
                    // content loaded in onStartCommand.
                    String toastTextDownloadCanceled =
                            GlobalContext.INSTANCE.getApplicationStrings().getSync()
                                    .getDownloadcancelsuccess();
                    Toast.makeText(getApplicationContext(), toastTextDownloadCanceled,
                            Toast.LENGTH_LONG).show();

                    cancelProgressNotification();
                    stopSelf();
                    break;

                // One file finished while others may still be downloading; the service keeps
                // running.
                case 1006: // single file download complete
                    Log.d(TAG, "MESSAGE_FILE_DOWNLOAD_COMPLETE");
                    if (msg.obj != null && msg.obj instanceof InsiderFile) {
                        InsiderFile file = (InsiderFile) msg.obj;
                        SyncConstants.Channel fileChannel = file.getChannel();

                        // send finishedDownload broadcast
                        Intent finishedDownloadIntent = new Intent();

                        // Both KEY_BENEFITS_VIDEO and VIDEO map to the video action; any other
                        // channel sends no broadcast.
                        switch (fileChannel) {
                            case PRODUCT:
                                Log.d(TAG, "sending broadcast: "
                                        + BROADCAST_ACTION_FILE_DOWNLOAD_PRODUCT_FINISHED);
                                finishedDownloadIntent.setAction(BROADCAST_ACTION_FILE_DOWNLOAD_PRODUCT_FINISHED);
                                sendBroadcast(finishedDownloadIntent);
                                break;
                            case TRAINING:
                                Log.d(TAG, "sending broadcast: "
                                        + BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED);
                                finishedDownloadIntent.setAction(BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED);
                                sendBroadcast(finishedDownloadIntent);
                                break;
                            case KEY_BENEFITS_VIDEO:
                                Log.d(TAG, "sending broadcast: "
                                        + BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
                                finishedDownloadIntent.setAction(BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
                                sendBroadcast(finishedDownloadIntent);
                                break;
                            case VIDEO:
                                Log.d(TAG, "sending broadcast: "
                                        + BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
                                finishedDownloadIntent.setAction(BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
                                sendBroadcast(finishedDownloadIntent);
                                break;
                            default:
                                break;
                        }

                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Converts byte counts to megabytes for both the text and the progress bar, e.g. 5,767,168 of
     * 20,971,520 bytes gives text "5.5/20.0" and a bar with max 20 and progress 5.
     */
    protected void sendProgressNotification(final DownloadProgress downloadProgress) {

        final long overallTransfered = downloadProgress.getOverallTransfered();
        final long overallSize = downloadProgress.getOverallSize();
        double overallTransferedMB = overallTransfered / 1024.0 / 1024.0;
        double overallSizeMB = overallSize / 1024.0 / 1024.0;

        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        String notificationTextMain =
                GlobalContext.INSTANCE.getApplicationStrings().getSync().getDownloadRunning();
        String notificationTextTop =
                " (" + MegabyteFormat.format(decimalFormat.format(overallTransferedMB) + "/"
                        + decimalFormat.format(overallSizeMB)) + ")";

        Log.d(TAG, "download progress: " + notificationTextTop + " "
                + downloadProgress.getFile().getLocalUri());

        // Casting truncates to whole megabytes, so the bar moves in 1 MB steps and a total under 1
        // MB gives a max of 0.
        final int progress = (int) (overallTransferedMB);
        final int size = (int) (overallSizeMB);

        // Tapping the progress notification opens DownloadCancel in a new task.
        Intent intent = new Intent(getApplicationContext(), DownloadCancel.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pi =
                PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        final String tickerText =
                GlobalContext.INSTANCE.getApplicationStrings().getSync().getDownloadRunning();

        Notification notification =
                new Notification(R.drawable.notification_icon, tickerText,
                        System.currentTimeMillis());

        // Marked ongoing so the user cannot swipe the progress notification away while the
        // download runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // Uses a custom layout holding an icon, two text lines and a progress bar.
        notification.contentView =
                new RemoteViews("com.sonyericsson.insiderapp", R.layout.download_notification);
        notification.contentView.setImageViewResource(R.id.download_notification_status_icon,
                R.drawable.notification_icon);
        notification.contentView.setTextViewText(R.id.download_notification_status_text,
                notificationTextMain);
        notification.contentView.setTextViewText(R.id.download_notification_status_text2,
                notificationTextTop);
        notification.contentView.setProgressBar(R.id.download_notification_status_progress,
                size, progress, false);
        notification.contentIntent = pi;

        NotificationManager nm =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Same id each time, so this update replaces the previous progress notification.
        nm.notify(NOTIFICATION_ID_PROGRESS, notification);
    }

    /**
     * Show download finished notification.
     * 
     * @param appRestartRequired If set, then notification will instruct user that app will be
     *            restarted after selection.
     */
    private void sendDownloadSuccessNotification(boolean appRestartRequired) {
        // The progress notification is removed first, which also sends the cancel-finished
        // broadcast.
        cancelProgressNotification();

        final String tickerText =
                GlobalContext.INSTANCE.getApplicationStrings().getSync().getDownloadFinished();
        final String contentTitle;
        final String contentText;

        PendingIntent contentIntent = null;

        // With a restart required, tapping opens SplashScreen with FORCE_RELOAD set and CLEAR_TOP,
        // so activities above it are cleared and it can reload the new content.
        if (appRestartRequired) {
            Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("FORCE_RELOAD", true);
            contentIntent =
                    PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
            contentTitle =
                    GlobalContext.INSTANCE.getApplicationStrings().getSync()
                            .getDownloadFinishedInstall();
            contentText = tickerText;
        } else {
            // Without a restart the PendingIntent wraps an Intent with no component or action set.
            contentIntent =
                    PendingIntent.getActivity(getApplicationContext(), 0, new Intent(),
                            PendingIntent.FLAG_UPDATE_CURRENT);
            contentTitle =
                    GlobalContext.INSTANCE.getApplicationStrings().getSync()
                            .getDownloadNotificationHeadline();
            contentText = tickerText;
        }

        Notification notification =
                new Notification(R.drawable.notification_icon, tickerText,
                        System.currentTimeMillis());
        notification.contentIntent = contentIntent;
        notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText,
                contentIntent);
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager nm =
                (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID_FINISHED, notification);
    }

    /**
     * Show failed message and register intent for retry.
     */
    private void sendDownloadFailedNotification() {
        cancelProgressNotification();

        final String tickerText =
                GlobalContext.INSTANCE.getApplicationStrings().getSync().getDownloadFailed();
        final String contentTitle =
                GlobalContext.INSTANCE.getApplicationStrings().getSync()
                        .getDownloadNotificationHeadline();
        final String contentText = tickerText;

        // Tapping the failure notification opens DownloadRetry in a new task.
        Intent intent = new Intent(getApplicationContext(), DownloadRetry.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent contentIntent =
                PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

        Notification notification =
                new Notification(R.drawable.notification_icon, tickerText,
                        System.currentTimeMillis());
        notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText,
                contentIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager nm =
                (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID_FAILED, notification);
    }

    /**
     * Clears the progress notification and broadcasts cancel-finished; called on cancel and inside
     * both the success and failure notification methods.
     */
    private void cancelProgressNotification() {
        NotificationManager nm =
                (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID_PROGRESS);
        // send cancel finished broadcast
        Intent cancelDownloadIntent = new Intent();
        Log.d(TAG, "sending broadcast: " + BROADCAST_ACTION_CANCEL_DOWNLOAD_FINISHED);
        cancelDownloadIntent.setAction(BROADCAST_ACTION_CANCEL_DOWNLOAD_FINISHED);
        sendBroadcast(cancelDownloadIntent);
    }

}
