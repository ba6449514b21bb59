/*
 * Drives the second consent screen, shown after a refusal on the first. Setup mirrors the first
 * page: the text with the app name, the fonts, then myInit. show puts one listener on both
 * buttons. That listener stores the answer in BddParam, hides root and passes the answer to
 * onAnswer. mainActivityInitialized and image_resource_logo are only stored, for subclasses to
 * use.
 */
package com.obtalin.ravenesslibrary.gestionapp.grpd;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.R;
import com.obtalin.ravenesslibrary.divers.BddParam;

/**
 * Second consent page (after a refusal on page 1): the answer given here is stored.
 */
public abstract class GrpdPage2 {
    protected View root;
    protected Context context;
    protected int image_resource_logo;
    protected String app_name;
    protected BddParam bddParam;
    protected boolean mainActivityInitialized;
    protected Button bt_accept, bt_refuse;

    public GrpdPage2(View root, Typeface tf_normal, Typeface tf_bold, Context context, int image_resource_logo, String app_name, BddParam bddParam, boolean mainActivityInitialized) {
        this.root = root;
        this.context = context;
        this.image_resource_logo = image_resource_logo;
        this.app_name = app_name;
        this.bddParam = bddParam;
        this.mainActivityInitialized = mainActivityInitialized;
        TextView tv = root.findViewById(R.id.tv_grpd_text);
        tv.setText(context.getString(R.string.grpd_text_page_2, app_name));
        tv.setTypeface(tf_normal);
        bt_accept = root.findViewById(R.id.bt_grpd_accept);
        bt_refuse = root.findViewById(R.id.bt_grpd_refuse);
        bt_accept.setTypeface(tf_bold);
        bt_refuse.setTypeface(tf_bold);
        // Called last in the constructor, after the buttons are found; subclass field initializers
        // have not run yet.
        myInit();
    }

    public abstract void myInit();

    /** Shows the page; onAnswer runs with the stored answer once the page closed. */
    public void show(final OnAnswer onAnswer) {
        root.setVisibility(View.VISIBLE);
        View.OnClickListener l = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The answer is true only for the accept button; any other view given this
                // listener counts as a refusal.
                boolean accepted = v == bt_accept;
                // Unlike the first page, a refusal is stored here too.
                bddParam.setGrpdAccepted(accepted);
                root.setVisibility(View.GONE);
                // onAnswer must be non-null; it receives the same value that was just stored.
                onAnswer.onAnswer(accepted);
            }
        };
        bt_accept.setOnClickListener(l);
        bt_refuse.setOnClickListener(l);
    }

    public interface OnAnswer {
        void onAnswer(boolean accepted);
    }
}
