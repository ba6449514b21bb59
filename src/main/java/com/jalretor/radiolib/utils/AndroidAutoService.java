package com.jalretor.radiolib.utils;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.jalretor.radiolib.objet.UneRadio;

import java.util.List;

/**
 * Android Auto browsing of the radios. Not a Service: the player service builds it and answers
 * onLoadChildren through setMediaItems.
 */
public abstract class AndroidAutoService {

    protected Context context;

    public AndroidAutoService(Context context) {
        this.context = context;
    }

    public abstract List<UneRadio> getRadios();

    public abstract void setMediaItems(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result);
}
