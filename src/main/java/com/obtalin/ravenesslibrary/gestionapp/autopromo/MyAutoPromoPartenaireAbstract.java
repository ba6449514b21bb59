/*
 * Fills a house campaign into a supplied view tree and makes the tree interactive. The static
 * remplir helper is shared with the interstitial. It looks up each view by an id from a
 * CampagneIds implementation and skips any id whose view is missing or of the wrong type. It then
 * sets the texts, the star rating and the icon. The constructor runs remplir at once, then wires a
 * close view that hides root and a CTA block that opens the link through ouvrirLien. The list rows
 * and the interstitial use ouvrirLien too.
 */
package com.obtalin.ravenesslibrary.gestionapp.autopromo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * Fills a house campaign into a given view (logo, title, subtitle, message, note and stars, CTA).
 * The subclass gives the ids of the views inside root.
 */
public abstract class MyAutoPromoPartenaireAbstract implements CampagneIds {
    protected Campagne campagne;
    protected View root;
    protected Context context;
    protected MyFonts mf;
    protected String id;
    protected OnEvent onEvent;

    public MyAutoPromoPartenaireAbstract(Campagne campagne, View root, Context context, MyFonts mf, String id, OnEvent onEvent) {
        this.campagne = campagne;
        this.root = root;
        this.context = context;
        this.mf = mf;
        this.id = id;
        this.onEvent = onEvent;
        // This runs inside the constructor, so the subclass's id getters and isModel2 are called
        // before the subclass's own field initializers run. They must not depend on those fields.
        remplir(this, root, campagne, context, mf);
        // The banner model is compact: no description header.
        View tv_titre_description = root.findViewById(getTitreDescriptionId());
        if (isModel2() && tv_titre_description != null) tv_titre_description.setVisibility(View.GONE);
        View close = root.findViewById(getCloseId());
        if (close != null) close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                MyAutoPromoPartenaireAbstract.this.root.setVisibility(View.GONE);
            }
        });
        View cta = root.findViewById(getBlockCtaId());
        if (cta != null) cta.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ouvrirLien(MyAutoPromoPartenaireAbstract.this.context, MyAutoPromoPartenaireAbstract.this.campagne.link);
            }
        });
    }

    /** Model 2 is the banner under the list. */
    public boolean isModel2() {
        return false;
    }

    public abstract int getCloseId();

    /** Binds the campaign to the views of root found through ids. */
    static void remplir(CampagneIds ids, View root, Campagne c, Context context, MyFonts mf) {
        // Every text is parsed as HTML after null becomes empty, so markup in campaign texts
        // renders as formatting.
        setText(root, ids.getTitreId(), c.titre, mf.getDefautBold());
        setText(root, ids.getSousTitreId(), c.sous_titre, mf.getDefautRegular());
        setText(root, ids.getMessageId(), c.message, mf.getDefautRegular());
        setText(root, ids.getTitreDescriptionId(), c.titre, mf.getDefautBold());
        setText(root, ids.getCtaId(), c.cta_text, mf.getDefautBold());
        // Locale.US keeps a dot separator in every locale: a note of 4 shows as 4.0 and 3.7 as
        // 3.7.
        setText(root, ids.getTextNoteId(), String.format(Locale.US, "%.1f", c.note), mf.getDefautBold());
        int[] etoiles = {ids.getEtoile1Id(), ids.getEtoile2Id(), ids.getEtoile3Id(), ids.getEtoile4Id(), ids.getEtoile5Id()};
        // Slot i (0-based) gets a full star when note ≥ i+1, a half star when note ≥ i+0.5, and is
        // otherwise made invisible. A note of 3.5 gives three full stars, a half star in slot four
        // and an invisible slot five; a note of 0 hides all five.
        for (int i = 0; i < etoiles.length; i++) {
            View v = root.findViewById(etoiles[i]);
            if (!(v instanceof ImageView)) continue;
            if (c.note >= i + 1) ((ImageView) v).setImageResource(ids.getImageStarId());
            else if (c.note >= i + 0.5f) ((ImageView) v).setImageResource(ids.getImageStarHalfId());
            else v.setVisibility(View.INVISIBLE);
        }
        // The progress indicator is hidden when the icon load ends, on success or error alike. It
        // is hidden at once when there is no icon URL or no ImageView to load into.
        final View progress = root.findViewById(ids.getCircularProgressIndicatorId());
        View icone = root.findViewById(ids.getIconeId());
        if (icone instanceof ImageView && c.icone != null && !c.icone.isEmpty()) {
            Picasso.get().load(c.icone).into((ImageView) icone, new Callback() {
                @Override public void onSuccess() { if (progress != null) progress.setVisibility(View.GONE); }
                @Override public void onError(Exception e) { if (progress != null) progress.setVisibility(View.GONE); }
            });
        } else if (progress != null) progress.setVisibility(View.GONE);
    }

    private static void setText(View root, int id, String text, Typeface tf) {
        View v = root.findViewById(id);
        // A missing id or a view that is not a TextView is ignored, so a layout may leave out any
        // field.
        if (!(v instanceof TextView)) return;
        ((TextView) v).setText(Html.fromHtml(text == null ? "" : text));
        ((TextView) v).setTypeface(tf);
    }

    /** Opens a campaign link in the browser or the store. */
    public static void ouvrirLien(Context context, String link) {
        // Any failure to parse or start the intent, such as no app handling the URI, is logged and
        // swallowed.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // NEW_TASK lets startActivity work from a context that is not an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            Log.e("MY_AUTOPROMO", "ouvrirLien " + link, e);
        }
    }

    public interface OnEvent {
    }
}
