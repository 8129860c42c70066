package com.sonyericsson.insiderapp.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.TokenService;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.io.IOException;

/**
 * Registers this device for push notifications: gets the push token from the instance id
 * service, stores it in the preferences and sends it to the server for the current user.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = LogHelper.createTag(RegistrationIntentService.class);

    /**
     * The Google project number the push messages are sent from. It is not part of this tree and
     * has to be filled in.
     */
    private static final String SENDER_ID = "";

    /**
     * The scope of push tokens, as GoogleCloudMessaging.INSTANCE_ID_SCOPE.
     */
    private static final String INSTANCE_ID_SCOPE = "GCM";

    public RegistrationIntentService() {
        super("Registration Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token;
        try {
            token = InstanceID.getInstance(this).getToken(SENDER_ID, INSTANCE_ID_SCOPE);
        } catch (IOException e) {
            Log.d(TAG, "could not get the push token", e);
            return;
        }
        // Stored first, so the settings screen can send it again later.
        Preferences.savePushToken(getApplicationContext(), token);

        // Like the settings screen, the token is sent only for a user with a server key of at
        // least 1.
        User user = new InsiderContentAdpater(getApplicationContext()).getCurrentUser();
        if (user == null || user.getUserPk() == null || user.getUserPk() < 1) {
            Log.d(TAG, "user not logged in - token not sent");
            return;
        }
        try {
            TokenService.sendToken(token, getApplicationContext());
        } catch (NetworkException e) {
            Log.d(TAG, "not connected, can't send token", e);
        } catch (TechnicalException e) {
            Log.d(TAG, "error while sending token", e);
        } catch (AuthenticationException e) {
            Log.d(TAG, "auth exception while sending token", e);
        }
    }
}
