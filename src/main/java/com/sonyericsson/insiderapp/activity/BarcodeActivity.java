/*
 * Extends the barcode capture activity with its own layout and localized labels, and hands the
 * recognised code back to the caller. Tapping the transfer button copies the text currently shown
 * in contents_text_view into the RESULT_SCAN_CODE extra, sets RESULT_OK and finishes; tapping the
 * header goes back. The two text helpers repeat BaseFragment's styling for an activity.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Content4;
import com.sonyericsson.insiderapp.font.FontUtil;

public class BarcodeActivity extends CaptureActivity {

    /**
     * The value is stored as a CharSequence, so callers read it with getCharSequenceExtra.
     */
    public static final String RESULT_SCAN_CODE = "resut_scan";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.insider_capture);
        findViewById(R.id.barcode_headline_view);
        Content4 ambaStrings = GlobalContext.INSTANCE.getAmbaStrings();
        setTextViewText(R.id.amba_head_headline, ambaStrings.salesScan);
        setTextViewText(R.id.barcode_headline_view, ambaStrings.salesScanHint);
        setBoldTextViewText(R.id.contents_text_view_title, ambaStrings.salesScanReco);
        setTextViewText(R.id.amba_scan_button, ambaStrings.salesScanTransfer);

        findViewById(R.id.amba_head).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.amba_scan_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Takes whatever text the result view shows at the moment of the tap.
                CharSequence resultString = ((TextView) findViewById(R.id.contents_text_view)).getText();
                Intent returnIntent = new Intent();
                returnIntent.putExtra(RESULT_SCAN_CODE, resultString);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }
    /**
     * Plain style via FontUtil.styleView; setBoldTextViewText applies the typewriter typeface
     * instead.
     */
    protected void setTextViewText(int id, String title) {
        TextView view = (TextView) findViewById(id);
        view.setText(title);
        FontUtil.styleView(view);
    }

    protected void setBoldTextViewText(int id, String title) {
        TextView view = (TextView) findViewById(id);
        view.setText(title);
        FontUtil.setTypewriterTypeface(view);
    }
}
