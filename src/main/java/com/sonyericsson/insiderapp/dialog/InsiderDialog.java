/*
 * Builds a full-screen custom dialog from a fluent builder: the builder stores texts, drawables,
 * views and click listeners, and create() reads them once to inflate a layout, fill in the header,
 * title, message and up to two buttons, and wire click handlers. Each button handler forwards to a
 * DialogInterface.OnClickListener with the built dialog and a BUTTON_* constant, so callers handle
 * clicks the same way as with a platform dialog. Setters affect only dialogs created after they
 * are called. The dialog class itself only changes how the back key behaves, using a flag fixed at
 * construction.
 */
package com.sonyericsson.insiderapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.activity.AbstractActivity;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.font.FontUtil.FontType;
import com.sonyericsson.insiderapp.utils.TabletUtil;

/**
 * Dialog whose back key cancels it only when the cancelable flag passed to the constructor is
 * true.
 */
public class InsiderDialog extends Dialog {

    /**
     * Read on every back key press; it has no setter, so its value is fixed at construction.
     */
    private boolean cancelable;

    /**
     * The theme becomes the dialog's style, and the cancel listener runs when cancel() is called
     * by the back key or the builder's background handlers.
     */
    public InsiderDialog(Context context, boolean cancelable, int theme,
            DialogInterface.OnCancelListener cancelListener) {

        super(context, theme);

        this.cancelable = cancelable;
        setOnCancelListener(cancelListener);
    }

    @Override
    public void onBackPressed() {
        // When the flag is false the back key is swallowed and the dialog stays open, because the
        // default handling is not called.
        if (this.cancelable) {
            cancel();
        }
    }

    /**
     * Collects dialog settings and turns them into an InsiderDialog in create(); create() always
     * passes true for cancelable, so built dialogs close on back.
     */
    public static class InsiderDialogBuilder {

        private String title;
        private String message;
        private String positiveViewText;
        private Drawable positiveButtonImage;
        private Drawable negativeButtonImage;
        private String headerViewText;
        private String negativeViewText;
        /**
         * Zero means no resource message was set; create() reads it only when message is null and
         * the id is above zero.
         */
        private int messageStringId;
        private Context context;
        /**
         * When true, create() makes taps on the bottom transparent area, and on tablets any touch
         * outside the content, cancel the dialog.
         */
        private boolean cancelOnBackgroundClick;
        private View titleView;
        /**
         * Checked in create() after the normal header logic, so GONE here wins over any visibility
         * chosen there.
         */
        private boolean removeHeaderButtonCompletely;

        /**
         * Chooses the layout that create() inflates; both scrollable values share one layout, and
         * the fullscreen value also hides the header button.
         */
        public enum DialogType {

            NOT_SCROLLABLE,
            CONTENT_SCROLLABLE,
            CONTENT_SCROLLABLE_FULLSCREEN
        }

        private DialogType dialogType = DialogType.NOT_SCROLLABLE;
        /**
         * Invoked from the anonymous click handlers at click time, so the values present when
         * create() runs are the ones used.
         */
        OnClickListener positiveViewClickListener;
        OnClickListener negativeViewClickListener;
        OnClickListener headerViewClickListener;
        private View contentView;
        private OnCancelListener onCancelListener;

        public InsiderDialogBuilder(Context context) {
            this.context = context;
        }

        public InsiderDialogBuilder(Context context, DialogType dialogType) {
            this.context = context;
            this.dialogType = dialogType;
        }

        /**
         * Supplies title views to a TextSwitcher, which calls makeView once for each child it
         * needs; every call returns a new TextView styled the same way.
         */
        public static class DialogTitleViewFactory implements ViewFactory {

            private Context context;
            private String color;
            private boolean useTypewriter;
            private int textSizeDp;

            public DialogTitleViewFactory(Context context, boolean useTypewriter, String color,
                    int textSizeDp) {
                this.context = context;
                this.useTypewriter = useTypewriter;
                this.textSizeDp = textSizeDp;
                this.color = color;

            }

            @Override
            public View makeView() {
                final TextView titleText = new TextView(this.context);
                // Color.parseColor accepts forms such as "#ffffff" and throws
                // IllegalArgumentException for a string it cannot parse, so a bad color fails when
                // the switcher builds its views.
                titleText.setTextColor(Color.parseColor(color));
                // The size is applied in scaled pixels, so 20 follows the user's font-size
                // setting.
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeDp);
                if (useTypewriter) {
                    FontUtil.styleView(titleText, FontType.TYPEWRITER);
                } else {
                    FontUtil.styleView(titleText);
                }
                // MATCH_PARENT width lets the text use the switcher's full width, while
                // WRAP_CONTENT height sizes it to its lines.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleText.setLayoutParams(layoutParams);
                return titleText;
            }
        }

