/*
 * Shows one house campaign in a dialog built from the subclass's layout. The dialog is full screen
 * by default, or a window with a transparent background when the campaign asks for the popup
 * design. show fills the views through the shared remplir helper. It wires the CTA and content
 * blocks to open the link and the close block to dismiss. It reports every dismissal through the
 * given callback. The dialog field keeps the most recently shown dialog.
 */
package com.obtalin.ravenesslibrary.gestionapp.autopromo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

/**
 * Interstitial house campaign: shows the campaign full screen (or as a popup when
 * interDesignPopup) in the subclass's layout; its CTA opens the link; close dismisses it.
 */
public abstract class MyAutoPromoInterAbstract implements CampagneIds {
    protected Campagne campagne;
    protected Context context;
    protected MyFonts mf;
    public Dialog dialog;

    public MyAutoPromoInterAbstract(Campagne campagne, Context context, MyFonts mf) {
        this.campagne = campagne;
        this.context = context;
        this.mf = mf;
    }

    public abstract int getBlockCloseId();

    public abstract int getBlockContentId();

    public abstract int getLayoutId();

    /** Shows the campaign; onClosed runs once it is dismissed. */
    public void show(final Runnable onClosed) {
        final Dialog d = campagne.interDesignPopup ? new Dialog(context) : new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog = d;
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(getLayoutId());
        // In popup mode the window background is cleared so that only the layout's own shape
        // shows.
        if (campagne.interDesignPopup) d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root = d.getWindow().getDecorView();
        MyAutoPromoPartenaireAbstract.remplir(this, root, campagne, context, mf);
        View.OnClickListener ouvrir = new View.OnClickListener() {
            @Override public void onClick(View v) {
                MyAutoPromoPartenaireAbstract.ouvrirLien(context, campagne.link);
                // Opening the link also dismisses the dialog, so onClosed runs after a click as
                // well as after close.
                d.dismiss();
            }
        };
        // Ids whose view is absent from the layout are skipped, so a layout may omit either block.
        for (int id : new int[]{getBlockCtaId(), getBlockContentId()}) {
            View v = root.findViewById(id);
            if (v != null) v.setOnClickListener(ouvrir);
        }
        View close = root.findViewById(getBlockCloseId());
        if (close != null) close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { d.dismiss(); }
        });
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // onClosed may be null. It runs for every way the dialog closes, including back press.
            @Override public void onDismiss(DialogInterface di) { if (onClosed != null) onClosed.run(); }
        });
        d.show();
    }
}
