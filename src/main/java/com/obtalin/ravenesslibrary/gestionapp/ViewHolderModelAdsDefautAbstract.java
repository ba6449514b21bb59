/*
 * Adds reporting to the base campaign row. Each bind of a campaign sends a display event, and each
 * tap sends a click event before the link opens. Both go through the api on a background task. It
 * also puts this app's icon and name in place of a missing campaign icon or title.
 */
package com.obtalin.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.divers.WsApiBase;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * House campaign row: reports its display and clicks to the settings backend.
 */
public abstract class ViewHolderModelAdsDefautAbstract extends ViewHolderModelAdsAbstract {
    protected WsApiBase api;
    protected View image;
    protected RelativeLayout rl_view, rl_image;

    public ViewHolderModelAdsDefautAbstract(Activity activity, View v, WsApiBase api, ImageView icon, View image, TextView titre, TextView description, TextView sponsored, View callToAction, RelativeLayout rl_view, RelativeLayout rl_image) {
        super(activity, v, icon, titre, description, sponsored, callToAction);
        this.api = api;
        this.image = image;
        this.rl_view = rl_view;
        this.rl_image = rl_image;
    }

    /** This app's icon, shown while a campaign's icon loads or when it has none. */
    public abstract int getIconAppImageRessource();

    /** This app's name, shown when a campaign has no title. */
    public abstract String getTitreApp();

    @Override
    void bind(ObjRecyclerViewAbstract item) {
        // The app icon is set before super.bind, so a campaign with no icon, or one still loading,
        // shows it instead of the image left from a recycled row.
        if (icon != null) icon.setImageResource(getIconAppImageRessource());
        super.bind(item);
        if (campagne == null) return;
        // super.bind has already written the empty or null title; this replaces it with the app
        // name.
        if (campagne.titre == null || campagne.titre.isEmpty()) titre.setText(getTitreApp());
        // Sent on every bind, so a row rebound while scrolling reports another display.
        sendStat(campagne.id, "display");
    }

    @Override
    protected void onClickCampagne() {
        sendStat(campagne.id, "click");
        super.onClickCampagne();
    }

    /**
     * Runs the network call off the main thread. Any exception is logged and dropped, so a failed
     * stat never reaches the caller or blocks the click.
     */
    private void sendStat(final String idCampagne, final String event) {
        new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... p) {
                try {
                    api.sendStat(idCampagne, event);
                } catch (Exception e) {
                    Log.e(GestionApp.TAG, "sendStat " + event, e);
                }
                return null;
            }
        }.execute();
    }
}
