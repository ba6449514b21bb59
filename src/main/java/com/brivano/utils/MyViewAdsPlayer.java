/*
 * Builds the player-page native view for one house campaign. The view is inflated against
 * page_lecture_detail_native for its params but not attached, so the caller has to add getView().
 */
package com.brivano.utils;

import android.view.LayoutInflater;
import android.view.View;

import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.MyAutoPromoPartenaireAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;

/**
 * Native on the player page: the house campaign rendered by MyAutoPromoPartenaire.
 */
public class MyViewAdsPlayer {
    private View view;

    public MyViewAdsPlayer(MainActivity mainActivity, ObjRecyclerViewAbstract ads) {
        view = LayoutInflater.from(mainActivity).inflate(R.layout.layer_auto_promo_partenaire, mainActivity.findViewById(R.id.page_lecture_detail_native), false);
        // ads must really be an ObjRecyclerViewAutoPromo. Any other kind throws ClassCastException
        // here, before the view is used.
        ObjRecyclerViewAutoPromo promo = (ObjRecyclerViewAutoPromo) ads;
        new MyAutoPromoPartenaire(promo.campagne, view, mainActivity, mainActivity.mf, promo.campagne.id, new MyAutoPromoPartenaireAbstract.OnEvent() {});
    }

    public View getView() {
        return view;
    }
}
