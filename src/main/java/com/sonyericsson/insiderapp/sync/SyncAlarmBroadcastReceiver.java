/*
 * Starts SyncInfoBackgroundService each time this receiver gets a broadcast, logging before and
 * after the request. The receiver does no sync work itself; all work happens in the service.
 */
package com.sonyericsson.insiderapp.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sonyericsson.insiderapp.utils.LogHelper;

public class SyncAlarmBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = LogHelper.createTag(SyncAlarmBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, this.getClass().getSimpleName()
                + " invoked, starting "
                + SyncInfoBackgroundService.class.getSimpleName()
                + " in background");
        // startService only queues the start request and returns, so onReceive finishes quickly
        // while the service does the work.
        context.startService(new Intent(context, SyncInfoBackgroundService.class));
        Log.d(TAG, "started: " + SyncInfoBackgroundService.class);
    }
}