        /**
         * Supplies message views to a TextSwitcher; unlike the title factory it always uses the
         * default font and makes links in the text respond to taps.
         */
        public static class DialogTextViewFactory implements ViewFactory {

            private Context context;
            private String color;
            private int textSizeDp;

            public DialogTextViewFactory(Context context, String color, int textSizeDp) {
                this.context = context;
                this.color = color;
                this.textSizeDp = textSizeDp;

            }

            public DialogTextViewFactory(Context context, String color, int textSizeDp,
                    DialogType dialogType) {
                this.context = context;
                this.color = color;
                this.textSizeDp = textSizeDp;

            }

            @Override
            public View makeView() {
                final TextView titleText = new TextView(this.context);
                titleText.setTextColor(Color.parseColor(color));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeDp);
                // The movement method is what makes links in the Html.fromHtml text built in
                // create() react to taps; without it links would only be drawn in white.
                titleText.setMovementMethod(LinkMovementMethod.getInstance());
                titleText.setLinkTextColor(Color.WHITE);
                FontUtil.styleView(titleText);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleText.setLayoutParams(layoutParams);
                return titleText;
            }
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public InsiderDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public InsiderDialogBuilder setMessage(int message) {
            // Only the id is stored here; the string is looked up in create(), and a String
            // message set by the other overload takes precedence.
            this.messageStringId = message;
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public InsiderDialogBuilder setTitle(int title) {
            // The resource text is resolved now, while the builder is being configured, rather
            // than at create() time.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public InsiderDialogBuilder setTitle(String title) {

            this.title = title;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveViewText
         * @param listener
         * @return
         */
        public InsiderDialogBuilder setPositiveButton(int positiveViewText,
                DialogInterface.OnClickListener listener) {
            // Resolved at call time like setTitle(int); a non-null text is what makes create()
            // show the first button.
            this.positiveViewText = (String) context.getText(positiveViewText);
            this.positiveViewClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         *
         * @param positiveViewText
         * @param listener
         * @return
         */
        public InsiderDialogBuilder setPositiveButton(String positiveViewText,
                DialogInterface.OnClickListener listener) {
            this.positiveViewText = positiveViewText;
            this.positiveViewClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeViewText
         * @param listener
         * @return
         */
        public InsiderDialogBuilder setNegativeButton(int negativeViewText,
                DialogInterface.OnClickListener listener) {
            this.negativeViewText = (String) context.getText(negativeViewText);
            this.negativeViewClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         *
         * @param negativeViewText
         * @param listener
         * @return
         */
        public InsiderDialogBuilder setNegativeButton(String negativeViewText,
                DialogInterface.OnClickListener listener) {
            this.negativeViewText = negativeViewText;
            this.negativeViewClickListener = listener;
            return this;
        }

        /**
         * Creates an instance of dialog and populates all fields with set data
         *
         * @return
         */
        public InsiderDialog create() {

            // Both scrollable types map to the same layout; everything else, including the default
            // NOT_SCROLLABLE, uses the plain layout.
            final int layoutId;
            switch (dialogType) {
                case CONTENT_SCROLLABLE:
                    layoutId = R.layout.insider_dialog_content_scrollable;
                    break;
                case CONTENT_SCROLLABLE_FULLSCREEN:
                    layoutId = R.layout.insider_dialog_content_scrollable;
                    break;
                default:
                    layoutId = R.layout.insider_dialog;
                    break;
            }

            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final InsiderDialog dialog = new InsiderDialog(context, true, R.style.InsiderDialog,
                    onCancelListener);
            // Inflated with no parent, so the root's layout attributes from XML are not used;
            // FILL_PARENT parameters are supplied when the view is added to the dialog instead.
            final View layout = inflater.inflate(layoutId, null);
            final View content = layout.findViewById(R.id.dialog_content_with_background);
            TabletUtil.styleDialogContent(content, context, true);

            dialog.addContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT));

            final ViewGroup contentContainer = (ViewGroup) layout
                    .findViewById(R.id.dialog_content_container);

            // Added before the yes/no row, so the custom view comes first in the container's child
            // order; a view can have only one parent, so the same view cannot be used for two
            // created dialogs.
            if (contentView != null) {
                contentContainer.addView(contentView);
            }

            // The button row must be inflated here, before the button setup below, because the
            // dialog_button_* and yesno_sep ids are found inside it through layout.findViewById.
            contentContainer.addView(inflater.inflate(R.layout.dialog_yesno, null));

            layout.findViewById(R.id.dialog_text_container).setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.dialog_title_background_dark));

            final View headerButton = layout.findViewById(R.id.dialog_header_button);

            // On tablets, or with no header text, the button is INVISIBLE, so it still takes up
            // its space in the layout.
            if (AbstractActivity.isTablet(headerButton.getContext()) || headerViewText == null) {
                headerButton.setVisibility(View.INVISIBLE);
            } else {
                ((TextView) layout.findViewById(R.id.dialog_header_title)).setText(headerViewText);
                FontUtil.styleView(layout.findViewById(R.id.dialog_header_title));
                // With text but no listener, the header text shows but its icon is hidden and taps
                // do nothing.
                if (headerViewClickListener != null) {
                    headerButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Header taps are reported as BUTTON_NEUTRAL to tell them apart from
                            // the two bottom buttons.
                            headerViewClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    });
                } else {
                    layout.findViewById(R.id.dialog_header_button_icon).setVisibility(View.INVISIBLE);
                }
            }

