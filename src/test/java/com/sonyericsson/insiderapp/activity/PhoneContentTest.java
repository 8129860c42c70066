/*
 * Covers the screens built from downloaded phone content: the gallery and list of phones, the
 * details pager and its tabs, the tablet compare panel, glossary links, extras pages, video
 * deletion and playback, and the update and delete dialogs. The phones helper logs in and opens
 * the gallery; with download, it first loads every phone's trainings and videos and waits for
 * notification 2. Pager pages are found by the fragment tags FragmentPagerAdapter gives them, one
 * page per phone. SyncApi.reset after each test undoes hide calls such as the one that publishes
 * luna.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.sync.SyncConstants.FileStatus;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.List;

import stubserver.BackEnd;
import stubserver.SyncApi;

/** The downloaded phone content (phones nova, terra and, unpublished until a test says, luna). */
@RunWith(InsiderTestRunner.class)
public class PhoneContentTest {

    /**
     * Paths of the two nova videos as both the back end and SyncContentAdapter know them. INTRO is
     * deleted and TOUR is kept in deleteAndPlayVideos.
     */
    private static final String INTRO = "Activities/nova/Videos/nova_intro.mp4";
    private static final String TOUR = "Activities/nova/Videos/nova_tour.mp4";

    @After
    public void reset() {
        SyncApi.reset();
    }

    /** The gallery and the list show each phone's state; a downloaded one opens its details. */
    @Test
    public void galleryAndList() throws Exception {
        BackEnd.start();
        // Publishing luna adds a third phone to the gallery, not yet loaded.
        SyncApi.hide("luna", false);
        AppDriver app = new AppDriver(System.out);
        app.loginFromStart("Europe", "Sweden", "anna.berg@shop.example", "insider1");
        String gallery = AppDriver.texts(app.click(R.id.home_navi_item0_click).findViewById(R.id.phones_front_gallery));
        // nova shows its own tagline, while terra and luna, not yet loaded, offer Load.
        assertEquals(" | Nova One | Win a phone | Terra Two | Load | Luna Three | Load", gallery);
        assertTrue(app.click(R.id.phones_button_right) instanceof PhonesList);
        assertEquals("[ | Nova One | Win a phone,  | Terra Two | Load,  | Luna Three | Load]",
                app.rows(R.id.phones_list_listview).toString());
        assertTrue(app.clickRow(R.id.phones_list_listview, "Terra Two") instanceof DownloadSelectionPhone);
        // Back from the download offer returns to the list, and settle lets the list resume before
        // the next click.
        app.current().onBackPressed();
        app.settle();
        assertTrue(app.clickRow(R.id.phones_list_listview, "Nova One") instanceof ProductDetailsBenefits);
        assertEquals("nova", Preferences.getSelectedPhoneKey(app.context()));
        assertTrue(app.shown.get(app.shown.size() - 1).contains("Nova One | Nova One: made to last | Win a phone"));
    }

    /** The details pages swipe between the phones; each tab fills its page from the phone's content. */
    @Test
    public void productDetailsTabs() throws Exception {
        AppDriver app = phones(true);
        assertTrue(app.clickText("Terra Two") instanceof ProductDetailsBenefits);
        assertEquals("Terra Two", header(app));
        ViewPager pager = app.view(R.id.product_details_pager);
        // The pager holds one page per phone in list order, so Terra Two is item 1 and Nova One is
        // item 0.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        app.settle();
        assertEquals("Nova One", header(app));
        // Swiping changes the selected phone key as well, not only the header.
        assertEquals("nova", Preferences.getSelectedPhoneKey(app.context()));
        app.click(R.id.product_details_tab_specs);
        // Pages other than the current one are filled too: page 1 still holds terra's specs after
        // the tab is chosen on page 0.
        assertEquals(" | Terra Two specs | Screen | Size and type | 6.5 inch | LCD | Screen | Camera | Lenses | Dual 12 MP | Camera | Specs", page(app, 1));
        app.click(R.id.product_details_tab_extras);
        assertEquals(" | Nova One extras | Case | A snug case. | Case | Dock | A desk dock. | Dock | Extras", page(app, 0));
        app.click(R.id.product_details_tab_video);
        assertTrue(page(app, 0), page(app, 0).startsWith(" | Nova One videos | 2 videos | Product videos | Nova One intro"));
        app.click(R.id.product_details_tab_training);
        // The training page differs by phone: nova shows a raffle, while terra shows a plain
        // training entry.
        assertTrue(page(app, 0), page(app, 0).startsWith(" | Train and win | Pass to join the raffle. | Raffle ends"));
        assertEquals(" | Train now | Learn the Terra Two. | Terra Two training", page(app, 1));
    }

