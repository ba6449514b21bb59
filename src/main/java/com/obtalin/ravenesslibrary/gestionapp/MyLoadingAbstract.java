/*
 * Shows the progress screen that GestionApp raises at start, sets to 50 and 100, and then closes.
 * The constructor first calls initViews, so the subclass must fill tv_loading_value, ll_button and
 * the block from getBlockMiddle before the base styles them. It then hides the buttons and shows
 * root at 0%.
 */
package com.obtalin.ravenesslibrary.gestionapp;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

/**
 * Loading screen shown while GestionApp fetches the parameters. The subclass finds the views.
 */
public abstract class MyLoadingAbstract {
    protected View root;
    protected TextView tv_loading_value;
    protected LinearLayout ll_button;
    protected Typeface tf_normal, tf_bold;
    protected ParamGestionApp param;
    protected boolean hasUnlockApp;
    protected OnEvent onEvent;

    public MyLoadingAbstract(View root, Typeface tf_normal, Typeface tf_bold, ParamGestionApp param, boolean hasUnlockApp, OnEvent onEvent) {
        this.root = root;
        this.tf_normal = tf_normal;
        this.tf_bold = tf_bold;
        this.param = param;
        this.hasUnlockApp = hasUnlockApp;
        this.onEvent = onEvent;
        // This runs inside the superclass constructor, so subclass fields with their own
        // initializers are not set yet when initViews runs.
        initViews();
        MyFonts.setFontForAll(getBlockMiddle(), tf_normal);
        tv_loading_value.setTypeface(tf_bold);
        ll_button.setVisibility(View.GONE);
        root.setVisibility(View.VISIBLE);
        setValue(0);
    }

    public abstract void initViews();

    public abstract View getBlockMiddle();

    /** Progress of the start, in percent. */
    public void setValue(int percent) {
        // No range check is made, so 50 shows "50%" and any int is shown as is.
        tv_loading_value.setText(percent + "%");
    }

    /**
     * Turns false after forceClose.
     */
    public boolean isDisplayed() {
        return root.getVisibility() == View.VISIBLE;
    }

    public void forceClose() {
        root.setVisibility(View.GONE);
    }

    public interface OnEvent {
    }
}
