package com.jalretor.radiolib.utils;

import android.util.Log;

import com.jalretor.radiolib.objet.ChansonITunes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * History of the matched songs, newest first. Storage is left to the subclass, which calls init()
 * once it can load.
 */
public abstract class GestionChansonsITunes {

    protected List<ChansonITunes> list = new ArrayList<>();

    public GestionChansonsITunes() {
    }

    protected void init() {
        try {
            List<ChansonITunes> l = loadFromBdd();
            if (l != null) list = new ArrayList<>(l);
        } catch (Exception e) {
            Log.e("MY_DEBUG", "GestionChansonsITunes.init: " + e.getMessage());
        }
    }

    protected abstract void saveToBdd();

    protected abstract List<ChansonITunes> loadFromBdd();

    /**
     * A song already in the history (same TITRE) moves to the top instead of being added twice.
     */
    public void addSong(ChansonITunes chanson) {
        removeFromList(chanson.TITRE);
        list.add(0, chanson);
        saveToBdd();
    }

    public void removeWithTitle(String titre) {
        removeFromList(titre);
        saveToBdd();
    }

    public List<ChansonITunes> getList() {
        return list;
    }

    private void removeFromList(String titre) {
        for (Iterator<ChansonITunes> it = list.iterator(); it.hasNext(); ) {
            if (Objects.equals(it.next().TITRE, titre)) it.remove();
        }
    }
}