            if (removeHeaderButtonCompletely) {
                headerButton.setVisibility(View.GONE);
            }
            /** add titleView if specified **/
            if (titleView != null) {
                LinearLayout titleViewGroup = (LinearLayout) layout.findViewById(R.id.dialog_title_view);
                titleViewGroup.addView(titleView);
            }

            // A missing text hides the whole first button with GONE; a listener set without text
            // is never attached.
            if (positiveViewText != null) {
                ((TextView) layout.findViewById(R.id.dialog_button_1_text))
                        .setText(positiveViewText);
                FontUtil.styleView(layout.findViewById(R.id.dialog_button_1_text));

                if (positiveButtonImage != null) {
                    ((ImageView) layout.findViewById(R.id.dialog_button_1_image))
                            .setImageDrawable(positiveButtonImage);
                }
                // No handler dismisses the dialog on its own, so a listener that wants the dialog
                // closed must call dismiss or cancel on the DialogInterface it receives.
                if (positiveViewClickListener != null) {
                    layout.findViewById(R.id.dialog_button_1).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    positiveViewClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.dialog_button_1).setVisibility(View.GONE);
                View sep = layout.findViewById(R.id.yesno_sep);
                // The separator id may not exist in every layout variant, so it is hidden only
                // when found; hiding either button also hides it.
                if (sep != null) {
                    sep.setVisibility(View.GONE);
                }
            }
            if (negativeViewText != null) {
                ((TextView) layout.findViewById(R.id.dialog_button_2_text))
                        .setText(negativeViewText);
                FontUtil.styleView(layout.findViewById(R.id.dialog_button_2_text));
                if (negativeButtonImage != null) {
                    ((ImageView) layout.findViewById(R.id.dialog_button_2_image))
                            .setImageDrawable(negativeButtonImage);
                }
                if (negativeViewClickListener != null) {
                    layout.findViewById(R.id.dialog_button_2).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    negativeViewClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.dialog_button_2).setVisibility(View.GONE);
                View sep = layout.findViewById(R.id.yesno_sep);
                if (sep != null) {
                    sep.setVisibility(View.GONE);
                }
            }

            TextSwitcher titleTextView = (TextSwitcher) layout.findViewById(R.id.dialog_title);
            // Title uses the typewriter font in white at 20 sp; setText runs only after
            // setFactory, which the switcher needs in order to build its views.
            titleTextView.setFactory(new DialogTitleViewFactory(context, true, "#ffffff", 20));
            titleTextView.setText(title);

            TextSwitcher textTextView = (TextSwitcher) layout.findViewById(R.id.dialog_text);
            textTextView.setFactory(new DialogTextViewFactory(context, "#ffffff", 14, dialogType));

            // With false, the switchers measure only children that are not GONE, so their size
            // follows the text that is shown.
            textTextView.setMeasureAllChildren(false);
            titleTextView.setMeasureAllChildren(false);

            if (message != null) {
                // Raw line breaks are turned into HTML breaks because Html.fromHtml treats them as
                // whitespace; for example "Line1\r\nLine2" becomes "Line1<br />Line2" and shows on
                // two lines. The converted text is stored back into the field.
                message = message.replaceAll("(\r\n|\n)", "<br />");
                textTextView.setText(Html.fromHtml(message));
            } else if (messageStringId > 0) {
                textTextView.setText(context.getString(messageStringId));
            }

            // Runs after the header setup above, so fullscreen dialogs never show the header
            // button, whatever text or listener was set.
            if (DialogType.CONTENT_SCROLLABLE_FULLSCREEN.equals(dialogType)) {
                layout.findViewById(R.id.dialog_header_button).setVisibility(View.GONE);
            }

