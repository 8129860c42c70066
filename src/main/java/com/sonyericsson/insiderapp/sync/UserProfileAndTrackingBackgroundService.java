/*
 * Uploads a user's profile and unsynced training results to the server in the background, and
 * posts a system notification for trainings whose server response carries a link. onHandleIntent
 * reads a user id from the USER_ID extra and passes it to UploadUserDataTask. The task checks the
 * sync mode and updates the profile. It then walks the user's unsynced trainings, calling a points
 * or non-points server method for each and marking the entry synced when the call succeeds. For
 * non-points users, that loop calls sendTrainingNotification.
 */
package com.sonyericsson.insiderapp.sync;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.activity.TrainingCompletedNotificationCertificate;
import com.sonyericsson.insiderapp.activity.TrainingCompletedNotificationRaffle;
import com.sonyericsson.insiderapp.assets.model.appframe.Passed;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.TrainingCompletedResponse;
import com.sonyericsson.insiderapp.model.response.TrainingInfo;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.SyncService;
import com.sonyericsson.insiderapp.rest.UserService;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.util.List;
import java.util.UUID;

/**
 * This service uploads training infos and user data
 * 
 */
public class UserProfileAndTrackingBackgroundService extends IntentService {

    private static final String TAG = LogHelper.createTag(UserProfileAndTrackingBackgroundService.class);

    /**
     * Intent extra key read by onHandleIntent; callers must put an int user id under it, otherwise
     * nothing is uploaded.
     */
    public static final String USER_ID = "user_id";

    public UserProfileAndTrackingBackgroundService() {
        super("User profile and tracking Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "UserProfileAndTrackingBackgroundService::onHandleIntent");
        if (intent.hasExtra(USER_ID)) {
            int userId = intent.getExtras().getInt(USER_ID);
            UploadUserDataTask task = new UploadUserDataTask();
            // Wrapped in a one-element array because doInBackground takes varargs and reads only
            // index 0.
            task.execute2(new Integer[] { userId });
        } else {
            Log.d(TAG, "no user id provided");
        }
    }

    /**
     * This and the following lifecycle overrides only delegate to IntentService and add no
     * behaviour.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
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
     * Does nothing when the app XML strings are not initialized or no phone strings exist for
     * productKey.
     */
    public void sendTrainingNotification(String link, int score, boolean raffleRunning, String productKey) {
        if (GlobalContext.INSTANCE.isXmlInitialized()) {
            Passed pass = GlobalContext.INSTANCE.getApplicationStrings().getTrainingGlobal().getPassed();

            PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(productKey);

            if (phoneStrings != null) {
                Intent returnIntent;
                String headline;
                String message;

                // Both branches add the same extras and FLAG_ACTIVITY_NEW_TASK, which starting an
                // activity from outside an activity requires; only the target activity and texts
                // differ.
                if (raffleRunning) {
                    returnIntent = new Intent(getApplicationContext(), TrainingCompletedNotificationRaffle.class);
                    returnIntent.putExtra("link", link);
                    returnIntent.putExtra("score", score);
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    returnIntent.putExtra("FORCE_RELOAD", true);
                    headline = pass.getNotificationraffleheadline();
                    message = pass.getNotificationraffletext();
                } else {
                    returnIntent = new Intent(getApplicationContext(), TrainingCompletedNotificationCertificate.class);
                    returnIntent.putExtra("link", link);
                    returnIntent.putExtra("score", score);
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    returnIntent.putExtra("FORCE_RELOAD", true);
                    headline = pass.getNotificationcertificateheadline();
                    message = pass.getNotificationcertificatetext();
                }

                // replace in headline/message
                headline = headline.replaceAll("##PRODUCT##", phoneStrings.phone.model.trim());
                message = message.replaceAll("##PRODUCT##", phoneStrings.phone.model.trim());

                // A random request code keeps each PendingIntent distinct, because Android treats
                // intents differing only in extras as equal. A fixed code with flags 0 could hand
                // back an earlier PendingIntent carrying an old link and score.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(
                        getApplicationContext(), UUID.randomUUID().hashCode(), returnIntent, 0);

                int mNotificationId = 0;
                // A random tag with fixed id 0 makes each call post a new notification, since
                // notify replaces only an entry with the same tag and id.
                String mTag = UUID.randomUUID().toString();

                NotificationManager mNotificationManager = (NotificationManager)
                        this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                Notification notification = new Notification(R.drawable.notification_icon, headline, 0);
                // Auto-cancel removes the notification once the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.setLatestEventInfo(this.getApplicationContext(), headline, message, resultPendingIntent);

                mNotificationManager.notify(mTag, mNotificationId, notification);
            }
        }
    }

