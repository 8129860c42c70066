/*
 * Checks that starting the app while the stub back end is stopped stays on SplashScreen, with a
 * dialog that carries the network-error message.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.BackEnd;

@RunWith(InsiderTestRunner.class)
public class SplashScreenTest {

    /** With no back end listening: the splash shows its own network-error dialog. */
    @Test
    public void startWithoutBackEndShowsNetworkError() throws Exception {
        BackEnd.stop();
        AppDriver app = new AppDriver(System.out);
        assertTrue(app.start() instanceof SplashScreen);
        assertNotNull(app.dialog());
        String text = AppDriver.texts(app.dialog().getWindow().getDecorView());
        // Compares against the string resource, so the check follows whatever text that resource
        // holds; the whole dialog text is the failure message.
        assertTrue(text, text.contains(app.context().getString(com.sonyericsson.insiderapp.R.string.message_network_error)));
    }
}
