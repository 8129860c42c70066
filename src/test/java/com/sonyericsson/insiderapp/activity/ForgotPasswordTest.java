/*
 * Walks the forgot-password form from the login screen. The typed e-mail is carried over, and an
 * empty last name and a wrong one each raise a dialog. The right last name switches the view to a
 * confirmation and records a request in UserApi.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.R;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.BackEnd;
import stubserver.UserApi;

@RunWith(InsiderTestRunner.class)
public class ForgotPasswordTest {

    /** From the login screen, with the typed e-mail; the last name must match the account. */
    @Test
    public void askForNewPassword() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.start();
        app.chooseCountry("Europe", "Sweden");
        app.toLoginScreen();
        app.type(R.id.login_field_email, "anna.berg@shop.example");
        assertTrue(app.click(R.id.login_button_forgot_password) instanceof ForgotPassword);
        assertEquals("anna.berg@shop.example", ((TextView) app.view(R.id.forgot_password_field_email)).getText().toString());
        app.click(R.id.forgot_password_button);
        assertEquals(" | Please fill in both fields.", AppDriver.texts(app.view(R.id.dialog_text)));
        app.type(R.id.forgot_password_field_lastname, "Borg");
        app.click(R.id.forgot_password_button);
        assertEquals(" | No account with this e-mail and last name.", AppDriver.texts(app.view(R.id.dialog_text)));
        // The request count is taken before the successful submit, so get(before) is the request
        // that this submit added, even if earlier requests exist.
        int before = UserApi.forgottenPasswordRequests().size();
        app.type(R.id.forgot_password_field_lastname, "Berg");
        app.click(R.id.forgot_password_button);
        // The confirmation is read from the view switcher, not from a dialog.
        assertEquals(" | We have sent you an e-mail to set a new password. | OK",
                AppDriver.texts(app.view(R.id.forgot_password_view_switcher)));
        assertEquals("anna.berg@shop.example", UserApi.forgottenPasswordRequests().get(before).email);
        assertTrue(app.click(R.id.forgot_password_okbutton) instanceof Login);
    }
}
