/*
 * Shows an ambassador screen: it loads an ambassador status in the background through AmbaService
 * and shows it. The status covers promoted devices, sales, stock, training, a contact and recent
 * IMEIs, and the screen lets the user submit a sold IMEI (typed or scanned with BarcodeActivity)
 * and stock counts per promoted device. onCreateView builds the static texts and listeners,
 * onResume starts LoadAmbaStatus, and a successful load or submission ends in updateContentView,
 * which rebuilds the dynamic rows from the status GlobalContext returns. SubmitSales and
 * SubmitStock share requestRunning, so only one submission runs at a time. isScan carries the scan
 * origin into the sales request, and textFields links the stock inputs built by updateContentView
 * to SubmitStock.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Content4;
import com.sonyericsson.insiderapp.assets.model.appframe.Messages;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.request.AmbaSalesRequest;
import com.sonyericsson.insiderapp.model.request.AmbaStockRequest;
import com.sonyericsson.insiderapp.model.response.AmbaGetStatusResponse;
import com.sonyericsson.insiderapp.model.response.AmbaResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.AmbaService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TabAmbassadorFragment extends BaseFragment {
    private static final String TAG = "AmbassadorFragment";

    /**
     * Wrapper of the loaded status sections; kept invisible until LoadAmbaStatus succeeds, and
     * used as the root for most lookups in updateContentView.
     */
    private View contentView;

    /**
     * Error panel shown when loading the status fails; its text is switched between the offline
     * copy and the technical error message.
     */
    private View offlineMessage;

    private View offlineSales;

    private View offlineStock;

    /**
     * Spinner shown by every background task in onPreExecute and hidden again in onPostExecute.
     */
    private View loader;

    /**
     * Texts for the whole screen, read once per onCreateView; every label and placeholder template
     * below comes from it.
     */
    private Content4 ambaStrings;

    /**
     * Holds the sales, stock and image pages switched by the amba_sales and amba_stock buttons.
     */
    private ViewFlipper flipper;

    /**
     * One stock input per promoted device, in the order of the promoted list; cleared and refilled
     * by updateContentView and read by SubmitStock, whose request takes the device name from each
     * field's tag.
     */
    private List<EditText> textFields = new ArrayList<EditText>();

    /**
     * True from a submission's onPreExecute to its onPostExecute; both submit buttons check it, so
     * a running sales submit also blocks a stock submit and the reverse.
     */
    protected boolean requestRunning;

    /**
     * Set after a successful barcode scan, read when the sales request is built, and reset when
     * that submission finishes.
     */
    public boolean isScan;

    /**
     * User read from the content provider when the view is created and passed with every sales and
     * stock submission.
     */
    private User currentUser;

    static TabAmbassadorFragment newInstance() {
        TabAmbassadorFragment f = new TabAmbassadorFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every label below reads from these strings, so they must be available before the view is
        // built.
        ambaStrings = GlobalContext.INSTANCE.getAmbaStrings();

        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getActivity()
                .getApplicationContext());
        currentUser = contentAdpater.getCurrentUser();

        View view = inflater.inflate(R.layout.ambassador, null);

        setBoldTextViewText(view, R.id.amba_headline, ambaStrings.headline);

        setTextViewText(view, R.id.amba_join, ambaStrings.join);
        setTextViewText(view, R.id.amba_error_message, ambaStrings.offlineCopy);
        setTextViewText(view, R.id.amba_button_retry, ambaStrings.offlineRetry);

        setTextViewText(view, R.id.amba_offline_sales_1, ambaStrings.salesSubmit);
        setTextViewText(view, R.id.amba_offline_sales_2, ambaStrings.offlineCopy);

        setTextViewText(view, R.id.amba_offline_stock_1, ambaStrings.stockSubmit);
        setTextViewText(view, R.id.amba_offline_stock_2, ambaStrings.offlineCopy);

        setBoldTextViewText(view, R.id.amba_promoted_message, ambaStrings.promoted);

        contentView = view.findViewById(R.id.amba_content);
        // Content and error panel start hidden; onResume's LoadAmbaStatus decides which of them
        // becomes visible.
        contentView.setVisibility(View.INVISIBLE);

        offlineMessage = view.findViewById(R.id.amba_offline);
        offlineMessage.setVisibility(View.INVISIBLE);

        offlineStock = view.findViewById(R.id.amba_offline_stock);
        offlineSales = view.findViewById(R.id.amba_offline_sales);

        loader = view.findViewById(R.id.amba_loader);
        // The circle inside the loader view, rotated by the loading animation; the linear
        // interpolator keeps the rotation at a steady speed.
        ImageView progessImage = (ImageView) view.findViewById(R.id.loader_circle);

        // animate loader circle
        Animation loadingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
        loadingAnim.setInterpolator(new LinearInterpolator());
        progessImage.startAnimation(loadingAnim);

        // new try button in offline mode
        view.findViewById(R.id.amba_button_retry).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reruns the same load; because LoadAmbaStatus fetches only when no status
                // is held yet, a retry after a failed first load really hits the network.
                new LoadAmbaStatus().execute2();
            }
        });

        GlobalContext.INSTANCE.getAmbaStatus();

        view.findViewById(R.id.amba_barcode).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), BarcodeActivity.class);

                //select barcode_qr_code mode
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");

                //specify barcode types to be decoded
                intent.putExtra("SCAN_FORMATS", "CODE_128");

                // Request code 100 is the one onActivityResult checks to pick up the scanned code.
                startActivityForResult(intent, 100);
            }
        });

        setTextViewText(view, R.id.amba_barcode_1, ambaStrings.salesBarcode);
        setTextViewText(view, R.id.amba_barcode_2, ambaStrings.salesBarcodeCopy);

        setTextViewText(view, R.id.amba_input_1, ambaStrings.salesImeiInput);

        EditText input = (EditText) view.findViewById(R.id.amba_input_edit);
        input.setHint(ambaStrings.salesImeiInputHint);

        setTextViewText(view, R.id.amba_input_button, ambaStrings.salesImeiInputSubmit);

        view.findViewById(R.id.amba_input_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored while another submission is running, so a double tap cannot send the
                // same IMEI twice.
                if (!requestRunning) {
                    new SubmitSales().execute2();
                }
            }
        });

        setTextViewText(view, R.id.amba_latest_1, ambaStrings.salesImeiHistory);

        // stock
        setTextViewText(view, R.id.amba_head_headline, ambaStrings.stockSubmit);
        setTextViewText(view, R.id.amba_stock_11, ambaStrings.stockSubheadline);

        Button button = (Button) view.findViewById(R.id.amba_input_button_1);
        button.setText(ambaStrings.stockButton);

        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same guard as the sales button; the stock values are read from textFields inside
                // the task.
                if (!requestRunning) {
                    new SubmitStock().execute2();
                }
            }
        });

        setTextViewText(view, R.id.amba_stock_status_headline, ambaStrings.stockLevel);

        flipper = (ViewFlipper) view.findViewById(R.id.view_flipper);

        view.findViewById(R.id.amba_sales).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                View cv = flipper.getCurrentView();

                // The branches step through the flipper as if its children are ordered sales,
                // stock, image, with ViewFlipper wrapping from the last child to the first: from
                // stock one step back reaches sales, from image one step forward wraps to sales;
                // when sales is already shown nothing happens.
                if (R.id.tab_amba_stock == cv.getId()) {
                    // show sales tab
                    flipper.showPrevious();
                } else if (R.id.tab_amba_image == cv.getId()) {
                    // show sales tab
                    flipper.showNext();
                }

            }
        });

        view.findViewById(R.id.amba_stock).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                View cv = flipper.getCurrentView();

                // Mirror of the sales button: from sales one step forward reaches stock, from
                // image one step back reaches stock.
                if (R.id.tab_amba_sales == cv.getId()) {
                    // show stock tab
                    flipper.showNext();

                } else if (R.id.tab_amba_image == cv.getId()) {
                    // show stock tab
                    flipper.showPrevious();
                }

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; after the first successful load the task skips the network and
        // just shows the held status again.
        new LoadAmbaStatus().execute2();
    }

    /**
     * Fills the content panel from the held status; it is called after a successful load and after
     * each successful submission. It relies on the status, its list and its contact being
     * non-null, and on at least three promoted devices, since entries 0 to 2 are read directly.
     */
    public void updateContentView() {
        final AmbaGetStatusResponse status = GlobalContext.INSTANCE.getAmbaStatus();

        // The three fixed product frames show the first three promoted devices; the stock rows
        // further down use the whole list.
        List<AmbaGetStatusResponse.CurrentlyPromoted> promo = status.getAmbassadorStatusList().getCurrentlyPromoted();

        setTextViewText(contentView, R.id.amba_product_1, promo.get(0).getDevice());
        setTextViewText(contentView, R.id.amba_product_2, promo.get(1).getDevice());
        setTextViewText(contentView, R.id.amba_product_3, promo.get(2).getDevice());

        // catch click events
        contentView.findViewById(R.id.amba_product_frame_1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startPhone(promo.get(0).getInternalName());
                // The flag is saved after the product screen has been started, marking that the
                // user left from the ambassador tab.
                Preferences.saveBoolean("amba_back", true, getActivity());
            }
        });

        contentView.findViewById(R.id.amba_product_frame_2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startPhone(promo.get(1).getInternalName());
                Preferences.saveBoolean("amba_back", true, getActivity());
            }
        });

        contentView.findViewById(R.id.amba_product_frame_3).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startPhone(promo.get(2).getInternalName());
                Preferences.saveBoolean("amba_back", true, getActivity());
            }
        });

        // catch click events end

        setTextViewText(contentView, R.id.amba_sales_1, ambaStrings.salesSubmit);

        // INVISIBLE rather than GONE, so the line keeps its space when no sales date exists.
        if (status.getSalesDate() == null) {
            contentView.findViewById(R.id.amba_sales_2).setVisibility(View.INVISIBLE);
        } else {
            setBoldTextViewText(contentView, R.id.amba_sales_2, ambaStrings.salesLastEntry.replaceAll(
                    "##date##", status.getSalesDate()));
        }

        // A missing count is shown as zero: with a template such as "Total: ##number##" the line
        // reads "Total: 0".
        String submitted = status.getAmbassadorStatusList().getOverallSubmited();

        // if no sales submitted
        if (submitted == null) {
            submitted = "0";
        }

        setBoldTextViewText(contentView, R.id.amba_sales_3,
                ambaStrings.salesOverall.replaceAll("##number##", submitted));

        // stock
        setTextViewText(contentView, R.id.amba_stock_1, ambaStrings.stockSubmit);

        setTextViewText(contentView, R.id.amba_stock_3, ambaStrings.stockCopy);

        if (status.getStockDate() == null) {
            contentView.findViewById(R.id.amba_stock_2).setVisibility(View.INVISIBLE);
        } else {
            // The ##date## placeholder is replaced with the server's date string as given, with no
            // reformatting.
            setBoldTextViewText(contentView, R.id.amba_stock_2,
                    ambaStrings.stockLastUpdate.replaceAll("##date##", status.getStockDate()));
        }

        setTextViewText(contentView, R.id.amba_training_1, ambaStrings.trainingHeadline);

        // training
        if (status.getAverageScore() != null) {
            // Reached only when an average score exists; without one the whole training block is
            // GONE and the list of trainings is never read.
            setBoldTextViewText(contentView, R.id.amba_training_2, ambaStrings.trainingAverage
                    .replaceAll("##score##", status.getAverageScore()));

            List<AmbaGetStatusResponse.Training> trainings = status.getTrainings();

            String text = "";

            for (AmbaGetStatusResponse.Training training : trainings) {
                // One line per training, each ending in a newline: with a template "##product##:
                // ##score##" and two trainings scored 80 and 95 the text becomes "A: 80\nB: 95\n",
                // where A and B are the device names.
                text += ambaStrings.trainingResult.replaceAll("##score##", training.getScore() + "")
                        .replaceAll("##product##", training.getDevice()) + "\n";
            }

            setTextViewText(contentView, R.id.amba_training_3, text);
        } else {
            contentView.findViewById(R.id.amba_training).setVisibility(View.GONE);
        }

        // contact person

        if (status.getContact().getEmail() == null) {
            contentView.findViewById(R.id.amba_contact).setVisibility(View.GONE);
        } else {

            // The contact block is shown only when an email address exists; without one it is
            // GONE.
            setTextViewText(contentView, R.id.amba_contact_1, ambaStrings.contactHeadline);

            setBoldTextViewText(contentView, R.id.amba_contact_2, ambaStrings.contactCopy + "\n"
                    + ambaStrings.contactSubheadline);

            // Missing name parts are skipped: no first name and last name "B" gives " B\n"
            // followed by the email, with a leading space.
            String person = "";

            if (status.getContact().getFirstname() != null) {
                person += status.getContact().getFirstname();
            }

            if (status.getContact().getLastname() != null) {
                person += " " + status.getContact().getLastname();
            }
            person += "\n";

            if (status.getContact().getEmail() != null) {
                person += status.getContact().getEmail();
            }

            setTextViewText(contentView, R.id.amba_contact_3, person);

        }

        // Opens a send intent addressed to the contact with an empty subject and body; a GONE
        // block receives no taps, so this only fires when an email exists.
        contentView.findViewById(R.id.amba_contact).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String mySubject = "";
                String myBodyText = "";

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[] {
                            status.getContact().getEmail()
                        });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText);
                startActivity(emailIntent);
            }
        });

        List<AmbaGetStatusResponse.IMEI> lastIMEIs = status.getAmbassadorStatusList().getLastIMEIs();

        // Both null and empty lists hide the recent IMEI section.
        if ((lastIMEIs == null) || (lastIMEIs.size() == 0)) {
            getView().findViewById(R.id.amba_latest).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.amba_latest).setVisibility(View.VISIBLE);

            ViewGroup frame = (ViewGroup) getView().findViewById(R.id.amba_imei_frame);
            // Old rows are removed first so that repeated calls do not stack duplicate rows.
            frame.removeAllViews();
            for (AmbaGetStatusResponse.IMEI imei : lastIMEIs) {
                View view = (getActivity()).getLayoutInflater().inflate(
                        R.layout.ambassador_sales_imei, null);
                // Each row shows submit date, device and IMEI exactly as the server returned them.
                setTextViewText(view, R.id.amba_sales_imei_date, imei.getSubmitDate());
                setBoldTextViewText(view, R.id.amba_sales_imei_product, imei.getDevice());
                setTextViewText(view, R.id.amba_sales_imei_imei, imei.getIMEI());

                frame.addView(view);
            }
        }

        // stock part here

        LinearLayout frame = (LinearLayout) getView().findViewById(R.id.amab_stock_input);
        // The input rows and textFields are cleared together so the list always matches the fields
        // on screen; any typed value is lost on each refresh.
        frame.removeAllViews();
        textFields.clear();

        // One input row per promoted device, so this section can hold more than the three products
        // shown above.
        for (AmbaGetStatusResponse.CurrentlyPromoted promo1 : GlobalContext.INSTANCE.getAmbaStatus()
                .getAmbassadorStatusList().getCurrentlyPromoted()) {

            View pview = (getActivity()).getLayoutInflater().inflate(
                    R.layout.ambassador_stock_element, null);

            EditText field = (EditText) pview.findViewById(R.id.amba_stock_input);

            textFields.add(field);

            setBoldTextViewText(pview, R.id.amba_stock_text, promo1.getDevice() + ":");
            ((TextView) pview.findViewById(R.id.amba_stock_text)).setIncludeFontPadding(false);

            field.setHint(ambaStrings.stockHint);
            // The tag carries the device's internal name, which SubmitStock sends as the key for
            // the number typed into this field.
            field.setTag(promo1.getInternalName());
            frame.addView(pview);
        }

        List<AmbaGetStatusResponse.Stock> stockList = GlobalContext.INSTANCE.getAmbaStatus().getAmbassadorStatusList()
                .getStock();
        // The current stock levels section is hidden when the server reports no stock entries.
        if ((stockList == null) || (stockList.size() == 0)) {
            getView().findViewById(R.id.amba_stock_status_frame).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.amba_stock_status_frame).setVisibility(View.VISIBLE);

            LinearLayout frame2 = (LinearLayout) getView().findViewById(R.id.amab_stock_status);
            frame2.removeAllViews();

            for (AmbaGetStatusResponse.Stock stockstatus : GlobalContext.INSTANCE.getAmbaStatus()
                    .getAmbassadorStatusList().getStock()) {

                View view = (getActivity()).getLayoutInflater().inflate(
                        R.layout.ambassador_stock_output_element, null);
                setBoldTextViewText(view, R.id.amba_stock_product, stockstatus.getDevice());
                ((TextView) view.findViewById(R.id.amba_stock_product)).setIncludeFontPadding(false);
                // The stock figure is shown as the string the server sent.
                setTextViewText(view, R.id.amba_stock_number, stockstatus.getStock());

                frame2.addView(view);
            }
        }

    }

    /**
     * Stores the chosen phone key in Preferences before opening the product details screen, which
     * is started with the product list expanded and a right-to-left slide transition.
     */
    protected void startPhone(final String internalName) {
        Preferences.saveSelectedPhoneKey(getActivity().getApplicationContext(), internalName);
        Intent intent = new Intent(getActivity().getApplicationContext(),
                ProductDetailsBenefits.class);
        intent.putExtra("expandProductList", true);
        getActivity().startActivity(intent);

        getActivity().overridePendingTransition(R.anim.activity_right_to_left_in,
                R.anim.activity_right_to_left_out);
    }

    /**
     * Loads the status only when none is held yet; it returns null on success or when a status
     * already exists, otherwise the caught exception, so onPostExecute can choose between content,
     * offline text and technical error text.
     */
    private class LoadAmbaStatus extends MyAsyncTask<Void, Void, Exception> {

        @Override
        protected Exception doInBackground(Void... arg0) {

            Exception result = null;

            if (GlobalContext.INSTANCE.getAmbaStatus() == null) {
                try {
                    // On success the status is stored for updateContentView and later loads.
                    AmbaGetStatusResponse status = AmbaService.getStatus(getActivity()
                            .getApplicationContext());
                    GlobalContext.INSTANCE.setAmbaStatus(status);
                } catch (NetworkException e) {
                    Log.d(TAG, "not connected, can't load amba status", e);
                    result = e;
                } catch (TechnicalException e) {
                    Log.d(TAG, "error during load amba status", e);
                    result = e;
                } catch (Exception e) {
                    // Any other failure, including authentication, is treated like a technical
                    // error in onPostExecute.
                    result = e;
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Exception result) {
            super.onPostExecute(result);

            // A null result shows the content and hides the offline sales and stock notices before
            // filling it.
            if (result == null) {
                offlineSales.setVisibility(View.GONE);
                offlineStock.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                updateContentView();
            } else if (result instanceof NetworkException) {
                // getView() can be null once the fragment's view is gone, so the message text is
                // only set while it exists.
                if (getView() != null)
                {
                    setTextViewText(getView(), R.id.amba_error_message, ambaStrings.offlineCopy);
                }
                offlineMessage.setVisibility(View.VISIBLE);
            } else {
                if (getView() != null)
                {
                    setTextViewText(getView(), R.id.amba_error_message, getApplicationStrings()
                        .getMessages().getTechnicalError());
                }
                offlineMessage.setVisibility(View.VISIBLE);
            }

            // The loader is hidden on every outcome.
            loader.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPreExecute() {
            // Shows only the loader while the load runs, hiding both the content and any earlier
            // error.
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
            offlineMessage.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Submits one IMEI as a sale; the result is null on success or a message to show, and on
     * success the held status is refreshed so updateContentView shows the new counts.
     */
    private class SubmitSales extends MyAsyncTask<Void, Void, String> {

        private String imei;

        @Override
        protected void onPostExecute(String result) {
            loader.setVisibility(View.INVISIBLE);

            // Both flags are reset before the dialog is shown, so the next submission is allowed
            // and counts as manual unless a new scan happens.
            requestRunning = false;
            isScan = false;

            if (result != null) {
                ((Home) getActivity()).setErrorMessage(result);
                ((Home) getActivity()).showDialog(new Random().nextInt());
            } else {
                ((Home) getActivity()).showDialog(new Random().nextInt());
                // Success shows the dialog with no error message set first, then redraws the
                // content from the refreshed status.
                updateContentView();
            }

        }

        @Override
        protected void onPreExecute() {
            loader.setVisibility(View.VISIBLE);
            requestRunning = true;
            // The IMEI is read here, on the UI thread, before doInBackground runs.
            imei = ((EditText) getView().findViewById(R.id.amba_input_edit)).getText()
                    .toString();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            String result = null;

            AmbaSalesRequest salesRequest = new AmbaSalesRequest();

            salesRequest.setImei(imei);
            // Sent as "scan" only when the text came from the barcode scanner and was not
            // submitted yet.
            salesRequest.setKindOfInput(isScan ? "scan" : "manual");

            String deviceName = android.os.Build.MODEL;
            String manufacturar = android.os.Build.MANUFACTURER;

            // Describes the submitting handset as manufacturer and model joined by a space, both
            // taken from android.os.Build.
            salesRequest.setResellerDevice(manufacturar + " " + deviceName);

            Messages messages = GlobalContext.INSTANCE.getApplicationStrings().getMessages();

            try {
                AmbaResponse response = AmbaService.submitSales(getActivity()
                        .getApplicationContext(), salesRequest, currentUser);

                // Any result other than "success", including null, counts as failure; the server
                // message is matched on fixed phrases, the first match wins, and an unmatched
                // message is shown as it came from the server.
                if (!"success".equals(response.getResult())) {

                    Log.d(TAG, "error message: " + response.getMassage());

                    result = GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorSystem();

                    // check for specific errors

                    if (response.getMassage().indexOf("already been submitted") > -1) {
                        result = GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorDuplicate();
                    } else if (response.getMassage().indexOf("is not correct") > -1) {
                        result = GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorInvalid();
                    } else if (response.getMassage().indexOf("after the promotion") > -1) {
                        result = GlobalContext.INSTANCE.getAmbaStrings().getImeiErrorDate();
                    } else {
                        result = response.getMassage();
                    }

                } else {

                    // After a successful submit the status is reloaded; if this reload fails it is
                    // only logged, the result stays null, and the screen redraws with the status
                    // held before the submit.
                    try {
                        AmbaGetStatusResponse status = AmbaService.getStatus(getActivity()
                                .getApplicationContext());
                        GlobalContext.INSTANCE.setAmbaStatus(status);
                    } catch (NetworkException e) {
                        Log.d(TAG, "not connected, can't load amba status", e);
                    } catch (TechnicalException e) {
                        Log.d(TAG, "error during load amba status", e);
                    } catch (AuthenticationException e) {
                    }

                }

            } catch (NetworkException e) {
                Log.e(TAG, "Error during amba sales submit", e);

                // Each submit failure is mapped to a text: network errors to the generic network
                // message, technical errors to the IMEI system error, authentication failures to
                // the login failure text.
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

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the result of the barcode request started with code 100 is handled; cancelled scans
        // leave the input untouched.
        if (requestCode == 100) {

            if (resultCode == BarcodeActivity.RESULT_OK) {
                // The scanned code is read from the "resut_scan" extra and, when present, replaces
                // the typed IMEI.
                String imei = intent.getStringExtra("resut_scan");

                if (imei != null) {

                    EditText input = (EditText) getView().findViewById(R.id.amba_input_edit);
                    input.setText(imei);
                    // Marks the next sales submission as "scan" rather than "manual". It is
                    // cleared when that submission finishes.
                    isScan = true;
                }
            }
        }
    }

    /**
     * True only for a whole string of one or more ASCII digits: "007" and "12" pass, while "",
     * "-1", "1.5" and "1 2" fail. No number is parsed, so long values cannot overflow.
     */
    public static boolean isNumeric(String str) {
        return str.matches("^[0-9]\\d*$");
    }

    /**
     * Validates and submits one stock count per promoted device; the result is null on success or
     * a message to show, and on success the status is refreshed and the inputs emptied.
     */
    private class SubmitStock extends MyAsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            loader.setVisibility(View.INVISIBLE);

            // Unlike SubmitSales this does not touch isScan; only the running flag is cleared.
            requestRunning = false;

            if (result != null) {
                ((Home) getActivity()).setErrorMessage(result);
                ((Home) getActivity()).showDialog(new Random().nextInt());
            } else {
                ((Home) getActivity()).showDialog(0);
                updateContentView();

                // updateContentView has just rebuilt textFields, so these are the new fields; the
                // loop empties them for the next entry.
                for (EditText text : textFields) {
                    text.setText("");
                }
            }

        }

        @Override
        protected void onPreExecute() {
            loader.setVisibility(View.VISIBLE);
            requestRunning = true;
        }

        @Override
        protected String doInBackground(Void... arg0) {

            String result = null;

            AmbaStockRequest stockRequest = new AmbaStockRequest();

            List<AmbaStockRequest.Stock> stockList = new ArrayList<AmbaStockRequest.Stock>();

            // Stops at the first invalid field: with inputs "5", "", "x" the second field returns
            // the missing value error and no request is sent. The empty check runs first, so an
            // empty field gets that message rather than the format message.
            for (EditText textField : textFields) {
                String name = (String) textField.getTag();
                String number = textField.getText().toString();

                AmbaStockRequest.Stock stock = new AmbaStockRequest.Stock();
                stock.setInternalName(name);
                stock.setStock(number);

                stockList.add(stock);

                if (number.length() == 0) {

                    result = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorFields();
                    return result;

                }

                if (!isNumeric(number)) {

                    result = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorFormat();
                    return result;

                }
            }

            // Reached only when every field holds digits; with no promoted devices an empty list
            // is sent.
            stockRequest.setStock(stockList);

            Messages messages = GlobalContext.INSTANCE.getApplicationStrings().getMessages();

            try {
                AmbaResponse response = AmbaService.submitStock(getActivity()
                        .getApplicationContext(), stockRequest, currentUser);

                // A non-success result maps to the generic stock system error; the server message
                // is not inspected here.
                if (!"success".equals(response.getResult())) {
                    result = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorSystem();
                } else {

                    // As for sales, a failed status reload is only logged, and the submission
                    // still counts as successful.
                    try {
                        AmbaGetStatusResponse status = AmbaService.getStatus(getActivity()
                                .getApplicationContext());
                        GlobalContext.INSTANCE.setAmbaStatus(status);
                    } catch (NetworkException e) {
                        Log.d(TAG, "not connected, can't load amba status", e);
                    } catch (TechnicalException e) {
                        Log.d(TAG, "error during load amba status", e);
                    } catch (AuthenticationException e) {
                    }

                }

            } catch (NetworkException e) {
                Log.e(TAG, "Error during amba stock submit", e);

                // Failures map as in SubmitSales, except that technical errors give the stock
                // system error.
                result = messages.getNetworkError();

            } catch (TechnicalException e) {
                Log.e(TAG, "Error during amba stock submit", e);

                result = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorSystem();

            } catch (AuthenticationException e) {
                Log.e(TAG, "Error during amba stock submit", e);

                result = getApplicationStrings().getLogin().getAuthenticationFailedText();

            }
            return result;
        }

    }

}
