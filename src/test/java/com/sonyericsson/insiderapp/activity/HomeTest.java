/*
 * Signs in, then starts the app again, so Home shows the ambassador strings fetched by its first
 * sync. The menu and the news list come from the back end. Normal news open LongNews and
 * ambassador news open AmbassadorNews; in both, a click on the content logs a VIEW intent in
 * app.shown and a click on the head returns to Home. A news item with an app link starts
 * ProductDetailsSpecs, which is caught as the next started activity.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.BackEnd;

@RunWith(InsiderTestRunner.class)
public class HomeTest {

    /** Menu and news (normal and ambassador) from the stand-in; the items open their screens and links. */
    @Test
    public void listsAndOpensNews() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        // Home's first sync brings the ambassador strings, which count from the next start
        app.loginFromStart("Europe", "Sweden", "nils.news@shop.example", "insider1");
        assertTrue(app.start() instanceof Home);
        assertTrue(screen(app).startsWith("screen Home | Home | Trainings | Ambassador | Profile | Discover | Phones | Contact | Settings | News"));
        // The first row holds the menu texts; the news follow newest first, with the ambassador
        // items mixed in by date.
        assertEquals(List.of(" | Discover | Phones | Contact | Settings | News",
                " | 01.12.2026 | Nova One specs are online",
                " | Ambassador news, 28.11.2026 | Stock check week",
                " | 25.11.2026 | Shop day on Saturday",
                " | Ambassador news, 14.11.2026 | Welcome, ambassadors",
                " | 10.11.2026 | Holiday opening hours",
                " | 01.01.2026 | Win with the Nova One"), app.rows(R.id.home_news_list));

        assertTrue(app.clickRow(R.id.home_news_list, "Stock check week") instanceof AmbassadorNews);
        assertEquals("screen AmbassadorNews | News | Ambassador news | Mia Field, 28.11.2026 | Stock check week"
                + " | Please report the stock of the promoted phones by Friday. | Programme page | Insider", screen(app));
        app.click(R.id.amba_news_content);
        assertTrue(app.shown.contains("intent android.intent.action.VIEW https://portal.example/ambassador"));
        app.click(R.id.amba_head);

        assertTrue(app.clickRow(R.id.home_news_list, "Shop day") instanceof LongNews);
        assertEquals("screen LongNews | News | Shop day on Saturday | Bring your customers: demo phones in every store. | Insider", screen(app));
        app.click(R.id.amba_news_content);
        assertTrue(app.shown.contains("intent android.intent.action.VIEW https://shopday.example/"));
        app.click(R.id.amba_head);

        // applink://nova/specs: Home hands over to the Nova One's specs (not opened here)
        ListView list = app.view(R.id.home_news_list);
        // Position 1 with id 1 is the newest news item. Clicking it directly bypasses AppDriver,
        // so the started activity is read from the shadow application instead of the screen log.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent specs = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailsSpecs.class.getName(), specs.getComponent().getClassName());
        assertEquals("nova", Preferences.getSelectedPhoneKey(app.context()));
        // Home finishes itself when it hands over to the specs.
        assertTrue(app.current().isFinishing());
    }

    /** The last screen shown. */
    private static String screen(AppDriver app) {
        // Keeps only the screen lines and reduces them to the last one; get() throws if no screen
        // was logged.
        return app.shown.stream().filter(s -> s.startsWith("screen ")).reduce((a, b) -> b).get();
    }
}
