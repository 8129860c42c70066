/*
 * Asks whether to stop the background download, using the application's XML strings held by
 * GlobalContext. onCreate shows the download_status layout, sets the headline, text and yes/no
 * labels with their fonts, and wires both buttons. Yes sends a broadcast carrying
 * SyncDownloadBackgroundService's cancel-download action and closes; no only closes. If the XML
 * strings are not initialized, it logs the state and finishes at once.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Messages;
import com.sonyericsson.insiderapp.assets.model.appframe.Sync;
import com.sonyericsson.insiderapp.download.SyncDownloadBackgroundService;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.utils.LogHelper;

public class DownloadCancel extends AbstractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.download_status);

        InsiderContentAdpater insiderAdapter = new InsiderContentAdpater(
                getApplicationContext());
        // The user is read only for the error log in the else branch; the normal path never uses
        // it.
        User currentUser = insiderAdapter.getCurrentUser();
        // getSync and getMessages are read only after this check, since the strings exist only
        // once the XML is initialized.
        if (GlobalContext.INSTANCE.isXmlInitialized()) {

            Sync sync = GlobalContext.INSTANCE.getApplicationStrings().getSync();
            Messages messages = GlobalContext.INSTANCE.getApplicationStrings().getMessages();

            // init components
            TextView headline = (TextView) findViewById(R.id.download_status_headline);
            TextView subhedline = (TextView) findViewById(R.id.download_status_subheadline);

            headline.setText(sync.getDownloadcancelhedaline());
            // set fonts
            FontUtil.styleView(headline, FontUtil.FontType.TYPEWRITER);
            subhedline.setText(sync.getDownloadcanceltext());
            FontUtil.styleView(subhedline);

            TextView yestext = (TextView) findViewById(R.id.download_status_button_download_yes_text);
            yestext.setText(messages.getYes());
            FontUtil.styleView(yestext);

            TextView notext = (TextView) findViewById(R.id.download_status_button_download_no_text);
            notext.setText(messages.getNo());
            FontUtil.styleView(notext);

            View yesButton = findViewById(R.id.download_status_button_download_yes);
            yesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // stop download
                    Intent i = new Intent();
                    // The intent carries only the action, with no extras or target component, so
                    // it reaches any receiver registered for that action.
                    Log.d(TAG, "sending broadcast: "
                            + SyncDownloadBackgroundService.BROADCAST_ACTION_CANCEL_DOWNLOAD);
                    i.setAction(SyncDownloadBackgroundService.BROADCAST_ACTION_CANCEL_DOWNLOAD);
                    sendBroadcast(i);

                    // finish activity
                    finish();

                }

            });

            View noButton = findViewById(R.id.download_status_button_download_no);
            noButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // finish activity
                    finish();
                }
            });
        } else {
            Log.e(TAG,
                    "can't create downlaod status view, user :" + currentUser
                            + " xml initialized: "
                            + GlobalContext.INSTANCE.isXmlInitialized());
            // Finishing here keeps an empty, unlabeled screen from staying open.
            finish();
        }

    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        // Tells the base activity that external resources need not be initialized; this screen
        // checks only the XML strings itself.
        return false;
    }

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }

    // logger
    private static final String TAG = LogHelper.createTag(DownloadCancel.class);

}
