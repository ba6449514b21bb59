package com.obtalin.ravenesslibrary.divers;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public class MyFlurry {

    /** Starts the analytics session with the app's key. */
    public static void initFlurry(Context context, String apiKey) {
        FlurryAgent.init(context, apiKey);
    }
}
