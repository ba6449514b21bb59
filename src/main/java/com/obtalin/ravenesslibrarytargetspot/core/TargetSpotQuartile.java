/*
 * Sends the tracking calls for one ad through WrapperCallUrl: the impression pixel, then the
 * start, 25, 50 and 75 percent and final events. Each event is looked up by its id in the ad's
 * tracking list. All done flags start true and only setAdTargetSpot clears them, so nothing is
 * sent before an ad is set, and after that each event goes out at most once per ad.
 */
package com.obtalin.ravenesslibrarytargetspot.core;

import android.util.Log;

import com.obtalin.ravenesslibrarytargetspot.objet.ResultTargetSpot;
import com.obtalin.ravenesslibrarytargetspot.utils.WrapperCallUrl;

public class TargetSpotQuartile {

    ResultTargetSpot.AdTargetSpot adTargetSpot;

    /**
     * True means the event was already sent or must not be sent. Starting at true keeps a fresh
     * instance silent.
     */
    boolean startDone = true;
    boolean firstDone = true;
    boolean midDone = true;
    boolean thirdDone = true;
    boolean lastDone = true;

    WrapperCallUrl wrapperCallUrl;

    public TargetSpotQuartile(WrapperCallUrl wrapperCallUrl){
        this.wrapperCallUrl = wrapperCallUrl;
    }

    public void setAdTargetSpot(ResultTargetSpot.AdTargetSpot adTargetSpot) {
        this.adTargetSpot = adTargetSpot;

        startDone = false;
        firstDone = false;
        midDone = false;
        thirdDone = false;
        lastDone = false;
    }

    public void sendPixelImpression(){
        try {
            Log.i(TargetSpot.TAG,"sendPixelImpression");
            wrapperCallUrl.execute(adTargetSpot.getPixelImpression());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the Value of the first entry whose Event equals idEvent. A null list, no match, or
     * an exception such as a null ad all end in the thrown exception, which every caller only
     * logs.
     */
    private String getUrlEvent(int idEvent) throws Exception {
        try {
            ResultTargetSpot.TrackingEventTargetSpot[] trackingEventTargetSpots = adTargetSpot.getTrackingEventTargetSpots();

            if(trackingEventTargetSpots != null){
                for(ResultTargetSpot.TrackingEventTargetSpot trackingEventTargetSpot : trackingEventTargetSpots){
                    if(trackingEventTargetSpot.Event == idEvent)
                        return trackingEventTargetSpot.Value;
                }
            }
        }catch (Exception e){
            Log.i(TargetSpot.TAG,"getUrlEvent.idEvent=" + idEvent + " e=" + e.getMessage());
        }

        throw new Exception("TrackingEvents idEvent=" + idEvent + " not found");
    }

    public void sendStartQuartile(){
        if(!startDone) {
            try {
                Log.i(TargetSpot.TAG,"sendStartQuartile");
                wrapperCallUrl.execute(getUrlEvent(2));
            } catch (Exception e) {
                Log.i(TargetSpot.TAG,"sendStartQuartile.e=" + e.getMessage());
            }
        }

        // The flag is set even when the lookup or the call failed, so a missing tracker is not
        // tried again.
        startDone = true;
    }

    public void checkSendInterQuartile(float duration, float current){

        // A duration of zero or less sends nothing.
        if(duration > 0) {
            // Truncation rounds down: 14999 of 30000 ms gives (int) 49.99 = 49, so only the first
            // quartile fires. The checks add up, so a jump from 20 to 80 percent sends all three,
            // in order, on a single tick.
            int percentsPlayed = (int) ((current / duration) * 100);

            try {
                if (percentsPlayed >= 25) sendFirstQuartile();
                if (percentsPlayed >= 50) sendMidQuartile();
                if (percentsPlayed >= 75) sendThirdQuartile();
            } catch (Exception e) {
                Log.i(TargetSpot.TAG, "checkSendInterQuartile.e=" + e.getMessage());
            }
        }
    }

    public void sendLastQuartile(){
        if(!lastDone) {
            try {
                Log.i(TargetSpot.TAG,"sendLastQuartile");
                wrapperCallUrl.execute(getUrlEvent(6));
            } catch (Exception e) {
                Log.i(TargetSpot.TAG,"sendLastQuartile.e=" + e.getMessage());
            }
        }

        lastDone = true;
    }

    private void sendFirstQuartile(){
        if(!firstDone) {
            try {
                Log.i(TargetSpot.TAG,"sendFirstQuartile");
                wrapperCallUrl.execute(getUrlEvent(3));
            } catch (Exception e) {
                Log.i(TargetSpot.TAG,"sendFirstQuartile.e=" + e.getMessage());
            }
        }

        firstDone = true;
    }

    private void sendMidQuartile(){
        if(!midDone) {
            try {
                Log.i(TargetSpot.TAG,"sendMidQuartile");
                wrapperCallUrl.execute(getUrlEvent(4));
            } catch (Exception e) {
                Log.i(TargetSpot.TAG,"sendMidQuartile.e=" + e.getMessage());
            }
        }

        midDone = true;
    }

    private void sendThirdQuartile(){
        if(!thirdDone) {
            try {
                Log.i(TargetSpot.TAG,"sendThirdQuartile");
                wrapperCallUrl.execute(getUrlEvent(5));
            } catch (Exception e) {
                Log.i(TargetSpot.TAG,"sendThirdQuartile.e=" + e.getMessage());
            }
        }

        thirdDone = true;
    }
}
