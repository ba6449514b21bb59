/*
 * Drives the bottom navigation bar and keeps which page is active. setPageActive is the entry
 * point for every page change. It may record an action, stores the page, resets the detail view
 * for DETAIL, and tells the listener when the list page changes between LIST_RADIO and SEARCH. It
 * then redraws the bar, shows only the matching page views, refreshes the activity and updates the
 * alarm/timer count. oldPageList remembers the last list-type page for goBackToPreviousPage. While
 * something plays, a blinker flashes the detail icon, and stopPlaying discards it.
 */
package com.brivano.indonesie.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.utils.MyBlinker;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

public class Menu {
	
	//*************************************************************************************
	//	EVENEMENT
	//*************************************************************************************
	//*************************************************************************************
	public interface OnEvent {
		public  void onClickList();
		public  void onClickDetail();
		public  void onClickSearch();
		/**
		 * Receives only LIST_RADIO or SEARCH, because setPageActive calls it just for those two
		 * pages.
		 */
		public  void haveToRefreshListRadio(page pageToRefresh);
	}

	/**
	 * Must be set with setOnEventListener before any button tap or list page change, since those
	 * paths call it directly.
	 */
	private OnEvent onEvent = null;
	
	//*************************************************************************************
	//  ENUM
	//*************************************************************************************
	public enum page{AJOUT, LIST_RADIO, SEARCH, DETAIL, TIMER, PRIVACY, MAJ_FLUX, ALARM,  MENU};

	//*************************************************************************************
	//	ATTRIBUTS
	//*************************************************************************************
	//--- Pour instance ---
	private MainActivity mainActivity;

	//--- Pour les vues ---
	View root;
	public RelativeLayout rlBarMenuBaseMusique;
	private RelativeLayout rlBarMenuBaseDetail;
	private RelativeLayout rlBarMenuBaseTimer;
	private RelativeLayout rlBarMenuBaseAjouter;
	private RelativeLayout rlBarMenuBaseSearch;
	public RelativeLayout rlBarMenuBasePrivacy;
	private ImageView ivBarMenuBaseMusique;
	private ImageView ivBarMenuBaseDetail;
	private ImageView ivBarMenuBaseTimer;
	private ImageView ivBarMenuBaseAjouter;
	private ImageView ivBarMenuBaseSearch;
	private ImageView ivBarMenuBasePrivacy;
	/**
	 * Shows the number of active items, 0 to 2 (one alarm flag plus one running timer), and is
	 * hidden at 0.
	 */
	private TextView menu_iv_timer_nb;

	/**
	 * Underline markers under each button; INVISIBLE rather than GONE keeps their space so the bar
	 * does not shift.
	 */
	private View ivBarMenuBaseMusiqueBarActive;
	private View ivBarMenuBaseDetailBarActive;
	private View ivBarMenuBaseAjouterBarActive;
	private View ivBarMenuBaseTimerBarActive;
	private View ivBarMenuBaseSearchBarActive;
	private View ivBarMenuBasePrivacyBarActive;
	
	//--- Pour autres ---
	private page pageActive = page.LIST_RADIO;
	/**
	 * Last list-type page, LIST_RADIO or SEARCH; it starts at LIST_RADIO and changes only inside
	 * setPageActive.
	 */
	private page oldPageList = page.LIST_RADIO;
	/**
	 * Non-null only between setPlaying and stopPlaying.
	 */
	MyBlinker blinkerPlaying;
	
