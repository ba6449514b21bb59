/*
 * Plain data holder for a radio category: a display name, an internal id string and a radio count,
 * with getters and setters that do no checks.
 */
package com.brivano.objet;

public class Categorie {
	private String 		NOM					;
	/**
	 * The constructor always replaces this 0 with nb_radio.
	 */
	private int			NB_RADIO = 0		;
	private String		ID_INTERNE			;

	public Categorie(String nom, String ID_INTERNE, int nb_radio)
	{
		NOM = nom;
		setID_INTERNE(ID_INTERNE);
		NB_RADIO = nb_radio;
	}
	
	public String getNOM() {
		return NOM;
	}
	public void setNOM(String nOM) {
		NOM = nOM;
	}
	public int getNB_RADIO() {
		return NB_RADIO;
	}
	public void setNB_RADIO(int nB_RADIO) {
		NB_RADIO = nB_RADIO;
	}
	public String getID_INTERNE() {
		return ID_INTERNE;
	}
	public void setID_INTERNE(String iD_INTERNE) {
		ID_INTERNE = iD_INTERNE;
	}

}
