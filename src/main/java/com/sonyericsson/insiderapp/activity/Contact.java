/*
 * Builds the contact screen for the signed-in user, with strings chosen by the user's country and
 * language code. onCreate loads the current user and fetches the contact string set, then takes
 * one of two paths. Retailers get an inflated retailer panel with email, email-support web, phone,
 * web, Facebook and blog boxes, each hidden when its value is blank, while other users get a
 * consumer panel with a single link. Both paths end with the app contact box, whose click opens an
 * email intent only when extractEmail finds an address in its text, followed by a tracking call.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.StringManager;
import com.sonyericsson.insiderapp.assets.model.appframe.PhoneNumber;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.utils.CountryUtil;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Contact extends AbstractActivity {

    /**
     * current user object
     */
    private User currentUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set first because every activity-level findViewById below searches this
        // hierarchy.
        setContentView(R.layout.contact);

        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());

        // currentUser is dereferenced right away, so a user has to be stored already when this
        // screen opens.
        currentUser = contentAdpater.getCurrentUser();

        // The returned array must hold at least two entries, which become the two selector
        // arguments of loadContactString.
        String[] ccLcStrings = CountryUtil.getCcLcStrings(getApplicationContext(),
                currentUser.getCcLc());

        // Fully qualified because this activity is also named Contact; final so the click
        // listeners below can read it at click time.
        final com.sonyericsson.insiderapp.assets.model.appframe.Contact contactStrings = StringManager.loadContactString(
                getApplicationContext(),
                ccLcStrings[0], ccLcStrings[1]);

        TextView contactHeadline = (TextView) findViewById(R.id.contact_contact_headline);
        TextView contactText = (TextView) findViewById(R.id.contact_contact_headline_text);

        // Both paths fill the same headline and text views, but they inflate different panels into
        // contact_retailer_consumer_view.
        if (currentUser.isRetailer()) {
            contactHeadline.setText(contactStrings.getContactHeadline());
            FontUtil.styleView(contactHeadline,
                    FontUtil.FontType.TYPEWRITER);

            contactText.setText(contactStrings.getContactText());
            FontUtil.styleView(contactText);

            LinearLayout consumer = (LinearLayout) findViewById(R.id.contact_retailer_consumer_view);
            View view = getLayoutInflater().inflate(R.layout.contact_retailer, null);
            // Lookups on view search only the inflated panel, while lookups on the activity search
            // the whole screen, which includes the panel once this addView has run.
            consumer.addView(view);

            TextView retailerEmailHeadline = (TextView) view
                    .findViewById(R.id.contact_retail_email_headline);
            retailerEmailHeadline.setText(contactStrings.getEmailHeadline());
            FontUtil.styleView(retailerEmailHeadline);

            TextView retailerEmail = (TextView) view.findViewById(R.id.contact_retail_email);
            retailerEmail.setText(contactStrings.getEmail());
            FontUtil.styleView(retailerEmail);

            LinearLayout emailLayout = (LinearLayout) view
                    .findViewById(R.id.contact_retailcontact_email_layout);

            // activate onclick only if email is available
            if (contactStrings.getEmail().trim().length() > 0) {
                // The address travels as the view's tag, so the listener reads it from the clicked
                // view rather than from contactStrings.
                emailLayout.setTag(contactStrings.getEmail());

                emailLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String email = (String) v.getTag();
                        String mySubject = contactStrings.getEmailsubject();
                        String myBodyText = "";

                        // ACTION_SEND with the recipient as a one-element EXTRA_EMAIL array, the
                        // configured subject and an empty body lets a mail app prefill a message.
                        Intent emailIntent = new Intent(
                                android.content.Intent.ACTION_SEND);

                        emailIntent.setType("plain/text");

                        emailIntent.putExtra(
                                android.content.Intent.EXTRA_EMAIL, new String[]{email});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                mySubject);
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                myBodyText);

                        startActivity(emailIntent);
                    }
                });
            } else {
                // make box go away
                emailLayout.setVisibility(View.GONE);
            }

            // retailer email web box
            final String emailwebLink = contactStrings.getEmailLink();

            // Unlike the email box, this link is null-checked before the trim; a null or blank
            // link hides the whole box.
            if (emailwebLink != null && emailwebLink.trim().length() > 0) {

                ((TextView) findViewById(R.id.contact_retail_emailweb_headline))
                        .setText(contactStrings.getEmailSupportHeadline());
                FontUtil.styleView(
                        (TextView) findViewById(R.id.contact_retail_emailweb_headline));

                ((TextView) findViewById(R.id.contact_retail_emailweb_text))
                        .setText(contactStrings.getEmailText());
                FontUtil.styleView(
                        (TextView) findViewById(R.id.contact_retail_emailweb_text));

                findViewById(
                        R.id.contact_retailcontact_emailweb_layout)
                        .setOnClickListener(
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(emailwebLink));
                                        startActivity(i);
                                    }
                                });

            } else {

                // make box go away
                findViewById(R.id.contact_retailcontact_emailweb_layout).setVisibility(
                        View.GONE);

            }

            // retailer phone box containing multiple phone numbers if available
            TextView retailerPhoneHeadline = (TextView) view
                    .findViewById(R.id.contact_retail_phone_headline);
            retailerPhoneHeadline.setText(contactStrings.getPhoneHeadline());
            FontUtil.styleView(retailerPhoneHeadline);

            // Phone entries are built in code, one styled TextView per number, instead of coming
            // from the layout.
            LinearLayout phoneNumberLayout = ((LinearLayout) findViewById(R.id.contact_retail_phonenumber));
            for (PhoneNumber phoneNumber : contactStrings.getPhoneNumbers()) {

                TextView textView = new TextView(this);
                // WRAP_CONTENT in both directions sizes each number's view to its text.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                textView.setLayoutParams(param);
                // Blank entries are skipped, so a list holding only blank numbers leaves the
                // layout empty and triggers the hiding below.
                if (phoneNumber.getText().trim().length() > 0) {
                    textView.setText(phoneNumber.getText());
                    FontUtil.styleView(textView);

                    // Set after styleView, so this grey is the text colour that remains.
                    textView.setTextColor(Color.parseColor("#444444"));
                    textView.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.contact_background_normal));
                    // The PhoneNumber object is kept as the tag; no click listener is attached to
                    // these views.
                    textView.setTag(phoneNumber);

                    phoneNumberLayout.addView(textView);
                }
            }

            // make box go away if no phone number is available
            if (phoneNumberLayout.getChildCount() == 0) {
                // The child count, not the list size, decides: both an empty list and, say, three
                // blank entries give zero children and hide the box and its separator.
                findViewById(R.id.contact_retailcontact_phone_layout).setVisibility(
                        View.GONE);

                // hide phone/app seperator, too
                findViewById(R.id.contact_app_contact_phone_seperator).setVisibility(
                        View.GONE);
            }

            // retailer web link
            final String webLink = contactStrings.getWeb();

            // Same show-or-hide rule as the email-web box: fill and style headline and text, then
            // open the link on click.
            if (webLink != null && webLink.trim().length() > 0) {
                ((TextView) findViewById(R.id.contact_retail_web_headline))
                        .setText(contactStrings.getWebheadline());
                FontUtil.styleView(
                        (TextView) findViewById(R.id.contact_retail_web_headline));

                ((TextView) findViewById(R.id.contact_retail_web_text))
                        .setText(contactStrings.getWebtext());
                FontUtil.styleView(
                        (TextView) findViewById(R.id.contact_retail_web_text));

                // The listener covers the whole web box, so a tap anywhere inside it opens the
                // link.
                findViewById(R.id.contact_retailcontact_web_layout)
                        .setOnClickListener(
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(webLink));
                                        startActivity(i);
                                    }
                                });

            } else {
                // make box go away
                findViewById(R.id.contact_retailcontact_web_layout).setVisibility(
                        View.GONE);
            }

            // retailer facebook box
            final String facebookLink = contactStrings.getFacebook();

            // Facebook box: shown with a click-to-open link only when the link is non-null and not
            // blank.
            if (facebookLink != null && facebookLink.trim().length() > 0) {
                ((TextView) findViewById(R.id.contact_retail_facebook_headline))
                        .setText(contactStrings.getFacebookheadline());
                FontUtil.styleView(
                        (TextView) findViewById(R.id.contact_retail_facebook_headline));

                ((TextView) findViewById(R.id.contact_retail_facebook_text))
                        .setText(contactStrings.getFacebooktext());
                FontUtil.styleView(
                        (TextView) findViewById(R.id.contact_retail_facebook_text));

                findViewById(R.id.contact_retailcontact_facebook_layout)
                        .setOnClickListener(
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(facebookLink));
                                        startActivity(i);
                                    }
                                });

            } else {
                // make box go away
                findViewById(R.id.contact_retailcontact_facebook_layout).setVisibility(
                        View.GONE);
            }

            final String blogLink = contactStrings.getProductblog();

            // Blog box follows the same rule, but tests only that the trimmed link is non-empty.
            if (blogLink.trim().length() > 0) {
                ((TextView) findViewById(R.id.contact_retail_blog_headline))
                        .setText(contactStrings.getProductblogheadline());
                FontUtil.styleView(
                        (TextView) findViewById(R.id.contact_retail_blog_headline));

                ((TextView) findViewById(R.id.contact_retail_blog_text))
                        .setText(contactStrings.getProductblogtext());
                FontUtil.styleView(
                        (TextView) findViewById(R.id.contact_retail_blog_text));

                findViewById(R.id.contact_retailcontact_blog_layout)
                        .setOnClickListener(
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(blogLink));
                                        startActivity(i);
                                    }
                                });
            } else {
                findViewById(R.id.contact_retailcontact_blog_layout).setVisibility(
                        View.GONE);
            }
        } else {
            // consumer view
            contactHeadline.setText(contactStrings.getConsumerHeadline());
            FontUtil.styleView(contactHeadline,
                    FontUtil.FontType.TYPEWRITER);

            contactText.setText(contactStrings.getConsumerHeadlineText());
            FontUtil.styleView(contactText);

            // The consumer panel has a single box whose click opens the consumer contact link.
            LinearLayout consumer = (LinearLayout) findViewById(R.id.contact_retailer_consumer_view);
            View view = getLayoutInflater().inflate(R.layout.contact_consumer, null);
            consumer.addView(view);

            TextView consumerContactHeadline = (TextView) view
                    .findViewById(R.id.contact_consumer_contact_headline);
            consumerContactHeadline.setText(
                    contactStrings.getConsumerContactHeadline());

            FontUtil.styleView(consumerContactHeadline);

            TextView consumerContactLink = (TextView) view
                    .findViewById(R.id.contact_consumer_contact_link);
            consumerContactLink.setText(contactStrings.getConsumerContactText());
            FontUtil.styleView(consumerContactLink);

            // The listener sits on the whole consumer layout, so any tap inside the panel opens
            // the link.
            view.findViewById(R.id.contact_consumer_layout)
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // The link is read from contactStrings at click time rather than
                            // captured earlier.
                            i.setData(Uri.parse(contactStrings.getConsumerContactLink()));
                            startActivity(i);
                        }
                    });

        }

        // app contact box
        TextView appContactHeadline = (TextView) findViewById(R.id.contact_app_contact_headline);
        // The app contact box is filled for both user types, after either panel.
        appContactHeadline.setText(contactStrings.getAppContactHeadline());
        FontUtil.styleView(appContactHeadline,
                FontUtil.FontType.TYPEWRITER);

        String text = contactStrings.getAppContactText();
        TextView appContactText = (TextView) findViewById(R.id.contact_app_contact_text);

        // The address is extracted from the free text, which is displayed unchanged; with no
        // address found the box gets no click listener and stays inert.
        final String email = extractEmail(text);
        appContactText.setText(text);
        FontUtil.styleView(appContactText);

        // activate onclick only if email is available
        LinearLayout appContactLayout = (LinearLayout) findViewById(R.id.contact_appcontact_layout);
        if (email != null) {
            appContactLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    String mySubject = contactStrings.getEmailsubject();
                    String myBodyText = "";

                    // Same mail intent as the retailer box, but the recipient is the address
                    // extracted from the app contact text.
                    Intent emailIntent = new Intent(
                            android.content.Intent.ACTION_SEND);

                    emailIntent.setType("plain/text");

                    emailIntent.putExtra(
                            android.content.Intent.EXTRA_EMAIL, new String[]{email});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            mySubject);
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                            myBodyText);

                    startActivity(emailIntent);
                }
            });

        }

        // Records one use of the contact function each time onCreate runs.
        TrackingUtil.trackFunctionUsed(getApplicationContext(), "",
                TrackingUtil.Function.CONTACT);
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }

    /**
     * true keeps the options menu on this screen, unlike the change-password dialog.
     */
    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always returns to Home with a left-to-right transition and finishes this screen,
        // rather than returning to whatever screen came before.
        startActivity(Home.class, ActivityAnimation.LEFT_TO_RIGHT);
        finish();
    }

    /**
     * extract email from the incoming string
     *
     * @param content string containing an email
     * @return the first email address found, or null if there is none
     */
    public String extractEmail(String content) {
        String email = null;
        // Local part: one word or hyphen character, then one or more dots or word characters, then
        // one or more word, hyphen, dot or plus characters, so at least three characters come
        // before the @ and a two-character local part never matches; domain: one or more labels of
        // word or hyphen characters, each ending in a dot, then two to four letters.
        String regex = "([\\w\\-]([\\.\\w])+[\\w\\-\\.\\+]+@([\\w\\-]+\\.)+[A-Za-z]{2,4})";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);

        // find takes the first match anywhere in the text, so surrounding words are ignored; when
        // nothing matches, email stays null.
        if (matcher.find()) {
            email = matcher.group();
        }
        return email;
    }
}
