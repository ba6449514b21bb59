/*
 * Supplies the GestionPub base with the pieces specific to this app: the logo, the view ids of the
 * top, middle and bottom banner slots, the app name, and the two consent pages. The consent pages
 * are built on included blocks of the activity, with the shared fonts and bddParam.
 */
package com.brivano.utils;

import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage1;
import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage2;
import com.obtalin.ravenesslibrary.gestionapp.mediation.GestionPub;
import com.obtalin.ravenesslibrary.gestionapp.mediation.Mediation;
import com.brivano.indonesie.R;

public class MyGestionPub extends GestionPub {

    public MyGestionPub(String APPLOVIN_SDK_KEY) {
        super(APPLOVIN_SDK_KEY);
    }

    @Override
    public int getImageResourceLogo() {
        return com.jalretor.radiolib.R.mipmap.ic_launcher;
    }

    @Override
    public int getIdBannerTop() {
        return R.id.main_ad_top;
    }

    @Override
    public int getIdBannerMiddle() {
        return R.id.main_ad_middle;
    }

    @Override
    public int getIdBannerBottom() {
        return R.id.main_ad_bottom;
    }

    @Override
    public GrpdPage1 getGrpdPage1() {
        // Page 1 gets the launcher logo and app name through this class's own getters.
        return new MyGrpdPage1(activity.findViewById(R.id.include_block_rgpd_page_1), mf.getDefautRegular(), mf.getDefautBold(), activity, getImageResourceLogo(), getAppName(), bddParam);
    }

    @Override
    public GrpdPage2 getGrpdPage2(boolean hasUnlockApp) {
        // hasUnlockApp is passed through as the last constructor argument of MyGrpdPage2.
        return new MyGrpdPage2(activity.findViewById(R.id.include_block_rgpd_page_2), mf.getDefautRegular(), mf.getDefautBold(), activity, getImageResourceLogo(), getAppName(), bddParam, hasUnlockApp);
    }

    @Override
    public String getAppName() {
        return activity.getString(com.jalretor.radiolib.R.string.app_name);
    }

    /**
     * This override only delegates, so the base decides which Mediation each REGIE value yields.
     */
    @Override
    protected Mediation createRegie(String REGIE) {
        return super.createRegie(REGIE);
    }

}
