package com.brivano.objet;

import com.jalretor.radiolib.objet.Parametres;
import com.jalretor.radiolib.objet.UneRadio;

/**
 * One page of the radio list as the API sends it, also the cached list. RADIOS starts empty, never
 * null.
 */
public class JsonData {
	public UneRadio[] RADIOS = new UneRadio[0];
	public int NB_RADIOS_LIKED = 0;
	public Categorie[] CATEGORIES = new Categorie[0];
	public Parametres PARAMETRES = new Parametres();
}
