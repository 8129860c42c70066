/*
 * Builds an ambassador screen from one status response cached in GlobalContext: promoted devices,
 * sales and stock summaries, training scores, a manager contact, recent IMEI submits and
 * per-device stock inputs. onResume starts LoadAmbaStatus, which fetches the status only when none
 * is cached and then calls updateContentView to fill the views; the retry button runs the same
 * task. SubmitSales and SubmitStock post the user's input on a background thread, refetch the
 * status on success and rebuild the screen, and report failures through the hosting Home activity.
 * The two submit tasks share the requestRunning flag, and the stock inputs live in textFields,
 * which updateContentView fills and SubmitStock reads.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Activity;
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
import com.sonyericsson.insiderapp.model.response.AmbaGetStatusResponse.CurrentlyPromoted;
import com.sonyericsson.insiderapp.model.response.AmbaGetStatusResponse.IMEI;
import com.sonyericsson.insiderapp.model.response.AmbaGetStatusResponse.Training;
import com.sonyericsson.insiderapp.model.response.AmbaResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.AmbaService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Ambassador fragment.
 */
public class TabAmbassadorFragmentOld extends BaseFragment {

    /**
     * Log tag used by the fragment and all three inner tasks.
     */
    private static final String TAG = "AmbassadorFragment";

    /**
     * Labels and text templates for the screen, read from GlobalContext in onCreateView; several
     * templates hold placeholders such as ##date##, ##number##, ##score## and ##product## that
     * updateContentView fills with replaceAll.
     */
    private Content4 ambaStrings;

    /**
     * Spinner overlay that each task shows in onPreExecute and hides in onPostExecute.
     */
    private View loader;

    /**
     * Error panel shown when LoadAmbaStatus fails; its message view gets either the offline copy
     * or the technical error text.
     */
    private View offlineMessage;

    /**
     * Hidden together with offlineSales once the status loads successfully.
     */
    private View offlineStock;

    private View offlineSales;

    /**
     * Container for all status-driven views; kept invisible until LoadAmbaStatus succeeds, and the
     * root that updateContentView searches for most of its views.
     */
    private View contentView;

    /**
     * User read from the content provider in onCreateView and sent with both submit requests.
     */
    private User currentUser;

    /**
     * Switches between the image, sales and stock panes when the amba_sales and amba_stock buttons
     * are tapped.
     */
    private ViewFlipper flipper;

    /**
     * True when the IMEI field was filled from a barcode scan, which makes SubmitSales send
     * kindOfInput "scan" instead of "manual". Set in onActivityResult and cleared only after a
     * successful sales submit.
     */
    public boolean isScan;

    /**
     * Set in a submit task's onPreExecute and cleared in its onPostExecute; both submit buttons
     * ignore taps while it is true, so a sales submit and a stock submit never overlap.
     * LoadAmbaStatus does not touch it.
     */
    protected boolean requestRunning;

    /**
     * One stock input per currently promoted device, in the promoted list's order, each tagged
     * with that device's internal name; rebuilt by updateContentView and read by SubmitStock.
     */
    private List<EditText> textFields = new ArrayList<EditText>();

    /**
     * The new instance, just creates a new fragment.
     * 
     * @return The new instance.
     */
    static TabAmbassadorFragmentOld newInstance() {
        TabAmbassadorFragmentOld f = new TabAmbassadorFragmentOld();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must be read before the setTextViewText calls below, all of which take their labels from
        // these strings.
        ambaStrings = GlobalContext.INSTANCE.getAmbaStrings();

        // The current user is read once here and reused by both submit tasks for their requests.
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getActivity()
                .getApplicationContext());
        currentUser = contentAdpater.getCurrentUser();

        // Inflated without a parent; the fragment attaches the view returned from this method.
        View view = inflater.inflate(R.layout.ambassador, null);

        // The offline copy is reused in three places: the error panel and both offline submit
        // panels.
        setBoldTextViewText(view, R.id.amba_headline, ambaStrings.headline);
        setTextViewText(view, R.id.amba_join, ambaStrings.join);
        setTextViewText(view, R.id.amba_error_message, ambaStrings.offlineCopy);
        setTextViewText(view, R.id.amba_button_retry, ambaStrings.offlineRetry);
        setTextViewText(view, R.id.amba_offline_sales_1, ambaStrings.salesSubmit);
        setTextViewText(view, R.id.amba_offline_sales_2, ambaStrings.offlineCopy);
        setTextViewText(view, R.id.amba_offline_stock_1, ambaStrings.stockSubmit);
        setTextViewText(view, R.id.amba_offline_stock_2, ambaStrings.offlineCopy);

