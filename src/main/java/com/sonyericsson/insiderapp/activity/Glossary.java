/*
 * Shows one glossary feature of a phone in a light dialog. onCreate reads the glossary key and
 * phone key from the intent, loads the phone's strings from GlobalContext and looks the feature up
 * by its upper-cased key. It then fills the title, the text, an optional list of items with
 * sub-items, the footer and the image. When there are no strings for the phone key, no dialog
 * content is filled and no close handler is attached to the bottom area. The header text comes
 * from the intent's back headline, and tapping the header closes the dialog with a fade.
 */
package com.sonyericsson.insiderapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Glossary extends DialogStyleActivity {

    public static final String GLOSSARY_KEY = "glossary_key";
    public static final String GLOSSARY_PHONE_KEY = "glossary_phone_key";
    public static final String GLOSSARY_BACK_HEADLINE = "glossary_back_headline";

    private static final String TAG = LogHelper.createTag(Glossary.class);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() and the glossary key are used without null checks, so both must be present
        // in the launching intent.
        String glosseryKey = getIntent().getExtras().getString(GLOSSARY_KEY);
        String phoneKey = getIntent().getExtras().getString(GLOSSARY_PHONE_KEY);

        Log.d(TAG, "Loading glossery item with key: " + glosseryKey + " for phone key: " + phoneKey);

        PhoneStrings phoneStrings = null;

        phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey);

        if (phoneStrings != null) {

            // The key is upper-cased with Locale.ENGLISH so the result does not depend on the
            // device locale; "wifi" looks up "WIFI", so only upper-case map keys can match.
            PhoneStrings.Feature feature = phoneStrings.glossaryMap.get(glosseryKey.toUpperCase(Locale.ENGLISH));

            // An unknown key still opens the dialog, with a marker naming the key as headline and
            // copy.
            if (feature == null) {
                feature = new PhoneStrings.Feature();
                feature.headline = "!feature details for " + glosseryKey + " missing!";
                feature.copy = "!feature details for " + glosseryKey + " missing!";
            }

            setDialogTitle(feature.headline, false);
            setDialogText(feature.copy, false);

            List<PhoneStrings.Textitem> textlist = feature.textlist;

            // The custom area is set only when the feature has list items.
            if (textlist.size() > 0) {

                List<View> itemViews = new ArrayList<View>();

                for (PhoneStrings.Textitem textitem : textlist) {
                    View itemView = getLayoutInflater().inflate(R.layout.glossary_textlist_item, null);

                    // The copy view is made visible only for non-blank copy; blank copy leaves it
                    // as the layout defines it.
                    if (!"".equals(textitem.copy.trim())) {

                        TextView copy = (TextView) itemView.findViewById(R.id.glossary_textlist_item_text);
                        copy.setText(textitem.copy);
                        FontUtil.styleView(copy);
                        copy.setVisibility(View.VISIBLE);

                    }
                    // The sub-item container is shown and filled only when the item has
                    // sub-entries.
                    if (!textitem.list.isEmpty()) {

                        ViewGroup content = (ViewGroup) itemView.findViewById(R.id.glossary_textlist_item_content);
                        content.setVisibility(View.VISIBLE);

                        int layoutId = R.layout.glossary_textlist_subitem;
                        // Right-to-left countries get the right-to-left sub-item layout; the
                        // layout is chosen once per item, before its sub-items are inflated.
                        if (GlobalContext.INSTANCE.getCountry().isRtl()) {
                            layoutId = R.layout.glossary_textlist_subitem_rtl;
                        }

                        for (PhoneStrings.Specli subitem : textitem.list) {
                            View subItemView = getLayoutInflater().inflate(layoutId, null);
                            ((TextView) subItemView.findViewById(R.id.glossary_textlist_subitem_text))
                                    .setText(subitem.text);
                            FontUtil.styleView(subItemView.findViewById(R.id.glossary_textlist_subitem_text));

                            content.addView(subItemView);
                        }
                    }

                    itemViews.add(itemView);
                }
                setDialogCustomArea(itemViews);
            }

            setDialogFooter(feature.footer);

            // setImageView reports whether an image was set.
            boolean imageSet = FileManager.setImageView(getApplicationContext(), phoneKey,
                    (ImageView) findViewById(R.id.glossary_image), feature.img);

            // With no image, a spacer is shown in its place.
            if (!imageSet) {
                findViewById(R.id.missing_image_spacer).setVisibility(View.VISIBLE);
            }

            // Tapping the transparent area below the dialog closes it, the same way the header
            // does.
            findViewById(R.id.dialog_transparent_background_bottom).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sets the fade animations alongside finish, matching onHeaderClick.
                    Glossary.this.overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
                    finish();
                }
            });
        }

    }

    @Override
    protected int getDialogContentLayoutId() {
        return R.layout.glossary;
    }

    @Override
    protected DialogStyle getDialogStyle() {
        return DialogStyle.LIGHT;
    }

    @Override
    protected void onHeaderClick() {
        this.overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
        finish();
    }

    @Override
    protected String getHeaderText() {
        // Read from the intent on each call; null when the extra is absent.
        return getIntent().getExtras().getString(GLOSSARY_BACK_HEADLINE);
    }

    @Override
    protected boolean isScrollable() {
        return true;
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

}
