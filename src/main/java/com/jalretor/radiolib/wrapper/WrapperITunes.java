/*
 * Fetches song details for a radio name and title on a background AsyncTask, then passes the
 * result or the error message to the registered listener on the UI thread. execute stores the
 * radio name and title in fields that the task reads, so only one lookup can run at a time.
 * chargementEnCours blocks new calls until onPostExecute clears it, and a call made in the
 * meantime is dropped, not queued.
 */
package com.jalretor.radiolib.wrapper;

import android.os.AsyncTask;

import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.utils.WsApiBase;

public class WrapperITunes {

    String nomRadio;
    String title;

    //Evenement
    protected OnEventDataReceived onEventData = null;
    /**
     * Set in execute and cleared at the very end of onPostExecute, after the listener's own
     * exception handling, so a throwing listener still frees the wrapper.
     */
    boolean chargementEnCours = false;

    String CODE_PAYS = "";

    public WsApiBase wsApi;

    public void setOnEvent(OnEventDataReceived onEventDataReceived) {
        onEventData = onEventDataReceived;
    }

    public WrapperITunes(WsApiBase wsApi, String CODE_PAYS) {
        this.CODE_PAYS = CODE_PAYS;
        this.wsApi = wsApi;
    }

    public void execute(String nomRadio, String title) {
        if (!chargementEnCours) {
            this.nomRadio = nomRadio;
            this.title = title;
            chargementEnCours = true;
            new WsApiAsync().execute();
        }
    }

    public interface OnEventDataReceived {
        void OnGetData(ChansonITunes chansonITunes);

        void OnError(String error);
    }

    private class WsApiAsync extends AsyncTask<String, Void, String> {

        ChansonITunes chanson = new ChansonITunes();
        boolean error = false;
        String errorMessage = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // On success the returned song is stamped with the radio and title that were
                // requested. On any exception, chanson stays the empty instance created above and
                // error is set.
                chanson = wsApi.getChanson(CODE_PAYS, nomRadio, title);
                chanson.radioCourante = nomRadio;
                chanson.titreCourant = title;
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                error = true;
            }

            return "";
        }


        @Override
        protected void onPostExecute(String c) {
            try {
                // getMessage can return null, so this keeps the string handed to OnError non-null.
                if (errorMessage == null)
                    errorMessage = "";

                if (error) {
                    onEventData.OnError(errorMessage);
                } else {
                    if (onEventData != null)
                        onEventData.OnGetData(chanson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            chargementEnCours = false;
        }
    }
}