        setBoldTextViewText(view, R.id.amba_promoted_message, ambaStrings.promoted);

        // Content and error panels start invisible; LoadAmbaStatus decides which one to show once
        // it finishes.
        contentView = view.findViewById(R.id.amba_content);
        contentView.setVisibility(View.INVISIBLE);

        offlineMessage = view.findViewById(R.id.amba_offline);
        offlineMessage.setVisibility(View.INVISIBLE);

        offlineStock = view.findViewById(R.id.amba_offline_stock);
        offlineSales = view.findViewById(R.id.amba_offline_sales);

        // The linear interpolator keeps the spinner turning at a constant speed instead of easing
        // at each cycle.
        loader = view.findViewById(R.id.amba_loader);
        ImageView progessImage = (ImageView)view.findViewById(R.id.loader_circle);
        Animation loadingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
        loadingAnim.setInterpolator(new LinearInterpolator());
        progessImage.startAnimation(loadingAnim);

        // Retry re-runs the status load, which goes to the network only when no status is cached.
        view.findViewById(R.id.amba_button_retry).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new LoadAmbaStatus().execute2();
            }
        });

        GlobalContext.INSTANCE.getAmbaStatus();

        // Opens BarcodeActivity with request code 100, which onActivityResult matches to copy the
        // scanned code into the IMEI field.
        view.findViewById(R.id.amba_barcode).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BarcodeActivity.class);
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                intent.putExtra("SCAN_FORMATS", "CODE_128");
                startActivityForResult(intent, 100);
            }
        });

        // Sales pane labels; the IMEI field's hint also comes from ambaStrings.
        setTextViewText(view, R.id.amba_barcode_1, ambaStrings.salesBarcode);
        setTextViewText(view, R.id.amba_barcode_2, ambaStrings.salesBarcodeCopy);
        setTextViewText(view, R.id.amba_input_1, ambaStrings.salesImeiInput);
        ((EditText)view.findViewById(R.id.amba_input_edit)).setHint(ambaStrings.salesImeiInputHint);
        setTextViewText(view, R.id.amba_input_button, ambaStrings.salesImeiInputSubmit);
        // Submits the IMEI field's text as a sale unless a submit is already running.
        view.findViewById(R.id.amba_input_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!requestRunning) {
                    new SubmitSales().execute2();
                }
            }
        });

        setTextViewText(view, R.id.amba_latest_1, ambaStrings.salesImeiHistory);

        // Stock pane headings; the per-device stock inputs are added later by updateContentView.
        setTextViewText(view, R.id.amba_head_headline, ambaStrings.stockSubmit);
        setTextViewText(view, R.id.amba_stock_11, ambaStrings.stockSubheadline);

        // Submits all stock inputs; taps are ignored while another submit is running.
        Button button = (Button)view.findViewById(R.id.amba_input_button_1);
        button.setText(ambaStrings.stockButton);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!requestRunning) {
                    new SubmitStock().execute2();
                }
            }
        });

        setTextViewText(view, R.id.amba_stock_status_headline, ambaStrings.stockLevel);

        flipper = (ViewFlipper)view.findViewById(R.id.view_flipper);

        // These moves assume the flipper's children run image, sales, stock: from image showNext
        // reaches sales, and from stock showPrevious returns to sales. If sales is already
        // showing, nothing changes.
        view.findViewById(R.id.amba_sales).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                View currentView = flipper.getCurrentView();

                if (R.id.tab_amba_stock == currentView.getId()) {
                    flipper.showPrevious();
                } else if (R.id.tab_amba_image == currentView.getId()) {
                    flipper.showNext();
                }

            }
        });

        // Mirror of the sales button: from sales showNext reaches stock, and from image
        // showPrevious wraps around to the last child, stock.
        view.findViewById(R.id.amba_stock).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                View currentView = flipper.getCurrentView();

                if (R.id.tab_amba_sales == currentView.getId()) {
                    flipper.showNext();
                } else if (R.id.tab_amba_image == currentView.getId()) {
                    flipper.showPrevious();
                }

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume; with a status already cached the task skips the network and only
        // rebuilds the views.
        new LoadAmbaStatus().execute2();
    }

    /**
     * Update the content view itself.
     */
    public void updateContentView() {
        // A task can finish after the fragment's view is gone; returning here avoids searching a
        // missing view hierarchy.
        if (getView() == null) {
            return;
        }
        // Expects a cached status; callers reach this only after LoadAmbaStatus reported success
        // or a submit task returned null.
        final AmbaGetStatusResponse status = GlobalContext.INSTANCE.getAmbaStatus();

        final List<CurrentlyPromoted> promo = status.getAmbassadorStatusList()
                .getCurrentlyPromoted();

        // The three product slots take the first three promoted entries, so the list must hold at
        // least three; a shorter list throws IndexOutOfBoundsException here.
        setTextViewText(contentView, R.id.amba_product_1, promo.get(0).getDevice());
        setTextViewText(contentView, R.id.amba_product_2, promo.get(1).getDevice());
        setTextViewText(contentView, R.id.amba_product_3, promo.get(2).getDevice());

        // Each frame opens the product details for its own promoted device and then stores the
        // amba_back preference as true.
        contentView.findViewById(R.id.amba_product_frame_1).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPhone(promo.get(0).getInternalName());
                        Preferences.saveBoolean("amba_back", true, getActivity());
                    }
                });
        contentView.findViewById(R.id.amba_product_frame_2).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPhone(promo.get(1).getInternalName());
                        Preferences.saveBoolean("amba_back", true, getActivity());
                    }
                });
        contentView.findViewById(R.id.amba_product_frame_3).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPhone(promo.get(2).getInternalName());
                        Preferences.saveBoolean("amba_back", true, getActivity());
                    }
                });

        // Ambassador Sales Objecive
        setTextViewText(contentView, R.id.amba_sales_1, ambaStrings.salesSubmit);
        // Without a last sales date the line is hidden but keeps its space; otherwise ##date## in
        // the template is replaced by the date string exactly as the status returns it.
        if (status.getSalesDate() == null) {
            contentView.findViewById(R.id.amba_sales_2).setVisibility(View.INVISIBLE);
        } else {
            setBoldTextViewText(contentView, R.id.amba_sales_2, ambaStrings.salesLastEntry.replaceAll(
                    "##date##", status.getSalesDate()));
        }
        // A missing overall count is shown as 0, so a template containing ##number## never shows
        // the raw placeholder or "null".
        String submitted = status.getAmbassadorStatusList().getOverallSubmited();
        if (submitted == null) {
            submitted = "0";
        }
        setBoldTextViewText(contentView, R.id.amba_sales_3, ambaStrings.salesOverall.replaceAll(
                "##number##", submitted));

        // Ambassador Stock Submit
        setTextViewText(contentView, R.id.amba_stock_1, ambaStrings.stockSubmit);
        setTextViewText(contentView, R.id.amba_stock_3, ambaStrings.stockCopy);
        // Same rule as the sales date: the stock date line is hidden when no date is present.
        if (status.getStockDate() == null) {
            contentView.findViewById(R.id.amba_stock_2).setVisibility(View.INVISIBLE);
        } else {
            setBoldTextViewText(contentView, R.id.amba_stock_2, ambaStrings.stockLastUpdate
                    .replaceAll("##date##", status.getStockDate()));
        }

        // Ambassador Training Results
        setTextViewText(contentView, R.id.amba_training_1, ambaStrings.trainingHeadline);

        // The average score gates the whole training block; without it the section is set to GONE,
        // which also removes its space from the layout.
        if (status.getAverageScore() != null) {
            setBoldTextViewText(contentView, R.id.amba_training_2, ambaStrings.trainingAverage
                    .replaceAll("##score##", status.getAverageScore()));

            // Builds one line per training from the trainingResult template, each ending in a
            // newline; for example, two trainings give two filled-in lines. The trainings list
            // must be non-null whenever an average score is present.
            List<Training> trainings = status.getTrainings();

            String description = "";
            for (Training training : trainings) {
                description += ambaStrings.trainingResult
                        .replaceAll("##score##", training.getScore() + "")
                        .replaceAll("##product##", training.getDevice()) + "\n";
            }

            setTextViewText(contentView, R.id.amba_training_3, description);

        } else {
            contentView.findViewById(R.id.amba_training).setVisibility(View.GONE);
        }

        // Ambassador Manger Contact Details
        if (status.getContact().getEmail() == null) {
            contentView.findViewById(R.id.amba_contact).setVisibility(View.GONE);
        } else {
            // An email address is required for the contact panel to appear; the name and address
            // go into amba_contact_3.
            setTextViewText(contentView, R.id.amba_contact_1, ambaStrings.contactHeadline);
            setBoldTextViewText(contentView, R.id.amba_contact_2, ambaStrings.contactCopy + "\n"
                    + ambaStrings.contactSubheadline);

            // Builds a two-line block of name, newline, email. A missing first name leaves a
            // leading space before the last name, so a contact with only lastname L shows " L",
            // then a newline and the address.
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

        // The mail listener is attached whether or not the panel is visible; it opens a send
        // intent addressed to the contact's email with an empty subject and body.
        contentView.findViewById(R.id.amba_contact).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String mySubject = "";
                String myBodyText = "";

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
                    status.getContact().getEmail()
                });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText);
                startActivity(emailIntent);

            }
        });

        // Last IMEI Submits
        List<IMEI> lastIMEIs = status.getAmbassadorStatusList().getLastIMEIs();

        // A null list and an empty list both hide the recent-submits section.
        if (lastIMEIs == null || lastIMEIs.size() == 0) {
            getView().findViewById(R.id.amba_latest).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.amba_latest).setVisibility(View.VISIBLE);
            ViewGroup frame = (ViewGroup)getView().findViewById(R.id.amba_imei_frame);
            // Earlier rows are removed first because this method runs again after each load and
            // submit and would otherwise add duplicate rows.
            frame.removeAllViews();
            for (IMEI imei : lastIMEIs) {
                // One inflated row per IMEI entry, in list order, showing its submit date, device
                // and IMEI.
                View view = getActivity().getLayoutInflater().inflate(R.layout.ambassador_sales_imei, null);
                setTextViewText(view, R.id.amba_sales_imei_date, imei.getSubmitDate());
                setBoldTextViewText(view, R.id.amba_sales_imei_product, imei.getDevice());
                setTextViewText(view, R.id.amba_sales_imei_imei, imei.getIMEI());
                frame.addView(view);
            }
        }

        // Currently Stock Level
        LinearLayout frame = (LinearLayout)getView().findViewById(R.id.amab_stock_input);

        // Removing the old input views and clearing textFields together keeps the list in step
        // with the fields on screen; any values typed before a rebuild are discarded.
        frame.removeAllViews();
        textFields.clear();

        for (CurrentlyPromoted promo1 : GlobalContext.INSTANCE.getAmbaStatus()
                .getAmbassadorStatusList().getCurrentlyPromoted()) {
            View pview = getActivity().getLayoutInflater().inflate(
                    R.layout.ambassador_stock_element, null);
            EditText field = (EditText)pview.findViewById(R.id.amba_stock_input);
            textFields.add(field);
            setBoldTextViewText(pview, R.id.amba_stock_text, promo1.getDevice() + ":");
            ((TextView)pview.findViewById(R.id.amba_stock_text)).setIncludeFontPadding(false);
            field.setHint(ambaStrings.stockHint);
            // The tag holds the internal name that SubmitStock sends with this field's value.
            field.setTag(promo1.getInternalName());

            frame.addView(pview);
        }

        // Output
        List<AmbaGetStatusResponse.Stock> stockList = GlobalContext.INSTANCE.getAmbaStatus().getAmbassadorStatusList()
                .getStock();

        // The stock output section is hidden when no levels are reported; otherwise it shows one
        // row per entry with the device and its stock value.
        if (stockList == null || stockList.size() == 0) {
            getView().findViewById(R.id.amba_stock_status_frame).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.amba_stock_status_frame).setVisibility(View.VISIBLE);

            LinearLayout frame2 = (LinearLayout)getView().findViewById(R.id.amab_stock_status);

            // Cleared before refilling for the same reason as the IMEI frame.
            frame2.removeAllViews();

            for (AmbaGetStatusResponse.Stock stockstatus : GlobalContext.INSTANCE.getAmbaStatus()
                    .getAmbassadorStatusList().getStock()) {
                View view = getActivity().getLayoutInflater().inflate(
                        R.layout.ambassador_stock_output_element, null);
                setBoldTextViewText(view, R.id.amba_stock_product, stockstatus.getDevice());
                ((TextView)view.findViewById(R.id.amba_stock_product)).setIncludeFontPadding(false);
                setTextViewText(view, R.id.amba_stock_number, stockstatus.getStock());

                frame2.addView(view);
            }

        }

    }

    /**
     * Saves internalName as the selected phone key, then starts ProductDetailsBenefits with
     * expandProductList set to true and a right-to-left slide transition.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 100 from the barcode button is handled; cancelled scans and results
        // without the resut_scan extra leave the IMEI field unchanged.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                String newCode = intent.getStringExtra("resut_scan");
                if (newCode != null) {
                    ((EditText)getView().findViewById(R.id.amba_input_edit)).setText(newCode);
                    // Marks the field content as scanned for SubmitSales.
                    isScan = true;
                }
            }
        }
    }

    public static boolean isNumeric(String str) {
        // Accepts one or more ASCII digits and nothing else: "12" and "007" pass, while "-3",
        // "1.5", " 4" and "" fail.
        return str.matches("^[0-9]\\d*$");
    }

    /**
     * Ensures a status is cached in GlobalContext and reports the outcome as an exception, where
     * null means the status is ready to display.
     */
    private class LoadAmbaStatus extends MyAsyncTask<Void, Void, Exception> {

        @Override
        protected Exception doInBackground(Void... params) {
            Exception exception = null;

            // A cached status skips the request entirely, so repeated resumes and retries reuse
            // it; the submit tasks here replace it after a successful post.
            if (GlobalContext.INSTANCE.getAmbaStatus() == null) {
                try {
                    AmbaGetStatusResponse status = AmbaService.getStatus(getActivity()
                            .getApplicationContext());
                    GlobalContext.INSTANCE.setAmbaStatus(status);

                } catch (NetworkException e) {
                    Log.d(TAG, "not connected, can't load amba status", e);
                    exception = e;

                } catch (TechnicalException e) {
                    Log.d(TAG, "error during load amba status", e);
                    exception = e;

                } catch (Exception e) {
                    // Any other failure, including an authentication failure, is also returned and
                    // leads to the technical error text in onPostExecute.
                    exception = e;
                }
            }

            return exception;
        }

        @Override
        protected void onPostExecute(Exception result) {
            super.onPostExecute(result);

            // On success both offline submit panels are hidden, the content is shown and then
            // filled from the cached status.
            if (result == null) {
                offlineSales.setVisibility(View.GONE);
                offlineStock.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);

                updateContentView();

            } else if (result instanceof NetworkException) {
                // Network failures show the offline copy and every other exception shows the
                // technical error text; the getView checks guard against the view being gone when
                // the task completes.
                if (getView() != null) {
                    setTextViewText(getView(), R.id.amba_error_message, ambaStrings.offlineCopy);
                }
                offlineMessage.setVisibility(View.VISIBLE);
            } else {
                if (getView() != null) {
                    setTextViewText(getView(), R.id.amba_error_message, getApplicationStrings()
                            .getMessages().getTechnicalError());
                }
                offlineMessage.setVisibility(View.VISIBLE);
            }

            // Hidden whatever the outcome.
            loader.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each load starts from a blank state: spinner shown, error and content hidden.
            loader.setVisibility(View.VISIBLE);
            offlineMessage.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts the IMEI field as a sale; returns null on success, or the text that Home shows in its
     * error dialog.
     */
    private class SubmitSales extends MyAsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            loader.setVisibility(View.INVISIBLE);
            requestRunning = false;

            // On success the scan flag is cleared, Home shows a dialog with a random id, and the
            // views are rebuilt from whatever status is now cached.
            if (result == null) {
                // success
                isScan = false;
                ((Home)getActivity()).showDialog(new Random().nextInt());
                updateContentView();
            } else {
                ((Home)getActivity()).setErrorMessage(result);
                ((Home)getActivity()).showDialog(new Random().nextInt());
            }

        }

        @Override
        protected void onPreExecute() {
            loader.setVisibility(View.VISIBLE);
            // Set here before doInBackground starts, so a second tap on either submit button is
            // ignored.
            requestRunning = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;

            AmbaSalesRequest salesRequest = new AmbaSalesRequest();

            // The field's text is sent exactly as entered; no length or digit check runs before
            // the request.
            String imei = ((EditText)getView().findViewById(R.id.amba_input_edit)).getText()
                    .toString();

            salesRequest.setImei(imei);

            salesRequest.setKindOfInput(isScan ? "scan" : "manual");

            // Describes the device running the app as manufacturer and model joined by one space.
            String deviceName = android.os.Build.MODEL;
            String manufacturar = android.os.Build.MANUFACTURER;
            salesRequest.setResellerDevice(manufacturar + " " + deviceName);

            Messages messages = GlobalContext.INSTANCE.getApplicationStrings()
                    .getMessages();
            try {

                AmbaResponse response = AmbaService.submitSales(getActivity()
                        .getApplicationContext(), salesRequest, currentUser);

                // A non-success result is turned into a display message by searching the server
                // message; the checks run in order, the first matching phrase wins, and an
                // unmatched message is shown as returned. The system-error text set first is
                // replaced in every branch.
                if (!"success".equals(response.getResult())) {
                    Log.d(TAG, "error message: " + response.getMassage());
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
                } else {
                    // After a successful post the status is refetched so the rebuilt views include
                    // the new submit; if the refetch fails it is only logged, the result stays
                    // null, and the screen is rebuilt from the older cached status.
                    try {
                        AmbaGetStatusResponse status = AmbaService.getStatus(getActivity()
                                .getApplicationContext());
                        GlobalContext.INSTANCE.setAmbaStatus(status);

                    } catch (NetworkException e) {
                        Log.d(TAG, "not connected, can't load amba status", e);

                    } catch (TechnicalException e) {
                        Log.d(TAG, "error during load amba status", e);

                    } catch (AuthenticationException e1) {
                    }
                }

            } catch (NetworkException e) {
                // Failures of the post itself map by exception type to the network, IMEI
                // system-error or login-failure text.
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

    /**
     * Async task for submitting the amb stock.
     */
    private class SubmitStock extends MyAsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            loader.setVisibility(View.INVISIBLE);
            requestRunning = false;

            // On success Home shows dialog id 0 instead of a random id, the views are rebuilt, and
            // each rebuilt stock input is emptied.
            if (result == null) {
                // success
                ((Home)getActivity()).showDialog(0);
                updateContentView();
                for (EditText text : textFields) {
                    text.setText("");
                }

            } else {
                ((Home)getActivity()).setErrorMessage(result);
                ((Home)getActivity()).showDialog(new Random().nextInt());
            }

        }

        @Override
        protected void onPreExecute() {
            // Same guard as SubmitSales: the flag blocks further submits until onPostExecute
            // clears it.
            loader.setVisibility(View.VISIBLE);
            requestRunning = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;

            AmbaStockRequest stockRequest = new AmbaStockRequest();

            final List<AmbaStockRequest.Stock> stockList = new ArrayList<AmbaStockRequest.Stock>();
            // Fields are checked in order and the task stops at the first bad one; for example,
            // values "5", "", "x" return the empty-field message at the second field before any
            // request is sent. If textFields is empty, an empty stock list is posted.
            for (EditText textField : textFields) {

                String code = (String)textField.getTag();
                String stock = textField.getText().toString();

                AmbaStockRequest.Stock s = new AmbaStockRequest.Stock();
                s.setInternalName(code);
                s.setStock(stock);

                stockList.add(s);

                if (stock.length() == 0) {
                    result = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorFields();
                    return result;
                } else if (!isNumeric(stock)) {
                    result = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorFormat();
                    return result;
                }

            }

            stockRequest.setStock(stockList);

            Messages messages = GlobalContext.INSTANCE.getApplicationStrings()
                    .getMessages();
            try {

                AmbaResponse response = AmbaService.submitStock(getActivity()
                        .getApplicationContext(), stockRequest, currentUser);

                // Any non-success result maps to the stock system-error text; unlike SubmitSales,
                // the server message is not inspected.
                if (!"success".equals(response.getResult())) {
                    result = GlobalContext.INSTANCE.getAmbaStrings().getStockErrorSystem();
                } else {
                    // Same refetch as in SubmitSales: failures are only logged, and the rebuild
                    // then uses the older cached status.
                    try {
                        AmbaGetStatusResponse status = AmbaService.getStatus(getActivity()
                                .getApplicationContext());
                        GlobalContext.INSTANCE.setAmbaStatus(status);

                    } catch (NetworkException e) {
                        Log.d(TAG, "not connected, can't load amba status", e);

                    } catch (TechnicalException e) {
                        Log.d(TAG, "error during load amba status", e);

                    } catch (AuthenticationException e1) {
                    }
                }

            } catch (NetworkException e) {
                // Failures of the post map by exception type to the network, stock system-error or
                // login-failure text.
                Log.e(TAG, "Error during amba stock submit", e);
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
