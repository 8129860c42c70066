/*
 * Shows the passed-training result with the raffle wording. If the app's XML strings are loaded,
 * it switches the shared training_completed layout to its second child, fills headers, headline,
 * the raffle long text with the score and the footer, and sets up two buttons. The header button
 * closes the screen. The certificate button opens the link extra in a viewer when present, then
 * closes. Without loaded strings, it logs an error and closes immediately.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Passed;
import com.sonyericsson.insiderapp.assets.model.appframe.TrainingGlobal;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;

public class TrainingCompletedNotificationRaffle extends AbstractActivity {

    private static final String TAG = LogHelper.createTag(TrainingCompletedNotificationRaffle.class);


    /**
     * Extras key for the phone key
     */
    public static final String EXTRAS_PHONE_KEY = "phoneKey";

    /**
     * Extras key for the score
     */
    public static final String EXTRAS_SCORE = "score";

    /**
     * Extras key for the link
     */
    public static final String EXTRAS_LINK = "link";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_completed);

        // The screen is built only from the global strings, so it closes when they are not loaded
        // yet.
        if (GlobalContext.INSTANCE.isXmlInitialized()) {


            TrainingGlobal trainingGlobal = GlobalContext.INSTANCE.getApplicationStrings().getTrainingGlobal();
            Bundle extras = getIntent().getExtras();
            // A missing score extra reads as 0 through Bundle.getInt.
            int score = extras.getInt(EXTRAS_SCORE);
            final String link = extras.getString(EXTRAS_LINK);
            ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.training_completed_viewswitcher);
            // Moves the switcher from its first child to its second, which holds the views filled
            // below.
            viewSwitcher.showNext();
            // The header title carries the cancel text, and the header button set up below
            // finishes the activity.
            setText(R.id.training_completed_header_title, GlobalContext.INSTANCE.getApplicationStrings().getMessages().getCancel());
            setText(R.id.training_completed_subheader_title, trainingGlobal.getResultheadline());

            findViewById(R.id.training_completed_header_button).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();

                }
            });

            Passed passed = trainingGlobal.getPassed();
            String headline = passed.getHeadline();
            // Takes the raffle variant of the long profile text; every ##SCORE## inside it becomes
            // the number, so 'Score: ##SCORE##' with 75 shows 'Score: 75'.
            String text = passed.getRegisteredlongprofileraffle();
            String footer = passed.getEmailhint();
            text = text.replaceAll("##SCORE##", score + "");

            setText(R.id.training_completed_headline, headline);
            setText(R.id.training_completed_text1, text);
            setText(R.id.training_completed_footer, footer);

            TextView button = (TextView) findViewById(R.id.training_completed_certificate_button_title);
            View buttonView = findViewById(R.id.training_completed_certificate_button);
            button.setText(trainingGlobal.getPassed().getButton());
            FontUtil.styleView(button);

            buttonView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // With no link extra, the click just closes this screen.
                    if (link != null) {
                        // go to link
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        startActivity(intent);
                        finish();
                    }
                    finish();

                }
            });
        }
        else {
            Log.e(TAG, "XML not initilaized, can't create view");
            finish();
        }
    }


    /**
     * A null string hides the view so no blank line appears; non-null text is set and then styled
     * with the app font.
     */
    private void setText(int viewId, String text) {
        if (text != null) {
            ((TextView) findViewById(viewId)).setText(text);
            FontUtil.styleView((TextView) findViewById(viewId));
        }
        else {
            ((TextView) findViewById(viewId)).setVisibility(View.GONE);
        }
    }


    @Override
    protected boolean requiresExternalResourcesInitialized() {

        return false;
    }


    @Override
    protected boolean showOptionsMenu() {
        return false;
    }

}
