/*
 * Supplies the library's partner auto-promotion class with view and drawable ids, taking the logo,
 * title and message ids from the radio library's R and the rest from this app's R. Unlike the
 * interstitial version, it gives no layout id. The constructor passes the container view, website
 * id and event listener straight to the base class.
 */
package com.brivano.utils;

import android.content.Context;
import android.view.View;

import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.MyAutoPromoPartenaireAbstract;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.brivano.indonesie.R;

public class MyAutoPromoPartenaire extends MyAutoPromoPartenaireAbstract {

	public MyAutoPromoPartenaire(Campagne campagne, View includeContainer,Context context, MyFonts mf, String idWebsite, MyAutoPromoPartenaireAbstract.OnEvent onEvent) {
		super(campagne, includeContainer, context, mf, idWebsite, onEvent);
	}

	@Override
	public int getCloseId() {
		return R.id.tv_close;
	}

	@Override
	public int getIconeId() {
		return com.jalretor.radiolib.R.id.iv_logo;
	}

	@Override
	public int getTitreId() {
		return com.jalretor.radiolib.R.id.tv_titre;
	}

	@Override
	public int getMessageId() {
		return com.jalretor.radiolib.R.id.tv_message;
	}

	/**
	 * Both call-to-action getters point at the same tv_cta view.
	 */
	@Override
	public int getBlockCtaId() {
		return R.id.tv_cta;
	}

	@Override
	public int getCtaId() {
		return R.id.tv_cta;
	}

	@Override
	public int getSousTitreId() {
		return R.id.tv_sous_titre;
	}

	@Override
	public int getTextNoteId() {
		return R.id.tv_note;
	}

	/**
	 * These two return drawables for full and half rating stars; the other getters return view
	 * ids.
	 */
	@Override
	public int getImageStarId() {
		return R.mipmap.star;
	}

	@Override
	public int getImageStarHalfId() {
		return R.mipmap.star_half;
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
	public int getTitreDescriptionId() {
		return R.id.tv_titre_description;
	}

	@Override
	public int getCircularProgressIndicatorId() {
		return R.id.circular_progress_indicator;
	}

}
