package com.jalretor.radiolib.objet;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * One radio as the API sends it (Gson names are the field names). A fresh one means "no radio":
 * ids -1 and empty strings, never null.
 */
public class UneRadio extends ObjRecyclerViewAbstract {
    private int ID = -1;
    private int ID_INTERNE = -1;
    private String NOM = "";
    private String CATEGORIES = "";
    public String CATEGORIE3 = "";
    public boolean CATEGORIE_PERSO = false;
    private int LIKES = 0;
    public boolean LIKED = false;
    private int BITRATE = 0;
    private String URL_IMAGE_MINI = "";
    private String URL_IMAGE_BIG = "";
    public String[] STREAMS = new String[0];
    public String ID_VILLE = "";
    public String DATE_AJOUT = "";
    public boolean allowUpdateImage = false;

    @Override
    public boolean isAd() {
        return false;
    }

    public int getId() { return ID; }

    public int getIdInterne() { return ID_INTERNE; }

    public String getIdString() { return String.valueOf(ID); }

    public String getNom() { return NOM == null ? "" : NOM; }

    public void setNom(String nom) { NOM = nom; }

    /**
     * The categories to display. A personal category (CATEGORIE3) is added at the end when the
     * list does not already hold it, so it shows without a reload.
     */
    public String getCATEGORIES() {
        String cats = CATEGORIES == null ? "" : CATEGORIES;
        if (CATEGORIE3 == null || CATEGORIE3.isEmpty() || cats.contains(CATEGORIE3)) return cats;
        return cats.isEmpty() ? CATEGORIE3 : cats + ", " + CATEGORIE3;
    }

    public void setCATEGORIE3(String CATEGORIE3) { this.CATEGORIE3 = CATEGORIE3; }

    public boolean isCATEGORIE_PERSO() { return CATEGORIE_PERSO; }

    public void setCATEGORIE_PERSO(boolean CATEGORIE_PERSO) { this.CATEGORIE_PERSO = CATEGORIE_PERSO; }

    public int getLikes() { return LIKES; }

    public void setLikes(int likes) { LIKES = likes; }

    public String getDisplayLikes() { return String.valueOf(LIKES); }

    /**
     * "128 kbps" put in front of the categories, with a separator when there are some; "" when the
     * bitrate is unknown.
     */
    public String getBitrateForDisplay(String categories) {
        if (BITRATE <= 0) return "";
        return BITRATE + " kbps" + (categories == null || categories.isEmpty() ? "" : " - ");
    }

    public String getUrlImageMini() { return URL_IMAGE_MINI == null ? "" : URL_IMAGE_MINI; }

    public String getUrlImageBig() { return URL_IMAGE_BIG == null ? "" : URL_IMAGE_BIG; }
}