	//*************************************************************************************
	//	CONSTRUCTEUR
	//*************************************************************************************
	//*************************************************************************************
	public Menu(View include, MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		root = include;

		//--- init View ---
		rlBarMenuBaseMusique = include.findViewById(R.id.menu_rl_musique);
		rlBarMenuBaseDetail = root.findViewById(R.id.menu_rl_detail);
		rlBarMenuBaseTimer = root.findViewById(R.id.menu_rl_timer);
		rlBarMenuBaseAjouter = root.findViewById(R.id.menu_rl_ajouter);
		rlBarMenuBaseSearch = root.findViewById(R.id.menu_rl_search);
		rlBarMenuBasePrivacy = root.findViewById(R.id.menu_rl_privacy);

		ivBarMenuBaseMusique = root.findViewById(R.id.menu_iv_musique);
		ivBarMenuBaseDetail = root.findViewById(R.id.menu_iv_detail);
		ivBarMenuBaseTimer = root.findViewById(R.id.menu_iv_timer);
		ivBarMenuBaseAjouter = root.findViewById(R.id.menu_iv_ajouter);
		ivBarMenuBaseSearch = root.findViewById(R.id.menu_iv_search);
		ivBarMenuBasePrivacy = root.findViewById(R.id.menu_iv_privacy);
		
		menu_iv_timer_nb = root.findViewById(R.id.menu_iv_timer_nb);
		
		ivBarMenuBaseMusiqueBarActive = root.findViewById(R.id.menu_iv_musique_active_bar);
		ivBarMenuBaseDetailBarActive = root.findViewById(R.id.menu_iv_detail_active_bar);
		ivBarMenuBaseAjouterBarActive = root.findViewById(R.id.menu_iv_ajouter_active_bar);
		ivBarMenuBaseTimerBarActive = root.findViewById(R.id.menu_iv_timer_active_bar);
		ivBarMenuBaseSearchBarActive = root.findViewById(R.id.menu_iv_search_active_bar);
		ivBarMenuBasePrivacyBarActive = root.findViewById(R.id.menu_iv_privacy_active_bar);
		
		//--- init root ---
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//////////////////////////////////////////////
				//  BIDOUILLE
				// POUR EVITER QUE LES CLICK SOIENT PROPAGES AUX BOUTONS DU FRAGMENT
				//////////////////////////////////////////////
			}
		});
		
		//--- init rl ---
		rlBarMenuBaseMusique.setOnClickListener(new View.OnClickListener() {
			// The page is switched before the listener runs, so getPageActive already returns
			// LIST_RADIO inside onClickList.
			@Override
			public void onClick(View arg0) {
				//--- On se mets en position ---
				setPageActive(page.LIST_RADIO);
				//--- On demande le rafraichissement de la page ---
				onEvent.onClickList();
			}
		});
		//*************************************************************************************
		rlBarMenuBaseDetail.setOnClickListener(new View.OnClickListener() {
			// This button does not change the page itself; that is left to the onClickDetail
			// handler.
			@Override
			public void onClick(View arg0) {
				//--- On demande le rafraichissement de la page ---
				onEvent.onClickDetail();
			}
		});
		//*************************************************************************************
		rlBarMenuBaseAjouter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//--- On se mets en position ---
				setPageActive(page.AJOUT);
			}
		});
		//*************************************************************************************
		rlBarMenuBaseTimer.setOnClickListener(new View.OnClickListener() {
			// Goes to ALARM when an alarm exists or no timer runs, where a missing player or
			// service counts as no timer. TIMER is chosen only when there is no alarm and a timer
			// is running. With an alarm set and a timer running, ALARM wins.
			@Override
			public void onClick(View arg0) {
				//--- On se mets en position ---
				if (mainActivity.objAlarm.hasAlarm || (mainActivity.player == null || mainActivity.player.mService == null || !mainActivity.player.mService.isTimerActivated())) setPageActive(page.ALARM);
				else setPageActive(page.TIMER);
			}
		});
		//*************************************************************************************
		rlBarMenuBaseSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//--- On se mets en position ---
				setPageActive(page.SEARCH);
				// Called after setPageActive(SEARCH), which may already have fired
				// haveToRefreshListRadio(SEARCH) if the previous list page was LIST_RADIO.
				onEvent.onClickSearch();
			}
		});
		//*************************************************************************************
		rlBarMenuBasePrivacy.setOnClickListener(new View.OnClickListener() {
			// Logs the menu_open event with FlurryAgent, then opens the MENU page; the PRIVACY
			// page is not set from here.
			@Override
			public void onClick(View arg0) {
				// -- TrackingPage
				FlurryAgent.logEvent("menu_open");
				//--- On se mets en position ---
				setPageActive(page.MENU);
			}
		});
		
		// Draws the initial icons for the default LIST_RADIO page.
		refreshMenu();
		
	}
	
	
	//*************************************************************************************
	//	METHODES PUBLIQUES
	//*************************************************************************************
	//*************************************************************************************
	public void setOnEventListener(OnEvent onEvent) {
		this.onEvent = onEvent;
	}
	//*************************************************************************************
	public page getPageActive() {
		return pageActive;
	}
	//*************************************************************************************
	public void setPageActive(page pageActive) {
		// The one-argument form always records an action through mGestionRadio.addAction.
		setPageActive(pageActive, true);
	}
	public void setPageActive(page pageActive, boolean withAddAction) {
		if (withAddAction) mainActivity.mGestionRadio.addAction();
		this.pageActive = pageActive;
		// The detail view is reset on every call with DETAIL, even when DETAIL was already active.
		if (pageActive == page.DETAIL) {
			mainActivity.myDetailNative.reset();
		}

		// Fires only on a change of list page. LIST_RADIO to DETAIL and back fires nothing, since
		// oldPageList stays LIST_RADIO. LIST_RADIO to SEARCH fires with SEARCH.
		if ((pageActive == page.LIST_RADIO || pageActive == page.SEARCH) && this.oldPageList != pageActive) {
			onEvent.haveToRefreshListRadio(pageActive);
			this.oldPageList = pageActive;
		}

		// Native ads are visible only on the radio list page.
		mainActivity.ll_native_ads.setVisibility(pageActive == page.LIST_RADIO ? View.VISIBLE : View.GONE);

		refreshMenu();
		refreshPage();
		mainActivity.refreshAffichage();
		// The alarm/timer count is recomputed on every page switch.
		mainActivity.menu.updateNbActifAlarmTimer();
	}
	//*************************************************************************************
	public void updateNbActifAlarmTimer() {
		// With an alarm and a running timer the badge reads 2, with one of them 1, and with
		// neither it is hidden.
		int nbActif = (mainActivity.objAlarm.hasAlarm) ? 1 : 0;
		nbActif += (mainActivity.player != null && mainActivity.player.mService != null &&  mainActivity.player.mService.isTimerActivated()) ? 1 : 0;
		menu_iv_timer_nb.setText(String.valueOf(nbActif));
		menu_iv_timer_nb.setVisibility((nbActif == 0) ? View.GONE : View.VISIBLE);
	}
	//*************************************************************************************
	public void stopPlaying() {
		// Stops and drops the blinker so the next setPlaying builds a fresh one.
		if (this.blinkerPlaying != null) {
			this.blinkerPlaying.stop();
			this.blinkerPlaying = null;
		}
		// Redraws the icons so the detail icon matches the active page again instead of the last
		// blink state.
		refreshMenu();
	}
	//*************************************************************************************
	public void setPlaying() {
		// Only one blinker is kept; repeated calls while one exists do nothing.
		if (this.blinkerPlaying == null) {
			this.blinkerPlaying = new MyBlinker(new MyBlinker.OnEventBlinker() {
				@Override
				public void onBlink(boolean onOff) {			
					//--- On fait clignoter l'icone ---
					if (onOff) ivBarMenuBaseDetail.setImageResource(R.mipmap.menu_note_on);
					else ivBarMenuBaseDetail.setImageResource(R.mipmap.menu_note_off);
				}
			});
		}
	}

	//*************************************************************************************

	public void goBackToPreviousPage() {
		// Since the target equals oldPageList, this never triggers haveToRefreshListRadio, but it
		// does record an action.
		this.setPageActive(oldPageList);
	}

	//*************************************************************************************
	//	METHODES PRIVEES
	//*************************************************************************************

	//*************************************************************************************
	private void refreshPage() {
		// The soft keyboard is hidden on each page switch, using the search field's window token.
		mainActivity.imm.hideSoftInputFromWindow(this.mainActivity.barSearch.etBarInputSearchText.getWindowToken(), 0);
		//--- Pages ---
		this.mainActivity.pageMenu.setDisplayed(pageActive.equals(page.MENU));
		this.mainActivity.pageTimer.setDisplayed(pageActive.equals(page.TIMER));
		this.mainActivity.pageAlarm.setDisplayed(pageActive.equals(page.ALARM));
		this.mainActivity.pagePrivacy.setDisplayed(pageActive.equals(page.PRIVACY));
		this.mainActivity.barSearch.setDisplayed(pageActive.equals(page.SEARCH));
		// AJOUT and MAJ_FLUX share the same page view.
		this.mainActivity.pageAjout.setDisplayed(pageActive.equals(page.AJOUT) || pageActive.equals(page.MAJ_FLUX));
		this.mainActivity.pagePlayer.setDisplayed(pageActive.equals(page.DETAIL));
		this.mainActivity.ongletOrder.setDisplayed(pageActive.equals(page.LIST_RADIO));

		// Leaving the list page also closes the city popup if it was ever opened.
		if (this.mainActivity.barVille.popupVille != null && !pageActive.equals(page.LIST_RADIO)) this.mainActivity.barVille.popupVille.setDisplay(false);
		// Runs after ongletOrder's visibility was set for the new page.
		this.mainActivity.ongletOrder.updateAff();
		
	}
	//*************************************************************************************
	private void refreshMenu() {
		//--- barre musique ---
		if (pageActive.equals(page.LIST_RADIO)) {
			// Each button pair (icon and underline) below follows pageActive; the on icon and
			// visible underline mean active.
			this.ivBarMenuBaseMusique.setImageResource(R.mipmap.house);
			this.ivBarMenuBaseMusiqueBarActive.setVisibility(View.VISIBLE);
		}
		else {
			this.ivBarMenuBaseMusique.setImageResource(R.mipmap.house_gris);
			this.ivBarMenuBaseMusiqueBarActive.setVisibility(View.INVISIBLE);
		}
		//--- barre detail ---
		if (pageActive.equals(page.DETAIL)) {
			this.ivBarMenuBaseDetail.setImageResource(R.mipmap.menu_note_on);
			this.ivBarMenuBaseDetailBarActive.setVisibility(View.VISIBLE);
		}
		else {
			this.ivBarMenuBaseDetail.setImageResource(R.mipmap.menu_note_off);
			this.ivBarMenuBaseDetailBarActive.setVisibility(View.INVISIBLE);
		}
		//--- barre ajouter ---
		if (pageActive.equals(page.AJOUT)) {
			this.ivBarMenuBaseAjouter.setImageResource(R.mipmap.menu_add_on);
			this.ivBarMenuBaseAjouterBarActive.setVisibility(View.VISIBLE);
		}
		else {
			this.ivBarMenuBaseAjouter.setImageResource(R.mipmap.menu_add_off);
			this.ivBarMenuBaseAjouterBarActive.setVisibility(View.INVISIBLE);
		}
		//--- barre timer ---
		if (pageActive.equals(page.ALARM) || pageActive.equals(page.TIMER)) {
			// ALARM and TIMER both light the same button and turn its count blue.
			this.ivBarMenuBaseTimer.setImageResource(R.mipmap.alarm_on);
			menu_iv_timer_nb.setTextColor(ContextCompat.getColor(mainActivity, R.color.bleu));
			this.ivBarMenuBaseTimerBarActive.setVisibility(View.VISIBLE);
		}
		else {
			this.ivBarMenuBaseTimer.setImageResource(R.mipmap.alarm_menu);
			menu_iv_timer_nb.setTextColor(ContextCompat.getColor(mainActivity, R.color.gris_menu_inactif));
			this.ivBarMenuBaseTimerBarActive.setVisibility(View.INVISIBLE);
		}
		//--- barre search ---
		if (pageActive.equals(page.SEARCH)) {
			this.ivBarMenuBaseSearch.setImageResource(R.mipmap.menu_search_on);
			this.ivBarMenuBaseSearchBarActive.setVisibility(View.VISIBLE);
		}
		else {
			this.ivBarMenuBaseSearch.setImageResource(R.mipmap.menu_search_off);
			this.ivBarMenuBaseSearchBarActive.setVisibility(View.INVISIBLE);
		}
		//--- barre privacy ---
		this.ivBarMenuBasePrivacy.setImageResource(R.mipmap.liste_gris);
		// The privacy button is always drawn inactive, including while the MENU page it opens is
		// showing.
		this.ivBarMenuBasePrivacyBarActive.setVisibility(View.INVISIBLE);

	}
	//*************************************************************************************
	

}
