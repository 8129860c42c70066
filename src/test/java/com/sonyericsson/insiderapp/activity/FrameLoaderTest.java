/*
 * Checks what follows the country choice. FrameLoader writes the frame XML, stores one FRAMEDATA
 * row for ccLc 101 as IN_LOCAL_STORAGE and loads the application strings into GlobalContext. The
 * phone strings are expected only after a further settle. Finally the start-up dialogs are
 * answered, and no receiver for the product_image_download action may remain registered.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.sync.SyncConstants;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import stubserver.BackEnd;

@RunWith(InsiderTestRunner.class)
public class FrameLoaderTest {

    /** After the country choice the frame is fetched, unpacked and its strings shown. */
    @Test
    public void loadsFrameAfterCountryChoice() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.start();
        assertTrue(app.chooseCountry("Europe", "Sweden") instanceof FrameLoader);
        app.settleUntil(() -> app.dialog() != null);
        assertTrue(new File(FileManager.getFrameXmlPath(app.context())).isFile());
        assertEquals(1, new SyncContentAdapter(app.context()).getFilesForChannelAndStatus(101,
                SyncConstants.Channel.FRAMEDATA, SyncConstants.FileStatus.IN_LOCAL_STORAGE).size());
        assertEquals("Do you work in retail?",
                GlobalContext.INSTANCE.getApplicationStrings().getMessages().getRetailerQuestionTitle());
        // The retailer question is loaded before this settle; the phone model is checked only
        // after it.
        app.settle();
        assertEquals("Nova One", GlobalContext.INSTANCE.getPhoneStringsForProduct("nova").phone.model);
        String dialog = AppDriver.texts(app.dialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("Do you work in retail? | Do you sell our phones in a shop? | Yes | No"));

        // a retailer who signs in later goes home; the loader is gone with its progress receiver
        app.clickInDialog(R.id.dialog_button_1);
        // LoginTest gives the same three answers after a logout to reach Home without signing in.
        app.clickInDialog(R.id.dialog_button_1);
        assertTrue(app.clickInDialog(R.id.dialog_button_2) instanceof Home);
        // A receiver still listening for product_image_download after the loader is gone would be
        // caught here.
        assertTrue(shadowOf((Application) app.context()).getRegisteredReceivers().stream()
                .noneMatch(receiver -> receiver.intentFilter.hasAction("product_image_download")));
    }
}
