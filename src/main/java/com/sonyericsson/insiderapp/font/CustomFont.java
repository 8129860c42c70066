/*
 * Loads three typefaces from the app's assets on first use and then hands every caller the same
 * shared instance.
 */
package com.sonyericsson.insiderapp.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class CustomFont {

    /**
     * Created by the first getInstance call and never cleared, so the AssetManager passed to later
     * calls is ignored.
     */
    private static CustomFont instance;

    private Typeface typewirter;
    private Typeface journal;
    private Typeface helvetica;

    private CustomFont(AssetManager mgr) {
        // The field named typewirter holds the bold face, while journal and helvetica both load
        // the same regular file.
        typewirter = Typeface.createFromAsset(mgr, "fonts/HelveticaWorld-Bold.ttf");
        journal = Typeface.createFromAsset(mgr, "fonts/HelveticaWorld-Regular.ttf");
        helvetica = Typeface.createFromAsset(mgr, "fonts/HelveticaWorld-Regular.ttf");
    }

    public static CustomFont getInstance(AssetManager mgr) {
        if (instance == null) {
            instance = new CustomFont(mgr);
        }

        return instance;
    }

    public Typeface getTypewirter() {
        return typewirter;
    }

    protected Typeface getJournal() {
        return journal;
    }

    public Typeface getHelvetica() {
        return helvetica;
    }
}
