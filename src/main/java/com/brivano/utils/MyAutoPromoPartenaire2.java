/*
 * Builds the auto-promo partner card whose title and subtitle both come from the app name. The
 * first word of the name becomes the title, and the rest becomes the subtitle. The base class
 * receives view ids through the getters and does the binding. Some ids come from the radio
 * library's R class and others from the app's own R class, so each getter has to name the R class
 * that actually holds that view.
 */
package com.brivano.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.MyAutoPromoPartenaireAbstract;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.brivano.indonesie.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MyAutoPromoPartenaire2 extends MyAutoPromoPartenaireAbstract {

    TextView tv_titre_app;
    TextView tv_sous_titre_app;

    public MyAutoPromoPartenaire2(Campagne campagne, View root, Context context, MyFonts myFonts, String idUnique, OnEvent onEvent) {
        super(campagne, root, context, myFonts, idUnique, onEvent);

        tv_titre_app = root.findViewById(R.id.tv_titre_app);
        tv_sous_titre_app = root.findViewById(R.id.tv_sous_titre_app);

        // The name is split on single spaces, so "Radio Indonesia FM" gives the title "Radio" and
        // the subtitle "Indonesia FM". A one-word name leaves the subtitle empty. split drops
        // trailing empty strings, so a name made only of spaces gives an empty array, and the
        // length check then skips both setText calls.
        String[] splitName = context.getString(com.jalretor.radiolib.R.string.app_name).split(" ");
        if (splitName.length > 0) {
            tv_titre_app.setText(splitName[0]);
            // Arrays.asList returns a fixed-size list whose remove throws
            // UnsupportedOperationException, so it is copied into a LinkedList before the first
            // word is removed.
            List<String> items = new LinkedList<>(Arrays.asList(splitName));
            items.remove(0);
            tv_sous_titre_app.setText(TextUtils.join(" ", items));
        }
    }

    @Override
    public boolean isModel2() {
        return true;
    }

    @Override
    public int getIconeId() {
        return com.jalretor.radiolib.R.id.iv_logo;
    }

    @Override
    public int getCloseId() {
        return R.id.tv_close;
    }

    @Override
    public int getTitreId() {
        return com.jalretor.radiolib.R.id.tv_titre;
    }

    @Override
    public int getSousTitreId() {
        return R.id.tv_sous_titre;
    }

    @Override
    public int getMessageId() {
        return com.jalretor.radiolib.R.id.tv_message;
    }

    @Override
    public int getTextNoteId() {
        return R.id.tv_note;
    }

    @Override
    public int getEtoile1Id() {
        return R.id.iv_etoile1;
    }

    @Override
    public int getEtoile2Id() {
        return R.id.iv_etoile2;
    }

    @Override
    public int getEtoile3Id() {
        return R.id.iv_etoile3;
    }

    @Override
    public int getEtoile4Id() {
        return R.id.iv_etoile4;
    }

    @Override
    public int getEtoile5Id() {
        return R.id.iv_etoile5;
    }

    @Override
    public int getImageStarHalfId() {
        return R.mipmap.star_half;
    }

    @Override
    public int getImageStarId() {
        return R.mipmap.star;
    }

    @Override
    public int getBlockCtaId() {
        return R.id.tv_cta;
    }

    /**
     * Both this getter and getBlockCtaId return tv_cta, so the block and the button are the same
     * view.
     */
    @Override
    public int getCtaId() {
        return R.id.tv_cta;
    }

    @Override
    public int getTitreDescriptionId() {
        return R.id.tv_titre_description;
    }

    @Override
    public int getCircularProgressIndicatorId() {
        return R.id.circular_progress_indicator;
    }
}
