package com.jalretor.radiolib.objet;

/**
 * One page of the city search.
 */
public class TabVille {
    public Ville[] VILLES = new Ville[0];
}
