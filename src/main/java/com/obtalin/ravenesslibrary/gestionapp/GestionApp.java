/*
 * Runs the app start and hands out the house ads. run shows the loading screen built from the
 * stored parameters, and WrapperParam fetches fresh ones; the fresh result, or the stored one on
 * failure, reaches onParam on the main thread. onParam sets up GestionPub, closes the loading
 * screen, then takes one path: the forced-update page, the consent pages, or campaign delivery.
 * Each consent answer loops back to deliverCampagnes, which the delivered flag limits to a single
 * run. Afterwards addAction turns counted user actions into at most one interstitial or popup per
 * call, gated by onPause/onResume and setAdsRemoved.
 */
package com.obtalin.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.obtalin.ravenesslibrary.R;
import com.obtalin.ravenesslibrary.divers.BddParam;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.divers.MyUtils;
import com.obtalin.ravenesslibrary.divers.WsApiBase;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.MyAutoPromoInterAbstract;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage2;
import com.obtalin.ravenesslibrary.gestionapp.mediation.GestionPub;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Start of the app (loading screen, parameters from the settings backend, consent, forced update)
 * and the house ads: campaigns delivered to the app, interstitial and popups at the parameters'
 * thresholds of user actions.
 */
public abstract class GestionApp {
    public static final String TAG = "GESTION_APP";
    protected Application application;
    protected Activity activity;
    protected String DEVICE_ID;
    protected boolean onlyBannerMode;
    protected String LINK_BACKEND_PROD;
    protected BddParam bddParam;
    protected MyFonts mf;
    protected onEventGestionApp event;
    protected GestionPub.OnEventReward onEventReward;
    protected String privacyUrl, publisherId;
    protected MyLoadingAbstract.OnEvent onEventLoading;
    public MyLoadingAbstract myLoadingAbstract;
    public GestionPub gestionPub;
    /**
     * Null until onParam runs; until then getParamGestionApp falls back to the stored parameters.
     */
    private ParamGestionApp param;
    /** Native campaigns for the list rows and the player. */
    List<ObjRecyclerViewAutoPromo> natives = new ArrayList<>();
    /**
     * Holds the first "inter" campaign found by deliverCampagnes. setAdsRemoved clears it, which
     * stops addAction's interstitial branch.
     */
    private Campagne inter;
    /**
     * Counted on every addAction, paused or not, so the modulo thresholds count actions made while
     * paused too.
     */
    private int nbActions = 0;
    /**
     * Package-private so that MyRecyclerView can read it. It is seeded from the stored purchase
     * state in the constructor.
     */
    boolean adsRemoved;
    /**
     * ratingAsked and podcastAsked show each popup once per instance. delivered keeps a later
     * consent answer from delivering the campaigns again.
     */
    private boolean paused = false, ratingAsked = false, podcastAsked = false, delivered = false;

    public GestionApp(Application application, Activity activity, String DEVICE_ID, boolean onlyBannerMode, String LINK_BACKEND_PROD, BddParam bddParam, MyFonts mf, onEventGestionApp event, GestionPub.OnEventReward onEventReward, String privacyUrl, String publisherId, MyLoadingAbstract.OnEvent onEventLoading) {
        this.application = application;
        this.activity = activity;
        this.DEVICE_ID = DEVICE_ID;
        this.onlyBannerMode = onlyBannerMode;
        this.LINK_BACKEND_PROD = LINK_BACKEND_PROD;
        this.bddParam = bddParam;
        this.mf = mf;
        this.event = event;
        this.onEventReward = onEventReward;
        this.privacyUrl = privacyUrl;
        this.publisherId = publisherId;
        this.onEventLoading = onEventLoading;
        this.adsRemoved = bddParam.isAdsRemoved();
    }

