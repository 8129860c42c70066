package com.sonyericsson.insiderapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Robolectric's ViewAnimator shadow keeps the shown child apart from the real field that
 * ViewSwitcher.getNextView reads, so every TextSwitcher.setText after the first wrote the hidden
 * child; here the next view is the one after the shown child, as on Android.
 */
@Implements(ViewSwitcher.class)
public class ShadowViewSwitcher extends ShadowViewAnimator {

    @Implementation
    protected View getNextView() {
        return ((ViewGroup) realView).getChildAt(getDisplayedChild() == 0 ? 1 : 0);
    }
}
