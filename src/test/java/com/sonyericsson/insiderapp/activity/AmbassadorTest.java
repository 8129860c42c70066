/*
 * Drives the app through the stub back end (BackEnd) with AppDriver as an ambassador working
 * through each task kind: customer questions, feedback, a photo upload, sales reports and stock
 * levels. Each step taps or types on the screen on top and then checks the dialogs that AppDriver
 * recorded in shown, or the texts of the task list.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import stubserver.BackEnd;

@RunWith(InsiderTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmbassadorTest {

    /** An ambassador answers tasks of each kind; the task list follows each answer. */
    @Test
    public void answersTasks() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.loginFromStart("Europe", "Sweden", "amir.amba@shop.example", "amba1234");
        app.start(); // the programme's texts came with the first sync
        app.click(R.id.title_tab_3);
        // The task list's text is also the failure message, so a failing check prints the whole
        // list.
        assertTrue(tasks(app), tasks(app).contains("Last sale: 2026-11-20 | Sales reported: 2 | Promoted phones:"));

        app.clickText("Customer questions");
        ViewGroup questions = app.view(R.id.amba_question_frame);
        app.clickText("Terra Two");
        app.clickText("Camera");
        // Children 2 and 3 each hold a field with the id amba_input_edit, so the local type helper
        // searches one child; findViewById on the activity would only find the first field.
        type(questions.getChildAt(2), R.id.amba_input_edit, " ");
        type(questions.getChildAt(3), R.id.amba_input_edit, "She liked the camera at night.");
        // each error shows its own text: the server refuses the blank answer, then it can't be reached
        app.click(R.id.amba_submit_button);
        // AppDriver records a dialog as "dialog", its title in brackets ([] here, an empty title),
        // then each visible text after " | ".
        assertTrue(app.shown.contains("dialog [] | Something went wrong | Technical error | Ok"));
        app.clickInDialog(R.id.dialog_button_1);
        type(questions.getChildAt(2), R.id.amba_input_edit, "Battery");
        BackEnd.stop();
        // The finally restarts the back end even if the click throws, since every later step needs
        // it.
        try {
            app.click(R.id.amba_submit_button);
        } finally {
            BackEnd.start();
        }
        assertTrue(app.shown.contains("dialog [] | Something went wrong | Network error | Ok"));
        app.clickInDialog(R.id.dialog_button_1);
        // The retry sends "Battery" in child 2 with the answer that is already in child 3.
        app.click(R.id.amba_submit_button);
        assertTrue(tasks(app), tasks(app).contains("Tell us what your customers ask. | Thank you for your answers."));
        app.clickText("Cover");
        type(app.current().getWindow().getDecorView(), R.id.amba_input_edit, "More demo phones");
        app.clickText("Send");

        // The upload sends an intent with no component and asks for a result. AppDriver records
        // it, stops the task screen and keeps the request code. reply then passes the result to
        // onActivityResult and resumes the screen.
        app.clickText("Upload a photo");
        File photo = new File(app.context().getCacheDir(), "shelf.jpg");
        // A 320 by 200 image in one colour, saved as a JPEG at quality 90 in the cache directory,
        // serves as the picked photo.
        Bitmap shelf = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        shelf.eraseColor(0xff3366aa);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shelf.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        app.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        app.clickText("Report your sales");
        app.type(R.id.amba_input_edit, "123");
        app.click(R.id.amba_input_button);
        assertTrue(app.shown.contains("dialog [] | Something went wrong | The IMEI 123 is not correct. | Ok"));
        app.clickInDialog(R.id.dialog_button_1);
        CaptureActivity.SCANNED_TEXT = "359001010000045";
        app.click(R.id.amba_barcode);
        app.click(R.id.amba_scan_button);
        // The same IMEI is sent twice: the first send is saved and the second is refused as
        // already submitted, as the two checks below show.
        app.click(R.id.amba_input_button);
        app.clickInDialog(R.id.dialog_button_1);
        app.click(R.id.amba_input_button);
        assertTrue(app.shown.contains("dialog [] | Ambassador | Your sale has been saved. | Ok"));
        assertTrue(app.shown.contains("dialog [] | Something went wrong | The IMEI 359001010000045 has already been submitted. | Ok"));
        // After the back press the activity is finishing; settle lets AppDriver destroy it and
        // bring the task list back on top.
        app.current().onBackPressed();
        app.settle();
        // LocalDate.toString gives the year-month-day form that the list shows for the last sale.
        String today = LocalDate.now().toString();
        assertTrue(tasks(app), tasks(app).contains("Last sale: " + today + " | Sales reported: 3"));

        app.clickText("Stock levels");
        ViewGroup stock = app.view(R.id.amab_stock_input);
        // The stock fields share the id amba_stock_input, so each one is reached through its own
        // row.
        type(stock.getChildAt(1), R.id.amba_stock_input, "04");
        app.click(R.id.amba_input_button_1);
        app.clickInDialog(R.id.dialog_button_1);
        type(stock.getChildAt(0), R.id.amba_stock_input, "x4");
        app.click(R.id.amba_input_button_1);
        assertTrue(app.shown.contains("dialog [] | Something went wrong | Please enter whole numbers. | Ok"));
        app.clickInDialog(R.id.dialog_button_1);
        type(stock.getChildAt(0), R.id.amba_stock_input, "7");
        app.click(R.id.amba_input_button_1);
        assertTrue(app.shown.contains("dialog [] | Ambassador | Your stock has been saved. | Ok"));
        app.current().onBackPressed();
        app.settle();

        String tasks = tasks(app);
        assertTrue(tasks, tasks.contains("How many of each phone does your store have? | Stock updated: " + today));
        assertTrue(tasks, tasks.contains(".jpg / .png | Your uploads:"));
        assertTrue(tasks, tasks.contains("Cover | 60.0 % | Headphones | 30.0 % | Charger | 10.0 %"));
        assertTrue(tasks, tasks.contains("(400 characters at most) | Thank you for your feedback."));
    }

    /**
     * The task list's text: every visible text under amba_content, each one after " | ".
     */
    private static String tasks(AppDriver app) {
        return AppDriver.texts(app.view(R.id.amba_content));
    }

    /** Types into a text field below a view. */
    private static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }
}
