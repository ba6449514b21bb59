/*
 * Tints the Cast button's remote indicator by reading the drawable that the MediaRouter theme
 * gives the button style, wrapping and tinting it, copying the button's current drawable state
 * onto it and setting it back on the button.
 */
package com.obtalin.ravenesslibrarycast.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;

public class MyCastUtils {

    /** Gives the cast button's remote indicator the wanted color. */
    public static void tintMediaRouterButtons(MediaRouteButton button, Context context, int color) {
        Context themed = new ContextThemeWrapper(context, androidx.mediarouter.R.style.Theme_MediaRouter);
        TypedArray a = themed.obtainStyledAttributes(null, androidx.mediarouter.R.styleable.MediaRouteButton,
                androidx.mediarouter.R.attr.mediaRouteButtonStyle, 0);
        Drawable d = a.getDrawable(androidx.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        // The TypedArray is recycled as soon as the drawable is read.
        a.recycle();
        // If the theme supplies no drawable, the button keeps its own indicator.
        if (d == null) return;
        d = DrawableCompat.wrap(d);
        DrawableCompat.setTint(d, color);
        d.setState(button.getDrawableState());
        button.setRemoteIndicatorDrawable(d);
    }
}
