/*
 * Drives the app against the stub back end through one profile edit: log in, open the sixth title
 * tab, check the shown fields, try a save that the back end refuses, then change last name,
 * e-mail, store and gender. It then logs out and signs in with the new e-mail. The private texts
 * helper joins three profile fields so that one string comparison covers them all.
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

@RunWith(InsiderTestRunner.class)
public class ProfileTest {

    /** Edit name, e-mail, gender and store on the profile tab; the next login shows them. */
    @Test
    public void editProfile() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.loginFromStart("Europe", "Sweden", "pia.profil@shop.example", "profil1");
        app.click(R.id.title_tab_6);
        assertEquals(" | Profil | pia.profil@shop.example | Central Mobile", texts(app));
        // an e-mail of another account
        app.type(R.id.settings_profile_email, "carl.change@shop.test");
        app.click(R.id.settings_profile_saveprofile);
        assertTrue(AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("Wrong e-mail or password."));
        app.clickInDialog(R.id.dialog_button_1);

        app.type(R.id.settings_profile_lastname, "Berglund");
        app.type(R.id.settings_profile_email, "pia.berglund@shop.example");
        app.type(R.id.settings_profile_store, "Phone Corner");
        app.click(R.id.settings_profile_address_female_frame);
        app.click(R.id.settings_profile_saveprofile);
        assertTrue(app.shown.contains("toast Ok"));
        app.click(R.id.settings_function_logout_button_logout);
        // The new e-mail with the old password can sign in only if the save reached the back end.
        app.signIn("pia.berglund@shop.example", "profil1");
        app.click(R.id.title_tab_6);
        assertEquals(" | Berglund | pia.berglund@shop.example | Phone Corner", texts(app));
        User user = new InsiderContentAdpater(app.context()).getCurrentUser();
        assertTrue(user.isFemale());
    }

    private static String texts(AppDriver app) {
        return AppDriver.texts(app.view(R.id.settings_profile_lastname)) + AppDriver.texts(app.view(R.id.settings_profile_email))
                + AppDriver.texts(app.view(R.id.settings_profile_store));
    }
}
