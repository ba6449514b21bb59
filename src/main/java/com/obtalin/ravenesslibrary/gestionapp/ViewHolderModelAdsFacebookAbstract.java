package com.obtalin.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;

/**
 * Facebook native row. Stand-in: the Audience Network SDK can't be had, its mediation fills
 * nothing, so this row only ever shows a house campaign handed to it.
 */
public abstract class ViewHolderModelAdsFacebookAbstract extends ViewHolderModelAdsAbstract {
    protected RelativeLayout rl_view, rl_image;
    protected LinearLayout ll_ad_choices_container;
    protected MediaView media, mediaIcon;
    protected NativeAdLayout container;

    public ViewHolderModelAdsFacebookAbstract(Activity activity, View v, TextView titre, TextView description, TextView sponsored, View callToAction, RelativeLayout rl_view, LinearLayout ll_ad_choices_container, MediaView media, NativeAdLayout container, MediaView mediaIcon, RelativeLayout rl_image) {
        super(activity, v, null, titre, description, sponsored, callToAction);
        this.rl_view = rl_view;
        this.ll_ad_choices_container = ll_ad_choices_container;
        this.media = media;
        this.container = container;
        this.mediaIcon = mediaIcon;
        this.rl_image = rl_image;
    }
}
