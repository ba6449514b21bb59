package com.jalretor.radiolib.objet;

/**
 * A category of the list filter. ID 0 is the "all" entry (no filter).
 */
public class Categorie {
    public int ID = 0;
    public String LIBELLE = "";

    public static Categorie createDefautAll(String libelleAll) {
        Categorie c = new Categorie();
        c.LIBELLE = libelleAll;
        return c;
    }
}
