/*
 * Builds the Cast framework options from two subclass hooks: the receiver application id and the
 * class name of the activity that the cast media notification opens. The notification options are
 * nested in the media options, which go into the cast options.
 */
package com.obtalin.ravenesslibrarycast.core;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

/**
 * Cast options (named in the manifest's OPTIONS_PROVIDER_CLASS_NAME): the app's receiver id and the
 * activity the cast notification opens.
 */
public abstract class CastOptionsProviderAbstract implements OptionsProvider {

    public abstract String getClassNameLaunchedByClickNotif();

    public abstract String getApplicationId(Context context);

    @Override
    public CastOptions getCastOptions(Context context) {
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(getClassNameLaunchedByClickNotif()).build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions).build();
        return new CastOptions.Builder()
                .setReceiverApplicationId(getApplicationId(context))
                .setCastMediaOptions(mediaOptions).build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No extra session providers; null leaves only the framework's own Cast sessions.
        return null;
    }
}
