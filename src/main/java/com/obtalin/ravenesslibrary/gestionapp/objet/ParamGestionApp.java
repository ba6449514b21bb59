/*
 * Holds app settings with a default for every field, so fields absent from the backend answer keep
 * those defaults. The two duration getters turn seconds into milliseconds.
 */
package com.obtalin.ravenesslibrary.gestionapp.objet;

import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

/**
 * App settings sent by the settings backend (Gson names = field names).
 */
public class ParamGestionApp {
    public boolean REMOVE_ADS = false;
    public boolean LINK_ALL_APPS_ALLOWED = false;
    public boolean BANNER_SOUS_LIST = false;
    public boolean NATIVE_IN_VIEW = false;
    /**
     * Stored in seconds; callers read it in milliseconds through its getter.
     */
    public int NATIVE_IN_VIEW_DUREE_BASE = 10;
    public int NATIVE_IN_VIEW_DUREE_AD = 5;
    public boolean GRPD = false;
    public int VERSION_MIN = 0;
    public int NB_ACTIONS_INTER = 0;
    public int NB_LAUNCH_RATING = 0;
    public int NB_ACTIONS_REMOVE_ADS = 0;
    public int NB_LIST_NATIVE = 0;
    /**
     * Empty by default, so no ad source is asked unless the settings name one.
     */
    public String[] MEDIATION = new String[0];
    public boolean AUDIO_ADS_ENABLED = false;
    public int AUDIO_ADS_INSTREAMTIC_SITE_ID = 0;
    public int AUDIO_ADS_START_AT_X_PLAY = 0;
    public int AUDIO_ADS_START_AT_X_PLAY_REPEAT = 0;
    public int AUDIO_ADS_ENABLED_AT_X_LAUNCH = 0;
    public int AUDIO_ADS_SKIP_IN_X_SEC = 0;
    public String TARGETSPOT_API_KEY = "";
    public String TARGETSPOT_STATION_ID = "";
    public Campagne autopromo_popup_podcast = null;
    public Campagne[] CAMPAGNES = new Campagne[0];

    /** Milliseconds the radio detail stays before the native shows. */
    public int getNATIVE_IN_VIEW_DUREE_BASE() {
        // Seconds to milliseconds: the default 10 gives 10000. Values above about 2.1 million
        // seconds overflow int.
        return NATIVE_IN_VIEW_DUREE_BASE * 1000;
    }

    /** Milliseconds the native stays shown. */
    public int getNATIVE_IN_VIEW_DUREE_AD() {
        return NATIVE_IN_VIEW_DUREE_AD * 1000;
    }
}
