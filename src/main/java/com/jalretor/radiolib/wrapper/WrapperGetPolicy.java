/*
 * Loads the policy page through getPolicy in a background AsyncTask and gives the HTML to OnEvent
 * on the main thread.
 */
package com.jalretor.radiolib.wrapper;

import android.os.AsyncTask;
import android.util.Log;

import com.jalretor.radiolib.utils.WsApiBase;

/**
 * Fetches the privacy policy HTML off the main thread and hands it over on it. A failure is only
 * logged.
 */
public class WrapperGetPolicy {

    public WsApiBase wsApi;
    protected OnEvent onEvent = null;

    public WrapperGetPolicy(WsApiBase wsApi) {
        this.wsApi = wsApi;
    }

    public void setOnEvent(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    public void execute(String url) {
        new WsApiAsync(url).execute();
    }

    public interface OnEvent {
        void OnGetHtml(String html);
    }

    private class WsApiAsync extends AsyncTask<String, Void, String> {
        final String url;

        WsApiAsync(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return wsApi.getPolicy(url);
            } catch (Exception e) {
                Log.e("MY_DEBUG", "WrapperGetPolicy: " + e.getMessage());
                // Null marks failure; getPolicy also throws on an empty page, so OnGetHtml only
                // ever receives non-empty HTML.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String html) {
            try {
                // With no listener, or after a failure, nothing is reported.
                if (html != null && onEvent != null) onEvent.OnGetHtml(html);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
