/*
 * Shows a user's ambassador status screen. onCreateView inflates the layout, fills the static
 * labels from the shared ambassador string set, hides the content and offline panels, and starts a
 * spinning loader. Each onResume and each tap on retry runs LoadAmbaStatus, which fetches the
 * status in the background only when GlobalContext holds none yet, so later runs reuse the cached
 * response. On success, onPostExecute reveals the content and calls updateContentView to fill the
 * product, sales, stock, training and contact boxes from that cached status. On failure it shows
 * the offline panel with a network or technical message, and the view fields are shared between
 * the view setup and these task callbacks.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Content4;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.AmbaGetStatusResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.rest.AmbaService;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

import java.util.List;

public class AmbassadorFragmentOld extends BaseFragment {

    private static final String TAG = "AmbassadorFragment";

    /**
     * Preference flag saved as true each time a promoted product is opened from this screen;
     * package-visible, unlike the other fields.
     */
    static final String AMBA_BACK_PREF_KEY = "amba_back";

    /**
     * Read once in onCreateView and reused by updateContentView and the task callbacks, so those
     * rely on onCreateView having run first.
     */
    private Content4 ambaStrings;

    /**
     * Kept from onCreateView so LoadAmbaStatus can switch them from its callbacks; offlineStock
     * and offlineSales are only ever set to GONE here, after a successful load.
     */
    private View loader;
    private View contentView;
    private View offlineMessage;
    private View offlineStock;
    private View offlineSales;

    static AmbassadorFragmentOld newInstance() {
        AmbassadorFragmentOld f = new AmbassadorFragmentOld();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ambaStrings = GlobalContext.INSTANCE.getAmbaStrings();
        // Sends the analytics event only the first time the screen is built, labelled with the
        // current user's getCcLc value, then saves the amba_tracked flag so later creations skip
        // it.
        boolean tracked = Preferences.getBoolean("amba_tracked", getActivity());
        if (!tracked) {
            InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getActivity());
            User currentUser = contentAdpater.getCurrentUser();
            TrackingUtil.trackGa(getActivity(), "Ambassador App enabled", "Ambassador participants", currentUser.getCcLc() + "");
            Preferences.saveBoolean("amba_tracked", true, getActivity());
        }
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.ambassador, null);
        setBoldTextViewText(view, R.id.amba_headline, ambaStrings.headline);
        setTextViewText(view, R.id.amba_join, ambaStrings.join);

        // The offline copy is set up front; onPostExecute may later overwrite amba_error_message
        // with the technical error text.
        setTextViewText(view, R.id.amba_error_message, ambaStrings.offlineCopy);
        setTextViewText(view, R.id.amba_button_retry, ambaStrings.offlineRetry);
        setTextViewText(view, R.id.amba_offline_sales_1, ambaStrings.salesSubmit);
        setTextViewText(view, R.id.amba_offline_sales_2, ambaStrings.offlineCopy);
        setTextViewText(view, R.id.amba_offline_stock_1, ambaStrings.stockSubmit);
        setTextViewText(view, R.id.amba_offline_stock_2, ambaStrings.offlineCopy);
        setBoldTextViewText(view, R.id.amba_promoted_message, ambaStrings.promoted);

        // Content and offline panels start INVISIBLE, still taking space, until the first
        // LoadAmbaStatus result decides which one to show.
        contentView = view.findViewById(R.id.amba_content);
        contentView.setVisibility(View.INVISIBLE);

        offlineMessage = view.findViewById(R.id.amba_offline);
        offlineMessage.setVisibility(View.INVISIBLE);
        offlineStock = view.findViewById(R.id.amba_offline_stock);
        offlineSales = view.findViewById(R.id.amba_offline_sales);

        loader = view.findViewById(R.id.amba_loader);
        ImageView progessImage = (ImageView) view.findViewById(R.id.loader_circle);
        // A linear interpolator keeps the circle turning at constant speed; the animation keeps
        // running and only the loader's visibility hides it.
        Animation loadingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
        loadingAnim.setInterpolator(new LinearInterpolator());
        progessImage.startAnimation(loadingAnim);

        view.findViewById(R.id.amba_button_retry).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After a failure the cached status is still null, so a retry triggers a new
                // network request.
                new LoadAmbaStatus().execute2();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; when a status is already cached the background step does nothing
        // and the content is simply rebuilt.
        new LoadAmbaStatus().execute2();
    }

    /**
     * Fills the content panel from the status cached in GlobalContext, so it must only run after a
     * successful LoadAmbaStatus. Its texts come from localized templates whose placeholders such
     * as ##date##, ##number## and ##score## are replaced with String.replaceAll.
     */
    public void updateContentView() {
        final AmbaGetStatusResponse status = GlobalContext.INSTANCE.getAmbaStatus();

        // Entries 0, 1 and 2 are read directly by index below, one per fixed product slot in the
        // layout.
        final List<AmbaGetStatusResponse.CurrentlyPromoted> promo = status.getAmbassadorStatusList().getCurrentlyPromoted();

        // significant numbers (sales), products

        setTextViewText(contentView, R.id.amba_product_1, promo.get(0).getDevice());
        setTextViewText(contentView, R.id.amba_product_2, promo.get(1).getDevice());
        setTextViewText(contentView, R.id.amba_product_3, promo.get(2).getDevice());
        // Each frame opens the details of the product in the matching slot, then sets the
        // amba_back flag.
        contentView.findViewById(R.id.amba_product_frame_1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startPhone(promo.get(0).getInternalName());
                Preferences.saveBoolean(AMBA_BACK_PREF_KEY, true, getActivity());
            }
        });
        contentView.findViewById(R.id.amba_product_frame_2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startPhone(promo.get(1).getInternalName());
                Preferences.saveBoolean(AMBA_BACK_PREF_KEY, true, getActivity());
            }
        });
        contentView.findViewById(R.id.amba_product_frame_3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startPhone(promo.get(2).getInternalName());
                Preferences.saveBoolean(AMBA_BACK_PREF_KEY, true, getActivity());
            }
        });

        // sales box
        setTextViewText(contentView, R.id.amba_sales_1, ambaStrings.salesSubmit);
        // Without a sales date, the last-entry line is hidden but keeps its space (INVISIBLE).
        if (status.getSalesDate() == null) {
            contentView.findViewById(R.id.amba_sales_2).setVisibility(View.INVISIBLE);
        } else {
            setBoldTextViewText(contentView, R.id.amba_sales_2, ambaStrings.salesLastEntry.replaceAll("##date##", status.getSalesDate()));
        }
        // Opens the sales screen through the host activity, which must be an
        // AbstractFragmentActivity or the cast throws ClassCastException.
        contentView.findViewById(R.id.amba_sales).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AbstractFragmentActivity) getActivity()).startActivity(AmbaSalesActivity.class, AbstractActivity.ActivityAnimation.RIGHT_TO_LEFT);
            }
        });
        // A missing overall count is shown as 0; for example, the template "##number## submitted"
        // with a null count reads "0 submitted".
        String submitted = status.getAmbassadorStatusList().getOverallSubmited();
        if (submitted == null) {
            submitted = "0";
        }
        setBoldTextViewText(contentView, R.id.amba_sales_3, ambaStrings.salesOverall.replaceAll("##number##", submitted));
        // stock box
        setTextViewText(contentView, R.id.amba_stock_1, ambaStrings.stockSubmit);
        setTextViewText(contentView, R.id.amba_stock_3, ambaStrings.stockCopy);
        // Same rule as the sales box: with no stock date, the last-update line is made INVISIBLE.
        if (status.getStockDate() == null) {
            contentView.findViewById(R.id.amba_stock_2).setVisibility(View.INVISIBLE);
        } else {
            setBoldTextViewText(contentView, R.id.amba_stock_2, ambaStrings.stockLastUpdate.replaceAll("##date##", status.getStockDate()));
        }
        contentView.findViewById(R.id.amba_stock).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AbstractFragmentActivity) getActivity()).startActivity(AmbaStockActivity.class, AbstractActivity.ActivityAnimation.RIGHT_TO_LEFT);
            }
        });

        // training box
        setTextViewText(contentView, R.id.amba_training_1, ambaStrings.trainingHeadline);
        // The whole training box depends on the average score: when it is null the box is removed
        // (GONE) and the trainings list is never read.
        if (status.getAverageScore() != null) {

            setBoldTextViewText(contentView, R.id.amba_training_2, ambaStrings.trainingAverage.replaceAll("##score##", status.getAverageScore()));
            List<AmbaGetStatusResponse.Training> trainings = status.getTrainings();
            String text = "";
            for (AmbaGetStatusResponse.Training training : trainings) {
                // Each training adds one line. For example, the template "##product##: ##score##"
                // with device X and score 80 gives "X: 80" plus a newline, so the text always ends
                // with a newline.
                text += ambaStrings.trainingResult.replaceAll("##score##", training.getScore() + "").replaceAll("##product##", training.getDevice()) + "\n";
            }
            setTextViewText(contentView, R.id.amba_training_3, text);
        } else {
            contentView.findViewById(R.id.amba_training).setVisibility(View.GONE);
        }

        // mail box
        if (status.getContact().getEmail() == null) {
            // no contact address, hide the box
            contentView.findViewById(R.id.amba_contact).setVisibility(View.GONE);
        } else {
            // Contact copy and subheadline are joined with a line break into one bold block.
            setTextViewText(contentView, R.id.amba_contact_1, ambaStrings.contactHeadline);
            setBoldTextViewText(contentView, R.id.amba_contact_2, ambaStrings.contactCopy + "\n" + ambaStrings.contactSubheadline);

            // Builds the name on one line and the email on the next; with only a last name the
            // line starts with a space, e.g. " X\n" followed by the email.
            String person = "";
            if (status.getContact().getFirstname() != null) {
                person += status.getContact().getFirstname();
            }
            if (status.getContact().getLastname() != null) {
                person += " " + status.getContact().getLastname();
            }
            person += '\n';
            if (status.getContact().getEmail() != null) {
                person += status.getContact().getEmail();
            }
            setTextViewText(contentView, R.id.amba_contact_3, person);
        }
        // A tap sends an ACTION_SEND intent typed message/rfc822, so mail apps can handle it,
        // addressed to the contact email with an empty subject and body.
        contentView.findViewById(R.id.amba_contact).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String mySubject = "";
                String myBodyText = "";

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { status.getContact().getEmail() });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText);
                startActivity(emailIntent);
            }
        });
    }

    /**
     * Stores the chosen product key in preferences before launching ProductDetailsBenefits with
     * expandProductList set and a right-to-left slide transition.
     */
    protected void startPhone(String internalName) {
        Preferences.saveSelectedPhoneKey(getActivity().getApplicationContext(), internalName);
        Intent intent = new Intent(getActivity().getApplicationContext(), ProductDetailsBenefits.class);
        intent.putExtra("expandProductList", true);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    /**
     * Started with execute2; it returns the caught exception, or null, so onPostExecute can pick
     * which panel to show.
     */
    private class LoadAmbaStatus extends MyAsyncTask<Void, Void, Exception> {

        /**
         * Captured when the task is constructed on the main thread, so getActivity() must be
         * non-null then; the background step then uses only this context.
         */
        private final Context appContext = getActivity().getApplicationContext();

        @Override
        protected Exception doInBackground(Void... params) {
            Exception result = null;

            // Fetches only when nothing is cached; the stored response is reused by
            // updateContentView and by every later run.
            if (GlobalContext.INSTANCE.getAmbaStatus() == null) {
                // load
                try {
                    AmbaGetStatusResponse status = AmbaService.getStatus(appContext);
                    GlobalContext.INSTANCE.setAmbaStatus(status);

                } catch (NetworkException e) {
                    Log.d(TAG, "not connected, can't load amba status", e);
                    result = e;
                } catch (TechnicalException e) {
                    Log.d(TAG, "error during load amba status", e);
                    result = e;
                } catch (AuthenticationException e) {
                    // Authentication failures are not logged but are still returned, so they end
                    // in the technical-error branch.
                    result = e;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Exception result) {
            super.onPostExecute(result);
            // null means either a fresh load or an already cached status. A NetworkException shows
            // the offline copy, and any other exception shows the generic technical error.
            if (result == null) {
                // remove offline marks
                offlineSales.setVisibility(View.GONE);
                offlineStock.setVisibility(View.GONE);
                // show content
                contentView.setVisibility(View.VISIBLE);
                updateContentView();
            } else if (result instanceof NetworkException) {
                // show offline message
                setTextViewText(getView(), R.id.amba_error_message, ambaStrings.offlineCopy);
                offlineMessage.setVisibility(View.VISIBLE);
            } else {
                // show technical error message
                setTextViewText(getView(), R.id.amba_error_message, getApplicationStrings().getMessages().getTechnicalError());
                offlineMessage.setVisibility(View.VISIBLE);
            }
            // The loader is hidden in every branch.
            loader.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPreExecute() {
            // Before loading, only the loader is visible, so stale content or an old error stays
            // hidden during a retry or resume.
            super.onPreExecute();
            // we need to show loading
            loader.setVisibility(View.VISIBLE);
            offlineMessage.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        }
    }
}
