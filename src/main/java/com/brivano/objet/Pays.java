/*
 * Plain data holder for a country: a display name and an internal id string, set by the
 * constructor and changeable through setters.
 */
package com.brivano.objet;

public class Pays {
	private String 		NOM									;
	private String		ID_INTERNE	;

	public Pays(String nom, String ID_INTERNE)
	{
		NOM = nom;
		setID_INTERNE(ID_INTERNE);
	}
	
	public String getNOM() {
		return NOM;
	}
	public void setNOM(String nOM) {
		NOM = nOM;
	}

	public String getID_INTERNE() {
		return ID_INTERNE;
	}
	public void setID_INTERNE(String iD_INTERNE) {
		ID_INTERNE = iD_INTERNE;
	}

}
