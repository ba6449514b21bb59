/*
 * Supplies the library's interstitial auto-promotion class with the layout and view ids it needs,
 * mixing ids from this app's R with ids from the radio library's R. Each getter returns a fixed
 * resource id; only getLayoutId depends on the campaign.
 */
package com.brivano.utils;

import android.content.Context;

import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.MyAutoPromoInterAbstract;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.brivano.indonesie.R;

public class MyAutoPromoInter extends MyAutoPromoInterAbstract {

	/**
	 * Package-private, so only classes in com.brivano.utils can create it.
	 */
	MyAutoPromoInter(Campagne campagne, Context context, MyFonts mf) {
		super(campagne, context, mf);
	}

	@Override
	public int getBlockCloseId() {
		return R.id.bt_close;
	}

	@Override
	public int getBlockContentId() {
		return com.jalretor.radiolib.R.id.rl_content;	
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
	 * The call-to-action block and the call-to-action view are the same tv_cta view.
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
	public int getLayoutId() { 
		// Campaigns flagged interDesignPopup use this app's popup layout; the others use the radio
		// library's layout.
		if (this.campagne.interDesignPopup) return R.layout.layer_auto_promo_inter_popup;
		return com.jalretor.radiolib.R.layout.layer_auto_promo_inter;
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
	 * Drawable ids for full and half stars, not view ids.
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
