package com.obtalin.ravenesslibrarytargetspot.utils;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Calls tracking URLs (impressions, quartiles) through wsApi off the main thread. Each execute runs
 * its own task, so the same wrapper serves many calls.
 */
public class WrapperCallUrl {

    WsApi wsApi;

    public WrapperCallUrl(WsApi wsApi) {
        this.wsApi = wsApi;
    }

    public void execute(String url) {
        new WsApiAsync().execute(url);
    }

    private class WsApiAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                wsApi.callUrl(urls[0]);
            } catch (Exception e) {
                Log.d("MY_DEBUG_TARGETSPOT", "WrapperCallUrl.e=" + e.getMessage());
            }
            return "";
        }
    }
}
