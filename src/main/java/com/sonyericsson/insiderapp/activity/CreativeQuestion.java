/*
 * Screen where the user types an answer to a creative question for a training of one product,
 * accepts the terms in a dialog and sends the answer on. onCreate reads the product key and
 * training id from the Intent, loads the texts, the product and its terms text, and wires the
 * buttons. The terms button opens TOC_DIALOG, whose accept and decline buttons set tocAccepted
 * through setTocState. The enter button saves the answer into the user's training record and opens
 * TrainingCompleted only when the answer is non-blank and tocAccepted is true; otherwise it shows
 * a toast and the screen stays.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.StringManager;
import com.sonyericsson.insiderapp.assets.model.appframe.Creativequestion;
import com.sonyericsson.insiderapp.assets.model.appframe.Toc;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.TrainingInfo;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

public class CreativeQuestion extends AbstractActivity {

    private static final String TAG = LogHelper.createTag(CreativeQuestion.class);

    /**
     * Intent extra holding the product key. It is required (onCreate throws without it), and the
     * key is also passed on to TrainingCompleted.
     */
    public static final String EXTRAS_PHONE_KEY = "phoneKey";

    /**
     * Extra key for the training score handed to TrainingCompleted.
     */
    public static final String EXTRAS_SCORE = "score";

    /**
     * Extra key for the training id, used on submit to find the user's training record.
     */
    public static final String EXTRAS_TRAINING_ID = "training_id";

    /**
     * Id of the managed terms dialog built in onCreateDialog.
     */
    private static final int TOC_DIALOG = 0;

    /**
     * Terms text built in onCreate from the product's raffle start and end; onCreateDialog reads
     * it when building the dialog body.
     */
    private String tac;

    /**
     * Training record loaded on submit and updated with the answer.
     */
    private TrainingInfo info;

    /**
     * Texts for this screen, also used for the empty-answer toast and the terms error toast.
     */
    private Creativequestion strings;

    public boolean asyncTaskRunning;

    /**
     * False until the accept button of the terms dialog calls setTocState(true); decline sets it
     * back to false. The enter button checks it before saving.
     */
    public boolean tocAccepted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creative_question);

        final Bundle extras = getIntent().getExtras();
        final String phoneKey = extras.getString(EXTRAS_PHONE_KEY);

        final String trainingId = extras.getString(EXTRAS_TRAINING_ID);
        strings = GlobalContext.INSTANCE.getApplicationStrings().getTrainingGlobal()
                .getCreativequestion();

        // Without a product key no phone strings, product or terms can be found, so the activity
        // stops here with an exception.
        if (phoneKey == null) {
            throw new IllegalArgumentException("phone key is null, can't load activity");
        }

        final PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(
                phoneKey);

        final InsiderContentAdpater adpater = new InsiderContentAdpater(getApplicationContext());
        final User currentUser = adpater.getCurrentUser();
        SyncContentAdapter syncContentAdapter = new SyncContentAdapter(getApplicationContext());

        // The product is looked up by the current user's country code together with the product
        // key, and its raffle start and end go into the terms text.
        Product product = syncContentAdapter.findProdcutByCclcProductKey(currentUser.getCcLc(),
                phoneKey);
        tac = StringManager.loadTacString(getApplicationContext(),
                phoneKey, product.getRaffleStart(), product.getRaffleEnd());

        // Only when the product is a tablet and the layout contains this view: the view is hidden
        // and the phone image is pinned to the right edge of its RelativeLayout parent.
        if(product.isTablet() && findViewById(R.id.creative_question_android) != null) {
            findViewById(R.id.creative_question_android).setVisibility(View.INVISIBLE);
            View phoneImage = findViewById(R.id.creative_question_phone_image);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) phoneImage.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            phoneImage.setLayoutParams(params);
        }


        final EditText creativeQuestionField = (EditText)findViewById(R.id.creative_question_edittext);
        // The hint comes from the product's own strings, not from the shared screen texts.
        creativeQuestionField.setHint(phoneStrings.phone.training.creativequestiontext);

        setText(R.id.creative_question_headline, strings.getHeadline());

        setText(R.id.creative_question_text1, strings.getTitle());

        setText(R.id.creative_question_certificate_button_title, strings.getButton());
        setText(R.id.creative_question_toc_button_title, strings.getToc());


        View enterButton = (View)findViewById(R.id.creative_question_certificate_button);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = creativeQuestionField.getText().toString();

                // Blank or whitespace-only answers are rejected with a toast before the terms are
                // checked. Example: "  " trims to length 0 and shows the no-answer text.
                if (answer.trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), strings.getNoanswer(),
                            Toast.LENGTH_LONG).show();
                } else if (tocAccepted) {
                    // The record is reloaded by user id and training id, and written back with its
                    // own score and date together with the new answer.
                    info = adpater.findTrainingForUser(currentUser.getId(), trainingId);
                    info.setCreativeQuestion(creativeQuestionField.getText().toString());
                    adpater.updateUserTraining(info, currentUser.getId(), info.getScore(),
                            info.getTrainingDate(), false);

                    // TrainingCompleted receives the product key, the answer, the score and
                    // toc_accepted set to true.
                    Intent intent = new Intent(getApplicationContext(), TrainingCompleted.class);
                    intent.putExtra(EXTRAS_PHONE_KEY, info.getProductKey());
                    intent.putExtra("creative_question", answer);
                    intent.putExtra(EXTRAS_SCORE, info.getScore());
                    intent.putExtra("toc_accepted", true);
                    TrackingUtil.trackFunctionUsed(getApplicationContext(), info.getProductKey(),
                            TrackingUtil.Function.CREATIVE_QUESTION);
                    startActivity(intent);

                    // Tablets fade and phones slide left to right. finish() then takes this screen
                    // off the back stack, so going back from TrainingCompleted does not return
                    // here.
                    if (isTablet(getApplicationContext())) {
                        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                    } else {
                        overridePendingTransition(R.anim.activity_left_to_right_in,
                                R.anim.activity_left_to_right_out);
                    }

                    finish();
                } else {
                    Log.d(TAG, "toc not accepted");
                    showTocToast();

                }
            }
        });

        View tocButton = (View)findViewById(R.id.creative_question_toc_button);
        tocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog is skipped while the activity is finishing, so no dialog is opened
                // for a closing screen.
                if (!isFinishing()) {
                    showDialog(TOC_DIALOG);
                }
            }
        });

        ImageView phoneImage = (ImageView)findViewById(R.id.creative_question_phone_image);
        FileManager.setImageView(getApplicationContext(), phoneKey, phoneImage,
                phoneStrings.phone.keybenefits.img);
        setText(R.id.creative_question_header_title, phoneStrings.phone.model);
        setText(R.id.creative_question_subheader_title, GlobalContext.INSTANCE
                .getApplicationStrings().getTrainingGlobal().getResultheadline());

        findViewById(R.id.creative_question_header_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header button closes the screen without saving anything.
                        finish();
                    }
                });
    }

    /**
     * Stores the terms state and swaps the checkbox image to match; tablets and phones use
     * different checkbox drawables.
     */
    private void setTocState(boolean state) {
        tocAccepted = state;
        ImageView checkbox = (ImageView)findViewById(R.id.creative_question_toc_checkbox);
        if (isTablet(getApplicationContext())) {
            if (state)
                checkbox.setImageDrawable(getResources().getDrawable(R.drawable.tab_checkbox_on));
            else
                checkbox.setImageDrawable(getResources().getDrawable(R.drawable.tab_checkbox_off));
        } else {
            if (state)
                checkbox.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_on));
            else
                checkbox.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_off));
        }
    }

    /**
     * Null text hides the view with GONE, so a missing string leaves no empty gap; otherwise the
     * text is set and styled with FontUtil.
     */
    private void setText(int viewid, String text) {
        if (text != null) {
            ((TextView)findViewById(viewid)).setText(text);
            FontUtil.styleView((TextView)findViewById(viewid));
        } else {
            ((TextView)findViewById(viewid)).setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        // Returns true, unlike CountrySelector; this screen reads application and phone strings
        // from GlobalContext and product images through FileManager.
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Reached through showDialog. Only TOC_DIALOG builds a dialog; any other id returns null.
        // Activity keeps a managed dialog and reuses it on later showDialog calls, so the terms
        // view is built once, when the dialog first opens.
        Dialog dialog = null;
        switch (id) {
            case TOC_DIALOG:
                final Toc termsAndConditions = getApplicationStrings().getTrainingGlobal().getToc();
                InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this,
                        InsiderDialog.InsiderDialogBuilder.DialogType.NOT_SCROLLABLE);

                builder.setPositiveButton(termsAndConditions.getAccept(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Accept sets tocAccepted and shows the checked box.
                                setTocState(true);
                                dialog.dismiss();

                            }
                        });
                builder.setNegativeButton(termsAndConditions.getDecline(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Decline clears tocAccepted and also shows the terms error toast.
                                setTocState(false);
                                showTocToast();
                                dialog.dismiss();
                            }
                        });
                builder.setTitle(termsAndConditions.getHeadline());
                // The terms text is placed in the title view built by createTacView.
                builder.setTitleView(createTacView(tac));
                builder.setRemoveHeaderButtonCompletely(true);
                // Cancelling, for example with back, only dismisses the dialog; tocAccepted keeps
                // its earlier value.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

                dialog = builder.create();
                break;
            default:
                break;
        }
        return dialog;
    }

    private View createTacView(final String tacstring) {
        // Inflates the terms layout but returns only its scroll view. removeView detaches it from
        // the inflated parent, because a View that already has a parent cannot be added to another
        // container. The text inside gets HTML formatting, clickable web links in white, scrolling
        // through ScrollingMovementMethod, and a scrollbar that does not fade.
        ViewGroup view = (ViewGroup)getLayoutInflater().inflate(R.layout.terms, null);
        View scollview = view.findViewById(R.id.terms_scrollview);
        scollview.setScrollbarFadingEnabled(false);
        TextView titleText = (TextView)view.findViewById(R.id.terms_text);
        view.removeView(scollview);
        titleText.setAutoLinkMask(Linkify.WEB_URLS);
        titleText.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleText.setLinkTextColor(android.graphics.Color.WHITE);
        titleText.setText(Html.fromHtml(tacstring));
        FontUtil.styleView(titleText);
        return scollview;
    }

    /**
     * Shows the terms error text, both when submitting without accepted terms and when the terms
     * are declined.
     */
    private void showTocToast() {
        String tocError = strings.getError();
        Toast.makeText(getApplicationContext(), tocError, Toast.LENGTH_LONG).show();

    }
}
