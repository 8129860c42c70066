/*
 * Drives trainings end to end against the stub back end. Each test logs in, downloads a training
 * through download, opens it through tap and ends its test through finish, which plays the page's
 * result request into the WebView's client. The result screen's texts then tell pass or fail. The
 * first test follows a points-programme country to the back end's points total. The second sends a
 * raffle answer while the back end is stopped and checks that it arrives on the next start, with a
 * notification that opens the result.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.sync.SyncConstants.FileStatus;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stubserver.BackEnd;
import stubserver.TrainingApi;

@RunWith(InsiderTestRunner.class)
public class TrainingsTest {

    /** The trainings with their download state; a failed and a passed test as the points server answers them. */
    @Test
    public void pointsServerAnswersFailedAndPassedTest() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.start();
        app.chooseCountry("Europe", "Germany (points programme)");
        app.type(R.id.login_field_email, "paul.punkt@points.example");
        app.type(R.id.login_field_password, "points1");
        app.click(R.id.login_button_login);
        List<String> rows = app.rows(R.id.trainings_fragment_listview);
        // Rows 1 and 2 are the two trainings; before any download each of them ends with the
        // download button text.
        assertTrue(rows.get(1), rows.get(1).startsWith(" | Nova One") && rows.get(1).endsWith("| Download training"));
        assertTrue(rows.get(2), rows.get(2).startsWith(" | Terra Two") && rows.get(2).endsWith("| Download training"));

        download(app, "Nova One", 109);
        assertTrue(app.rows(R.id.trainings_fragment_listview).get(1).endsWith("| Start training"));
        tap(app, "Nova One");
        String page = FileManager.getAbsolutePath(app.context(), "Activities/nova/Trainings/index.html");
        // The web view loads the downloaded index.html from app storage with country and language
        // as the query, here cc=de and lc=de.
        assertEquals("file://" + page + "?cc=de&lc=de", shadowOf((WebView) app.view(R.id.traning_webview)).getLastLoadedUrl());
        // A score of 40 is under the 75% pass mark, so the result screen offers another try.
        assertTrue(finish(app, 40).contains("| Not passed | You scored 40%. You need 75% to pass. | Try again"));

        app.click(R.id.training_completed_certificate_button);
        // After the try-again button, the page file on disk contains a link that starts with the
        // test.
        assertTrue(new String(Files.readAllBytes(Paths.get(page))).contains("html/index.html?startWithTest=true&amp;cc=de"));
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        // The expected date uses the same dd.MM.yyyy pattern as today's date here, so the check
        // holds on any day.
        assertTrue(finish(app, 90).contains("| Passed | You earned 50 points on " + today + " with 90%."));
        assertEquals(50, TrainingApi.points(2001));
        // back in the list, the training shows the new score
        app.current().onBackPressed();
        app.settle();
        String row = app.rows(R.id.trainings_fragment_listview).get(1);
        assertTrue(row, row.contains("| Score | 90% |"));
    }

    /** The raffle answer of a passed test sent while offline goes out on the next start, with its notice. */
    @Test
    public void raffleAnswerGoesOutOnNextStart() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.loginFromStart("Europe", "Sweden", "anna.berg@shop.example", "insider1");
        download(app, "Nova One", 101);
        tap(app, "Nova One");
        finish(app, 85);
        app.type(R.id.creative_question_edittext, "The long battery");
        app.click(R.id.creative_question_certificate_button);
        assertTrue(app.shown.contains("toast Please accept the raffle rules."));
        app.click(R.id.creative_question_toc_button);
        app.clickInDialog(R.id.dialog_button_1);
        // The submit runs with the back end stopped; finally restarts it even if the click throws,
        // so the rest of this test and later tests find it listening.
        BackEnd.stop();
        try {
            app.click(R.id.creative_question_certificate_button);
        } finally {
            BackEnd.start();
        }
        assertTrue(AppDriver.texts(app.current().getWindow().getDecorView())
                .contains("| Passed | You scored 85%. Your raffle entry goes out when you are online. | Get certificate"));

        // Starting the app again with the back end up sends the kept raffle answer.
        app.start();
        assertEquals("The long battery", TrainingApi.raffleAnswer(1001, 21));
        NotificationManager manager = (NotificationManager) app.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is picked by its ticker text; get throws if none matches, which fails the
        // test.
        Notification notice = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "Nova One: you are in the raffle".equals(String.valueOf(n.tickerText))).findFirst().get();
        // Launches the notice's content intent, as a tap on it would.
        app.context().startActivity(shadowOf(notice.contentIntent).getSavedIntent());
        assertTrue(app.settle() instanceof TrainingCompletedNotificationRaffle);
        assertTrue(AppDriver.texts(app.current().getWindow().getDecorView()).contains("| Passed | You scored 85% and are in the raffle."));
    }

    /** Downloads a training from its row, as offered in the download selection. */
    private static void download(AppDriver app, String training, int ccLc) throws Exception {
        tap(app, training);
        app.click(R.id.download_selection_download_list_selection_button);
        app.clickInDialog(R.id.dialog_button_1);
        SyncContentAdapter files = new SyncContentAdapter(app.context());
        // Waits until the file for training id "21" and this ccLc is in local storage; the tests
        // pass 109 for the points country and 101 for Sweden.
        app.settleUntil(() -> files.findTrainingFileByTrainingIdCcLc("21", ccLc).getFileStatus() == FileStatus.IN_LOCAL_STORAGE);
    }

    /** Taps the button of a training's row. */
    private static Activity tap(AppDriver app, String training) throws Exception {
        ListView list = app.view(R.id.trainings_fragment_listview);
        for (int i = 0; ; i++) {
            // Rows are built from the adapter rather than taken from the screen, so rows off
            // screen are found too; the loop stops only on a match.
            View row = list.getAdapter().getView(i, null, list);
            if (AppDriver.texts(row).contains(training)) {
                row.findViewById(R.id.trainings_fragment_item_button).performClick();
                return app.settle();
            }
        }
    }

    /** The training page ends its test as the page does, by asking for saveTestResult.png; the result screen's texts. */
    private static String finish(AppDriver app, int score) throws Exception {
        WebView page = app.view(R.id.traning_webview);
        // Calls the WebView client's onLoadResource with the result URL, with the score as its
        // query, as the page would when it loads that image.
        shadowOf(page).getWebViewClient().onLoadResource(page, "file:///training/html/saveTestResult.png?score=" + score);
        return AppDriver.texts(app.settle().getWindow().getDecorView());
    }
}
