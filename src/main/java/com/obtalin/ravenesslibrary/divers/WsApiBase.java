/*
 * Builds GET requests to the settings backend and checks each answer before a caller reads it.
 * getParam and sendStat both go through call, so every request carries the device id as device_id
 * next to its own pairs. Every error answer comes back as an Exception whose message is text that
 * can be shown to the user. The context, device id and base link are set once in the constructor
 * and reused for every request.
 */
package com.obtalin.ravenesslibrary.divers;

import android.content.Context;

import com.google.gson.Gson;
import com.obtalin.ravenesslibrary.R;
import com.obtalin.ravenesslibrary.gestionapp.objet.Error;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.HashMap;

/** Client of the settings backend (link_api_gestion_app). Call it off the main thread. */
public class WsApiBase {

    public Context cContext;
    public String identifiant;
    public String linkApi;

    public WsApiBase(Context context, String identifiant, String linkApi) {
        this.cContext = context;
        this.identifiant = identifiant;
        this.linkApi = linkApi;
    }

    /** GET linkApi + path with device_id and params; throws Exception(ERROR_MESSAGE) on an error answer. */
    protected String call(String path, HashMap<String, String> params) throws Exception {
        GetHtml gh = new GetHtml(cContext, true);
        HashMap<String, String> infosBase = new HashMap<>();
        infosBase.put("device_id", identifiant);
        // The query joins device_id with the call's own pairs. For getParam it reads linkApi +
        // "param?" followed by device_id, package and version_code.
        String result = gh.get(linkApi + path + "?" + gh.getQuery(infosBase, params));
        // The check runs before the text is returned, so callers only parse answers that did not
        // match the error shape.
        testError(cContext, result);
        return result;
    }

    /** An empty answer gives the generic error text; {"ERROR":true,...} gives its ERROR_MESSAGE. */
    public static void testError(Context c, String result) throws Exception {
        // Gson gives null for empty input, which is why an empty body reaches the generic message
        // on the next line.
        Error objErr = new Gson().fromJson(result, Error.class);
        if (objErr == null)
            throw new Exception(c.getString(R.string.une_erreur_est_survenue));
        if (objErr.isERROR())
            throw new Exception(objErr.getERROR_MESSAGE().isEmpty() ? c.getString(R.string.une_erreur_est_survenue) : objErr.getERROR_MESSAGE());
    }

    public ParamGestionApp getParam(String packageName, int versionCode) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("package", packageName);
        params.put("version_code", String.valueOf(versionCode));
        // The same text that passed testError is parsed a second time, now as ParamGestionApp.
        return new Gson().fromJson(call("param", params), ParamGestionApp.class);
    }

    /** Reports a campaign event (display / click). */
    public void sendStat(String idCampagne, String event) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("id_campagne", idCampagne);
        params.put("event", event);
        // The answer text is thrown away; the caller learns of a failure only through the
        // exception.
        call("stat", params);
    }
}