    public abstract MyLoadingAbstract getMyLoadingAbstract(ParamGestionApp param, boolean hasUnlockApp, MyLoadingAbstract.OnEvent onEvent);
    protected abstract void needUpdateClass();
    public abstract GestionPub getGestionPub();
    public abstract String getAppName();
    public abstract void setGrpdAccepted(boolean value);
    public abstract MyAutoPromoInterAbstract getViewInterAutoPromo(Campagne campagne);
    public abstract int getImageResourceLogo();
    /** Id of the view holding the forced-update page. */
    public abstract int getLayoutBlockPageForceUpdateDownload();

    /** Loading screen, then the parameters from the backend (the stored ones when it fails). */
    public void run() {
        // The backend has not answered yet, so the screen is built from the stored parameters;
        // hasUnlockApp is always false here.
        myLoadingAbstract = getMyLoadingAbstract(bddParam.getParamGestionApp(), false, onEventLoading);
        new WrapperParam().execute();
    }

    /**
     * Returns 0 when the package info can't be read. onParam then shows the forced-update page for
     * any VERSION_MIN above 0.
     */
    private int getVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private class WrapperParam extends AsyncTask<Void, Void, ParamGestionApp> {
        /**
         * Runs off the main thread. Any failure, whether network, error answer or parse, is logged
         * and becomes null.
         */
        @Override protected ParamGestionApp doInBackground(Void... v) {
            try {
                return new WsApiBase(activity, DEVICE_ID, LINK_BACKEND_PROD).getParam(activity.getPackageName(), getVersionCode());
            } catch (Exception e) {
                Log.e(TAG, "getParam", e);
                return null;
            }
        }

        @Override protected void onPostExecute(ParamGestionApp p) {
            // Nothing more is done for a closing activity, since onParam works on its views.
            if (activity.isFinishing()) return;
            // A fresh answer overwrites the stored copy, so the next start's loading screen and
            // fallbacks use it.
            if (p == null) p = bddParam.getParamGestionApp();
            else bddParam.setParamGestionApp(p);
            onParam(p);
        }
    }

