/*
 * Stores the app's settings as strings in the key/value store of the base BddParam, keyed by the
 * integer constants below. Plain values such as the search text or the sort order pass straight
 * through. Objects such as the alarm, the song history and the radio list are saved as JSON, using
 * Gson or WsApi helpers, and parsed back on read. Most getters replace a missing or unparseable
 * value with a default or an empty object, so callers rarely see null.
 */
package com.brivano.utils;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.HistoricChansonsITunes;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.Parametres;
import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.divers.BddParam;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MyBddParam extends BddParam {

    /**
     * Each constant is a slot key for setParam/getParam, and only the listed numbers are used. Two
     * constants must not share a number, or their values would overwrite each other.
     */
    public static final int POSITION_COURANTE = 0;
    public static final int SEARCH_TEXT = 1;
    public static final int FILTRE_LIKED = 2;
    public static final int NOM_CAT_SUB = 3;
    public static final int DATE_MAJ_RADIO = 4;
    public static final int RADIO_JSON = 5;
    public static final int JSON_PAGE_AJOUT = 9;
    public static final int COOKIE_MESSAGE = 11;
    public static final int CACA = 12;
    public static final int HISTORIC_CHANSONS_ITUNES = 13;
    public static final int CACA2 = 14;
    public static final int OBJ_ALARM = 15;
    public static final int ONGLET_ORDER_SELECTED = 17;
    public static final int SORT_BY = 18;
    public static final int ORDER_BY = 19;

    public MyBddParam(SQLiteDatabase mDb) {
        super(mDb);
    }

    public void setSortBy(String text) {
        setParam(SORT_BY, text);
    }

    public String getSortBy() {
        // When nothing has been saved yet, the sort falls back to "SORT_BY_DATE" and the order
        // falls back to "desc".
        return getParam(SORT_BY, "SORT_BY_DATE");
    }


    public void setOrderBy(String text) {
        setParam(ORDER_BY, text);
    }

    public String getOrderBy() {
        return getParam(ORDER_BY, "desc");
    }

    public void setAlarm(ObjAlarm objAlarm) {
        setParam(OBJ_ALARM, new Gson().toJson(objAlarm));
    }

    public ObjAlarm getAlarm() {
        // Gson returns null for empty input, so a missing alarm gives a fresh ObjAlarm instead of
        // null.
        ObjAlarm objAlarm = new Gson().fromJson(getParam(OBJ_ALARM), ObjAlarm.class);
        if (objAlarm == null) objAlarm = new ObjAlarm();

        return objAlarm;
    }

    public int getIdInterneRadioCourante() {
        // The index is kept as text and parsed here, with "0" when unset.
        return Integer.valueOf(getParam(POSITION_COURANTE, "0"));
    }

    public String getNomCatSub() {
        return getParam(NOM_CAT_SUB);
    }

    public void setNomCatSub(String value) {
        setParam(NOM_CAT_SUB, value);
    }


    public String getSearchText() {
        return getParam(SEARCH_TEXT);
    }

    public void setSearchText(String text) {
        setParam(SEARCH_TEXT, text);
    }

    public void setDateMajRadio() {
        setParam(DATE_MAJ_RADIO, generateDateMajRadio());
    }

    public String generateDateMajRadio() {
        Calendar c = Calendar.getInstance();
        // Month is zero-based and the year is not kept; a dash keeps the parts apart: 5 March gives "2-5".
        return String.valueOf(c.get(Calendar.MONTH)) + "-" + String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    }


    public String getOngletOrderSelected() {
        String value = getParam(ONGLET_ORDER_SELECTED, "POPULAR");

        // A stored "TRENDING" is read back as "POPULAR", so this getter never returns "TRENDING".
        if (value.equals("TRENDING"))
            return "POPULAR";
        else
            return value;
    }

    public void setOngletOrderSelected(String value) {
        setParam(ONGLET_ORDER_SELECTED, value);
    }

    public void setIdInterneRadioCourante(int value) {
        setParam(POSITION_COURANTE, value);
    }

    public String getDateMajRadio() {
        return getParam(DATE_MAJ_RADIO);
    }

    /**
     * This overload stores a caller-given date string, while the no-argument version stores
     * today's month-day string.
     */
    public void setDateMajRadio(String date) {
        setParam(DATE_MAJ_RADIO, date);
    }

    public void setCookieMessage() {
        setParam(COOKIE_MESSAGE, "1");
    }

    /**
     * Only the exact string "1" counts as done. Any other stored value reads as not done.
     */
    public boolean isCookieMessageDone() {
        String value = getParam(COOKIE_MESSAGE);
        return value.equals("1");
    }


    public JsonDataNeedsPageAjoutRadio getDataPageAjout() {
        String json = getParam(JSON_PAGE_AJOUT);

        // An empty stored value skips parsing and yields a new default object.
        if (!json.equals("")) {
            return new Gson().fromJson(json, JsonDataNeedsPageAjoutRadio.class);
        }

        return new JsonDataNeedsPageAjoutRadio();
    }

    public void setDataPageAjout(JsonDataNeedsPageAjoutRadio dataPageAjout) {
        setParam(JSON_PAGE_AJOUT, WsApi.DataPAToJson(dataPageAjout));
    }

    public List<ChansonITunes> getHistoricChansonsITunes() {
        // The fallback passed to getParam is an empty HistoricChansonsITunes serialized to JSON,
        // so a first read parses that and does not parse an empty string.
        HistoricChansonsITunes historicChansonsITunes = new Gson().fromJson(getParam(HISTORIC_CHANSONS_ITUNES, new Gson().toJson(new HistoricChansonsITunes())), HistoricChansonsITunes.class);
        // The array is copied into an ArrayList so callers can add or remove songs. Arrays.asList
        // alone would be fixed-size.
        return new ArrayList<>(Arrays.asList(historicChansonsITunes.HISTORIC));
    }

    public void setHistoricChansonsITunes(List<ChansonITunes> list) {
        HistoricChansonsITunes historicChansonsITunes = new HistoricChansonsITunes();
        // The list is stored as an array inside the HistoricChansonsITunes wrapper, the same shape
        // the getter parses back.
        historicChansonsITunes.HISTORIC = list.toArray(new ChansonITunes[list.size()]);
        setParam(HISTORIC_CHANSONS_ITUNES, new Gson().toJson(historicChansonsITunes));
    }

    public void setListeRadio(JsonData jsonData) {
        setParam(RADIO_JSON, WsApi.ListeRadioToJson(jsonData));
    }

    /**
     * The flag is kept as "1" or "0", matching the "1" test in isFiltreLiked.
     */
    public void setFiltreLike(boolean value) {
        if (value) {
            setParam(FILTRE_LIKED, "1");
        } else {
            setParam(FILTRE_LIKED, "0");
        }
    }

    public boolean isFiltreLiked() {
        String value = getParam(FILTRE_LIKED);
        return value.equals("1");
    }

    /**
     * On a parse exception the trace is printed and an empty JsonData is returned.
     */
    public JsonData getJsonData() {
        // Starting from an empty JsonData means a parse failure still returns a usable object. The
        // null checks below fill RADIOS with an empty array and PARAMETRES with a default, so
        // callers can read both directly.
        JsonData data = new JsonData();

        try {
            String json = getParam(RADIO_JSON);
            if (!json.equals("")) {
                data = new Gson().fromJson(json, JsonData.class);
            }
            if (data.RADIOS == null) {
                data.RADIOS = new UneRadio[0];
            }
            if (data.PARAMETRES == null) {
                data.PARAMETRES = new Parametres();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored JSON null makes Gson return null. The RADIOS access then throws, the exception
        // is caught, and this line replaces the null.
        if (data == null) data = new JsonData();

        return data;
    }
}
