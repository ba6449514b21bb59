package com.obtalin.ravenesslibrary.gestionapp.mediation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obtalin.ravenesslibrary.divers.BddParam;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage1;
import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage2;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad manager: asks the consent, collects the campaigns of the ad sources named by the parameters,
 * and owns the banner slots. The subclass gives the slots' ids and the consent pages.
 */
public abstract class GestionPub {
    protected Activity activity;
    protected MyFonts mf;
    protected BddParam bddParam;
    protected String APPLOVIN_SDK_KEY;
    protected ParamGestionApp param = new ParamGestionApp();
    protected GrpdPage2.OnAnswer onConsent;

    public GestionPub(String APPLOVIN_SDK_KEY) {
        this.APPLOVIN_SDK_KEY = APPLOVIN_SDK_KEY;
    }

    /** Called by GestionApp once the parameters are known; onConsent gets every consent answer. */
    public void init(Activity activity, MyFonts mf, BddParam bddParam, ParamGestionApp param, GrpdPage2.OnAnswer onConsent) {
        this.activity = activity;
        this.mf = mf;
        this.bddParam = bddParam;
        this.param = param;
        this.onConsent = onConsent;
    }

    public abstract int getImageResourceLogo();
    public abstract int getIdBannerTop();
    public abstract int getIdBannerMiddle();
    public abstract int getIdBannerBottom();
    public abstract GrpdPage1 getGrpdPage1();
    public abstract GrpdPage2 getGrpdPage2(boolean hasUnlockApp);
    public abstract String getAppName();

    protected Mediation createRegie(String REGIE) {
        return new Mediation(REGIE);
    }

    /** The consent must be asked (and can be changed from the menu). */
    public boolean hasToDisplayGrpd() {
        return param.GRPD;
    }

    /** Page 1, then page 2 after a refusal on page 1. */
    public void displayConsent() {
        getGrpdPage1().show(new Runnable() {
            @Override public void run() { onConsent.onAnswer(true); }
        }, new Runnable() {
            @Override public void run() { getGrpdPage2(false).show(onConsent); }
        });
    }

    /** Campaigns of every ad source, in the parameters' order. */
    public List<Campagne> getCampagnes() {
        List<Campagne> l = new ArrayList<>();
        if (param.MEDIATION != null)
            for (String regie : param.MEDIATION) l.addAll(createRegie(regie).getCampagnes(param));
        return l;
    }

    /** No more ads: the banner slots are emptied and hidden. */
    public void removeBanners() {
        for (int id : new int[]{getIdBannerTop(), getIdBannerMiddle(), getIdBannerBottom()}) {
            ViewGroup slot = activity.findViewById(id);
            if (slot == null) continue;
            slot.removeAllViews();
            slot.setVisibility(View.GONE);
        }
    }

    public interface OnEventReward {
    }
}
