package com.obtalin.ravenesslibrary.divers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.UUID;

/**
 * Key/value parameters stored by int slot. Subclasses use the low slots; the library's own slots
 * start at 100 so they never meet them.
 */
public class BddParam {

    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS param (id INTEGER PRIMARY KEY, value TEXT)";

    public static final int IDENTIFIANT = 100;
    public static final int NB_LAUNCH = 101;
    public static final int ADS_REMOVED = 102;
    public static final int RATING_DONE = 103;
    public static final int POPUP_PODCAST_DONE = 104;
    public static final int PARAM_GESTION_APP = 105;
    public static final int GRPD_ANSWERED = 106;
    public static final int GRPD_ACCEPTED = 107;

    protected SQLiteDatabase mDb;

    public BddParam(SQLiteDatabase mDb) {
        this.mDb = mDb;
    }

    protected String getParam(int key) {
        return getParam(key, "");
    }

    protected String getParam(int key, String defaultValue) {
        Cursor c = mDb.rawQuery("SELECT value FROM param WHERE id = ?", new String[]{String.valueOf(key)});
        try {
            if (c.moveToFirst() && !c.isNull(0)) return c.getString(0);
            return defaultValue;
        } finally {
            c.close();
        }
    }

    protected void setParam(int key, String value) {
        mDb.execSQL("INSERT OR REPLACE INTO param (id, value) VALUES (?, ?)", new Object[]{key, value});
    }

    protected void setParam(int key, int value) {
        setParam(key, String.valueOf(value));
    }

    /** This device's id: a random UUID made on first use and kept. */
    public String getIdentifiant(Context context) {
        String id = getParam(IDENTIFIANT);
        if (id.equals("")) {
            id = UUID.randomUUID().toString();
            setParam(IDENTIFIANT, id);
        }
        return id;
    }

    public void addNbLaunch() {
        setParam(NB_LAUNCH, getNbLaunch() + 1);
    }

    public int getNbLaunch() {
        return Integer.parseInt(getParam(NB_LAUNCH, "0"));
    }

    /** The last parameters received, or fresh ones when none were stored. */
    public ParamGestionApp getParamGestionApp() {
        ParamGestionApp p = null;
        try {
            p = new Gson().fromJson(getParam(PARAM_GESTION_APP), ParamGestionApp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p != null ? p : new ParamGestionApp();
    }

    public void setParamGestionApp(ParamGestionApp p) {
        setParam(PARAM_GESTION_APP, new Gson().toJson(p));
    }

    public boolean isAdsRemoved() {
        return getParam(ADS_REMOVED).equals("1");
    }

    public void setAdsRemoved(boolean value) {
        setParam(ADS_REMOVED, value ? "1" : "0");
    }

    public void setRatingDone() {
        setParam(RATING_DONE, "1");
    }

    public boolean isRatingDone() {
        return getParam(RATING_DONE).equals("1");
    }

    public void setPopupPodcastDone(boolean value) {
        setParam(POPUP_PODCAST_DONE, value ? "1" : "0");
    }

    public boolean isPopupPodcastDone() {
        return getParam(POPUP_PODCAST_DONE).equals("1");
    }

    public boolean isGrpdAnswered() {
        return getParam(GRPD_ANSWERED).equals("1");
    }

    public void setGrpdAccepted(boolean accepted) {
        setParam(GRPD_ACCEPTED, accepted ? "1" : "0");
        setParam(GRPD_ANSWERED, "1");
    }

    public boolean isGrpdAccepted() {
        return getParam(GRPD_ACCEPTED).equals("1");
    }
}
