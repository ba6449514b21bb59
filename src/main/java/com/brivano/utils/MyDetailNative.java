/*
 * Swaps the radio detail panel for a native ad view and then alternates a ViewFlipper between
 * child 0 and child 1. Child 0 stays for dureeRadio ms and child 1 for dureePub ms. A text view
 * shows a countdown in seconds. setNative installs the ad only once and starts a 50 ms Handler
 * loop that keeps running until the activity is destroyed. reset() sends the cycle back to child 0
 * with the timer at zero.
 */
package com.brivano.utils;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.brivano.indonesie.MainActivity;

public class MyDetailNative {

    View rootDetailRadio;
    RelativeLayout rootDetailNative;
    TextView tv_detail_native;
    MyViewAdsPlayer myViewAdsPlayer = null;
    private MainActivity mainActivity;
    ViewFlipper vf_detail_lecture;
    Handler handlerAnim;
    int dureeRadio = 10 * 1000;
    int progress = 0;
    /**
     * adDisplayed is true while child 1 is showing. progress counts the milliseconds spent in the
     * current phase.
     */
    boolean adDisplayed = false;

    public MyDetailNative(MainActivity mainActivity, View rootDetailRadio, RelativeLayout rootDetailNative,
                          TextView tv_detail_native, ViewFlipper vf_detail_lecture) {
        this.mainActivity = mainActivity;
        this.rootDetailRadio = rootDetailRadio;
        this.rootDetailNative = rootDetailNative;
        this.tv_detail_native = tv_detail_native;
        this.vf_detail_lecture = vf_detail_lecture;
    }

    public boolean hasNative() {
        return (myViewAdsPlayer != null);
    }

    /**
     * A second call finds myViewAdsPlayer set and returns false without changing anything, so only
     * one ad view and one loop exist.
     */
    public boolean setNative(ObjRecyclerViewAbstract objRecyclerView, int dureeRadio, int dureePub) {
        if (this.myViewAdsPlayer == null) {
            this.dureeRadio = dureeRadio;
            this.myViewAdsPlayer = new MyViewAdsPlayer(mainActivity, objRecyclerView);
            rootDetailNative.addView(this.myViewAdsPlayer.getView());
            rootDetailRadio.setVisibility(View.GONE);
            rootDetailNative.setVisibility(View.VISIBLE);
            tv_detail_native.setVisibility(View.VISIBLE);
            vf_detail_lecture.setDisplayedChild(0);

            handlerAnim = new Handler();
            // The runnable reads the dureeRadio and dureePub parameters, not the fields, so the
            // durations are fixed at the first successful call.
            handlerAnim.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progress += 50;

                    // Each tick adds 50 ms. With dureeRadio 10000, the 200th tick reaches progress
                    // 10000, switches to child 1 and resets progress to 0.
                    if (!adDisplayed && dureeRadio <= progress) {
                        adDisplayed = true;
                        vf_detail_lecture.setDisplayedChild(1);
                        progress = 0;

                    } else if (adDisplayed && dureePub <= progress) {
                        adDisplayed = false;
                        vf_detail_lecture.setDisplayedChild(0);
                        progress = 0;
                    }

                    // The loop reposts itself on every tick until the activity is destroyed.
                    // reset() restarts the cycle without stopping it.
                    if (!mainActivity.isDestroyed())
                        handlerAnim.postDelayed(this, 50);

                    if (adDisplayed) {
                        tv_detail_native.setText((String.valueOf((dureePub - progress + 1000) / 1000) + "s"));
                    } else {
                        // Adding 1000 before the integer division rounds the seconds up. With
                        // dureeRadio 10000, the first tick gives (10000 − 50 + 1000) / 1000 = 10,
                        // shown as "10s".
                        tv_detail_native.setText((String.valueOf((dureeRadio - progress + 1000) / 1000) + "s"));
                    }
                }
            }, 50);

            return true;
        }

        return false;
    }


    /**
     * reset() does nothing before setNative. It does not stop or restart the Handler loop.
     */
    public void reset() {
        if (myViewAdsPlayer != null) {
            adDisplayed = false;
            progress = 0;
            vf_detail_lecture.setDisplayedChild(0);
        }
    }
}
