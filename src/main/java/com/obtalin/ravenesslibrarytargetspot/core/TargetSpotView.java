/*
 * Base for the on-screen part of an audio ad, where subclasses supply the image, countdown text
 * and skip views. The constructor fetches these views once, hides skip and shows the image.
 * setAdTargetSpot loads the ad image with Picasso, fires the impression URL through the
 * WrapperCallUrl, and makes a tap on the image open the click URL in a browser. setVisible shows
 * or hides the root view and tells the listener only when visibility really changes.
 * setTimeLeftInMs writes the countdown.
 */
package com.obtalin.ravenesslibrarytargetspot.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.obtalin.ravenesslibrarytargetspot.objet.ResultTargetSpot;
import com.obtalin.ravenesslibrarytargetspot.utils.WrapperCallUrl;
import com.squareup.picasso.Picasso;

public abstract class TargetSpotView {

    public TextView timeleft;

    /**
     * These three are called from the base constructor, before the subclass constructor body has
     * run, so they must not rely on fields set there.
     */
    public abstract RoundedImageView initImage();
    public abstract TextView initTextViewTimeleft();
    public abstract View initViewSkip();

    protected View root;
    Context context;
    public interface OnEvent {
        void display(boolean isVisible);
    }


    protected TargetSpotView.OnEvent onEvent = null;

    WrapperCallUrl wrapperCallUrl;
    RoundedImageView iv_logo;
    /**
     * Drawable resource id, used both as the Picasso placeholder and as the image when the ad has
     * no image URL.
     */
    int couleur_fond_image;

    View skip;
    public TargetSpotView(Context context, View root, OnEvent onEvent, int couleur_fond_image) {
        this.context = context;
        this.onEvent = onEvent;

        this.root = root;
        // An empty click listener makes root clickable, so taps on the ad area are consumed
        // instead of reaching views beneath it.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        this.couleur_fond_image = couleur_fond_image;

        this.skip = initViewSkip();
        this.timeleft = initTextViewTimeleft();
        this.iv_logo = initImage();

        this.skip.setVisibility(View.GONE);
        this.iv_logo.setVisibility(View.VISIBLE);
    }

    /**
     * Must be set before setAdTargetSpot is given an ad with an impression URL; otherwise the call
     * throws, and the exception is caught and logged.
     */
    public void setWrapperCallUrl(WrapperCallUrl wrapperCallUrl){
        this.wrapperCallUrl = wrapperCallUrl;
    }

    public void setTimeLeftInMs(int millisecondsLeft) {
        // Integer division plus one gives whole seconds: 2500 ms gives 2+1 = "3s", 2000 ms also
        // gives "3s", and 0 gives "1s".
        timeleft.setText((millisecondsLeft / 1000 + 1) + "s");
    }

    /***
     * Manage the request response and set view from it.
     * @param adTargetSpot
     */
    public void setAdTargetSpot(final ResultTargetSpot.AdTargetSpot adTargetSpot) {

        String url = adTargetSpot.getImageUrl();
        // The impression URL is only called when there is an image URL; with no image, the colour
        // resource is shown and nothing is reported.
        if (!url.isEmpty()) {

            Picasso.get().
                    load(url).
                    placeholder(this.couleur_fond_image).
                    fit().
                    centerCrop().
                    into(this.iv_logo);

            try {
                String urlImpression = adTargetSpot.getImagePixelImpression();
                if (!urlImpression.isEmpty()) {
                    wrapperCallUrl.execute(urlImpression);
                }

            } catch (Exception e) {
                Log.d("MY_DEBUG_TARGETSPOT", "TargetSpotView.setAdTargetSpot.urlImpression.e=" + e.getMessage());
                e.printStackTrace();
            }
        } else {

            this.iv_logo.setImageResource(this.couleur_fond_image);
        }


        // The listener is replaced on every call, so a tap always uses the latest ad's click URL;
        // an empty click URL makes taps do nothing.
        this.iv_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String urlClick = adTargetSpot.getImageClickUrl();
                if (!urlClick.isEmpty()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(urlClick));
                    context.startActivity(browserIntent);
                }
            }
        });

    }

    /***
     * Set this view visible or invisible
     * @param visible
     */
    public void setVisible(boolean visible) {
        boolean canCallOnEvent = false;
        // A callback is due only for a GONE-to-visible or VISIBLE-to-hidden change; a root that is
        // INVISIBLE gives no callback either way.
        if ((visible && root.getVisibility() == View.GONE) ||
                (!visible && root.getVisibility() == View.VISIBLE)) {
            canCallOnEvent = true;
        }
        root.setVisibility((!visible) ? View.GONE : View.VISIBLE);
        if (canCallOnEvent) {
            onEvent.display(visible);
        }


    }
}
