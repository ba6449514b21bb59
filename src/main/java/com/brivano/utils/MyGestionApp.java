/*
 * Configures the shared GestionApp base for this app. It passes the caller's values along with a
 * privacy page address, a fixed identifier string and null. It also supplies the app-specific
 * pieces the base asks for: the loading screen, the ad manager, the auto-promo interstitial, the
 * app name, the logo and the update-page block. Each factory method builds a new object bound to
 * views of the current activity and the shared fonts.
 */
package com.brivano.utils;

import android.app.Activity;
import android.app.Application;

import com.obtalin.ravenesslibrary.divers.BddParam;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.GestionApp;
import com.obtalin.ravenesslibrary.gestionapp.MyLoadingAbstract;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.MyAutoPromoInterAbstract;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.mediation.GestionPub;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.brivano.indonesie.R;

public class MyGestionApp extends GestionApp {

    public MyGestionApp(Application application, Activity activity, String DEVICE_ID, boolean onlyBannerMode, String LINK_BACKEND_PROD, BddParam bddParam, MyFonts mf, onEventGestionApp event, GestionPub.OnEventReward onEventReward) {
        super(application, activity, DEVICE_ID, onlyBannerMode, LINK_BACKEND_PROD, bddParam, mf, event, onEventReward, "http://www.app-site.example/privacy", "pub-XXXXXXXXXXXXXXXX", null);
    }

    @Override
    public MyLoadingAbstract getMyLoadingAbstract(ParamGestionApp param, boolean hasUnlockApp, MyLoadingAbstract.OnEvent onEvent) {
        // The loading screen is bound to the include_page_loading view with the default regular
        // and bold fonts.
        return new MyLoading(this.activity.findViewById(R.id.include_page_loading), this.mf.getDefautRegular(), this.mf.getDefautBold(), param, hasUnlockApp, onEvent);
    }

    /**
     * No extra work is done when the base calls this hook.
     */
    @Override
    protected void needUpdateClass() {

    }

    @Override
    public GestionPub getGestionPub() {
        // Each call creates a new MyGestionPub configured with the SDK key from string resources.
        return new MyGestionPub(this.activity.getString(R.string.applovin_sdk_key));
    }

    @Override
    public String getAppName() {
        return this.activity.getString(com.jalretor.radiolib.R.string.app_name);
    }


    /**
     * The consent value is ignored here, because this override stores and forwards nothing.
     */
    @Override
    public void setGrpdAccepted(boolean value) {
    }

    @Override
    public MyAutoPromoInterAbstract getViewInterAutoPromo(Campagne campagne) {
        return new MyAutoPromoInter(campagne, activity, mf);
    }

    @Override
    public int getImageResourceLogo() {
        return com.jalretor.radiolib.R.mipmap.ic_launcher;
    }

    @Override
    public int getLayoutBlockPageForceUpdateDownload() {
        // This returns a view id from R.id, the included update block, and not a layout resource.
        return R.id.include_block_page_update_app;
    }
}
