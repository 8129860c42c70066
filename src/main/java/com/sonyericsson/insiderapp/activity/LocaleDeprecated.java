/*
 * Wipes the app's local state and then restarts it at the splash screen, with no user input once
 * the screen opens. onCreate shows the splash layout with a spinning loader and starts
 * DeleteContentTask. On a background thread the task cancels downloads and waits, then resets the
 * current user, removes stored files and products, clears preferences and deletes local files. On
 * the UI thread it then opens SplashScreen, sends a RESTART broadcast and finishes. The
 * asyncTaskRunning flag keeps a second task from starting while one is set.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.download.InsiderFileHelper;
import com.sonyericsson.insiderapp.download.SyncDownloadBackgroundService;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.io.IOException;
import java.util.ArrayList;

public class LocaleDeprecated extends AbstractActivity {

    private static final String TAG = LogHelper.createTag(LocaleDeprecated.class);

    /**
     * Set to true in onPreExecute and checked in onCreate, so a new task starts only while it is
     * still false.
     */
    public boolean asyncTaskRunning = false;
    private ImageView progessBar;

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }
    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return false;
    }

    /**
     * Back presses are swallowed, so the user cannot leave mid-wipe; this screen closes only
     * through finish() in onPostExecute.
     */
    @Override
    public void onBackPressed() {
        //disabled
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        //setup progress bar
        progessBar = (ImageView)findViewById(R.id.loader_circle);
        // The loader animates while hidden and becomes visible in onPreExecute, so it appears only
        // once the task has begun.
        progessBar.setVisibility(View.INVISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading);
        anim.setInterpolator(new LinearInterpolator());
        progessBar.startAnimation(anim);

        //clear downloads, user data, preferences and files in the background, then restart
        if (!asyncTaskRunning) {
            new DeleteContentTask().execute2();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class DeleteContentTask extends MyAsyncTask<Void, Void, Exception> {
        @Override
        protected Exception doInBackground(final Void... arg0) {
            //cancel any ongoing downloads
            InsiderFileHelper.putFilesInDownloadQueue(new ArrayList<>(), getApplicationContext(), true);
            // The download queue helper gets an empty list, then this broadcast asks
            // SyncDownloadBackgroundService to cancel its download.
            Intent i = new Intent();
            Log.d(TAG, "sending broadcast: " + SyncDownloadBackgroundService.BROADCAST_ACTION_CANCEL_DOWNLOAD);
            i.setAction(SyncDownloadBackgroundService.BROADCAST_ACTION_CANCEL_DOWNLOAD);

            sendBroadcast(i);

            //wait a bit before deleting everything
            try {
                // Waits 10 000 ms (1000 * 10) so the cancel broadcast can be handled before files
                // are removed; if the sleep is interrupted, the deletion just goes on.
                Thread.sleep(1000*10);
            } catch (Exception e) {
                //noop
            }

            //deregister user in db
            InsiderContentAdpater adapter = new InsiderContentAdpater(getApplicationContext());
            User user = adapter.getCurrentUser();
            // Only the locale code (set to -1) and the retailer are reset; the user row stays and
            // is written back with updateUser.
            user.setCcLc(-1);
            user.setRetailer(null);
            adapter.updateUser(user);


            //delete all files and prenumbers/bundles from DB
            SyncContentAdapter syncContentAdapter = new SyncContentAdapter(getApplicationContext());
            syncContentAdapter.removeAllFilesAndProducts();

            //clear all shared preferences - the file storage mode is read first for the file deletion
            Preferences.InsiderFileStorageMode storageMode = Preferences.getInsiderFileStorageMode(getApplicationContext());
            // The storage mode read on the line above is now the only copy left, and FileUtil gets
            // it as an argument to know where to delete.
            Preferences.clearAllPreferences(getApplicationContext());

            //delete all local files
            try {
                FileUtil.deleteAllData(getApplicationContext(), storageMode);
            } catch (IOException e) {
                // A failed file delete is only logged and is not returned, so the restart still
                // happens.
                Log.e(TAG, "error during file delete: ", e);
            }

            // This always returns null, so the exception == null branch in onPostExecute always
            // runs.
            return null;
        }

        @Override
        protected void onPreExecute() {
            asyncTaskRunning = true;
            progessBar.setVisibility(View.VISIBLE);

        }
        @Override
        protected void onPostExecute(final Exception exception) {
            if (exception == null) {
                Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

                //broadcast the restart to other components
                Intent broadcastIntent = new Intent();
                // Other components listening for this action learn that the app has restarted.
                broadcastIntent.setAction("com.sonyericsson.insiderapp.activity.RESTART");
                sendBroadcast(broadcastIntent);

                Log.d(TAG, "send broadcast: com.sonyericsson.insiderapp.activity.RESTART");

                // Closes this screen after SplashScreen has been launched, so the wipe screen is
                // not left in the back stack.
                finish();
            }
        }
    }


}
