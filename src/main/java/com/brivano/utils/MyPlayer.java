/*
 * Fits the base player and cast class to this app by supplying the receiver application id from
 * string resources and by naming MyPlayerService as the service class the base should use.
 */
package com.brivano.utils;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

import com.jalretor.radiolib.utils.MyPlayerAbstract;
import com.obtalin.ravenesslibrarycast.core.MyCast;
import com.brivano.indonesie.R;

public class MyPlayer extends MyPlayerAbstract {

    public MyPlayer(Context context, MediaRouteButton mediaRouteButton, MyCast.onEvent event) {
        super(context, mediaRouteButton, event);
    }

    @Override
    public String getReceiverApplicationId() {
        // mContext is the context held by the base, taken from the constructor argument.
        return mContext.getString(R.string.receiver_application_id);
    }

    @Override
    public Class<?> getClassService() {
        return MyPlayerService.class;
    }


}
