/*
 * Drives the Contact screen through AppDriver against a freshly started BackEnd. The first test
 * signs in as a retailer and the second takes the consumer path through the start-up dialogs; both
 * then open menu entry 4. Each click on a contact row appends one intent line to app.shown after
 * the screen line. The assertions therefore compare the tail of that log with the exact screen
 * text and the intents, in click order.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import stubserver.BackEnd;

@RunWith(InsiderTestRunner.class)
public class ContactTest {

    /**
     * For a retailer in Sweden: the retail boxes of the Swedish contact strings, the phone
     * numbers that have a text, no box for the empty community link; mail and web links open.
     */
    @Test
    public void retailerContact() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.loginFromStart("Europe", "Sweden", "anna.berg@shop.example", "insider1");
        // Entry 4 is expected to be Contact, which the assertion confirms because the screen line
        // starts with "screen Contact".
        app.menu(4);
        app.click(R.id.contact_retailcontact_email_layout);
        app.click(R.id.contact_retailcontact_emailweb_layout);
        app.click(R.id.contact_retailcontact_web_layout);
        app.click(R.id.contact_appcontact_layout);
        // The subList takes the last five entries: the screen line plus one intent per click, in
        // click order. Adding or removing a click above changes the count 5. The e-mail rows send
        // ACTION_SEND with an empty TEXT extra, while the form and web rows open ACTION_VIEW URIs.
        assertEquals(List.of("screen Contact | Retail help desk Sweden | We answer shop staff on weekdays."
                + " | Write to the desk | desk.se@help.example | Mail a form | Send the desk a filled-in form"
                + " | Retail pages | News and material for shops | Product blog | Stories about our phones"
                + " | Call the desk | Desk: 08-555 0101 | Orders: 08-555 0102"
                + " | About this app | Trouble with the app? Mail app.se@example.org and we reply. | Insider",
                "intent android.intent.action.SEND EMAIL=[desk.se@help.example] SUBJECT=Question from a shop TEXT=",
                "intent android.intent.action.VIEW mailto:forms.se@help.example",
                "intent android.intent.action.VIEW http://retail.help.example/se",
                "intent android.intent.action.SEND EMAIL=[app.se@example.org] SUBJECT=Question from a shop TEXT="),
                app.shown.subList(app.shown.size() - 5, app.shown.size()));
    }

    /** For a consumer in Sweden: the consumer box of the Swedish contact strings opens its link. */
    @Test
    public void consumerContact() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.start();
        app.chooseCountry("Europe", "Sweden");
        app.settleUntil(() -> app.dialog() != null);
        // Button 2 of the first dialog and then button 1 of the next reach Home without signing
        // in. Contact then shows the consumer box and none of the retail rows.
        app.clickInDialog(R.id.dialog_button_2);
        assertTrue(app.clickInDialog(R.id.dialog_button_1) instanceof Home);
        app.menu(4);
        app.click(R.id.contact_consumer_layout);
        assertEquals(List.of("screen Contact | Customer care Sweden | Help for people who own our phones | Support pages"
                + " | Open the support pages | About this app | Trouble with the app? Mail app.se@example.org and we reply. | Insider",
                "intent android.intent.action.VIEW http://care.help.example/se"),
                app.shown.subList(app.shown.size() - 2, app.shown.size()));
    }
}
