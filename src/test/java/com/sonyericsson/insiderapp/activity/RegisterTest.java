/*
 * Walks the sign-up screen, reached from the login screen, against the stub back end: an empty
 * form, the channel list, a form with two errors, an e-mail that is taken, then a good one. After
 * signing up it checks through UserApi what the back end stored. It then logs out from the sixth
 * tab, signs in again and compares the local current user with that account.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.BackEnd;
import stubserver.UserApi;

@RunWith(InsiderTestRunner.class)
public class RegisterTest {

    /** Sign up from the login screen with a channel of one's own; then log in again. */
    @Test
    public void registerThenLogIn() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.start();
        app.chooseCountry("Europe", "Sweden");
        app.toLoginScreen();
        // click returns the activity the tap leads to, so instanceof checks which screen opened.
        assertTrue(app.click(R.id.login_button_sign_up) instanceof Register);
        app.click(R.id.register_button_sign_up);
        assertEquals(" | Please fill in all fields.", AppDriver.texts(app.view(R.id.dialog_text)));

        app.click(R.id.register_button_channel_selection);
        // The list's toString shows one entry per row; the first row has no text and comes before
        // the three channels.
        assertEquals("[,  | Operator shops,  | Electronics retail,  | Channel not listed, ]",
                app.rows(R.id.register_channel_list_view).toString());
        app.clickRow(R.id.register_channel_list_view, "Channel not listed");
        app.type(R.id.register_field_channel, "Kiosk");
        app.type(R.id.register_field_lastname, "Nord");
        app.type(R.id.register_field_email, "anna.berg@shop.example");
        app.type(R.id.register_field_password, "north1");
        app.type(R.id.register_field_password_repeat, "north2");
        app.type(R.id.register_field_store, "North Phones");
        app.type(R.id.register_field_city, "Lund");
        app.click(R.id.register_address_female_frame);
        app.click(R.id.register_button_sign_up);
        // One sign-up reports both problems in a single dialog text; the repeat password is fixed
        // and the e-mail changed before the next try.
        assertEquals(" | The passwords do not match. The e-mail address is not valid.",
                AppDriver.texts(app.view(R.id.dialog_text)));
        app.type(R.id.register_field_password_repeat, "north1");
        app.type(R.id.register_field_email, "carl.change@shop.test");
        app.click(R.id.register_button_sign_up);
        assertEquals(" | This e-mail is already registered.", AppDriver.texts(app.view(R.id.dialog_text)));
        app.type(R.id.register_field_email, "nils.nord@shop.test");
        assertTrue(app.click(R.id.register_button_sign_up) instanceof Home);
        assertTrue(app.shown.contains("toast Welcome! You are registered."));
        UserApi.Account account = UserApi.account("nils.nord@shop.test");
        // Picking "Channel not listed" stores the typed name as custom_channel with channel -1;
        // store and city are the typed fields.
        assertEquals("{\"store\":\"North Phones\",\"reseller-id\":1,\"city\":\"Lund\",\"custom_channel\":\"Kiosk\",\"channel\":-1}",
                account.store.toString());
        assertEquals("female", account.gender);

        app.click(R.id.title_tab_6);
        app.click(R.id.settings_function_logout_button_logout);
        assertTrue(app.signIn("nils.nord@shop.test", "north1") instanceof Home);
        User user = new InsiderContentAdpater(app.context()).getCurrentUser();
        // The locally stored user carries the back end's userpk, so the sign-in saved the back-end
        // account.
        assertEquals(account.userpk, user.getUserPk().intValue());
        assertEquals("Nord", user.getLastname());
        assertEquals("North Phones", user.getResellerName());
    }
}
