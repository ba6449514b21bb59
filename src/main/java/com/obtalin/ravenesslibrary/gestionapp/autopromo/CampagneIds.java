package com.obtalin.ravenesslibrary.gestionapp.autopromo;

/** View and image ids shared by the partner view and the interstitial. */
public interface CampagneIds {
    int getIconeId();
    int getTitreId();
    int getMessageId();
    int getBlockCtaId();
    int getCtaId();
    int getSousTitreId();
    int getTextNoteId();
    int getImageStarId();
    int getImageStarHalfId();
    int getEtoile1Id();
    int getEtoile2Id();
    int getEtoile3Id();
    int getEtoile4Id();
    int getEtoile5Id();
    int getTitreDescriptionId();
    int getCircularProgressIndicatorId();
}
