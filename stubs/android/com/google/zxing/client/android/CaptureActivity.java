/*
 * Stand-in for the zxing barcode scanner's capture screen (a camera device, not rebuilt; see
 * README). There is no camera here: the "scan" is the text a caller puts in SCANNED_TEXT, which
 * the screen leaves in its contents_text_view, where the real scanner shows the decoded code.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    /** What the camera sees; set by whoever plays the device. */
    public static volatile String SCANNED_TEXT = "";

    @Override
    protected void onResume() {
        super.onResume();
        int id = getResources().getIdentifier("contents_text_view", "id", getPackageName());
        TextView contents = id == 0 ? null : (TextView) findViewById(id);
        if (contents != null) {
            contents.setText(SCANNED_TEXT);
        }
    }
}
