/*
 * Fetches one audio ad from the web service on a background thread and reports the outcome to a
 * registered listener. The constructor checks the key and station id and builds a WsApi. load
 * starts a WsApiAsync task unless one is already running, and that task's onPostExecute clears the
 * in-progress flag. On the first run the task looks up the device advertising id and stores it on
 * the WsApi, so getAudioAd sends it as deviceid, and later runs reuse it. The result then reaches
 * the listener through one of onError, onSuccess or onNoFill on the main thread.
 */
package com.obtalin.ravenesslibrarytargetspot.core;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.obtalin.ravenesslibrarytargetspot.objet.ResultTargetSpot;
import com.obtalin.ravenesslibrarytargetspot.utils.WsApi;

public class TargetSpotRequest {

    public WsApi wsApi;

    /**
     * Receives load results and is called directly from onPostExecute, so it should be set before
     * a load finishes; if it is missing, the resulting exception is caught and printed and no
     * callback fires.
     */
    protected TargetSpotRequest.OnEvent onEvent = null;
    /**
     * Cleared after the first lookup attempt whether or not it succeeded, so a failed lookup is
     * not retried and the id stays empty for this instance.
     */
    private boolean hasToInitAdvertisingId = true;
    /**
     * Set in load and cleared at the end of onPostExecute, so at most one request runs at a time.
     */
    private boolean isLoading = false;

    public interface OnEvent {
        void onSuccess(ResultTargetSpot.AdTargetSpot audioAd);
        void onError(String message);
        void onNoFill();
    }

    public void setOnEvent(TargetSpotRequest.OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    /**
     * Throws for an empty key or station id before any WsApi is built.
     */
    public TargetSpotRequest(Context context, String apiKey, String stationId) throws Exception {
        Log.d("MY_DEBUG_TARGETSPOT", "TargetSpotRequest:construct");

        if (apiKey.isEmpty()) {
            throw new Exception("apiKey is empty");
        }
        if (stationId.isEmpty()) {
            throw new Exception("stationId is empty");
        }
        wsApi = new WsApi(context, apiKey, stationId);

    }

    /***
     * Call WS for get audioAd
     */
    public void load() {
        // A call made while a request is pending is ignored rather than queued, and it gets no
        // callback of its own.
        if (!isLoading) {
            isLoading = true;
            Log.d("MY_DEBUG_TARGETSPOT", "TargetSpotRequest:WsApiAsync().execute()");
            new WsApiAsync().execute();
        }
    }

    /**
     * Asyn for call Rest api and instenciate all object from response json.
     */
    private class WsApiAsync extends AsyncTask<String, Void, String> {
        /**
         * Result state for this task: written on the background thread and read in onPostExecute.
         */
        ResultTargetSpot resultTargetSpot = null;
        boolean error = false;
        String errorMessage = "";

        @Override
        protected String doInBackground(String... strings) {
            try {

                if (hasToInitAdvertisingId) {
                    AdvertisingIdClient.Info idInfo = null;
                    try {
                        // Runs in doInBackground because the advertising id lookup blocks and must
                        // stay off the main thread.
                        idInfo = AdvertisingIdClient.getAdvertisingIdInfo(wsApi.cContext);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Log.d("MY_DEBUG_TARGETSPOT", "TargetSpotRequest:WsApiAsync.doInBackground.getAdvertisingIdInfo.e=" + e.getMessage());
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        Log.d("MY_DEBUG_TARGETSPOT", "TargetSpotRequest:WsApiAsync.doInBackground.getAdvertisingIdInfo.e=" + e.getMessage());
                        e.printStackTrace();
                    } catch (Exception e) {
                        Log.d("MY_DEBUG_TARGETSPOT", "TargetSpotRequest:WsApiAsync.doInBackground.getAdvertisingIdInfo.e=" + e.getMessage());
                        e.printStackTrace();
                    }

                    // If the lookup above failed, idInfo is null. getId then throws and is caught
                    // here, leaving advertisingId unchanged.
                    try {
                        wsApi.advertisingId = idInfo.getId();
                    } catch (Exception e) {
                        Log.d("MY_DEBUG_TARGETSPOT", "TargetSpotRequest:WsApiAsync.doInBackground.idInfo.getId.e=" + e.getMessage());
                        e.printStackTrace();
                    }

                    // Turns a null id into an empty string, so the deviceid query parameter is
                    // never null.
                    if (wsApi.advertisingId == null) {
                        wsApi.advertisingId = "";
                    }

                    hasToInitAdvertisingId = false;
                }

                // Any failure in the request or in its error check lands in the outer catch and is
                // reported through onError.
                resultTargetSpot = wsApi.getAudioAd();


            } catch (Exception e) {
                Log.d("MY_DEBUG_TARGETSPOT", "TargetSpotRequest:WsApiAsync.doInBackground.e=" + e.getMessage());

                e.printStackTrace();
                // getMessage can return null; onPostExecute replaces that with "".
                errorMessage = e.getMessage();
                error = true;
            }

            return "";
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                if (errorMessage == null) {
                    errorMessage = "";
                }
                if (error) {
                    onEvent.onError(errorMessage);
                } else if (resultTargetSpot != null && resultTargetSpot.Ads.length > 0) {
                    onEvent.onSuccess(resultTargetSpot.Ads[0]);
                } else {
                    onEvent.onNoFill();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Reset outside the try, so a listener that throws still lets the next load run.
            isLoading = false;
        }
    }
}
