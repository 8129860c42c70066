/*
 * When this receiver fires, it delegates to SyncInfoBackgroundService.startRepeatingSyncAlarm, so
 * the repeating sync schedule is set up again without starting any sync work here.
 */
package com.sonyericsson.insiderapp.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sonyericsson.insiderapp.utils.LogHelper;

/**
 * 
 * launch after boot: reset alarms
 * 
 */
public class SyncBootReceiver extends BroadcastReceiver {

    private static final String TAG = LogHelper.createTag(SyncBootReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "SyncBootReceiver:onReceive -> startRepeatingSyncAlarm");
        // The receiver holds no state; the service's static method owns all alarm setup.
        SyncInfoBackgroundService.startRepeatingSyncAlarm(context);
    }
}
