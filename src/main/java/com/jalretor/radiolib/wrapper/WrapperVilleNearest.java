/*
 * Looks up the city nearest to a latitude and longitude with getVilleNearest in a background
 * AsyncTask, always for the country code fixed at construction, and reports to the listener on the
 * main thread.
 */
package com.jalretor.radiolib.wrapper;

import android.os.AsyncTask;

import com.jalretor.radiolib.objet.Ville;
import com.jalretor.radiolib.utils.WsApiBase;

/**
 * Asks the API for the city nearest to a position, off the main thread, and reports on it.
 */
public class WrapperVilleNearest {

    public WsApiBase wsApi;
    /**
     * Passed as the codePays argument of every lookup.
     */
    String CODE_PAYS;
    protected OnEventDataReceived onEventData = null;

    public WrapperVilleNearest(WsApiBase wsApi, String CODE_PAYS) {
        this.wsApi = wsApi;
        this.CODE_PAYS = CODE_PAYS;
    }

    public void setOnEvent(OnEventDataReceived onEventDataReceived) {
        onEventData = onEventDataReceived;
    }

    public void execute(String latitude, String longitude) {
        new WsApiAsync(latitude, longitude).execute();
    }

    public interface OnEventDataReceived {
        void OnGetData(Ville ville);

        void OnError(String errorString);
    }

    private class WsApiAsync extends AsyncTask<String, Void, Ville> {
        final String latitude, longitude;
        /**
         * Failure is marked by this flag, not by a null result, so a null Ville, such as one Gson
         * returns for an empty answer, still goes to OnGetData.
         */
        boolean error = false;
        String errorMessage = "";

        WsApiAsync(String latitude, String longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected Ville doInBackground(String... params) {
            try {
                return wsApi.getVilleNearest(CODE_PAYS, latitude, longitude);
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
                // An exception without a message gives an empty string, never null.
                errorMessage = e.getMessage() == null ? "" : e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Ville ville) {
            try {
                // Without a listener the result is dropped.
                if (onEventData == null) return;
                if (error) onEventData.OnError(errorMessage);
                else onEventData.OnGetData(ville);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