            if (cancelOnBackgroundClick) {
                // cancel() rather than dismiss() is used so the OnCancelListener given to the
                // builder also runs.
                layout.findViewById(R.id.dialog_transparent_background_bottom).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                if (AbstractActivity.isTablet(content.getContext())) {
                    // cancel when a touch lands outside the dialog's content area
                    layout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Scrollable layouts supply dialog_scroller as the area that counts as
                            // inside; other layouts fall back to dialog_outer_container.
                            View c = v.findViewById(R.id.dialog_scroller);
                            if (c == null) {
                                c = v.findViewById(R.id.dialog_outer_container);
                            }
                            // Bounds run from the view's screen position across its size. For
                            // example, left 100 and width 400 give right 500. A touch at x 50
                            // cancels; a touch at x 500 counts as inside.
                            int[] loca = new int[2];
                            c.getLocationOnScreen(loca);
                            int left = loca[0];
                            int top = loca[1];
                            int bottom = top + c.getHeight();
                            int rigth = left + c.getWidth();
                            float rawX = event.getRawX();
                            float rawY = event.getRawY();
                            // Horizontal and vertical bounds are tested separately, so a touch
                            // outside either range leads to cancel().
                            if (rawX < left || rawX > rigth) {
                                dialog.cancel();
                            }
                            if (rawY < top || rawY > bottom) {
                                dialog.cancel();
                            }
                            // Returning false leaves the touch unconsumed, so views under the
                            // finger still get the event.
                            return false;
                        }
                    });
                }
            }

            // The same inflated layout set up above becomes the dialog's content view before the
            // dialog is returned.
            dialog.setContentView(layout);

            return dialog;
        }

        /**
         * Shortcut that sets header text and listener together and returns the builder for
         * chaining, unlike the two separate setters.
         */
        public InsiderDialogBuilder setHeaderButton(String headerText,
                DialogInterface.OnClickListener listener) {
            setHeaderViewText(headerText);
            setHeaderViewClickListener(listener);
            return this;
        }

        public void setHeaderViewClickListener(OnClickListener headerViewClickListener) {
            this.headerViewClickListener = headerViewClickListener;
        }

        public OnClickListener getHeaderViewClickListener() {
            return headerViewClickListener;
        }

        public void setHeaderViewText(String headerViewText) {
            this.headerViewText = headerViewText;
        }

        public String getHeaderViewText() {
            return headerViewText;
        }

        /**
         * Stored until create(), which passes it to the InsiderDialog constructor; it is called
         * for back-key cancels and background-tap cancels alike.
         */
        public void setOnCancelListener(OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
        }

        /**
         * The drawable is applied only when positive text is set as well, because the image view
         * is filled inside the text check.
         */
        public void setPositiveButtonImage(Drawable drawable) {
            positiveButtonImage = drawable;
        }

        public void setNegativeButtonImage(Drawable drawable) {
            this.negativeButtonImage = drawable;
        }

        /**
         * Not chainable, unlike setMessage and setTitle; the view is placed above the button row
         * when create() runs.
         */
        public void setContentView(View view) {
            this.contentView = view;
        }

        public boolean isCancelOnBackgroundClick() {
            return cancelOnBackgroundClick;
        }

        /**
         * Has an effect only when set before create(), which decides once whether to attach the
         * background and touch handlers.
         */
        public void setCancelOnBackgroundClick(boolean cancel) {
            this.cancelOnBackgroundClick = cancel;
        }

        /**
         * Get the title view if set
         *
         * @return
         */
        public View getTitleView() {
            return titleView;
        }

        /**
         * Set the view to be shown as Title
         *
         * @param titleView
         */
        public void setTitleView(View titleView) {
            // Attached to the layout's dialog_title_view group in create(); as with the content
            // view, it can belong to only one created dialog.
            this.titleView = titleView;
        }

        /**
         * Check if header button should be removed completely form the xml
         * layout file
         *
         * @return
         */
        public boolean isRemoveHeaderButtonCompletely() {
            return removeHeaderButtonCompletely;
        }

        /**
         * Set if header button should be removed completely form the xml layout
         * file
         *
         * @param removeHeaderButtonCompletely
         */
        public void setRemoveHeaderButtonCompletely(boolean removeHeaderButtonCompletely) {
            // True hides the header button with GONE, overriding header text and listener; the
            // fullscreen dialog type also hides it.
            this.removeHeaderButtonCompletely = removeHeaderButtonCompletely;
        }
    }
}
