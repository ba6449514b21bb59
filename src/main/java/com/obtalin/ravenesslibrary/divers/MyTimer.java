package com.obtalin.ravenesslibrary.divers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Calls tick with the time elapsed since run(), on the main thread, every period until stop(). */
public class MyTimer {

    public interface OnEvent {
        void tick(int timePassedMs);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int periodMs;
    private final OnEvent onEvent;
    private long start;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, periodMs);
            onEvent.tick((int) (SystemClock.uptimeMillis() - start));
        }
    };

    public MyTimer(Context context, int periodMs, OnEvent onEvent) {
        this.periodMs = periodMs;
        this.onEvent = onEvent;
    }

    public void run() {
        handler.removeCallbacks(ticker);
        start = SystemClock.uptimeMillis();
        handler.postDelayed(ticker, periodMs);
    }

    public void stop() {
        handler.removeCallbacks(ticker);
    }
}
