/*
 * Tests the incentive tab for users in Israel. It covers the campaign text and product list, IMEIs
 * submitted by typing and by a scanned code, and the dialog each submit logs. Each result is read
 * as the last entry of app.shown, so every check has to come directly after the action it checks.
 * A second user with an incomplete profile sees a static prompt instead.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.client.android.CaptureActivity;
import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.BackEnd;

@RunWith(InsiderTestRunner.class)
public class IncentiveTest {

    /** The running incentive with its products; two IMEIs typed in, then the first one scanned. */
    @Test
    public void submitsImei() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.loginFromStart("Other countries", "Israel", "ines.incent@shop.example", "incent1234");
        app.click(R.id.title_tab_4);
        String shown = AppDriver.texts(app.view(R.id.incentive_content));
        assertTrue(shown, shown.startsWith(" | Spring sales: every phone counts | Submit the IMEI of every"));
        assertTrue(shown, shown.contains("| Submit an IMEI | Nova One | Nova One Compact | Slate Tab |"));

        app.type(R.id.incentive_input_edit, "359001020000019");
        app.click(R.id.incentive_input_button);
        // The submitted count comes from the back end: 2 after this first submit and 3 after the
        // next.
        assertEquals("dialog [] | Your IMEI | Thank you, the IMEI 359001020000019 (Nova One Compact)"
                + " has been saved. IMEIs submitted: 2 | Ok", last(app));
        app.clickInDialog(R.id.dialog_button_1);
        // a second IMEI shows its own message
        app.type(R.id.incentive_input_edit, "359001010000037");
        app.click(R.id.incentive_input_button);
        assertEquals("dialog [] | Your IMEI | Thank you, the IMEI 359001010000037 (Nova One)"
                + " has been saved. IMEIs submitted: 3 | Ok", last(app));
        app.clickInDialog(R.id.dialog_button_1);

        // The scanner result is set through this static field before the scan button is pressed.
        // Submitting then sends 359001020000019, which was already sent above, so an error dialog
        // follows.
        CaptureActivity.SCANNED_TEXT = "359001020000019";
        app.click(R.id.incentive_bar);
        app.click(R.id.amba_scan_button);
        app.click(R.id.incentive_input_button);
        assertEquals("dialog [] | Something went wrong | The IMEI 359001020000019 has already been submitted. | Ok", last(app));

        app.click(R.id.imei_hint_dialog);
        assertTrue(last(app), last(app).contains("Where is the IMEI? | On the label of the box | Or dial *#06# on the phone"));
    }

    /** A user whose profile lacks what the incentive needs is asked to complete it. */
    @Test
    public void asksToCompleteProfile() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.loginFromStart("Other countries", "Israel", "ida.open@shop.example", "profile1234");
        // This user's profile lacks fields, so the static panel asks for them instead of showing
        // the IMEI form.
        app.click(R.id.title_tab_4);
        assertEquals(" | Complete your profile | Add your gender, last name and store to take part. | Try again",
                AppDriver.texts(app.view(R.id.incentive_static)));
    }

    private static String last(AppDriver app) {
        // The newest log entry; this throws if nothing has been shown.
        return app.shown.get(app.shown.size() - 1);
    }
}
