package com.brivano.objet;

/**
 * Answer of the add-radio request.
 */
public class JsonDataRetourPageAjout {
	public boolean SUCCES = false;
	public String ERROR_MESSAGE = "";
}
