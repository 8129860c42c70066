/*
 * Shows a light, scrollable dialog that explains where to find the IMEI. onCreate takes its title
 * and texts from the shared incentive strings, inflates one text-list item into the custom area,
 * and loads an IMEI picture through FileManager. Tapping the main text opens an email addressed to
 * the contact in the cached incentive status. Tapping the bottom transparent area or the header
 * closes the dialog with a fade. The overrides below supply the layout, style, header text and
 * flags to DialogStyleActivity.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.model.response.IncentiveGetStatusResponse;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the modal dialog popup of the incentive hint information.
 */
public class ImeiHint extends DialogStyleActivity {

    private static final String TAG = LogHelper.createTag(ImeiHint.class);

    /**
     * Creates the hint dialog popup.
     *
     * @param savedInstanceState The current Activity state.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Called before any view lookups below, which search the activity's content view.
        super.onCreate(savedInstanceState);

        final String hintHeadline = GlobalContext.INSTANCE.getIncentiveStrings().getHintHeadline();
        final String hint2Headline = GlobalContext.INSTANCE.getIncentiveStrings().getHint2();
        setDialogTitle(hintHeadline, false);

        List<View> textlistViews = new ArrayList<View>();
        List<String> items = new ArrayList<String>();

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, so the item is not attached here; it is handed to
        // setDialogCustomArea as a one-element list.
        View inflatedView = inflater.inflate(R.layout.incentive_textlist_item, null);
        textlistViews.add(inflatedView);

        setDialogCustomArea(textlistViews);

        final String questions = GlobalContext.INSTANCE.getIncentiveStrings().getHintQuestions();
        final String contact = GlobalContext.INSTANCE.getIncentiveStrings().getHintContact();

        // Questions and contact share one text view, joined by a newline; this is the view that
        // becomes clickable below.
        setTextViewText(inflatedView, R.id.incentive_textlist_item_text, questions + '\n' + contact);
        setTextViewText(inflatedView, R.id.incentive_textlist_subitem_text_1, GlobalContext.INSTANCE.getIncentiveStrings().getHintBox());
        setTextViewText(inflatedView, R.id.incentive_textlist_subitem_text_2, GlobalContext.INSTANCE.getIncentiveStrings().getHintKey());

        // Looked up through the activity rather than inflatedView, so this relies on
        // setDialogCustomArea having already placed the item in the window.
        findViewById(R.id.incentive_textlist_item_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String emailSubject = "";
                String bodyText = "";

                // ACTION_SEND with the message/rfc822 type offers email-capable apps; the subject
                // and body are sent empty.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                // Expects an IncentiveGetStatusResponse to be cached with an Fmm part, whose email
                // becomes the single recipient.
                IncentiveGetStatusResponse status = (IncentiveGetStatusResponse) GlobalContext.INSTANCE.getIncentiveStatus();

                intent.putExtra(Intent.EXTRA_EMAIL  , new String[] {status.getFmm().getEmail()});
                intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                intent.putExtra(Intent.EXTRA_TEXT   , bodyText);
                startActivity(intent);
            }
        });

        // setImageView reports whether the picture could be set; a false result makes the spacer
        // visible in its place.
        final boolean missing = !FileManager.setImageView(getApplicationContext(), (ImageView) findViewById(R.id.glossary_image),
                "/img/insiderApp/Extras/imei.png");

        if (missing) {
            findViewById(R.id.missing_image_spacer).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.dialog_transparent_background_bottom).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                // Same fade-and-close as onHeaderClick, so both exits look alike.
                overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
                finish();
            }
        });

        final View content = findViewById(R.id.glossary_content_container);
        final View content_shadow = findViewById(R.id.glossary_content_container_shadow);
        // Null-checked because the glossary layout is reused here; its own content and shadow
        // containers are hidden so the hint item is what the dialog shows.
        if(content != null){
        	content.setVisibility(View.GONE);
        }
        if(content_shadow != null){
        	content_shadow.setVisibility(View.GONE);
        }
    }

    /**
     * @see DialogStyleActivity#getDialogContentLayoutId()
     */
    @Override
    protected int getDialogContentLayoutId() {
        return R.layout.glossary;
    }

    /**
     * @see DialogStyleActivity#getDialogStyle()
     */
    @Override
    protected DialogStyle getDialogStyle() {
        return DialogStyle.LIGHT;
    }

    /**
     * @see DialogStyleActivity#onHeaderClick()
     */
    @Override
    protected void onHeaderClick() {
        overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
        finish();
    }

    /**
     * @see DialogStyleActivity#getHeaderText()
     */
    @Override
    protected String getHeaderText() {
        // The header shows the IMEI-input string, while the dialog title set in onCreate uses the
        // hint headline.
        return GlobalContext.INSTANCE.getIncentiveStrings().getIncentiveImeiInput();
    }

    /**
     * @see DialogStyleActivity#requiresExternalResourcesInitialized()
     */
    @Override
    protected boolean requiresExternalResourcesInitialized() {
        // True because onCreate reads the incentive strings and an image file from the external
        // assets.
        return true;
    }

    /**
     * @see DialogStyleActivity#isScrollable()
     */
    @Override
    protected boolean isScrollable() {
        return true;
    }

    /**
     * @see DialogStyleActivity#showOptionsMenu()
     */
    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    @Override
    protected boolean isIncentive() {
        return true;
    }
}
