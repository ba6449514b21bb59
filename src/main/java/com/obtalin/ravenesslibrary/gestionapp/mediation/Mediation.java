package com.obtalin.ravenesslibrary.gestionapp.mediation;

import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One ad source ("regie") named by ParamGestionApp.MEDIATION. AUTOPROMO serves the house campaigns
 * of the parameters. Stand-in for the ad networks (ADMOB, FACEBOOK, APPLOVIN): their SDKs can't be
 * had here, so they fill nothing.
 */
public class Mediation {
    public final String regie;

    public Mediation(String regie) {
        this.regie = regie;
    }

    /** Campaigns this source fills. */
    public List<Campagne> getCampagnes(ParamGestionApp param) {
        if ("AUTOPROMO".equals(regie) && param.CAMPAGNES != null)
            return Arrays.asList(param.CAMPAGNES);
        return new ArrayList<>();
    }
}
