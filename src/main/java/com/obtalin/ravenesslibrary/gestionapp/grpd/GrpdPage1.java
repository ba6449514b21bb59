/*
 * Drives the first consent screen inside a view already in the layout. The constructor fills the
 * text with the app name, sets the fonts, then calls myInit for subclass setup. show makes root
 * visible and wires the two buttons. Accept stores the consent in BddParam before hiding root and
 * calling onAccept. Refuse stores nothing; it only hides root and calls onRefuse.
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
 * First consent page: accept stores the consent; refuse leads to the second page.
 */
public abstract class GrpdPage1 {
    protected View root;
    protected Context context;
    protected int image_resource_high;
    protected String app_name;
    protected BddParam bddParam;
    protected Button bt_accept, bt_refuse;

    public GrpdPage1(View root, Typeface tf_normal, Typeface tf_bold, Context context, int image_resource_high, String app_name, BddParam bddParam) {
        this.root = root;
        this.context = context;
        this.image_resource_high = image_resource_high;
        this.app_name = app_name;
        this.bddParam = bddParam;
        TextView tv = root.findViewById(R.id.tv_grpd_text);
        tv.setText(context.getString(R.string.grpd_text_page_1, app_name));
        tv.setTypeface(tf_normal);
        bt_accept = root.findViewById(R.id.bt_grpd_accept);
        bt_refuse = root.findViewById(R.id.bt_grpd_refuse);
        bt_accept.setTypeface(tf_bold);
        bt_refuse.setTypeface(tf_bold);
        // myInit runs at the end of the constructor, after the buttons are found. Subclasses can
        // use the buttons there, but their own field initializers have not run yet.
        myInit();
    }

    public abstract void myInit();

    /** Shows the page; onAccept runs after the consent is stored, onRefuse after the page closed. */
    public void show(final Runnable onAccept, final Runnable onRefuse) {
        root.setVisibility(View.VISIBLE);
        bt_accept.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                bddParam.setGrpdAccepted(true);
                root.setVisibility(View.GONE);
                // Both callbacks must be non-null. Storing before the callback lets onAccept read
                // the stored consent.
                onAccept.run();
            }
        });
        bt_refuse.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                root.setVisibility(View.GONE);
                onRefuse.run();
            }
        });
    }
}
