/*
 * Logs a member in from the first screen, opens the fifth title tab and checks the Xpert section's
 * texts, the colour of its status box and that its image gets loaded.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.BackEnd;

@RunWith(InsiderTestRunner.class)
public class XpertTest {

    /** The Xpert tab shows the member's points, tier and the newest transactions. */
    @Test
    public void showsStatus() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.loginFromStart("Other countries", "Israel", "ines.incent@shop.example", "incent1234");
        app.click(R.id.title_tab_5);
        // The headline's parent is taken so that the texts compared below cover the whole section,
        // not only the headline.
        View xpert = (View) app.view(R.id.xpert_headline).getParent();
        // AppDriver.texts is compared as one string in which each view's text, in view order,
        // follows " | ".
        assertEquals(" | Xpert rewards | Your points | 1,200 points | Your status | Bronze | 300 points to Silver"
                + " | Welcome, Xperts | See your points and your latest rewarded activities. | More about the programme"
                + " | See your full scoreboard and redeem points on the portal | Latest rewards | Updated 2026-11-21"
                + " | Reward redemption gift card | 2026-11-21 | - 500 points | Sales bonus autumn | 2026-11-05 | + 1500 points"
                + " | Training Slate Tab | 2026-10-02 | + 100 points | Training Nova One | 2026-09-14 | + 100 points"
                + " | Questions? | Write to us | We answer within two days. | Noa Field", AppDriver.texts(xpert));
        // The cast needs the background to be a ColorDrawable; any other drawable fails the test
        // with a ClassCastException.
        assertEquals(0xffc88f71, ((ColorDrawable) app.view(R.id.xpert_status_box).getBackground()).getColor());
        ImageView image = app.view(R.id.xpert_image);
        // The image is set after the layout, so this waits for it; without the wait the next line
        // could call getIntrinsicWidth on null.
        app.settleUntil(() -> image.getDrawable() != null);
        assertEquals(480, image.getDrawable().getIntrinsicWidth());
    }
}
