/*
 * Binds a house campaign into a recycler row and sends taps on the row or its call-to-action to
 * the campaign's link. The constructor only stores the views. init must run before bind: it sets
 * the fonts, the sponsored label and the one click listener shared by the row and its
 * call-to-action. bind then fills the texts and icon from the item. The campagne field is written
 * by bind and read by the listener, so a tap always acts on the most recently bound item.
 */
package com.obtalin.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.ravenesslibrary.R;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.MyAutoPromoPartenaireAbstract;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.squareup.picasso.Picasso;

/**
 * A list ad row: binds a campaign (icon, title, message, CTA); a tap opens its link.
 */
public abstract class ViewHolderModelAdsAbstract extends RecyclerView.ViewHolder {
    protected Activity activity;
    protected View v;
    protected ImageView icon;
    protected TextView titre, description, sponsored;
    protected View callToAction;
    protected int itemType;
    protected MyFonts mf;
    protected Campagne campagne;

    public ViewHolderModelAdsAbstract(Activity activity, View v, ImageView icon, TextView titre, TextView description, TextView sponsored, View callToAction) {
        super(v);
        this.activity = activity;
        this.v = v;
        this.icon = icon;
        this.titre = titre;
        this.description = description;
        this.sponsored = sponsored;
        this.callToAction = callToAction;
    }

    /**
     * mf must be non-null. A call-to-action that is not a TextView keeps its own styling but still
     * gets the listener.
     */
    public void init(int itemType, MyFonts mf) throws Exception {
        this.itemType = itemType;
        this.mf = mf;
        titre.setTypeface(mf.getDefautBold());
        description.setTypeface(mf.getDefautRegular());
        sponsored.setTypeface(mf.getDefautRegular());
        sponsored.setText(R.string.gestion_sponsored);
        if (callToAction instanceof TextView) ((TextView) callToAction).setTypeface(mf.getDefautBold());
        View.OnClickListener click = new View.OnClickListener() {
            @Override public void onClick(View view) {
                // A row bound to a non-campaign item has campagne null, so taps on it do nothing.
                if (campagne != null) onClickCampagne();
            }
        };
        v.setOnClickListener(click);
        callToAction.setOnClickListener(click);
    }

    /** Binds the row's item; only house campaigns have content here. */
    void bind(ObjRecyclerViewAbstract item) {
        // Any item that is not an ObjRecyclerViewAutoPromo clears campagne, and the next line then
        // collapses the whole row with GONE.
        campagne = item instanceof ObjRecyclerViewAutoPromo ? ((ObjRecyclerViewAutoPromo) item).campagne : null;
        v.setVisibility(campagne == null ? View.GONE : View.VISIBLE);
        if (campagne == null) return;
        titre.setText(campagne.titre);
        description.setText(campagne.message);
        if (callToAction instanceof TextView) ((TextView) callToAction).setText(campagne.cta_text);
        // A null or empty icon URL skips the load and leaves the image the view already holds.
        if (icon != null && campagne.icone != null && !campagne.icone.isEmpty())
            Picasso.get().load(campagne.icone).into(icon);
    }

    protected void onClickCampagne() {
        // The listener has already checked that campagne is non-null. Subclasses override this to
        // act before the link opens.
        MyAutoPromoPartenaireAbstract.ouvrirLien(activity, campagne.link);
    }
}
