/*
 * Shows a percent counter in a text view while playback is buffering. The counter rises from 0
 * toward 100. start() begins the counter and stop() resets it and restores a substitute text. The
 * root view is visible only while buffering and while display is allowed, and a single Handler
 * loop does the counting.
 */
package com.brivano.utils;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class MyBuffering {


    private Handler handlerBuffering = new Handler();
    private int incrementBuff = 0;
    private boolean isBuffering = false;
    private boolean allowDisplay = false;
    /**
     * This guard keeps start() from posting a second counting loop while one is already scheduled.
     */
    private boolean handlerRunning = false;
    private View root;
    private TextView tvBarBufferingValue;
    String valueInsteadBuffering = "";

    public MyBuffering(View root, int tvBarBufferingValueId) {
        this.root = root;
        this.tvBarBufferingValue = root.findViewById(tvBarBufferingValueId);
    }

    /**
     * While buffering, the percent stays on screen, and the substitute text is shown at the next
     * stop().
     */
    public void setValueInsteadBuffering(String value) {
        this.valueInsteadBuffering = value;

        if (!isBuffering) this.tvBarBufferingValue.setText(value);
    }

    public void setAllowDisplay(boolean allowDisplay) {
        this.allowDisplay = allowDisplay;
        refreshDisplay();
    }

    public boolean isBuffering() {
        return isBuffering;
    }

    public void stop() {
        incrementBuff = 0;
        isBuffering = false;
        this.tvBarBufferingValue.setText(valueInsteadBuffering);
        refreshDisplay();
    }

    private void refreshDisplay() {
        this.root.setVisibility(isBuffering && allowDisplay ? View.VISIBLE : View.GONE);
    }

    /**
     * The first tick comes after 50 ms and the later ticks every 120 ms, so the counter reaches
     * 100% after about 50 + 99 × 120 ≈ 11.9 s.
     */
    public void start() {
        isBuffering = true;
        refreshDisplay();

        if (!handlerRunning) {
            handlerRunning = true;
            this.handlerBuffering.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After stop(), the next tick clears handlerRunning and does not repost, which
                    // lets a later start() post a fresh loop.
                    handlerRunning = isBuffering;
                    if (isBuffering) {
                        // The counter stops at 100, so the text never shows more than "100%".
                        if (incrementBuff < 100) incrementBuff++;
                        tvBarBufferingValue.setText(incrementBuff + "%");
                        handlerBuffering.postDelayed(this, 120);
                    }
                }
            }, 50);
        }
    }
}
