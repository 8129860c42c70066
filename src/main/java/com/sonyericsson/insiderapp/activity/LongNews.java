package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sonyericsson.insiderapp.R;

/**
 * Activity for showing the full text of a news item.
 *
 */ 
public class LongNews extends AbstractActivity {
    public static final String EXTRA_HEADLINE = "headline";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_LINK_URL = "linkUrl";
    private String linkUrl;
    private String text;
    private String headline;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.long_news);

        // Headline, text and link come from intent extras; any of them may be null when a caller
        // leaves it out.
        linkUrl = getIntent().getStringExtra(EXTRA_LINK_URL);
        text = getIntent().getStringExtra(EXTRA_TEXT);
        headline = getIntent().getStringExtra(EXTRA_HEADLINE);

        // The header shows the shared news title from application strings, not this item's
        // headline.
        setTextViewText(R.id.amba_head_headline, getApplicationStrings().getHome().getNews().getTitle());
        setTextViewText(R.id.amba_news_text, text);
        setTextViewText(R.id.amba_news_headline, headline);

        // With a link, tapping the content opens it in an app that handles ACTION_VIEW for that
        // URI; without one, the arrow is hidden so the content does not look tappable.
        if (linkUrl != null) {
            findViewById(R.id.amba_news_content).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(linkUrl));
                    startActivity(i);
                }
            });
        } else {
            View v =findViewById(R.id.amba_news_arrow);
            // The arrow is hidden only when the layout has that view.
            if (v!=null) {
                v.setVisibility(View.GONE);
            }
        }

        findViewById(R.id.amba_head).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A header tap runs the same back path, including its slide-out animation.
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The previous screen slides back in from left to right.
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
