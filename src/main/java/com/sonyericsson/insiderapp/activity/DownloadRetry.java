/*
 * Offers to restart a download, showing the download-error strings from the XML held by
 * GlobalContext in the shared download_status layout. onCreate fills the headline, text and yes/no
 * labels and styles their fonts. Yes asks InsiderFileHelper to restart the background download and
 * closes; no only closes. When the XML strings are not initialized, it logs the user and the flag
 * and finishes straight away.
 */
package com.sonyericsson.insiderapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Messages;
import com.sonyericsson.insiderapp.assets.model.appframe.Sync;
import com.sonyericsson.insiderapp.download.InsiderFileHelper;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.utils.LogHelper;

public class DownloadRetry extends AbstractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.download_status);

        InsiderContentAdpater insiderAdapter = new InsiderContentAdpater(
                getApplicationContext());
        // Used only in the error log below; the normal path ignores it.
        User currentUser = insiderAdapter.getCurrentUser();
        if (GlobalContext.INSTANCE.isXmlInitialized()) {

            Sync sync = GlobalContext.INSTANCE.getApplicationStrings().getSync();
            Messages messages = GlobalContext.INSTANCE.getApplicationStrings().getMessages();

            // init components
            TextView headline = (TextView) findViewById(R.id.download_status_headline);
            TextView subhedline = (TextView) findViewById(R.id.download_status_subheadline);

            headline.setText(sync.getDownloaderrorhedaline());
            // set fonts
            FontUtil.styleView(headline, FontUtil.FontType.TYPEWRITER);
            subhedline.setText(sync.getDownloaderrortext());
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
                    Log.d(TAG, "restarting download");
                    // Gets the application context, which outlives this activity; the activity
                    // finishes right after the call.
                    InsiderFileHelper.restartBackgroundDownload(getApplicationContext());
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
            // Without the strings no label could be filled, so the screen closes instead of
            // showing empty.
            finish();
        }

    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        // Returns false to the base activity's check; only the XML strings are needed, and
        // onCreate tests those itself.
        return false;
    }

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }

    // logger
    private static final String TAG = LogHelper.createTag(DownloadRetry.class);

}
