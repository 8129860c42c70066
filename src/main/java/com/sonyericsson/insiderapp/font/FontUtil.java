/*
 * Static helpers that apply the shared CustomFont typefaces to text views. They choose the regular
 * or the bold face by the view's type, by the current country's typewriter flag, or fixed per
 * method.
 */
package com.sonyericsson.insiderapp.font;

import android.view.View;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;

public class FontUtil {

    /**
     * Any view that is not a TextView is left untouched.
     */
    public static void styleView(View v) {
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            setNormalTypeface(textView);
        }
    }

    private static void setNormalTypeface(TextView textView) {
        CustomFont typeFace = CustomFont.getInstance(textView.getContext().getAssets());
        textView.setTypeface(typeFace.getHelvetica());
    }

    public static void setTypewriterTypeface(TextView textView) {
        CustomFont typeFace = CustomFont.getInstance(textView.getContext().getAssets());
        textView.setTypeface(typeFace.getTypewirter());
    }

    public enum FontType {
        NORMAL, JOURNAL, TYPEWRITER;
    }

    /**
     * The FontType argument is ignored, and only the country setting read from GlobalContext
     * decides the face.
     */
    public static void styleView(TextView textView, FontType headline) {
        if (GlobalContext.INSTANCE.getCountry().isTypewriter()) {
            setTypewriterTypeface(textView);
        } else {
            setNormalTypeface(textView);
        }
    }

    /**
     * Always gives the first view the bold face and hides the second with GONE, so the hidden view
     * also takes no layout space.
     */
    public static void styeTeaser(TextView teaserTextNormal, TextView teaserTextFallback) {
        CustomFont typeFace = CustomFont.getInstance(teaserTextNormal.getContext().getAssets());
        teaserTextNormal.setTypeface(typeFace.getTypewirter());

        teaserTextFallback.setVisibility(View.GONE);
    };

}
