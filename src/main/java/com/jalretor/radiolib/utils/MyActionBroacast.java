package com.jalretor.radiolib.utils;

import android.content.Context;

/**
 * Intent actions of the player: previous, next and play/stop, as sent by the player page and the
 * notification to MyIntentService.
 */
public class MyActionBroacast {

    String prefix;

    public MyActionBroacast(Context context) {
        prefix = context.getPackageName() + ".player.";
    }

    public String getBroadcastPlaybackPrevious() {
        return prefix + "PREVIOUS";
    }

    public String getBroadcastPlaybackNext() {
        return prefix + "NEXT";
    }

    public String getBroadcastPlaybackPlayStop() {
        return prefix + "PLAY_STOP";
    }
}
