package com.sonyericsson.insiderapp.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.BackEnd;
import stubserver.TokenApi;

@RunWith(InsiderTestRunner.class)
public class RegistrationIntentServiceTest {

    /** The push token is fetched, kept and sent for the logged-in user, whom the stand-in keeps it for. */
    @Test
    public void sendsPushToken() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.loginFromStart("Europe", "Sweden", "anna.berg@shop.example", "insider1");
        // this build talks to the live server: Home leaves push registration to test builds
        assertFalse(app.shown.contains("service RegistrationIntentService"));

        app.context().startService(new Intent(app.context(), RegistrationIntentService.class));
        app.settle();
        String token = Preferences.getPushToken(app.context());
        assertNotNull(token);
        assertEquals(token, TokenApi.token(1001));
    }
}
