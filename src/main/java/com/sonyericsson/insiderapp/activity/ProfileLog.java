/*
 * Measures elapsed time between matching start and end calls in debug mode, keyed by class tag
 * plus a string key; end needs an earlier start with the same class and key.
 */
package com.sonyericsson.insiderapp.activity;

import android.util.Log;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.util.HashMap;

/**
 * Simple profile logging.
 */
public class ProfileLog {
    private static String TAG = LogHelper.createTag(ProfileLog.class);
    private static HashMap<String, Long> map;
    public static void start(Class<?> clazz, String stringKey) {
        if (GlobalContext.IS_DEBUG_MODE) {
            if (map == null) {
                map = new HashMap<String, Long>();
            }
            map.put(LogHelper.createTag(clazz) + stringKey, System.currentTimeMillis());
        }
    }

    public static void end(Class<?> clazz, String stringKey) {
        if (GlobalContext.IS_DEBUG_MODE) {
            String t = "" + System.currentTimeMillis();
            // Logs the last four digits of the current time as a short marker (…1234567 gives
            // "4567"), then the milliseconds since start.
            Log.d(TAG, t.substring(t.length() - 4, t.length()) + " " + LogHelper.createTag(clazz) + " " + stringKey + " :: " + (System.currentTimeMillis() - map.get(LogHelper.createTag(clazz) + stringKey)));
        }
    }
}
