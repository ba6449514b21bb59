/*
 * A city from the city search, with its coordinates and display label.
 */
package com.jalretor.radiolib.objet;

public class Ville {
    public String ID = "";
    public String NOM = "";
    public String REGION = "";
    public double LATITUDE = 0;
    public double LONGITUDE = 0;

    /**
     * Name and region, e.g. "Bandung, Jawa Barat".
     */
    public String getComplet() {
        // A null or empty REGION gives the bare NOM.
        return REGION == null || REGION.isEmpty() ? NOM : NOM + ", " + REGION;
    }
}