    /** On a tablet: the specs compare the page's phone with one picked from the others. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void compareOnTablet() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.loginFromStart("Europe", "Sweden", "anna.berg@shop.example", "insider1");
        app.click(R.id.home_navi_item0_click);
        // On a tablet, terra is loaded from here with the selection as offered; the dialog's first
        // button starts the download, and notification 2 marks its end.
        assertTrue(app.clickText("Terra Two") instanceof DownloadSelectionPhone);
        app.click(R.id.download_selection_download_list_selection_button);
        app.clickInDialog(R.id.dialog_button_1);
        app.settleUntil(() -> app.notification(2) != null);
        app.clickText("Nova One");
        app.click(R.id.product_details_tab_specs);
        View button = app.view(R.id.compare_it_button_frame);
        // A down event and an up event 50 ms apart, both at (10, 10), are dispatched by hand to
        // press the compare button.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        app.settle();
        // Only the other phone is offered for comparison.
        assertEquals(List.of(" | Terra Two"), app.rows(R.id.compare_it_phones_list));
        app.clickRow(R.id.compare_it_phones_list, "Terra Two");
        // Each row is one spec group. Screen is shown for both phones, while Battery and Camera
        // show a single block each.
        assertEquals(List.of(" | Screen | Size and type | 6.5 inch | LCD | Screen | Screen | Size and panel type | 6 inch | OLED | Screen",
                " | Battery | Capacity | 4000 mAh | Fast charge | Battery", " | Camera | Lenses | Dual 12 MP | Camera"),
                app.rows(R.id.compare_it_compare_list));
        // a glossary word in the compare panel opens its entry
        ListView compared = app.view(R.id.compare_it_compare_list);
        TextView copy = (TextView) AppDriver.find(compared.getAdapter().getView(0, null, compared), "Size and panel type");
        Spanned text = (Spanned) copy.getText();
        // The first clickable span is the glossary word. On a tablet it fills the right-hand frame
        // instead of opening the Glossary screen.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(copy);
        app.settle();
        String entry = AppDriver.texts(app.view(R.id.product_details_rightside_second_frame));
        assertTrue(entry, entry.startsWith(" | Screen | What the screen does."));
    }

    /** Chosen videos are deleted (files and rows); a downloaded video plays its file, a deleted one offers its stream. */
    @Test
    public void deleteAndPlayVideos() throws Exception {
        AppDriver app = phones(true);
        // Here menu item 5 leads to the settings, and item 1 further down leads back to the
        // phones.
        shadowOf(app.current()).clickMenuItem(5);
        app.settle();
        app.click(R.id.settings_memory_layout);
        app.click(R.id.settings_memory_download_video_layout);
        // Each phone's first row also carries the phone's name as a group label.
        assertEquals(List.of(" | Nova One | Nova One intro", " | Nova One tour", " | Terra Two | Terra Two intro", " | Terra Two tour"),
                app.rows(R.id.settings_memory_videos_list));
        app.clickRow(R.id.settings_memory_videos_list, "Nova One intro");
        app.click(R.id.settings_memory_delete_selection_button);
        assertTrue(app.shown.contains("toast Videos deleted"));
        // Deleting removes the file from the app's storage and resets its row status, while the
        // other video stays IN_LOCAL_STORAGE.
        assertFalse(new File(FileManager.getAbsolutePath(app.context(), INTRO)).exists());
        SyncContentAdapter files = new SyncContentAdapter(app.context());
        assertEquals(FileStatus.NOT_DOWNLOADED, files.getInsiderFile(101, INTRO).getFileStatus());
        assertEquals(FileStatus.IN_LOCAL_STORAGE, files.getInsiderFile(101, TOUR).getFileStatus());

        shadowOf(app.current()).clickMenuItem(1);
        app.settle();
        app.clickText("Nova One");
        app.click(R.id.product_details_tab_video);
        // videos is kept, so the same list is clicked again after returning from the Video screen.
        ListView videos = pageView(app, R.id.product_details_pager, 0).findViewById(android.R.id.list);
        assertTrue(app.clickRow(videos, "Nova One tour") instanceof Video);
        String played = shadowOf((VideoView) app.view(R.id.video_videoview)).getVideoURIString();
        // The player points at a local copy whose bytes equal the back end's file.
        assertArrayEquals(Files.readAllBytes(BackEnd.DATA.resolve("content/videos/nova_tour.mp4")), Files.readAllBytes(Paths.get(played)));
        app.current().onBackPressed();
        app.settle();
        app.clickRow(videos, "Nova One intro");
        // A deleted video asks first; button 2 opens the stream URL built from the video's path.
        app.clickInDialog(R.id.dialog_button_2);
        assertTrue(app.shown.contains("intent android.intent.action.VIEW http://service.example/insider/" + INTRO));
    }