    private class UploadUserDataTask extends MyAsyncTask<Integer, Void, Exception> {

        @Override
        protected Exception doInBackground(Integer... userId) {
            // A disabled sync mode ends the task before any database or network access.
            Preferences.SyncMode mode = Preferences.getSyncMode(getApplicationContext());
            if (Preferences.SyncMode.DISABLED.equals(mode)) {
                Log.d(TAG, "user disabled auto sync - quit");
                return null;
            }

            Exception exception = null;
            InsiderContentAdpater adapter = new InsiderContentAdpater(getApplicationContext());
            // check if user is logged in and if he is a retailer
            User user = adapter.findUserById(userId[0]);
            // Only logged-in retailers with an email get the profile update and training upload;
            // everyone else just gets the log line in the else branch.
            if (user.isLoggedIn() && user.isRetailer() && user.getEmail() != null) {
                try {
                    UserService.profileUpdate(getApplicationContext(), user.getEmail(), user.getId());
                } catch (NetworkException e) {
                    Log.d(TAG, "not connected, can't update profile", e);
                } catch (TechnicalException e) {
                    Log.d(TAG, "error during profile update", e);
                } catch (AuthenticationException e) {
                    // An authentication failure clears the stored password. Like the other caught
                    // errors, it does not stop the training loop below.
                    adapter.invalidateUserPassword(user);
                } catch (Exception e) {
                    Log.e(TAG, "error in profile update", e);
                }

                // continue with training infos
                List<TrainingInfo> infos = adapter.findUnsyncedTrainingsForUser(user.getId());
                // Each training is handled on its own: an exception for one entry is logged and
                // the loop moves to the next.
                for (TrainingInfo trainingInfo : infos) {
                    try {
                        Log.d(TAG, "requesting trainingCompleted");

                        // Users of the service go through testCompleted and get a notification only
                        // when the response carries a non-empty link; points users go through
                        // testCompletedPoints.
                        if (!user.isPointsUser()) {
                            TrainingCompletedResponse res = SyncService.testCompleted(getApplicationContext(), user,
                                    trainingInfo);

                            String link = res.getLink();
                            // A null or empty link sends no notification, but the training is
                            // still marked synced.
                            if (link != null && link.length() > 0) {
                                sendTrainingNotification(link, trainingInfo.getScore(), trainingInfo.isRaffleRunning(),
                                        trainingInfo.getProductKey());
                            }
                        } else {
                            SyncService.testCompletedPoints(getApplicationContext(), user, trainingInfo);
                        }

                        // mark as synced if we get to this point
                        adapter.setTrainingServerSynced(trainingInfo.getUserTrainingTableId());
                    } catch (NetworkException e) {
                        Log.d(TAG, "not connected, can't update training infos", e);
                        // TODO show error?
                    } catch (TechnicalException e) {
                        Log.d(TAG, "technical error, can't update training infos", e);
                        // TODO show error?
                    } catch (AuthenticationException e) {
                        Log.d(TAG, "authentication error, can't update training infos", e);
                        // TODO show error?
                    } catch (Exception e) {
                        Log.e(TAG, "error in user data upload, can't update training infos", e);
                        // TODO show error?
                    }
                }
            } else {
                Log.d(TAG, "profile update not started, is user logged in: "
                        + user.isLoggedIn() + " is user retailer: "
                        + user.isRetailer());
            }

            return exception;
        }
    }
}
