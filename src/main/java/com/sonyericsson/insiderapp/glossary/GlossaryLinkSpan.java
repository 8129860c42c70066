package com.sonyericsson.insiderapp.glossary;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span for a glossary link. A tap on the spanned text is forwarded to the given listener,
 * with the view that was tapped. The text needs a movement method such as LinkMovementMethod to
 * receive the taps.
 */
public class GlossaryLinkSpan extends ClickableSpan
{
    private final View.OnClickListener listener;

    /**
     * A null listener is allowed; taps on the span then do nothing.
     */
    public GlossaryLinkSpan(View.OnClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget)
    {
        if (listener != null)
        {
            listener.onClick(widget);
        }
    }
}
