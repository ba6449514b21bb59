/*
 * Builds and sends the ad web service request. getAudioAd takes its query parameters from
 * getInfosBase: keys, the device advertising id, fixed audio and format settings, the system
 * locale, and a GDPR flag chosen by isUE28 from the device country. It sends a GET through
 * GetHtml, rejects error responses with the instance testError, and parses the JSON into
 * ResultTargetSpot. advertisingId is public and read as it stands by getInfosBase, so it must be
 * filled before getAudioAd. callUrl sends a bare GET, and its response is ignored.
 */
package com.obtalin.ravenesslibrarytargetspot.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import androidx.core.os.ConfigurationCompat;

import com.google.gson.Gson;
import com.obtalin.ravenesslibrary.R;
import com.obtalin.ravenesslibrary.divers.ExceptionBase;
import com.obtalin.ravenesslibrary.divers.GetHtml;
import com.obtalin.ravenesslibrarytargetspot.objet.ErrorTargetSpot;
import com.obtalin.ravenesslibrarytargetspot.objet.ResultTargetSpot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WsApi {

    public Context cContext;
    /**
     * Set up in the constructor to send GET requests without a language field; shared by
     * getAudioAd and callUrl.
     */
    public GetHtml _gh;

    public String URL_BASE = "https://api.tsbluebox.com/vast/3.0/";

    String apiKey;
    String stationId;
    public String advertisingId;

    public WsApi(Context _context, String apiKey, String stationId) {

        _gh = new GetHtml(_context, true);
        _gh.sendLangue = false;
        _gh.isPost = false;
        this.cContext = _context;
        this.apiKey = apiKey;
        this.stationId = stationId;
    }

    /**
     * Throws a generic localized message for an empty body. Otherwise it throws when the error
     * flag is set or the message is non-empty: an ExceptionBase with the raw message and code when
     * the code is non-zero, else an Exception with the message or the generic one.
     */
    protected static void testError(Context c, String result) throws Exception {
        com.obtalin.ravenesslibrary.gestionapp.objet.Error objErr = new Gson()
                .fromJson(result, com.obtalin.ravenesslibrary.gestionapp.objet.Error.class);
        if (result.equals("")) {
            throw new Exception(c.getString(R.string.une_erreur_est_survenue));
        } else if (objErr.isERROR() || !objErr.getERROR_MESSAGE().equals("")) {

            String message = objErr.getERROR_MESSAGE();
            if (message.equals("")) {
                message = c.getString(R.string.une_erreur_est_survenue);
            }

            if (objErr.getERROR_CODE() != 0) {
                throw new ExceptionBase(objErr.getERROR_MESSAGE(), objErr.getERROR_CODE());
            } else {
                throw new Exception(message);
            }

        }
    }


    /***
     * Call rest api to get audio Ad
     * @return
     * @throws Exception
     */
    public ResultTargetSpot getAudioAd() throws Exception {
        String url = URL_BASE;
        HashMap<String, String> infosBase = getInfosBase();
        // Left empty, so every query parameter comes from getInfosBase.
        HashMap<String, String> params = new HashMap<String, String>();
        url += "?" + _gh.getQuery(infosBase, params);

        String returnServer = "";

        Log.i("MY_DEBUG_TARGETSPOT", "getAudioAd.url=" + url);
        returnServer = _gh.get(url);
        // Resolves to the instance testError(String) overload, not the static one above.
        testError(returnServer);

        return new Gson().fromJson(returnServer, ResultTargetSpot.class);
    }

    /***
     *
     * @return a list that needed for call rest api.
     */
    protected HashMap<String, String> getInfosBase() {
        HashMap<String, String> infos = new HashMap<String, String>();

        String gdpr;
        String gdpr_consent;


        // For a listed country the request sends gdpr=1 plus a consent string; elsewhere it sends
        // gdpr=0 and no consent parameter.
        if (isUE28()) {
            gdpr = "1";
            gdpr_consent = "BOa2gAAOklbMAAAABBENAI4AAAB9uAAAAAA";

            infos.put("gdpr", gdpr);
            infos.put("gdpr_consent", gdpr_consent);
        } else {
            gdpr = "0";
            infos.put("gdpr", gdpr);
        }

        infos.put("apikey", this.apiKey);
        infos.put("stationid", this.stationId);

        infos.put("audioformat", "mp3");
        infos.put("bitrate", "256");

        // Sent as set by the caller; if the caller never set it, the value is null here.
        infos.put("deviceid", this.advertisingId);

        infos.put("preroll", "1");
        infos.put("format", "json");
        infos.put("visualmode", "2");

        // Uses the device-wide system configuration, while isUE28 reads the app context's locale;
        // the first locale, for example fr_FR, is sent as "fr_FR".
        Configuration config = Resources.getSystem().getConfiguration();
        Locale locale = ConfigurationCompat.getLocales(config).get(0);
        infos.put("accept-language", locale.toString());

        return infos;
    }

    /***
     * Call url given
     * @param url
     * @throws Exception
     */
    public void callUrl(String url) throws Exception {
        // Any failure is logged and rethrown as an Exception with an empty message, so callers do
        // not get the original cause.
        try {
            _gh.get(url);
        } catch (Exception e) {
            Log.e("DEBUG", e.getMessage());
            throw new Exception("");
        }
    }

    /***
     * Get country code from system and return true if the country is in UE.
     * @return
     */
    private boolean isUE28() {

        // The list of 28 country codes is rebuilt and searched linearly on every call.
        List<String> listCountryUE28 = new ArrayList<>();

        listCountryUE28.add("BE");
        listCountryUE28.add("BG");
        listCountryUE28.add("CZ");
        listCountryUE28.add("DK");
        listCountryUE28.add("DE");
        listCountryUE28.add("EE");
        listCountryUE28.add("IE");
        listCountryUE28.add("GR");
        listCountryUE28.add("ES");
        listCountryUE28.add("FR");
        listCountryUE28.add("HR");
        listCountryUE28.add("IT");
        listCountryUE28.add("CY");
        listCountryUE28.add("LV");
        listCountryUE28.add("LT");
        listCountryUE28.add("LU");
        listCountryUE28.add("HU");
        listCountryUE28.add("MT");
        listCountryUE28.add("NL");
        listCountryUE28.add("AT");
        listCountryUE28.add("PL");
        listCountryUE28.add("PT");
        listCountryUE28.add("RO");
        listCountryUE28.add("SI");
        listCountryUE28.add("SK");
        listCountryUE28.add("FI");
        listCountryUE28.add("SE");
        listCountryUE28.add("GB");

        // Compares the app locale's region code, so a device set to "FR" matches, while a locale
        // without a region gives "" and returns false.
        String localeCountry = this.cContext.getResources().getConfiguration().locale.getCountry();
        Log.i("MY_DEBUG", "code=" + localeCountry);
        for (String countryCode : listCountryUE28) {
            if (countryCode.equals(localeCountry)) {
                return true;
            }
        }
        return false;
    }

    /***
     * Test Rest response for get error.
     * @param result
     * @throws ExceptionBase
     * @throws Exception
     */

    protected void testError(String result) throws ExceptionBase, Exception {
        ErrorTargetSpot objErr = new Gson().fromJson(result, ErrorTargetSpot.class);

        // An empty body is rejected with "empty response" before the parsed error object is looked
        // at.
        if (result.equals("")) {
            throw new Exception("empty response");
        } else if (objErr.haveError()) {

            String message = objErr.getErrorMessage();
            if (message.equals("")) {
                message = "unknown error";
            }

            // A non-zero code gives an ExceptionBase carrying the raw message and code; a zero
            // code gives a plain Exception whose message falls back to "unknown error".
            if (objErr.getErrorCode() != 0) {
                throw new ExceptionBase(objErr.getErrorMessage(), objErr.getErrorCode());
            } else {
                throw new Exception(message);
            }

        }
    }
}