    /** With both phones updated on the back end, the update and the delete dialog name the phone tapped. */
    @Test
    public void dialogsNameTheTappedPhone() throws Exception {
        AppDriver app = phones(true);
        // Touching each phone's app strings file on the back end makes the next alarm sync see
        // both phones as updated.
        for (String phone : List.of("nova", "terra")) {
            Files.setLastModifiedTime(BackEnd.DATA.resolve("content/phones/" + phone + "/Activities/" + phone
                    + "/Languages/" + phone + "_app.xml"), FileTime.fromMillis(System.currentTimeMillis()));
        }
        app.fireAlarms();
        app.click(R.id.phones_button_right);
        for (String phone : List.of("Nova One", "Terra Two")) {
            app.clickRow(R.id.phones_list_listview, phone);
            String dialog = AppDriver.texts(app.dialog().getWindow().getDecorView());
            assertTrue(dialog, dialog.contains("Load the new content of " + phone + " now?"));
            // The dialog is cancelled rather than answered, so no download or delete starts and
            // the next phone can be tried.
            app.dialog().cancel();
            app.settle();
        }
        app.click(R.id.phones_edit_button);
        ListView list = app.view(R.id.phones_list_listview);
        for (String phone : List.of("Nova One", "Terra Two")) {
            // In edit mode each row reads " | " plus the phone name, so indexOf gives the position
            // of the row to build.
            int row = app.rows(R.id.phones_list_listview).indexOf(" | " + phone);
            // The row view is built fresh from the adapter, and its delete button is clicked
            // directly.
            list.getAdapter().getView(row, null, list).findViewById(R.id.phones_button_2).performClick();
            app.settle();
            String dialog = AppDriver.texts(app.dialog().getWindow().getDecorView());
            assertTrue(dialog, dialog.contains("Delete the content of " + phone + " ("));
            app.dialog().cancel();
            app.settle();
        }
    }

    /** A glossary word in a spec text is a link to the phone's glossary entry. */
    @Test
    public void glossaryLink() throws Exception {
        AppDriver app = phones(false);
        app.clickText("Nova One");
        app.click(R.id.product_details_tab_specs);
        TextView copy = (TextView) AppDriver.find(pageView(app, R.id.product_details_pager, 0), "Size and panel type");
        Spanned text = (Spanned) copy.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // Only the word panel in "Size and panel type" carries the link.
        assertEquals("panel", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(copy);
        // On a phone layout the link opens the separate Glossary screen.
        assertTrue(app.settle() instanceof Glossary);
        assertEquals("screen Glossary | Specs | Screen | What the screen does. | Sharp | High contrast | Wide angle | Bright"
                + " | Readable outside | Auto level | Screen | Insider", app.shown.get(app.shown.size() - 1));
    }

    /** An extra of the list opens the extras pages at its own page; they swipe to the others. */
    @Test
    public void extras() throws Exception {
        AppDriver app = phones(false);
        app.clickText("Nova One");
        app.click(R.id.product_details_tab_extras);
        // The extras list sits on page 0, nova's page, and Dock opens Extras at its own page.
        assertTrue(app.clickRow((ListView) pageView(app, R.id.product_details_pager, 0).findViewById(android.R.id.list), "Dock")
                instanceof Extras);
        assertEquals("Dock", header(app));
        // The extras pages follow list order: Case at 0 and Dock at 1.
        assertEquals(" | Dock | The dock | Charges while you work.", AppDriver.texts(pageView(app, R.id.extras_pager, 1)));
        ViewPager pager = app.view(R.id.extras_pager);
        pager.setCurrentItem(0);
        app.settle();
        assertEquals("Case", header(app));
        assertEquals(" | Case | The case | Soft and light.", AppDriver.texts(pageView(app, R.id.extras_pager, 0)));
    }

    /** Logs in and opens the phones; with download, both phones with their trainings and videos are loaded. */
    private static AppDriver phones(boolean download) throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.loginFromStart("Europe", "Sweden", "anna.berg@shop.example", "insider1");
        app.click(R.id.home_navi_item0_click);
        if (download) {
            app.click(R.id.phones_edit_button);
            app.click(R.id.phones_button_download_all);
            // Each row click toggles that group into the selection before the download starts.
            app.clickRow(R.id.download_selection_selection_list, "Trainings");
            app.clickRow(R.id.download_selection_selection_list, "Videos");
            app.click(R.id.download_selection_download_list_selection_button);
            app.clickInDialog(R.id.dialog_button_1);
            // Notification 2 marks the finished download, and edit mode is closed only after it.
            app.settleUntil(() -> app.notification(2) != null);
            app.click(R.id.phones_button_finish_edit);
        }
        return app;
    }
    /** The title of the swipe header. */
    private static String header(AppDriver app) {
        TextSwitcher switcher = app.view(R.id.swipe_area_header_textswitcher);
        // The header is the TextSwitcher's current child, which holds the text last switched in.
        return ((TextView) switcher.getCurrentView()).getText().toString();
    }

    /** The view of a pager page (one per phone), as FragmentPagerAdapter names its fragments. */
    private static View pageView(AppDriver app, int pager, int position) {
        // The tag is "android:switcher:" plus the pager id, a colon and the position.
        // findFragmentByTag returns null for a page not yet created, so this line then throws.
        return ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager + ":" + position).getView();
    }

    /** What a page shows: all rows of its list (header and footer too), or its texts. */
    private static String page(AppDriver app, int position) {
        View page = pageView(app, R.id.product_details_pager, position);
        View list = page.findViewById(android.R.id.list);
        // The rows are joined without a separator, because each row already starts with " | ".
        return list == null ? AppDriver.texts(page) : String.join("", AppDriver.rows((ListView) list));
    }
}
