package com.jalretor.radiolib.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.jalretor.radiolib.R;
import com.jalretor.radiolib.objet.Categories;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.TabVille;
import com.jalretor.radiolib.objet.Ville;
import com.obtalin.ravenesslibrary.divers.GetHtml;

import java.util.HashMap;

/**
 * Client of the radio API (base URL link_api). Every call carries the device identifier, the
 * radio type and the country code; an answer with ERROR set becomes an Exception holding
 * ERROR_MESSAGE. The app's WsApi adds its own calls on top.
 */
public class WsApiBase {

    public Context cContext;
    public GetHtml _gh;
    public GetHtml _ghPost;
    public String URL_BASE;

    protected String typeRadio;
    protected String codePays;
    protected String identifiant;

    public WsApiBase(Context context, String typeRadio, String identifiant) {
        this.cContext = context;
        this.typeRadio = typeRadio;
        this.identifiant = identifiant;
        this.codePays = context.getString(R.string.code_pays);
        this.URL_BASE = context.getString(R.string.link_api);

        _gh = new GetHtml(context, true);
        _gh.sendLangue = true;
        _gh.isPost = false;
        _ghPost = new GetHtml(context, true);
        _ghPost.sendLangue = true;
        _ghPost.isPost = true;
    }

    protected HashMap<String, String> getInfosBase() {
        HashMap<String, String> infos = new HashMap<>();
        infos.put("identifiant", identifiant);
        infos.put("type_radio", typeRadio);
        infos.put("code_pays", codePays);
        return infos;
    }

    /**
     * Sends path with the base infos and the given name/value pairs (a pair given here wins over
     * the base one) and returns the raw answer.
     */
    protected String fetch(String path, boolean post, String... nameValues) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2)
            params.put(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]);
        GetHtml gh = post ? _ghPost : _gh;
        String url = URL_BASE + path + "?" + gh.getQuery(getInfosBase(), params);
        Log.i("MY_DEBUG_API", (post ? "POST " : "GET ") + url);
        return gh.get(url);
    }

    /**
     * fetch, then testError on the answer.
     */
    protected String call(String path, boolean post, String... nameValues) throws Exception {
        String result = fetch(path, post, nameValues);
        testError(cContext, result);
        return result;
    }

    protected static void testError(Context c, String result) throws Exception {
        com.obtalin.ravenesslibrary.divers.WsApiBase.testError(c, result);
    }

    public ChansonITunes getChanson(String codePays, String nomRadio, String titre) throws Exception {
        return new Gson().fromJson(call("chanson", false, "code_pays", codePays, "nom_radio", nomRadio, "titre", titre), ChansonITunes.class);
    }

    public Categories getCategories(String codePays) throws Exception {
        return new Gson().fromJson(call("categories", false, "code_pays", codePays), Categories.class);
    }

    public TabVille getVilles(String codePays, String search, int page) throws Exception {
        return new Gson().fromJson(call("villes", false, "code_pays", codePays, "search", search, "page", String.valueOf(page)), TabVille.class);
    }

    public Ville getVilleNearest(String codePays, String latitude, String longitude) throws Exception {
        return new Gson().fromJson(call("ville_nearest", false, "code_pays", codePays, "latitude", latitude, "longitude", longitude), Ville.class);
    }

    /**
     * The privacy policy page, as HTML.
     */
    public String getPolicy(String url) throws Exception {
        String html = _gh.get(url);
        if (html == null || html.isEmpty())
            throw new Exception(cContext.getString(R.string.une_erreur_est_survenue));
        return html;
    }
}
