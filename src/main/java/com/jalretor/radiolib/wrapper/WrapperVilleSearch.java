/*
 * Fetches one page of cities matching a search for the fixed country in a background AsyncTask,
 * wraps the request in the loading callbacks and reports the page to OnEvent on the main thread.
 */
package com.jalretor.radiolib.wrapper;

import android.os.AsyncTask;

import com.jalretor.radiolib.objet.TabVille;
import com.jalretor.radiolib.utils.WsApiBase;
import com.obtalin.ravenesslibrary.divers.MyWrapper;

/**
 * City search in pages. Each execute starts a new task, so the same instance serves every page;
 * the answer to page 1 comes with reload true.
 */
public class WrapperVilleSearch {

    public WsApiBase wsApi;
    String CODE_PAYS;
    /**
     * Optional: startLoading runs before the request and endLoading after it, whether it succeeds
     * or fails.
     */
    MyWrapper.MyOnEventLoading loading;
    OnEvent onEvent;

    public WrapperVilleSearch(WsApiBase wsApi, String CODE_PAYS, MyWrapper.MyOnEventLoading loading, OnEvent onEvent) {
        this.wsApi = wsApi;
        this.CODE_PAYS = CODE_PAYS;
        this.loading = loading;
        this.onEvent = onEvent;
    }

    public void execute(String search, int page) {
        new WsApiAsync(search, page).execute();
    }

    public interface OnEvent {
        void onGetData(TabVille tab, boolean reload);

        void onError(String error);
    }

    private class WsApiAsync extends AsyncTask<String, Void, TabVille> {
        final String search;
        final int page;
        String errorMessage = "";

        WsApiAsync(String search, int page) {
            this.search = search;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so loading shows before the request
            // leaves.
            if (loading != null) loading.startLoading();
        }

        @Override
        protected TabVille doInBackground(String... params) {
            try {
                return wsApi.getVilles(CODE_PAYS, search, page);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception without a message gives an empty string, never null.
                errorMessage = e.getMessage() == null ? "" : e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(TabVille tab) {
            try {
                if (loading != null) loading.endLoading();
                // A null page, including one Gson returns for an empty answer, is reported as an
                // error with the exception message or an empty string.
                if (tab == null) onEvent.onError(errorMessage);
                else onEvent.onGetData(tab, page <= 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
