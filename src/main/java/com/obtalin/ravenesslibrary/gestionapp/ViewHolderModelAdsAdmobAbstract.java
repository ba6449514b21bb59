package com.obtalin.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * AdMob native row. Stand-in: the AdMob SDK can't be had, its mediation fills nothing, so this row
 * only ever shows a house campaign handed to it.
 */
public abstract class ViewHolderModelAdsAdmobAbstract extends ViewHolderModelAdsAbstract {
    protected View media;
    protected NativeAdView nativeAdView;

    public ViewHolderModelAdsAdmobAbstract(Activity activity, View v, ImageView icon, TextView titre, TextView description, TextView sponsored, View callToAction, View media, NativeAdView nativeAdView) {
        super(activity, v, icon, titre, description, sponsored, callToAction);
        this.media = media;
        this.nativeAdView = nativeAdView;
    }
}
