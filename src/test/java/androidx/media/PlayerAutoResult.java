package androidx.media;

import android.support.v4.media.MediaBrowserCompat;

import java.util.List;

/** Catches what a MediaBrowserServiceCompat sends to Android Auto (the Result constructor is package-private). */
public class PlayerAutoResult extends MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> {
    public List<MediaBrowserCompat.MediaItem> items;
    public boolean sent;

    public PlayerAutoResult() {
        super("auto");
    }

    @Override
    void onResultSent(List<MediaBrowserCompat.MediaItem> result) {
        items = result;
        sent = true;
    }
}
