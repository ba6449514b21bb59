package com.jalretor.radiolib.objet;

/**
 * The stored history of matched songs.
 */
public class HistoricChansonsITunes {
    public ChansonITunes[] HISTORIC = new ChansonITunes[0];
}
