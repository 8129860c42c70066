package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.Preferences.InsiderFileStorageMode;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.sync.SyncConstants.Channel;
import com.sonyericsson.insiderapp.sync.SyncConstants.FileStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import stubserver.BackEnd;

@RunWith(InsiderTestRunner.class)
public class SettingsTest {

    /**
     * On a phone with an SD card: download mode "Always" and a sync now load all content;
     * the app data moves to the phone memory once it has room there; notifications go off. All of
     * it holds after the app is started again, and the memory page shows the space used.
     */
    @Test
    public void settingsHoldAfterRestart() throws Exception {
        BackEnd.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver app = new AppDriver(System.out);
        app.loginFromStart("Europe", "Sweden", "anna.berg@shop.example", "insider1");
        assertTrue(app.menu(5) instanceof Settings);
        app.click(R.id.settings_updates_layout);
        page(app, R.id.settings_function_pager, 0, R.id.checbkox_1).performClick();
        page(app, R.id.settings_function_pager, 0, R.id.button_sync_now).performClick();
        app.settleUntil(() -> app.notification(2) != null);

        // no room in the phone memory: the move is refused, telling the free and the needed space
        ShadowStatFs.registerStats(app.context().getFilesDir(), 262144, 1, 1);
        moveToPhoneMemory(app);
        app.clickInDialog(R.id.dialog_button_1);
        ShadowStatFs.registerStats(app.context().getFilesDir(), 262144, 262144, 262144);
        moveToPhoneMemory(app);
        page(app, R.id.settings_function_pager, 2, R.id.settings_notifications_fragment_2).performClick();

        app.quit();
        app.start();
        app.menu(5);
        app.click(R.id.settings_memory_layout);
        String shown = String.join("\n", app.shown);
        assertTrue(shown, shown.contains("screen Settings | Settings | Updates | How content is loaded | Memory"));
        assertTrue(shown, shown.contains("toast Update check started"));
        assertTrue(shown, shown.contains("App data location | SD card"));
        assertTrue(shown, shown.contains("Free: 0.0 MB, needed: 0.9 MB"));
        assertTrue(shown, shown.contains("toast App data moved"));
        String memory = app.shown.get(app.shown.size() - 1);
        assertTrue(memory, memory.contains("Space used | App data | 0.0 MB | Videos | 0.9 MB"));
        assertTrue(memory, memory.contains("App data location | Phone memory"));
        assertEquals(1, ((ViewPager) app.view(R.id.settings_function_pager)).getCurrentItem());
        assertEquals(Preferences.SyncMode.ALWAYS, Preferences.getSyncMode(app.context()));
        assertEquals(R.drawable.settings_radio_1, radio(page(app, R.id.settings_function_pager, 0, R.id.checbkox_1)));
        assertEquals(R.drawable.settings_radio_1, radio(page(app, R.id.settings_function_pager, 2, R.id.checbkox_2)));
        assertFalse(Preferences.getNotificationsEnable(app.context()));
        assertEquals(InsiderFileStorageMode.INTERNAL, Preferences.getInsiderFileStorageMode(app.context()));
        assertTrue(FileManager.getFrameXmlPath(app.context()).startsWith(app.context().getFilesDir().getPath()));
        assertTrue(new File(FileManager.getFrameXmlPath(app.context())).isFile());
    }

    /**
     * On a tablet, for a retailer of a country the back end has closed: Home asks to choose
     * the country again. "Later" keeps the app: TabSettings' menu rows show their pages. The next
     * time, "Choose country" wipes the content, the country and the preferences and starts over.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletAndClosedCountry() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.loginFromStart("Europe", "United Kingdom", "lena.gale@shop.example", "london22");
        assertTrue(app.shown.get(app.shown.size() - 1), app.shown.contains("dialog [] | Country closed"
                + " | This country is no longer served. Choose your country again. | Choose country | Later"));
        app.clickInDialog(R.id.dialog_button_2);

        assertTrue(app.menu(5) instanceof TabSettings);
        app.click(R.id.settings_memory_layout);
        assertEquals(1, ((ViewPager) app.view(R.id.tab_settings_pager)).getCurrentItem());
        assertEquals(View.INVISIBLE, app.view(R.id.settings_memory_arrow).getVisibility());
        app.click(R.id.settings_notification_layout);
        assertEquals(2, ((ViewPager) app.view(R.id.tab_settings_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, app.view(R.id.settings_memory_arrow).getVisibility());
        assertEquals(R.drawable.tab_settings_radio_1, radio(page(app, R.id.tab_settings_pager, 2, R.id.checbkox_1)));

        app.current().onBackPressed();
        app.settle();
        assertTrue(new File(FileManager.getFrameXmlPath(app.context())).isFile());
        app.clickInDialog(R.id.dialog_button_1);
        app.settleUntil(() -> app.current() instanceof CountrySelectorTab);
        assertTrue(app.shown.toString(), app.shown.contains("screen LocaleDeprecated | OK | Insider"));
        assertEquals(-1, new InsiderContentAdpater(app.context()).getCurrentUser().getCcLc().intValue());
        assertEquals(0, new SyncContentAdapter(app.context()).getFilesForChannelAndStatus(102, Channel.FRAMEDATA,
                FileStatus.IN_LOCAL_STORAGE).size());
        assertFalse(new File(FileManager.getFrameXmlPath(app.context())).exists());
        assertFalse(Preferences.getLocaleDeprecated(102, app.context()));
    }

    /** The memory page's app data location: the phone memory is chosen and the move confirmed. */
    private static void moveToPhoneMemory(AppDriver app) throws Exception {
        ((ViewPager) app.view(R.id.settings_function_pager)).setCurrentItem(1);
        page(app, R.id.settings_function_pager, 1, R.id.settings_memory_appdatalocation_layout).performClick();
        app.settle();
        app.click(R.id.settings_memory_appdatalocation_internal_option);
        app.click(R.id.settings_memory_appdatalocation_move);
        app.clickInDialog(R.id.dialog_button_1);
    }

    /** A view of a page of a settings pager. */
    private static View page(AppDriver app, int pagerId, int page, int id) {
        ViewPager pager = app.view(pagerId);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(id);
    }

    private static int radio(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
