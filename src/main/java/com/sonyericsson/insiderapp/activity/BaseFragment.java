/*
 * Base fragment that gives subclasses shared helpers: a tablet check, access to the global
 * application strings, and text setters that apply the app's font styling. setTextViewText calls
 * FontUtil.styleView, while setBoldTextViewText applies the typewriter typeface; the root-and-id
 * forms look the view up first.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.font.FontUtil;

public class BaseFragment extends Fragment {
    /**
     * Masks out the screen size bits and compares them with XLARGE, so large screens (size 3) are
     * not counted as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    protected ApplicationStrings getApplicationStrings() {
        return GlobalContext.INSTANCE.getApplicationStrings();
    }

    /**
     * Casts to TextView, so passing any other kind of view throws ClassCastException.
     */
    protected void setTextViewText(View view, String title) {
        ((TextView) view).setText(title);
        FontUtil.styleView(view);
    }

    protected void setBoldTextViewText(View view, String title) {
        ((TextView) view).setText(title);
        FontUtil.setTypewriterTypeface((TextView) view);
    }

    protected void setTextViewText(View root, int id, String title) {
        TextView view = (TextView) root.findViewById(id);
        view.setText(title);
        FontUtil.styleView(view);
    }

    protected void setBoldTextViewText(View root, int id, String title) {
        TextView view = (TextView) root.findViewById(id);
        view.setText(title);
        FontUtil.setTypewriterTypeface(view);
    }
}