    private void onParam(ParamGestionApp p) {
        param = p;
        // Progress jumps straight from 0 to 50, then to 100 just before the screen closes.
        myLoadingAbstract.setValue(50);
        event.onParamReceived(p);
        gestionPub = getGestionPub();
        // Every consent answer is stored and refreshes the settings button. It also tries
        // delivery, which does nothing after the first run.
        gestionPub.init(activity, mf, bddParam, p, new GrpdPage2.OnAnswer() {
            @Override public void onAnswer(boolean accepted) {
                setGrpdAccepted(accepted);
                event.displayBtSettingGrpd(gestionPub.hasToDisplayGrpd());
                deliverCampagnes();
            }
        });
        // The button is also set here, because no consent callback arrives when no consent page is
        // shown.
        event.displayBtSettingGrpd(gestionPub.hasToDisplayGrpd());
        myLoadingAbstract.setValue(100);
        // The loading screen closes before the branch, so the update page or the consent pages
        // appear without it.
        myLoadingAbstract.forceClose();
        // Example: versionCode 12 with VERSION_MIN 15 shows the update page. In that case no
        // consent is asked and no campaign is delivered.
        if (getVersionCode() < p.VERSION_MIN) {
            View page = activity.findViewById(getLayoutBlockPageForceUpdateDownload());
            page.setVisibility(View.VISIBLE);
            page.findViewById(R.id.bt_update_app).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    try {
                        MyUtils.openAppRating(activity);
                    } catch (Exception e) {
                        Log.e(TAG, "openAppRating", e);
                    }
                }
            });
            needUpdateClass();
        } else if (p.GRPD && !bddParam.isGrpdAnswered())
            gestionPub.displayConsent();
        else
            deliverCampagnes();
    }

    /** House campaigns: banner and natives to the app, the interstitial kept for addAction. */
    private void deliverCampagnes() {
        // delivered is set before the loop, so a second call returns at once even if a callback
        // calls back into this class.
        if (adsRemoved || delivered) return;
        delivered = true;
        ObjRecyclerViewAutoPromo banner = null;
        // Only the first banner and the first inter are kept, and every native unless
        // onlyBannerMode. A later "banner" matches no branch and is dropped.
        for (Campagne c : gestionPub.getCampagnes()) {
            if ("banner".equals(c.type) && banner == null) banner = new ObjRecyclerViewAutoPromo(c, MyRecyclerView.TYPE_BANNER);
            else if ("native".equals(c.type) && !onlyBannerMode) natives.add(new ObjRecyclerViewAutoPromo(c, MyRecyclerView.TYPE_AUTOPROMO));
            else if ("inter".equals(c.type) && inter == null) inter = c;
        }
        // The banner reaches the app through the same callback as the natives, and before them.
        if (banner != null) event.onNativeReceived(banner);
        // The loop walks a copy, so a callback can change natives (setAdsRemoved clears it)
        // without breaking the iteration.
        for (ObjRecyclerViewAutoPromo n : new ArrayList<>(natives)) event.onNativeReceived(n);
    }

    /** Counts a user action; at the parameters' thresholds shows one interstitial or popup. */
    public void addAction() {
        nbActions++;
        // While paused nothing is shown. An action whose number hit a threshold is passed over,
        // not postponed.
        if (paused) return;
        ParamGestionApp p = getParamGestionApp();
        // Branch order sets the priority. With NB_ACTIONS_INTER 4 and NB_ACTIONS_REMOVE_ADS 6,
        // action 12 shows only the interstitial and action 6 shows the popup. A threshold of 0
        // turns its branch off and avoids a modulo by zero.
        if (!adsRemoved && inter != null && p.NB_ACTIONS_INTER > 0 && nbActions % p.NB_ACTIONS_INTER == 0) {
            getViewInterAutoPromo(inter).show(new Runnable() {
                @Override public void run() { event.onInterClosed(); }
            });
        } else if (!adsRemoved && p.REMOVE_ADS && p.NB_ACTIONS_REMOVE_ADS > 0 && nbActions % p.NB_ACTIONS_REMOVE_ADS == 0) {
            event.showRemoveAdsPopup();
        } else if (!ratingAsked && p.NB_LAUNCH_RATING > 0 && bddParam.getNbLaunch() >= p.NB_LAUNCH_RATING && !bddParam.isRatingDone()) {
            ratingAsked = true;
            event.showRating();
        } else if (!podcastAsked && p.autopromo_popup_podcast != null && !bddParam.isPopupPodcastDone()) {
            podcastAsked = true;
            event.showPopupPodcast(p.autopromo_popup_podcast);
        }
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    /** The remove-ads purchase is done: no more ads of any kind. */
    public void setAdsRemoved() {
        adsRemoved = true;
        // List rows already handed to MyRecyclerView stay until its deleteAllAds or
        // setParamGestionAppAndReloadNative runs.
        natives.clear();
        inter = null;
        // gestionPub is still null when this is called before onParam.
        if (gestionPub != null) gestionPub.removeBanners();
    }

    /** The parameters received, else the stored ones. */
    public ParamGestionApp getParamGestionApp() {
        return param != null ? param : bddParam.getParamGestionApp();
    }

    public static void openBatteryOptimizations(Activity activity) {
        try {
            // A device with no such settings screen only gets a log line.
            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        } catch (Exception e) {
            Log.e(TAG, "openBatteryOptimizations", e);
        }
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // False when the power service is not available.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public interface onEventGestionApp {
        void showRemoveAdsPopup();
        void showRating();
        void showPopupPodcast(Campagne popupPodcast);
        void onInterClosed();
        void askRemoveAds();
        void onNativeReceived(ObjRecyclerViewAbstract nativeViewAdAbstract);
        void onParamReceived(ParamGestionApp p);
        void onClickNative();
        void onNativeInterToDisplay(ObjRecyclerViewAbstract pAds);
        void displayBtSettingGrpd(boolean display);
    }
}
