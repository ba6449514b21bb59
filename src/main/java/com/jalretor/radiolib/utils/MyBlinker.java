/*
 * A Runnable reposts itself on a main-looper Handler every PERIOD_MS. The first run is posted
 * rather than called, so it happens after the constructor returns.
 */
package com.jalretor.radiolib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onBlink(true), onBlink(false), ... on the main thread every 500 ms, from construction
 * until stop().
 */
public class MyBlinker {

    public interface OnEventBlinker {
        void onBlink(boolean onOff);
    }

    private static final int PERIOD_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnEventBlinker onEvent;
    private boolean onOff = true;
    private boolean stopped = false;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            // Checked first, so nothing fires after stop(), even for a run already in progress.
            if (stopped) return;
            onEvent.onBlink(onOff);
            // Toggled after the callback, so the first call receives true.
            onOff = !onOff;
            handler.postDelayed(this, PERIOD_MS);
        }
    };

    public MyBlinker(OnEventBlinker onEvent) {
        this.onEvent = onEvent;
        handler.post(blink);
    }

    public void stop() {
        stopped = true;
        // Drops the pending repost. The stopped flag makes the stop final.
        handler.removeCallbacks(blink);
    }
}
