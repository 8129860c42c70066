/*
 * Displays one ambassador news item passed in through intent extras. onCreate reads the EXTRA_*
 * strings, fills the header, byline, headline, body and link label, and wires the header to go
 * back. The link row is shown, and the content area made clickable, only when the URL starts with
 * "http" and a link title is present; a tap then opens the URL with ACTION_VIEW. Leaving the
 * screen uses a left-to-right slide transition.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Content4;

public class AmbassadorNews extends AbstractActivity {

    /**
     * Keys callers use when starting this screen; any extra they omit reads back as null.
     */
    public static final String EXTRA_AUTHOR = "author";
    public static final String EXTRA_HEADLINE = "headline";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_DATE = "date";
    public static final String EXTRA_LINK_TITLE = "linkTitle";
    public static final String EXTRA_LINK_URL = "linkUrl";
    private String linkTitle;
    private String linkUrl;
    private String date;
    private String text;
    private String headline;
    private String author;
    private Content4 ambaStrings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ambassador_news);
        ambaStrings = GlobalContext.INSTANCE.getAmbaStrings();

        linkTitle = getIntent().getStringExtra(EXTRA_LINK_TITLE);
        linkUrl = getIntent().getStringExtra(EXTRA_LINK_URL);
        date = getIntent().getStringExtra(EXTRA_DATE);
        text = getIntent().getStringExtra(EXTRA_TEXT);
        headline = getIntent().getStringExtra(EXTRA_HEADLINE);
        author = getIntent().getStringExtra(EXTRA_AUTHOR);

        setTextViewText(R.id.amba_head_headline, getApplicationStrings().getHome().getNews().getTitle());
        setBoldTextViewText(R.id.amba_subhead_headline, ambaStrings.homeNews);
        // Shown as "author, date" when both are given, otherwise whichever one is given.
        if (author != null && author.length() > 0) {
            setBoldTextViewText(R.id.amba_news_editor,
                    date != null && date.length() > 0 ? author + ", " + date : author);
        } else {
            // With no author, the date alone is shown, and it may itself be null or empty.
            setBoldTextViewText(R.id.amba_news_editor, date);
        }
        setTextViewText(R.id.amba_news_text, text);
        setTextViewText(R.id.amba_news_headline, headline);
        setBoldTextViewText(R.id.amba_news_link_text, linkTitle);
        // A URL without a scheme fails the "http" prefix test, so all three link views are
        // removed; "https" URLs pass because they also start with "http".
        if (linkUrl == null || !linkUrl.startsWith("http") || linkTitle == null || linkTitle.length() == 0) {
            findViewById(R.id.amba_news_link).setVisibility(View.GONE);
            findViewById(R.id.amba_news_link_text).setVisibility(View.GONE);
            findViewById(R.id.amba_news_arrow).setVisibility(View.GONE);
        } else {
            // The click handler covers the whole content area, not just the link row.
            findViewById(R.id.amba_news_content).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(linkUrl));
                    startActivity(i);
                }
            });
        }

        findViewById(R.id.amba_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Set after super.onBackPressed has started finishing, so this slide replaces the default
        // exit transition; the header tap uses the same path.
        overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }
}
