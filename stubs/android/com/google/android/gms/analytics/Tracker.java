/*
 * Stand-in for the Google Analytics tracker (not rebuilt, see README): hits are dropped.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> hit) {
    }
}
