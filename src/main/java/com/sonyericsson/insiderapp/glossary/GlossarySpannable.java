/*
 * Turns glossary markup into clickable text. The three-argument makeSpannable parses the text with
 * GlossaryParser. For each item it puts back the item's visible text, covered by a
 * GlossaryLinkSpan that the four-argument makeSpannable builds. A tap passes the item's key to the
 * supplied listener.
 */
package com.sonyericsson.insiderapp.glossary;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

public class GlossarySpannable
{
    /**
     * Returns the text unchanged when the link is empty. Otherwise the whole text becomes one span
     * whose click passes the link to the listener, if there is one. The context argument is not
     * used.
     */
    public static CharSequence makeSpannable(final String text, final String link,
            final Context context, final GlossaryClickListener clickListener)
    {
        CharSequence returnText = text;
        // A null link throws NullPointerException here.
        if (link.length() > 0)
        {
            Spannable spannedText = Spannable.Factory.getInstance().newSpannable(text);
            GlossaryLinkSpan clickSpan = new GlossaryLinkSpan(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (clickListener != null)
                    {
                        clickListener.onGlossaryItemClick(link);
                    }
                }
            });
            // The span is exclusive at both ends, so text inserted at either edge does not join
            // the span.
            spannedText.setSpan(clickSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            returnText = spannedText;
        }
        return returnText;
    }

    /**
     * Makes each glossary tag of the text (see GlossaryParser) a span of its visible text that
     * reports the tag's key. Text without tags is returned as it is.
     */
    public static CharSequence makeSpannable(final String text, final Context context,
            final GlossaryClickListener clickListener)
    {
        GlossaryParser.GlossaryParserResult result = new GlossaryParser(text).parseGlossaryText();
        if (result.getGlossaryItems().isEmpty())
        {
            // Returns the original String, not a Spannable.
            return text;
        }
        SpannableStringBuilder spannedText = new SpannableStringBuilder(result.getParsedText());
        for (GlossaryItem item : result.getGlossaryItems())
        {
            // Each replacement has the same length as the text it replaces, so the indices of
            // later items stay valid. For "a word b", the range replaced is 2 to 6.
            spannedText.replace(item.getStartIndex(), item.getStartIndex() + item.getLength(),
                    makeSpannable(item.getParsedText(), item.getGlossaryKey(), context, clickListener));
        }
        return spannedText;
    }
}
