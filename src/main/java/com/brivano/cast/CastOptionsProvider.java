/*
 * Supplies the cast library with two values: the activity class to open when the cast notification
 * is tapped, and the receiver application id read from string resources.
 */
package com.brivano.cast;

import android.content.Context;

import com.obtalin.ravenesslibrarycast.core.CastOptionsProviderAbstract;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

public class CastOptionsProvider extends CastOptionsProviderAbstract {

    @Override
    public String getClassNameLaunchedByClickNotif() {
        return MainActivity.class.getName();
    }

    @Override
    public String getApplicationId(Context context) {
        return context.getString(R.string.receiver_application_id);
    }

}
