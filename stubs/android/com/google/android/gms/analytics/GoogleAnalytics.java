/*
 * Stand-in for Google Analytics (not rebuilt, see README): records nothing and sends nothing, so
 * that the app's tracking calls run without the Play Services library.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
