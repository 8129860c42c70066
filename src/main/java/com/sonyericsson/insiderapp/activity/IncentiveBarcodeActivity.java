package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Content6;
import com.sonyericsson.insiderapp.font.FontUtil;

/**
 * The Activity responsible for taking a barcode picture of
 * the phone's IMEI, and return the IMEI code back to
 * the caller.
 *
 */
public class IncentiveBarcodeActivity extends CaptureActivity {

    /**
     * The intent key for reading the scanned barcode text.
     */
    public static final String RESULT_SCAN_CODE = "resut_scan";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // This runs after super.onCreate, so insider_capture replaces any layout CaptureActivity
        // set. The ids used below must exist in it.
        setContentView(R.layout.insider_capture);

        final View headline = findViewById(R.id.barcode_headline_view);
        final Content6 ambaStrings = GlobalContext.INSTANCE.getIncentiveStrings();

        setTextViewText(R.id.amba_head_headline, ambaStrings.getIncentiveScan());
        setTextViewText(R.id.barcode_headline_view, ambaStrings.getIncentiveScanHint());
        setBoldTextViewText(R.id.contents_text_view_title, ambaStrings.getIncentiveScanReco());

        setTextViewText(R.id.amba_scan_button, ambaStrings.getIncentiveScanTransfer());

        findViewById(R.id.amba_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header acts like the back key.
                onBackPressed();
            }
        });

        findViewById(R.id.amba_scan_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned code is whatever contents_text_view shows when the button is
                // pressed, not a value taken straight from the decoder.
                CharSequence contents = ((TextView)findViewById(R.id.contents_text_view)).getText();
                Intent intent = new Intent();
                // Callers read the code back under RESULT_SCAN_CODE as a CharSequence.
                intent.putExtra(RESULT_SCAN_CODE, contents);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Set text to the {@link TextView} element.
     *
     * @param id The resource id
     * @param text The text to insert to the view
     */
    protected void setTextViewText(int id, String text) {
        // The lookup is used unchecked, so the id must exist in the current layout.
        TextView textView = (TextView)findViewById(id);
        textView.setText(text);
        FontUtil.styleView(textView);
    }

    /**
     * Sets typewriter font to the {@link TextView} element.
     *
     * @param id The resource id.
     * @param text The text to insert to the view.
     */
    protected void setBoldTextViewText(int id, String text) {
        TextView textView = (TextView)findViewById(id);
        textView.setText(text);
        // Unlike setTextViewText, this applies the typewriter typeface rather than
        // FontUtil.styleView.
        FontUtil.setTypewriterTypeface(textView);
    }
}
