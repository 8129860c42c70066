/*
 * Lets the user enter a stock count for each currently promoted device, send those counts, and see
 * the latest stock levels. onCreate builds one input row per promoted entry from the status cached
 * in GlobalContext, tags each EditText with that entry's internal name and keeps it in textFields.
 * The submit button starts SubmitStock unless requestRunning is set. SubmitStock checks every
 * field and sends the counts, then reloads the status into GlobalContext. It returns null on
 * success or an error text. onPostExecute then shows the success dialog (id 0) or an error dialog
 * built from errorMessage, and redraws the status list through updateContentView.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.sonyericsson.insiderapp.model.request.AmbaStockRequest;
import com.sonyericsson.insiderapp.model.response.AmbaGetStatusResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.AmbaService;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class AmbaStockActivityOld extends AbstractActivity {

    private static final String TAG = LogHelper.createTag(AmbaStockActivityOld.class);
    private Content4 ambaStrings;
    /**
     * Written by onPostExecute just before showDialog with a non-zero id, because onCreateDialog's
     * error branch builds its message from this field.
     */
    private String errorMessage;
    /**
     * Set in onPreExecute and cleared in onPostExecute; the submit listener checks it so a second
     * tap while a submission is in flight starts no new task.
     */
    public boolean requestRunning;
    private View loader;
    /**
     * Loaded once in onCreate; doInBackground sends it with the submission and uses its getCcLc
     * value as the tracking label.
     */
    private User currentUser;
    /**
     * Holds one EditText per promoted entry, in the order onCreate added them; doInBackground
     * reads them and a successful submit clears them.
     */
    private List<EditText> textFields = new ArrayList<EditText>();

    @Override
    public void onCreate(Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ambassador_stock);

        InsiderContentAdpater adpater = new InsiderContentAdpater(getApplicationContext());
        currentUser = adpater.getCurrentUser();

        ambaStrings = GlobalContext.INSTANCE.getAmbaStrings();

        setTextViewText(R.id.amba_head_headline, ambaStrings.stockSubmit);
        setBoldTextViewText(R.id.amba_subhead_headline, ambaStrings.stockHeadline);

        findViewById(R.id.amba_head).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        setTextViewText(R.id.amba_stock_11, ambaStrings.stockSubheadline);


        LinearLayout stockInput = (LinearLayout) findViewById(R.id.amab_stock_input);

        // Each promoted entry yields one inflated row; the tag set on its EditText is the internal
        // name that doInBackground later sends with the typed value.
        for(Iterator<AmbaGetStatusResponse.CurrentlyPromoted> iterator = GlobalContext.INSTANCE.getAmbaStatus().getAmbassadorStatusList().getCurrentlyPromoted().iterator(); iterator.hasNext();) {
            AmbaGetStatusResponse.CurrentlyPromoted promoted = (AmbaGetStatusResponse.CurrentlyPromoted) iterator.next();
            View stockElement = getLayoutInflater().inflate(R.layout.ambassador_stock_element, null);
            EditText input = (EditText) stockElement.findViewById(R.id.amba_stock_input);
            textFields.add(input);
            setBoldTextViewText(stockElement, R.id.amba_stock_text, promoted.getDevice() + ":" );
            ((TextView) stockElement.findViewById(R.id.amba_stock_text)).setIncludeFontPadding(false);
            input.setHint(ambaStrings.stockHint);
            input.setTag(promoted.getInternalName());
            stockInput.addView(stockElement);
        }

        Button stockSubmit = (Button) findViewById(R.id.amba_input_button_1);
        stockSubmit.setText(ambaStrings.stockButton);
        stockSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Ignores taps while a submission is running, so the same counts are not sent
                // twice.
                if(!requestRunning) {
                    new SubmitStock().execute2(new Void[0]);
                }
            }
        });

        setTextViewText(R.id.amba_stock_status_headline, ambaStrings.stockLevel);

        // Draws the stock level section from the already cached status, before any submission has
        // happened.
        updateContentView();

        ImageView imageView = (ImageView) findViewById(R.id.loader_circle);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading);
        anim.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(anim);

        // The spinner animation runs all the time, but its container stays hidden until
        // onPreExecute shows it.
        loader = findViewById(R.id.amba_loader);
        loader.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads only the status cached in GlobalContext, so calling it after doInBackground has stored
     * a fresh status shows the new values.
     */
    private void updateContentView() {

        List<AmbaGetStatusResponse.Stock> stockList = GlobalContext.INSTANCE.getAmbaStatus().getAmbassadorStatusList().getStock();

        AmbaGetStatusResponse status = GlobalContext.INSTANCE.getAmbaStatus();

        // Stays empty when either the template or the stock date is missing. Otherwise each
        // "##date##" in the template is replaced, so "Updated ##date##" with date d becomes
        // "Updated d".
        String updateText = "";
        if(ambaStrings.stockLastUpdate != null && status.getStockDate() != null) {
            updateText =  ambaStrings.stockLastUpdate.replaceAll("##date##", status.getStockDate());
        }

        setTextViewText(R.id.amba_stock_last, updateText);

        // With a null or empty stock list the whole status frame is hidden, not just left empty.
        if(stockList == null || stockList.size() == 0) {
            findViewById(R.id.amba_stock_status_frame).setVisibility(View.GONE);
        } else {

        findViewById(R.id.amba_stock_status_frame).setVisibility(View.VISIBLE);

        LinearLayout stockOutputContainer = (LinearLayout) findViewById(R.id.amab_stock_status);
        // Clears the rows from the previous call; without this each successful submit would append
        // a second copy of every row.
        stockOutputContainer.removeAllViews();
        // Takes the list again from GlobalContext; it is the same source as stockList above.
        for(Iterator<AmbaGetStatusResponse.Stock> iterator = GlobalContext.INSTANCE.getAmbaStatus().getAmbassadorStatusList().getStock().iterator(); iterator.hasNext();) {
            AmbaGetStatusResponse.Stock stockstatus = (AmbaGetStatusResponse.Stock) iterator.next();
            View stockOutput = getLayoutInflater().inflate(R.layout.ambassador_stock_output_element, null);
            setBoldTextViewText(stockOutput, R.id.amba_stock_product, stockstatus.getDevice());
            ((TextView) stockOutput.findViewById(R.id.amba_stock_product)).setIncludeFontPadding(false);
            setTextViewText(stockOutput, R.id.amba_stock_number, stockstatus.getStock());
            stockOutputContainer.addView(stockOutput);
        }
        }
    }

    @Override
    public void onBackPressed() {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 100 with RESULT_OK and copies the "resut_scan" extra into
        // amba_input_edit; a null extra leaves the field unchanged.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                String value = data.getStringExtra("resut_scan");
                if (value != null) {
                    ((EditText) findViewById(R.id.amba_input_edit)).setText(value);
                }
            }
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog;


        // Id 0 is the success dialog; every other id builds an error dialog from the current
        // errorMessage.
        if (id == 0) {

            Messages messages = getMessageStrings();

            InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);
            builder.setMessage(GlobalContext.INSTANCE.getAmbaStrings().stockSuccess);
            builder.setTitle(GlobalContext.INSTANCE.getAmbaStrings().homeHeadline);
            builder.setPositiveButton(messages.getOk(), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {

                }
            });
            Dialog alert11 = builder.create();
            dialog = alert11;

        } else {

            Messages messages = getMessageStrings();

            InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);
            builder.setMessage(errorMessage);
            builder.setTitle(messages.getErrorTitle());
            builder.setPositiveButton(messages.getOk(), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {

                }
            });
            Dialog alert11 = builder.create();
            dialog = alert11;

        }

        return dialog;
    }

    /**
     * Accepts only strings made wholly of digits, one or more: "007" and "12" pass, while "",
     * "-1", "1.5" and " 3" fail. There is no length limit, and str must not be null.
     */
    public static boolean isNumeric(String str) {
        return str.matches("^[0-9]\\d*$");
    }

    /**
     * Its result contract: null means the submission succeeded, and any other value is the text
     * for the error dialog.
     */
    private class SubmitStock extends MyAsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            // Runs for success and failure alike, so the loader is hidden and new taps are allowed
            // again in both cases.
            loader.setVisibility(View.INVISIBLE);
            requestRunning = false;
            if (result == null) {

                showDialog(0);
                // Redraws the status list from the status that doInBackground stored, or from the
                // old one if that reload failed.
                updateContentView();

                // Empties every input only after success; after an error the typed values stay so
                // the user can correct them.
                for (Iterator<EditText> iterator = textFields.iterator(); iterator.hasNext();) {
                    EditText text = (EditText) iterator.next();
                    text.setText("");
                }

                // The "Ambassador unique action" event is sent at most once, guarded by the stored
                // amba_use_tracked flag set right after it.
                boolean ambaUseTracked = Preferences.getBoolean("amba_use_tracked", getApplicationContext());
                if(!ambaUseTracked) {
                    InsiderContentAdpater adpater = new InsiderContentAdpater(getApplicationContext());
                    User currentUser = adpater.getCurrentUser();
                    TrackingUtil.trackGa(getApplicationContext(), "Ambassador unique action", "Ambassador participants", ""+ currentUser.getCcLc() );
                    Preferences.saveBoolean("amba_use_tracked", true, getApplicationContext());
                }
            } else {
                // Must be set before showDialog, since onCreateDialog reads this field when it
                // builds the error dialog.
                errorMessage = result;
                // random id so a fresh error dialog with the current message is created
                showDialog(new Random().nextInt());
            }
        }

        @Override
        protected void onPreExecute() {
            loader.setVisibility(View.VISIBLE);
            requestRunning = true;
        }

        @Override
        protected String doInBackground(Void... params) {

            // Stays null through a clean run; any check failure or exception below puts a message
            // here.
            String error = null;

            AmbaStockRequest request = new AmbaStockRequest();
            List<AmbaStockRequest.Stock> stockList = new ArrayList<AmbaStockRequest.Stock>();

            // Validation stops at the first bad field and returns before any network call. With
            // inputs "5", "", "x" it returns the empty-field error at the second field. A Stock is
            // added before its checks, but the list is discarded on an early return.
            for (Iterator<EditText> iterator = textFields.iterator(); iterator.hasNext();) {
                EditText text = (EditText) iterator.next();

                String internalName = (String) text.getTag();
                String stockValue = text.getText().toString();

                AmbaStockRequest.Stock stock = new AmbaStockRequest.Stock();
                stock.setInternalName(internalName);
                stock.setStock(stockValue);
                stockList.add(stock);

                if(stockValue.length() == 0) {
                    error = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorFields();
                    return error;
                }

                if(!isNumeric(stockValue)) {
                    error = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorFormat();
                    return error;
                }
            }

            request.setStock(stockList);

            Messages messages;
            messages = getMessageStrings();

            try {
                // Only the exact result "success" counts as accepted; any other value, null
                // included, leads to the system error text.
                String result = AmbaService.submitStock(getApplicationContext(), request, currentUser).getResult();
                if("success".equals(result)) {

                    // Failures while reloading the status are logged or ignored and do not touch
                    // error, so the submission still reports success and the cached status stays
                    // unchanged.
                    try {
                        AmbaGetStatusResponse status = AmbaService.getStatus(getApplicationContext());
                        GlobalContext.INSTANCE.setAmbaStatus(status);

                        // Sends one tracking event per field, named with that field's internal
                        // name, followed by one total event.
                        for (Iterator<EditText> iterator = textFields.iterator(); iterator.hasNext();) {
                            EditText text = (EditText) iterator.next();

                            String internalName = (String) text.getTag();
                            TrackingUtil.trackGa(getApplicationContext(), "Ambassador Stock " + internalName, "Ambassador Stock " + internalName, "" + currentUser.getCcLc());
                        }

                        TrackingUtil.trackGa(getApplicationContext(), "Ambassador Stock total", "Ambassador Input App", "" + currentUser.getCcLc());

                    } catch (NetworkException e) {
                        Log.d(TAG, "not connected, can't load amba status", e);
                    } catch (TechnicalException e) {
                        Log.d(TAG, "error during load amba status", e);
                    } catch (AuthenticationException e) {

                    }
                } else {
                    error = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorSystem();
                }

            } catch (NetworkException e) {
                Log.e(TAG, "Error during amba stock submit", e);
                error = messages.getNetworkError();
            } catch (TechnicalException e) {
                Log.e(TAG, "Error during amba stock submit", e);
                error = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorSystem();
            } catch (AuthenticationException e) {
                Log.e(TAG, "Error during amba stock submit", e);
                error =  getApplicationStrings().getLogin().getAuthenticationFailedText();
            }
            return error;
        }

    }
}
