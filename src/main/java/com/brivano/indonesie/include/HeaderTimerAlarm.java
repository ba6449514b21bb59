/*
 * Draws a two-tab header, alarm and timer, where each tab switches the main menu to the ALARM or
 * TIMER page. The forWhat value given at construction decides which tab is drawn active (on icon,
 * blue count) for the header's whole life. refresh only toggles each count's visibility from the
 * activity's alarm flag and the player service's timer state.
 */
package com.brivano.indonesie.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

public class HeaderTimerAlarm {
	
	//*************************************************************************************
	//	ENUM
	//*************************************************************************************
	public enum forWhat {ALARM, TIMER};
	

	//*************************************************************************************
	//	ATTRIBUTS
	//*************************************************************************************
	//--- Pour objet principal ---
	MainActivity mainActivity;
	
	//--- Pour vues ---
	View root;
	TextView tv_alarm_nb;
	TextView tv_timer_nb;
	ImageView iv_alarm;
	ImageView iv_timer;
	RelativeLayout ll_alarm;
	RelativeLayout ll_timer;

	//--- Pour autres ---
	forWhat alarmOrTimer;
	
	//*************************************************************************************
	//	CONSTRUCTEUR
	//*************************************************************************************
	//*************************************************************************************
	public HeaderTimerAlarm(View inf, final MainActivity mainActivity, forWhat alarmOrTimer) {
		this.mainActivity = mainActivity;
		root = inf;
		// Stored, but the active-tab choice below reads the constructor parameter.
		this.alarmOrTimer = alarmOrTimer;
		
		//--- init root ---
		root.setOnClickListener(new View.OnClickListener() {
			
			// The empty handler makes the header clickable, so taps on its background stop here.
			@Override
			public void onClick(View v) {
			}
		});
		
		//--- init vues ---
		this.tv_alarm_nb = root.findViewById(R.id.tv_alarm_nb);
		this.tv_timer_nb = root.findViewById(R.id.tv_timer_nb);
		this.iv_alarm = root.findViewById(R.id.iv_alarm);
		this.iv_timer = root.findViewById(R.id.iv_timer);
		this.ll_alarm = root.findViewById(R.id.ll_alarm);
		this.ll_timer = root.findViewById(R.id.ll_timer);
		
		this.ll_alarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the menu's setPageActive, which records an action and re-shows the
				// matching page, rather than switching pages directly.
				mainActivity.menu.setPageActive(Menu.page.ALARM);
			}
		});
		this.ll_timer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.menu.setPageActive(Menu.page.TIMER);
			}
		});
		
		//--- Selection ? ---
		if (alarmOrTimer == forWhat.ALARM) {
			// icones
			this.iv_alarm.setImageResource(R.mipmap.alarm_on);
			this.iv_timer.setImageResource(R.mipmap.timer_off);
			// txt nb
			this.tv_alarm_nb.setTextColor(ContextCompat.getColor(mainActivity, R.color.bleu));
			this.tv_timer_nb.setTextColor(ContextCompat.getColor(mainActivity, R.color.gris_menu_inactif));
		}
		else {
			// icones
			this.iv_alarm.setImageResource(R.mipmap.alarm_menu);
			// Any value other than ALARM, that is TIMER, draws the timer tab active and the alarm
			// tab in the inactive grey.
			this.iv_timer.setImageResource(R.mipmap.timer);
			// txt nb
			this.tv_alarm_nb.setTextColor(ContextCompat.getColor(mainActivity, R.color.gris_menu_inactif));
			this.tv_timer_nb.setTextColor(ContextCompat.getColor(mainActivity, R.color.bleu));
		}
		
		// Runs after the colors and icons are set and makes every text under root bold.
		this.mainActivity.mf.setBoldToAll(root);
		
	}
	
	
	//*************************************************************************************
	//	METHODES PUBLIQUES
	//*************************************************************************************
	//*************************************************************************************
	public void refresh() {
		// The alarm count shows whenever the activity's alarm object reports an alarm.
		this.tv_alarm_nb.setVisibility((this.mainActivity.objAlarm.hasAlarm) ? View.VISIBLE : View.GONE);
		// The player and its service may each be null; in either case, or with no timer running,
		// the timer count is hidden.
		this.tv_timer_nb.setVisibility((this.mainActivity.player != null && this.mainActivity.player.mService != null &&  this.mainActivity.player.mService.isTimerActivated()) ? View.VISIBLE : View.GONE);
		
	}
	
}
