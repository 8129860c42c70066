/*
 * Checks the UX catalogue as content that is published late. catalogue signs in while the stub
 * back end hides it, then unhides it, fires the app's alarms and opens the download selection from
 * a notification. It picks the catalogue's package and videos, waits for four videos and starts
 * the app again. The tests then browse the categories and a feature on a phone, and check on a
 * tablet that the right side shows beside the list.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.VideoView;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.sync.SyncConstants;
import com.sonyericsson.insiderapp.sync.SyncConstants.FileStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubserver.BackEnd;
import stubserver.SyncApi;

@RunWith(InsiderTestRunner.class)
public class UxCatalogueTest {

    /**
     * SyncApi.reset runs after every test, so the hidden state set in catalogue does not carry
     * over to other tests.
     */
    @After
    public void publishAll() {
        SyncApi.reset();
    }

    /** The catalogue, once loaded, lists its categories, their features, a feature and its video. */
    @Test
    public void browsesCatalogueAndPlaysFeatureVideo() throws Exception {
        AppDriver app = catalogue();
        assertTrue(app.click(R.id.home_navi_item4_click) instanceof UxCatalogueIntro);
        TextView tab = app.view(R.id.ux_catalogue_tab_watch_text);
        assertTrue(tab.isShown() && "Watch".contentEquals(tab.getText()));
        List<String> rows = app.rows(R.id.ux_catalogue_list);
        // Six rows, of which rows 1 and 5 are the Watch and Connect categories.
        assertEquals(6, rows.size());
        assertEquals(" | Watch | Films and photos | A bright screen for every clip", rows.get(1));
        assertEquals(" | Connect | Devices around you | Share screens and files with one touch", rows.get(5));
        assertTrue(app.clickRow(R.id.ux_catalogue_list, "Films and photos") instanceof UxCatalogueCategoryWatch);
        // A category lists its rows in order; a feature with a video shows its length, as Cinema
        // mode's 0:15.
        assertEquals(List.of(" | Watch in colour | Films and clips look their best.",
                " | Cinema mode | Wide colours for films | Video 0:15",
                " | Photo album | Your pictures, sorted by place"), app.rows(R.id.ux_catalogue_list));
        // Each tab opens its own category activity, checked by type, together with its first
        // feature row.
        assertTrue(app.click(R.id.ux_catalogue_tab_listen) instanceof UxCatalogueCategoryListen);
        assertEquals(" | Clear audio | Sharper sound for any track | Video 0:10", app.rows(R.id.ux_catalogue_list).get(1));
        // every category opens with its header and its features
        assertTrue(app.click(R.id.ux_catalogue_tab_create) instanceof UxCatalogueCategoryCreate);
        assertEquals(" | Quick edit | Crop and brighten in one tap | Video 0:12", app.rows(R.id.ux_catalogue_list).get(1));
        assertTrue(app.click(R.id.ux_catalogue_tab_play) instanceof UxCatalogueCategoryPlay);
        assertEquals(" | Game mode | No calls or alerts while you play", app.rows(R.id.ux_catalogue_list).get(1));
        assertTrue(app.click(R.id.ux_catalogue_tab_connect) instanceof UxCatalogueCategoryConnect);
        assertEquals(" | Screen mirroring | Your screen on a TV", app.rows(R.id.ux_catalogue_list).get(1));

        app.click(R.id.ux_catalogue_tab_watch);
        // Cinema mode has a video, so its feature screen has a content click that opens UxVideo.
        assertTrue(app.clickRow(R.id.ux_catalogue_list, "Cinema mode") instanceof UxCatalogueFeatue);
        assertEquals(List.of(" | Cinema mode | Turn it on and films show the colours the director chose.",
                " | More shades | The screen covers a wide colour range. | Settings, Display",
                " | Dark scenes | Deep blacks keep night scenes clear."), app.rows(R.id.ux_feature_list));
        assertTrue(app.click(R.id.ux_feature_content_click) instanceof UxVideo);
        VideoView video = app.view(R.id.video_videoview);
        // The video URI is a file path in app storage; reading that file shows which feature's
        // video plays.
        String played = new String(Files.readAllBytes(Paths.get(shadowOf(video).getVideoURIString())));
        assertTrue(played, played.startsWith("placeholder video: UX catalogue: cinema mode"));
    }

    /** On a tablet: the right side shows beside the catalogue's list, a feature's pages beside its category. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void rightSideOnTablet() throws Exception {
        AppDriver app = catalogue();
        assertTrue(app.click(R.id.home_navi_item4_click) instanceof UxCatalogueIntro);
        // The tablet content area is already visible on the intro screen.
        assertTrue(app.view(R.id.ux_main_tablet_content).isShown());
        assertTrue(app.clickRow(R.id.ux_catalogue_list, "Films and photos") instanceof UxCatalogueCategoryWatch);
        app.clickRow(R.id.ux_catalogue_list, "Cinema mode");
        assertTrue(app.view(R.id.ux_feature_pager).isShown());
        // a second tap keeps the feature's pages
        app.clickRow(R.id.ux_catalogue_list, "Cinema mode");
        assertTrue(app.view(R.id.ux_feature_pager).isShown());
    }

    /** Signs in; the catalogue comes out later and is loaded. */
    private static AppDriver catalogue() throws Exception {
        BackEnd.start();
        // Hidden before the first login, so the first sync brings content without the catalogue.
        SyncApi.hide("uxcatalogue", true);
        AppDriver app = new AppDriver(System.out);
        app.loginFromStart("Europe", "Sweden", "anna.berg@shop.example", "insider1");
        // the catalogue comes out later; its package and videos are chosen; the next start reads it
        SyncApi.hide("uxcatalogue", false);
        // Firing the pending alarms lets the app find the now published catalogue and post
        // notification 101, which opens the download selection.
        app.fireAlarms();
        app.tapNotification(101);
        app.click(R.id.download_selection_button_download_selected);
        app.clickRow(R.id.download_selection_selection_list, "UX catalogue product info");
        app.clickRow(R.id.download_selection_selection_list, "UX catalogue videos");
        app.click(R.id.download_selection_download_list_selection_button);
        app.clickInDialog(R.id.dialog_button_1);
        SyncContentAdapter files = new SyncContentAdapter(app.context());
        // Four video files on the video channel for 101 must reach local storage before the
        // restart.
        app.settleUntil(() -> files.getFilesForChannelAndStatus(101, SyncConstants.Channel.VIDEO,
                FileStatus.IN_LOCAL_STORAGE).size() == 4);
        // The app is started again before it is returned, so callers begin on a fresh start with
        // the catalogue on disk.
        app.start();
        return app;
    }
}
