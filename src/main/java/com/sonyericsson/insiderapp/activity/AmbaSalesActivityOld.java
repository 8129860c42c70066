/*
 * Lets the user submit a device IMEI, either typed or scanned, and shows the sales status held in
 * GlobalContext. onCreate fills the labels from the shared string set, sends the barcode button to
 * BarcodeActivity and the submit button to a SubmitSales task, and draws the cached status.
 * onActivityResult writes a scan result into the input field and sets isScan, which the text
 * watcher clears on any later edit, so each request reports how its value was entered. SubmitSales
 * posts the request off the UI thread and returns null or an error text, and onPostExecute then
 * shows dialog 0 or an error dialog built by onCreateDialog.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Content4;
import com.sonyericsson.insiderapp.assets.model.appframe.Messages;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.request.AmbaSalesRequest;
import com.sonyericsson.insiderapp.model.response.AmbaGetStatusResponse;
import com.sonyericsson.insiderapp.model.response.AmbaResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.AmbaService;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

import java.util.List;
import java.util.Random;

public class AmbaSalesActivityOld extends AbstractActivity {

    private static final String TAG = LogHelper.createTag(AmbaSalesActivityOld.class);
    /**
     * Labels and templates, read once in onCreate; updateContentView fills the salesLastEntry and
     * salesOverall templates from it.
     */
    private Content4 ambaStrings;
    /**
     * Read once in onCreate and passed to every submitSales call; its getCcLc value labels each
     * tracking event in doInBackground.
     */
    private User currentUser;
    private View loader;
    /**
     * Set in onPreExecute and cleared in onPostExecute, so a submit click is ignored while a
     * request is in flight.
     */
    public boolean requestRunning;
    /**
     * Passed from onPostExecute to onCreateDialog, which reads it when it builds an error dialog.
     */
    private String errorMessage;
    /**
     * True only from a scan result until the next edit of the input field; it selects "scan" or
     * "manual" in the request and the matching tracking event.
     */
    private boolean isScan;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ambassador_sales);
        // The adapter is used here only to load the signed-in user for the submit request.
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
        currentUser = contentAdpater.getCurrentUser();
        ambaStrings = GlobalContext.INSTANCE.getAmbaStrings();
        setTextViewText(R.id.amba_head_headline, ambaStrings.salesSubmit);
        setBoldTextViewText(R.id.amba_subhead_headline, ambaStrings.salesHeadline);
        
        // Tapping the header behaves like the back key, including the slide-out transition.
        findViewById(R.id.amba_head).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        findViewById(R.id.amba_barcode).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Request code 100 is the value onActivityResult checks to recognise the scan
                // result.
                Intent intent = new Intent(getApplicationContext(), BarcodeActivity.class);
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                intent.putExtra("SCAN_FORMATS", "CODE_128");
                startActivityForResult(intent, 100);
            }
        });
        setTextViewText(R.id.amba_barcode_1, ambaStrings.salesBarcode);
        setTextViewText(R.id.amba_barcode_2, ambaStrings.salesBarcodeCopy);
        
        setTextViewText(R.id.amba_input_1, ambaStrings.salesImeiInput);
        ((EditText)findViewById(R.id.amba_input_edit)).setHint(ambaStrings.salesImeiInputHint);
        ((EditText)findViewById(R.id.amba_input_edit)).addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the field counts as manual input until a scan result sets it again.
                isScan = false;
            }
        });
        setTextViewText(R.id.amba_input_button, ambaStrings.salesImeiInputSubmit);
        
        findViewById(R.id.amba_input_button).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only one SubmitSales runs at a time; requestRunning is cleared again in
                // onPostExecute.
                if (!requestRunning) {
                    new SubmitSales().execute2();
                }
            }
        });
        setTextViewText(R.id.amba_latest_1, ambaStrings.salesImeiHistory);
        // A status must already be cached, because updateContentView reads its status list without
        // a null check.
        AmbaGetStatusResponse status = GlobalContext.INSTANCE.getAmbaStatus();
        updateContentView(status);
        // The spinner animation starts once and keeps running; the task only toggles the
        // visibility of amba_loader.
        ImageView progessImage = (ImageView)findViewById(R.id.loader_circle);
        Animation loadingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading);
        loadingAnim.setInterpolator(new LinearInterpolator());
        progessImage.startAnimation(loadingAnim);
        loader = findViewById(R.id.amba_loader);
        // Stays hidden until onPreExecute shows it.
        loader.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Fills the last-entry date, the overall count and the recent IMEI list from a status
     * response; onPostExecute calls it again after a successful submit.
     */
    private void updateContentView(AmbaGetStatusResponse status) {
        List<AmbaGetStatusResponse.IMEI> lastIMEIs = status.getAmbassadorStatusList().getLastIMEIs();
        // The date label is cleared when either the template or the date is missing.
        String date = "";
        if (ambaStrings.salesLastEntry != null && status.getSalesDate() != null) {
            date = ambaStrings.salesLastEntry.replaceAll("##date##", status.getSalesDate());
        }
        setTextViewText(R.id.amba_sales_last, date);
        String submitted = status.getAmbassadorStatusList().getOverallSubmited();
        // A missing count is shown as zero, so a template "Sold: ##number##" with a null count
        // becomes "Sold: 0".
        submitted = submitted == null ? "0" : submitted;
        String overall = ambaStrings.salesOverall.replaceAll("##number##", submitted);
        setTextViewText(R.id.amba_sales_overall, overall);
        // Both a null list and an empty list hide the whole recent-entries section.
        if (lastIMEIs == null || lastIMEIs.size() == 0) {
            findViewById(R.id.amba_latest).setVisibility(View.GONE);
        } else {
            findViewById(R.id.amba_latest).setVisibility(View.VISIBLE);
            ViewGroup frame = (ViewGroup)findViewById(R.id.amba_imei_frame);
            // Old rows are removed first, so redrawing after each submit does not append
            // duplicates.
            frame.removeAllViews();
            for (AmbaGetStatusResponse.IMEI imei : lastIMEIs) {
                // Each row is inflated without a parent and then added to the frame.
                View view = getLayoutInflater().inflate(R.layout.ambassador_sales_imei, null);
                setTextViewText(view, R.id.amba_sales_imei_date, imei.getSubmitDate());
                setBoldTextViewText(view, R.id.amba_sales_imei_product, imei.getDevice());
                setTextViewText(view, R.id.amba_sales_imei_imei, imei.getIMEI());
                frame.addView(view);
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // finish comes first; the override then replaces the default exit transition with a
        // left-to-right slide.
        finish();
        overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
    }
    
    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    /**
     * Returns null on success and otherwise the text to show; the result selects the dialog in
     * onPostExecute.
     */
    private class SubmitSales extends MyAsyncTask<Void, Void, String> {
        
        @Override
        protected void onPostExecute(String result) {
            loader.setVisibility(View.INVISIBLE);
            requestRunning = false;
            if (result != null) {
                errorMessage = result;
                // Activity caches a dialog per id, so onCreateDialog runs only the first time an
                // id is used; a fresh id builds a new dialog that carries the current
                // errorMessage.
                showDialog(new Random().nextInt());
            } else {
                // Dialog 0 has fixed success text, so its cached instance can be reused.
                showDialog(0);
                // Redraws from the cached status, which doInBackground replaces only if the status
                // refresh succeeded; otherwise the previous figures are drawn again.
                updateContentView(GlobalContext.INSTANCE.getAmbaStatus());
                // The participant event is sent only while the stored flag is false, and it is set
                // right after sending, so it fires once per stored preference.
                boolean tracked = Preferences.getBoolean("amba_use_tracked", getApplicationContext());
                if (!tracked) {
                    InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
                    User currentUser = contentAdpater.getCurrentUser();
                    TrackingUtil.trackGa(getApplicationContext(), "Ambassador unique action", "Ambassador participants",
                            currentUser.getCcLc() + "");
                    Preferences.saveBoolean("amba_use_tracked", true, getApplicationContext());
                }
            }
        }
        @Override
        protected void onPreExecute() {
            loader.setVisibility(View.VISIBLE);
            requestRunning = true;
        }
        @Override
        protected String doInBackground(Void... params) {
            // Stays null on the success path even when the status refresh fails, so the user still
            // sees the success dialog.
            String result = null;
            AmbaSalesRequest salesRequest = new AmbaSalesRequest();
            // The IMEI is sent exactly as it appears in the field, with no trimming or checks in
            // this method.
            String imei = ((EditText)findViewById(R.id.amba_input_edit)).getText().toString();
            salesRequest.setImei(imei);
            salesRequest.setKindOfInput(isScan ? "scan" : "manual");
            String deviceName = Build.MODEL;
            String manufacturar = Build.MANUFACTURER;
            // The reseller device is built as manufacturer plus model with one space, for example
            // "Acme X1".
            salesRequest.setResellerDevice(manufacturar + " " + deviceName);
            // The messages are read before the try so that the network-error branch can use them.
            Messages messages = getMessageStrings();
            try {
                AmbaResponse response = AmbaService.submitSales(getApplicationContext(), salesRequest, currentUser);
                // Only the exact result "success" counts; any other value, null included, takes
                // the error branch.
                if ("success".equals(response.getResult())) {
                    try {
                        // A failed status refresh is only logged, and the submit is still reported
                        // as a success.
                        AmbaGetStatusResponse status = AmbaService.getStatus(getApplicationContext());
                        GlobalContext.INSTANCE.setAmbaStatus(status);
                        TrackingUtil.trackGa(getApplicationContext(), "Ambassador IMEI total", "Ambassador submitted IMEI total",
                                currentUser.getCcLc() + "");
                        // The input method is tracked separately from the total, using the same
                        // isScan flag that was sent in the request.
                        if (isScan) {
                            TrackingUtil.trackGa(getApplicationContext(), "Ambassador IMEI barcode", "Ambassador Input App",
                                    currentUser.getCcLc() + "");
                        } else {
                            TrackingUtil.trackGa(getApplicationContext(), "Ambassador IMEI enter", "Ambassador Input App",
                                    currentUser.getCcLc() + "");
                        }
                    } catch (NetworkException e) {
                        Log.d(TAG, "not connected, can't load amba status", e);
                    } catch (TechnicalException e) {
                        Log.d(TAG, "error during load amba status", e);
                    } catch (AuthenticationException e) {
                    }
                } else {
                    // Starts from the generic system error, then maps known server wording to
                    // local texts; for example, a message containing "already been submitted"
                    // yields the duplicate text, and unmatched messages are shown unchanged.
                    result = GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorSystem();
                    if (response.getMassage().indexOf("already been submitted") > -1) {
                        result = GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorDuplicate();
                    } else if (response.getMassage().indexOf("is not correct") > -1) {
                        result = GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorInvalid();
                    } else if (response.getMassage().indexOf("after the promotion") > -1) {
                        result = GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorDate();
                    } else {
                        result = response.getMassage();
                    }
                    // Every non-success response counts as a wrong IMEI, whatever the message
                    // said.
                    TrackingUtil.trackGa(getApplicationContext(), "Ambassador IMEI wrong", "Ambassador wrong IMEI total",
                            currentUser.getCcLc() + "");
                }
            } catch (NetworkException e) {
                // Each exception type maps to its own user text: a network error, the system
                // error, or the login failure text.
                Log.e(TAG, "Error during amba sales submit", e);
                result = messages.getNetworkError();
            } catch (TechnicalException e) {
                Log.e(TAG, "Error during amba sales submit", e);
                result = GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorSystem();
            } catch (AuthenticationException e) {
                Log.e(TAG, "Error during amba sales submit", e);
                result = getApplicationStrings().getLogin().getAuthenticationFailedText();
            }
            return result;
        }

    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 100 with RESULT_OK is handled; cancelled scans leave the field and
        // isScan unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {

            // A null extra leaves the field as it was.
            String contents = intent.getStringExtra("resut_scan");
            if (contents != null) {
                ((EditText)findViewById(R.id.amba_input_edit)).setText(contents);
                // This must follow setText, because setText fires the text watcher, which sets
                // isScan to false.
                isScan = true;
            }
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        if (id == 0) {
            Messages messages = getMessageStrings();
            InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);
            builder.setMessage(GlobalContext.INSTANCE.getAmbaStrings().imeiSuccess);
            builder.setTitle(GlobalContext.INSTANCE.getAmbaStrings().homeHeadline);
            // OK cancels the dialog, and the cancel listener does nothing further, so closing it
            // only dismisses it.
            builder.setPositiveButton(messages.getOk(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {}
            });

            Dialog alertDialog = builder.create();
            dialog = alertDialog;
        } else {
            Messages messages = getMessageStrings();
            InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);
            // errorMessage is read here, so it must be set before showDialog, as onPostExecute
            // does.
            builder.setMessage(errorMessage);
            builder.setTitle(messages.getErrorTitle());
            builder.setPositiveButton(messages.getOk(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
    
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
    
            Dialog alertDialog = builder.create();
            dialog = alertDialog;
        }
        return dialog;
    }
    
}
