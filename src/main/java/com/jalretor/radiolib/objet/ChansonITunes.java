package com.jalretor.radiolib.objet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * The song match for a radio and a title. radioCourante and titreCourant are the key the app
 * keeps with it; the others come from the API.
 */
public class ChansonITunes {
    public String radioCourante = "";
    public String titreCourant = "";
    public boolean FOUND = false;
    public String TITRE = "";
    public String ARTISTE = "";
    public String IMAGE = "";
    public String LINK_HTTP = "";

    /**
     * Opens the song's store link; does nothing without one.
     */
    public static void openLinkITunes(Context context, ChansonITunes chanson) {
        try {
            if (chanson != null && chanson.LINK_HTTP != null && !chanson.LINK_HTTP.isEmpty())
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chanson.LINK_HTTP)));
        } catch (Exception e) {
            Log.e("MY_DEBUG", "openLinkITunes: " + e.getMessage());
        }
    }
}
