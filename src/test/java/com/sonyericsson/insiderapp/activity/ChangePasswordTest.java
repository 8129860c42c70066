/*
 * Changes a user's password from the profile tab, against the stub back end. The form first
 * refuses a password that is too short and then two passwords that differ. After a log-out, the
 * old password no longer signs in and the new one does.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.BackEnd;

@RunWith(InsiderTestRunner.class)
public class ChangePasswordTest {

    /** From the profile tab; after it only the new password logs in. */
    @Test
    public void changePassword() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        assertTrue(app.loginFromStart("Europe", "Sweden", "carl.change@shop.test", "change1") instanceof Home);
        app.click(R.id.title_tab_6);
        assertTrue(app.click(R.id.settings_profile_changepassword) instanceof ChangePassword);
        app.type(R.id.change_password_field, "new");
        app.type(R.id.change_password_repeat_field, "new");
        app.click(R.id.change_password_button);
        // AppDriver.texts puts " | " before each text, so a dialog with one line reads as below.
        assertEquals(" | The password needs at least 4 characters.", AppDriver.texts(app.view(R.id.dialog_text)));
        app.type(R.id.change_password_repeat_field, "newer");
        app.click(R.id.change_password_button);
        assertEquals(" | The passwords do not match.", AppDriver.texts(app.view(R.id.dialog_text)));
        app.type(R.id.change_password_field, "newer");
        // Both fields now hold "newer", which passes both checks, so the app goes back to Home and
        // shows the toast.
        assertTrue(app.click(R.id.change_password_button) instanceof Home);
        assertTrue(app.shown.contains("toast Your password is changed."));

        app.click(R.id.settings_function_logout_button_logout);
        // After the log-out, signIn answers the frame loader's dialogs again and tries the old
        // password; the app stays on Login and shows an error.
        assertTrue(app.signIn("carl.change@shop.test", "change1") instanceof Login);
        assertEquals(" | Wrong e-mail or password.", AppDriver.texts(app.view(R.id.dialog_text)));
        app.type(R.id.login_field_password, "newer");
        assertTrue(app.click(R.id.login_button_login) instanceof Home);
    }
}
