/*
 * Follows the download of a newly published phone's packages. A sync fired by an alarm raises
 * notification 101, and tapping it opens a selection screen where two packages are chosen and
 * started. Between steps SyncApi controls the back end: hide withholds a product, hold stalls
 * downloads and lack removes a file. The @After reset undoes these switches. The stored file
 * status and the unpacked files on disk confirm each outcome.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.sync.SyncConstants.FileStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import stubserver.BackEnd;
import stubserver.SyncApi;

@RunWith(InsiderTestRunner.class)
public class DownloadSelectionTest {

    /**
     * The training package's path, used both to make the back end lack it and to read its stored
     * status.
     */
    private static final String TRAINING = "Activities/terra/Trainings/terra_training.zip";

    @After
    public void publishAll() {
        // Without this reset, hidden products and held or missing files would carry over into the
        // next test.
        SyncApi.reset();
    }

    /** A new phone is offered, two of its packages are chosen; cancel, failure and retry. */
    @Test
    public void downloadsChosenPackages() throws Exception {
        BackEnd.start();
        // Both products are hidden before the first start, so the initial sync does not list them.
        // Each is published later so that an alarm sync finds it new.
        SyncApi.hide("terra", true);
        SyncApi.hide("uxcatalogue", true);
        AppDriver app = new AppDriver(System.out);
        app.start();
        app.chooseCountry("Europe", "Sweden");
        app.settleUntil(() -> app.dialog() != null);

        // Terra Two is published; the next sync tells of it; the running download is cancelled
        SyncApi.hide("terra", false);
        chooseTerraAndLoad(app);
        assertEquals("Terra Two is new", app.notification(101).tickerText.toString());
        assertTrue(app.rows(R.id.download_selection_selection_list).contains(" | Terra Two videos | (0.5 MB)"));
        // Holding the back end keeps the download running, so its progress notification 1 can be
        // tapped to cancel it. The hold is released only after the cancel toast.
        SyncApi.hold(true);
        app.dialog().findViewById(R.id.dialog_button_1).performClick();
        app.settleUntil(() -> app.notification(1) != null);
        assertTrue(app.tapNotification(1) instanceof DownloadCancel);
        app.click(R.id.download_status_button_download_yes);
        app.settleUntil(() -> app.shown.contains("toast Download cancelled"));
        SyncApi.hold(false);
        // After the cancel, the phone's package is back to NOT_DOWNLOADED.
        assertEquals(FileStatus.NOT_DOWNLOADED, status(app, "Activities/terra.zip"));

        // the UX catalogue is published; this time the back end lacks the training, then has it
        SyncApi.hide("uxcatalogue", false);
        SyncApi.lack(TRAINING, true);
        chooseTerraAndLoad(app);
        app.clickInDialog(R.id.dialog_button_1);
        // With the training missing, the download fails and notification 3 leads to DownloadRetry.
        // Once the file is back, the retry ends with notification 2.
        app.settleUntil(() -> app.notification(3) != null);
        assertTrue(app.tapNotification(3) instanceof DownloadRetry);
        SyncApi.lack(TRAINING, false);
        app.click(R.id.download_status_button_download_yes);
        app.settleUntil(() -> app.notification(2) != null);
        assertEquals(FileStatus.IN_LOCAL_STORAGE, status(app, "Activities/terra.zip"));
        assertEquals(FileStatus.IN_LOCAL_STORAGE, status(app, TRAINING));
        assertTrue(new File(FileManager.getPhoneXmlPath(app.context(), "terra")).isFile());
        assertTrue(new File(FileManager.getAbsolutePath(app.context(), "Activities/terra/Trainings/html/index.html")).isFile());
    }

    /** The sync after an alarm notifies the new product; its notification opens the selection. */
    private static void chooseTerraAndLoad(AppDriver app) throws Exception {
        app.fireAlarms();
        assertTrue(app.tapNotification(101) instanceof DownloadSelection);
        app.click(R.id.download_selection_button_download_selected);
        app.clickRow(R.id.download_selection_selection_list, "Terra Two product info");
        app.clickRow(R.id.download_selection_selection_list, "Terra Two training");
        app.click(R.id.download_selection_download_list_selection_button);
    }

    private static FileStatus status(AppDriver app, String url) {
        // Reads the file row for ccLc 101, the value stored for the Swedish choice.
        return new SyncContentAdapter(app.context()).getInsiderFile(101, url).getFileStatus();
    }
}
