package com.sonyericsson.insiderapp.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.stream.Collectors;

import stubserver.BackEnd;
import stubserver.NewsApi;
import stubserver.UserApi;

@RunWith(InsiderTestRunner.class)
public class BackgroundSyncTest {

    private static final String ANNA = "anna.berg@shop.example";

    @After
    public void resetStandIn() {
        NewsApi.reset();
        UserApi.account(ANNA).lastname = "Berg";
    }

    /**
     * The sync sends the tracking rows; after a reboot the alarm's sync stores news added
     * on the stand-in; the profile service takes the stand-in's profile.
     */
    @Test
    public void syncsInTheBackground() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        int kept = UserApi.trackingRows(1001).size();
        app.loginFromStart("Europe", "Sweden", ANNA, "insider1");
        InsiderContentAdpater data = new InsiderContentAdpater(app.context());
        // Home's first sync sent the rows tracked so far (install, start, retailer answer), then cleared them
        assertEquals("[2, 3, 36]", types(kept));
        assertEquals(0, data.getTrackings().size());

        // a reboot clears the alarms; Android tells the app that boot completed
        AlarmManager alarms = (AlarmManager) app.context().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getScheduledAlarms().forEach(alarm -> alarms.cancel(alarm.operation));
        GlobalContext.INSTANCE.setSyncAlarmTriggered(false);
        app.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.settle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(SyncAlarmBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        NewsApi.add("{\"cc-lc\": [101], \"news-date\": \"2026-12-10 08:00:00\", \"news-text\": \"Price update\","
                + " \"news-text-long\": \"New prices from Monday.\"}");
        app.fireAlarms();
        User anna = data.getCurrentUser();
        assertEquals("Price update", data.getAllNews(anna).get(0).getText());

        // the profile service, started as Home starts it, takes the profile the stand-in keeps
        UserApi.account(ANNA).lastname = "Berg-Lund";
        app.context().startService(new Intent(app.context(), UserProfileAndTrackingBackgroundService.class)
                .putExtra(UserProfileAndTrackingBackgroundService.USER_ID, anna.getId()));
        app.settle();
        assertEquals("Berg-Lund", data.getCurrentUser().getLastname());

        // the next start lists the news
        app.start();
        assertTrue(app.rows(R.id.home_news_list).contains(" | 10.12.2026 | Price update"));
    }

    /** The types of the tracking rows that the stand-in got for Anna since it had this many. */
    private static String types(int kept) {
        return UserApi.trackingRows(1001).stream().skip(kept).map(row -> row.get("type").getAsString())
                .collect(Collectors.toList()).toString();
    }
}
