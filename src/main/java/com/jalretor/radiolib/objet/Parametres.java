package com.jalretor.radiolib.objet;

/**
 * The API's PARAMETRES block of the radio list; it carries nothing the app reads.
 */
public class Parametres {
}
