/*
 * Base for activities shown as a dialog. onCreate picks one of three layouts, styles the title and
 * text switchers for a DARK or LIGHT look, inflates the subclass's content layout into the dialog
 * body, and shows a header button only on a non-tablet that has a header text. Subclasses answer
 * the abstract hooks, which onCreate reads. They then call the protected setters to fill the
 * title, text, footer and custom area, toggle the progress bar or shake a view. Those setters use
 * fields and switcher factories set in onCreate, so they work only after super.onCreate has run.
 */
package com.sonyericsson.insiderapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.utils.TabletUtil;

import java.util.List;

public abstract class DialogStyleActivity extends AbstractActivity {

    /**
     * A TextSwitcher builds its views through its factory, so setDialogTitle and setDialogText
     * depend on the factories set in onCreate.
     */
    private TextSwitcher titleTextView;
    private TextSwitcher textTextView;

    private View progressBar;
    /**
     * Loaded once in onCreate; shakeView reuses this single instance for every view it shakes.
     */
    private Animation shakeAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isScrollable wins over isIncentive: the incentive layout is used only for a
        // non-scrollable dialog, and the plain layout when both are false.
        if (this.isScrollable()) {
            setContentView(R.layout.insider_dialog_content_scrollable);
        } else {
            if (this.isIncentive()) {
                setContentView(R.layout.insider_dialog_incentive_content_scrollable);
            } else {
                setContentView(R.layout.insider_dialog);
            }
        }

        View content = findViewById(R.id.dialog_content_with_background);
        TabletUtil.styleDialogContent(content, getApplicationContext(),false);

        // header button is hidden by default
        findViewById(R.id.dialog_header_button).setVisibility(View.GONE);

        titleTextView = (TextSwitcher) findViewById(R.id.dialog_title);
        textTextView = (TextSwitcher) findViewById(R.id.dialog_text);

        // don't measure all children of the switchers
        textTextView.setMeasureAllChildren(false);
        // With false, the switchers skip GONE children when measuring, so their size follows the
        // text now shown rather than the larger of old and new.
        titleTextView.setMeasureAllChildren(false);

        // Only LIGHT gets the light backgrounds and the restyled message shadow; every other
        // value, DARK included, takes the else branch.
        if (getDialogStyle().equals(DialogStyle.LIGHT)) {
            findViewById(R.id.dialog_text_container)
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_title_background_light));
            findViewById(R.id.dialog_message_shadow)
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_message_shadow_light));
            textTextView.setFactory(
                    new InsiderDialog.InsiderDialogBuilder.DialogTextViewFactory(this, "#444444", 12));
            // The blue title color is used only for LIGHT incentive dialogs; on tablets the
            // factory gets 23 instead of 15.
            if (this.isIncentive()) {
                if (isTablet(getApplicationContext())) {
                    titleTextView.setFactory(
                            new InsiderDialog.InsiderDialogBuilder.DialogTitleViewFactory(this, false, "#3287bd", 23));
                } else {
                    titleTextView.setFactory(
                            new InsiderDialog.InsiderDialogBuilder.DialogTitleViewFactory(this, false, "#3287bd", 15));
                }
            } else {
                titleTextView.setFactory(
                        new InsiderDialog.InsiderDialogBuilder.DialogTitleViewFactory(this, false, "#444444", 15));
            }
        } else {
            // Dark style leaves the message shadow as the layout defines it and passes white to
            // both factories.
            findViewById(R.id.dialog_text_container)
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_title_background_dark));
            titleTextView.setFactory(
                    new InsiderDialog.InsiderDialogBuilder.DialogTitleViewFactory(this, true, "#ffffff", 20));
            textTextView.setFactory(
                    new InsiderDialog.InsiderDialogBuilder.DialogTextViewFactory(this, "#ffffff", 14));
        }

        progressBar = findViewById(R.id.dialog_progressbar);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        ViewGroup content_container = (ViewGroup) findViewById(R.id.dialog_content_container);
        getLayoutInflater().inflate(getDialogContentLayoutId(), content_container);

        // header button - shown only on non-tablets when a header text is given
        final View headerButton = findViewById(R.id.dialog_header_button);
        // The button was already hidden above; it becomes visible and is wired to onHeaderClick
        // only when getHeaderText is non-null and the device is not a tablet.
        if (getHeaderText() != null && !isTablet(getApplicationContext())) {
            TextView title = (TextView) findViewById(R.id.dialog_header_title);
            title.setText(getHeaderText());
            FontUtil.styleView(title);
            headerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeaderClick();
                }
            });
            headerButton.setVisibility(View.VISIBLE);
        } else {
            headerButton.setVisibility(View.GONE);
        }

    }

    /**
     * The layout choice reads this only when isScrollable is false, but the LIGHT title color
     * reads it every time.
     */
    protected boolean isIncentive() {
        return false;
    }

    protected void shakeView(View view) {
        view.startAnimation(shakeAnimation);
    }

    /**
     * With animated false both animations are cleared, so the new title replaces the old at once;
     * with true, fresh fade animations are loaded on each call.
     */
    protected void setDialogTitle(String text, boolean animated) {
        if (animated) {
            titleTextView.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_fade_in));
            titleTextView.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_fade_out));
        } else {
            titleTextView.setInAnimation(null);
            titleTextView.setOutAnimation(null);
        }
        titleTextView.setText(text);
    }

    /**
     * Null or empty text hides the switcher and keeps its old text; whitespace-only text counts as
     * content and is shown.
     */
    protected void setDialogText(String text, boolean animated) {
        if (text != null && !text.equals("")) {
            if (animated) {
                textTextView.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_fade_in));
                textTextView.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_fade_out));
            } else {
                textTextView.setInAnimation(null);
                textTextView.setOutAnimation(null);
            }
            textTextView.setText(text);
            textTextView.setVisibility(View.VISIBLE);
        } else {
            textTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or blank text leaves the footer as it was, so a footer shown earlier stays visible.
     */
    protected void setDialogFooter(String text) {
        TextView footer = (TextView) findViewById(R.id.dialog_footer);

        // show footer only if the text is not blank
        if (text != null && !"".equals(text.trim())) {
            footer.setText(text);
            FontUtil.styleView(footer);
            footer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views are appended without removing earlier ones, and the area is made visible even for an
     * empty list.
     */
    protected void setDialogCustomArea(List<View> views) {
        ViewGroup customarea = (ViewGroup) findViewById(R.id.dialog_customarea);
        customarea.setVisibility(View.VISIBLE);
        for (View view : views) {
            customarea.addView(view);
        }
    }

    protected void showLoadingIndicator() {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideLoadingIndicator() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not
        // shift nearby views.
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * @return header text, or null for no header
     */
    protected abstract String getHeaderText();

    protected abstract int getDialogContentLayoutId();

    protected abstract DialogStyle getDialogStyle();

    protected abstract boolean isScrollable();

    /**
     * Runs only from the header button, which exists only when getHeaderText returned non-null on
     * a non-tablet.
     */
    protected abstract void onHeaderClick();

    protected static enum DialogStyle {
        DARK, LIGHT
    }

}
