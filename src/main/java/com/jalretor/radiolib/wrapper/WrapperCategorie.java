/*
 * Runs getCategories in a background AsyncTask and hands the result to the listener on the main
 * thread: the data on success, the exception message on failure.
 */
package com.jalretor.radiolib.wrapper;

import android.os.AsyncTask;

import com.jalretor.radiolib.objet.Categories;
import com.jalretor.radiolib.utils.WsApiBase;

/**
 * Fetches the filter categories off the main thread and reports on it. Each execute starts a new
 * task, so the same instance can run again (e.g. after an error).
 */
public class WrapperCategorie {

    public WsApiBase wsApi;
    protected OnEventDataReceived onEventData = null;

    public WrapperCategorie(WsApiBase wsApi) {
        this.wsApi = wsApi;
    }

    public void setOnEvent(OnEventDataReceived onEventDataReceived) {
        onEventData = onEventDataReceived;
    }

    public void execute(String codePays) {
        new WsApiAsync(codePays).execute();
    }

    public interface OnEventDataReceived {
        void OnGetData(Categories tab);

        void OnError(String msg);
    }

    private class WsApiAsync extends AsyncTask<String, Void, Categories> {
        final String codePays;
        /**
         * Left empty rather than null when the exception has no message, so OnError never gets
         * null.
         */
        String errorMessage = "";

        WsApiAsync(String codePays) {
            this.codePays = codePays;
        }

        @Override
        protected Categories doInBackground(String... params) {
            try {
                return wsApi.getCategories(codePays);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage() == null ? "" : e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Categories tab) {
            try {
                // Without a listener the result is dropped; a null tab always goes to OnError,
                // including one Gson returns for an empty answer, with an empty message.
                if (onEventData == null) return;
                if (tab == null) onEventData.OnError(errorMessage);
                else onEventData.OnGetData(tab);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
