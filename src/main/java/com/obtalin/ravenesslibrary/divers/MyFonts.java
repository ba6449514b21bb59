package com.obtalin.ravenesslibrary.divers;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The app's two fonts, read from assets/fonts. */
public class MyFonts {

    private final Typeface regular;
    private final Typeface bold;

    public MyFonts(AssetManager assets) {
        regular = Typeface.createFromAsset(assets, "fonts/regular.ttf");
        bold = Typeface.createFromAsset(assets, "fonts/bold.ttf");
    }

    public Typeface getDefautRegular() {
        return regular;
    }

    public Typeface getDefautBold() {
        return bold;
    }

    public void setRegularToAll(View v) {
        setFontForAll(v, regular);
    }

    public void setBoldToAll(View v) {
        setFontForAll(v, bold);
    }

    /** Sets the typeface on every TextView (buttons included) of the tree under v. */
    public static void setFontForAll(View v, Typeface typeface) {
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) setFontForAll(g.getChildAt(i), typeface);
        }
    }
}
