package com.obtalin.ravenesslibrary.gestionapp.autopromo.objet;

/**
 * A house campaign: type "inter" (interstitial), "native" (list row / player native) or "banner".
 */
public class Campagne {
    public String id = "";
    public String type = "";
    public String titre = "";
    public String sous_titre = "";
    public String message = "";
    public String cta_text = "";
    public String link = "";
    public String icone = "";
    public float note = 0;
    public boolean interDesignPopup = false;
    public PromoInter promo_inter = new PromoInter();

    /** Texts of the podcast popup. */
    public static class PromoInter {
        public String titre = "";
        public String message = "";
        public String cta_text = "";
    }
}
