/*
 * Stand-in for Play Services' InstanceID, the push token source (not rebuilt, see README): hands
 * out a random token created once per app install and kept in the app's own preferences file, so
 * the same install always gets the same token.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS_NAME = "stand_in_instance_id";

    private static final String TOKEN_KEY = "token";

    private static InstanceID instance;

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns this install's token; the sender id and scope do not change it here.
     */
    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(TOKEN_KEY, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            if (!prefs.edit().putString(TOKEN_KEY, token).commit()) {
                throw new IOException("could not store the token");
            }
        }
        return token;
    }
}
