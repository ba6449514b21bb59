/*
 * Builds the banner view for one house campaign. The layout is inflated against ll_native_ads only
 * for its layout params and is not attached, so the caller has to add getView() itself.
 */
package com.brivano.utils;

import android.view.LayoutInflater;
import android.view.View;

import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.MyAutoPromoPartenaireAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;

/**
 * Banner under the list: the house campaign rendered by MyAutoPromoPartenaire2.
 */
public class MyViewAds {
    private View view;

    public MyViewAds(MainActivity mainActivity, ObjRecyclerViewAutoPromo ads) {
        view = LayoutInflater.from(mainActivity).inflate(R.layout.layer_auto_promo_partenaire2, mainActivity.ll_native_ads, false);
        // The OnEvent passed in overrides nothing. The campaign is read twice, so ads.campagne
        // must be non-null.
        new MyAutoPromoPartenaire2(ads.campagne, view, mainActivity, mainActivity.mf, ads.campagne.id, new MyAutoPromoPartenaireAbstract.OnEvent() {});
    }

    public View getView() {
        return view;
    }
}
