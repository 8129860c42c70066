/*
 * Tests logins against the back end. The first test fails and then succeeds on the login screen,
 * logs out from the profile tab back to FrameLoader and its dialogs, and repeats both tries on the
 * profile tab's own fields. The second test picks the points country, whose login hides sign-up
 * and whose user comes from the points server. The current user read through InsiderContentAdpater
 * is checked after each change.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.BackEnd;

@RunWith(InsiderTestRunner.class)
public class LoginTest {

    /**
     * The login screen refuses a wrong password and takes the right one; log out on the
     * profile tab; then, signed out, log in on that tab.
     */
    @Test
    public void loginLogoutAndLoginOnProfileTab() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        // Because the password is wrong, loginFromStart stays on Login, and the error shows in a
        // dialog on top.
        assertTrue(app.loginFromStart("Europe", "Sweden", "anna.berg@shop.example", "secret") instanceof Login);
        assertEquals(" | Wrong e-mail or password.", AppDriver.texts(app.view(R.id.dialog_text)));
        app.type(R.id.login_field_password, "insider1");
        assertTrue(app.click(R.id.login_button_login) instanceof Home);
        User user = new InsiderContentAdpater(app.context()).getCurrentUser();
        assertTrue(user.isLoggedIn());
        assertEquals("Berg", user.getLastname());
        assertEquals("Central Mobile", user.getResellerName());

        app.click(R.id.title_tab_6);
        // Logging out returns to FrameLoader and clears isLoggedIn.
        assertTrue(app.click(R.id.settings_function_logout_button_logout) instanceof FrameLoader);
        assertFalse(new InsiderContentAdpater(app.context()).getCurrentUser().isLoggedIn());
        // retailer, terms, but no sign-in now: Home, and the profile tab offers the login
        app.clickInDialog(R.id.dialog_button_1);
        app.clickInDialog(R.id.dialog_button_1);
        assertTrue(app.clickInDialog(R.id.dialog_button_2) instanceof Home);
        app.click(R.id.title_tab_6);
        app.type(R.id.settings_function_login_email, "anna.berg@shop.example");
        app.type(R.id.settings_function_login_password, "secret");
        app.click(R.id.settings_function_login_button_login);
        // On the profile tab the error comes in a dialog, which must be closed before the next
        // try.
        assertTrue(AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("Wrong e-mail or password."));
        app.clickInDialog(R.id.dialog_button_1);
        app.type(R.id.settings_function_login_password, "insider1");
        assertTrue(app.click(R.id.settings_function_login_button_login) instanceof Home);
        // A successful login from the tab shows a toast and returns to Home.
        assertTrue(app.shown.contains("toast You are logged in."));
        assertEquals("anna.berg@shop.example", new InsiderContentAdpater(app.context()).getCurrentUser().getEmail());
    }

    /** For the points country: its users log in at the points server, straight after the choice. */
    @Test
    public void pointsUserLogsInAtPointsServer() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.start();
        // This country's choice goes straight to Login, with no start-up dialogs.
        assertTrue(app.chooseCountry("Europe", "Germany (points programme)") instanceof Login);
        assertEquals(View.GONE, app.view(R.id.login_button_sign_up).getVisibility());
        app.type(R.id.login_field_email, "paul.punkt@points.example");
        app.type(R.id.login_field_password, "punkt1");
        app.click(R.id.login_button_login);
        assertEquals(" | Wrong e-mail or password.", AppDriver.texts(app.view(R.id.dialog_text)));
        app.type(R.id.login_field_password, "points1");
        assertTrue(app.click(R.id.login_button_login) instanceof Home);
        User user = new InsiderContentAdpater(app.context()).getCurrentUser();
        // userPk 2001 is the key the points server gives this account, so it shows which server
        // answered.
        assertEquals(2001, user.getUserPk().intValue());
        assertTrue(user.isLoggedIn());
    }
}
