/*
 * On tablets, narrows a dialog's content view by giving it copied layout params with side margins
 * of one fifth of the display width each, plus an optional top margin of one tenth of the display
 * height; on other devices the view is left unchanged.
 */
package com.sonyericsson.insiderapp.utils;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sonyericsson.insiderapp.activity.AbstractActivity;

/**
 * Utility class for tablet specific actions, ie styling.
 */
public class TabletUtil {

    /**
     * Style dialog content, by adding side margins.
     * 
     * @param content content view
     * @param context context
     * @param useTopMargin whether to add a top margin as well
     */
    public static void styleDialogContent(View content, Context context, boolean useTopMargin) {
        if (AbstractActivity.isTablet(context)) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // Frame params are rebuilt as frame params and any other kind as linear params, each
            // copied from the current params so the existing width and height carry over.
            if(content.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        content.getLayoutParams());
                if(useTopMargin){
                    // Integer division, so an 800 px tall display gives an 80 px top margin.
                    params.topMargin = height / 10;
                }
                // On a 1280 px wide display each side gets 256 px, leaving 768 px for the content.
                params.leftMargin = width / 5;
                params.rightMargin = width / 5;
                content.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        content.getLayoutParams());
                if(useTopMargin){
                    params.topMargin = height / 10;
                }
                params.leftMargin = width / 5;
                params.rightMargin = width / 5;
                content.setLayoutParams(params);
            }
        }
    }
}
