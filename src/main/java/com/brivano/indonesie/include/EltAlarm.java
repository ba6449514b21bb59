/*
 * Wraps one row of an alarm screen: a label and a value, both in bold. Tapping the value notifies
 * the listener given to setOnEvent. setInError swaps the value area's background between a red and
 * a normal rounded drawable.
 */
package com.brivano.indonesie.include;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

public class EltAlarm {
	
	//*************************************************************************************
	//	EVENEMENTS
	//*************************************************************************************
	//*************************************************************************************
	public interface OnEvent {
		public  void onClickValue();
	};
	/**
	 * Must be set through setOnEvent before the value can be tapped, since the value's click
	 * handler calls it directly.
	 */
	protected OnEvent onEventData = null;
	
	
	//*************************************************************************************
	//	ATTRIBUTS
	//*************************************************************************************
	//--- Pour objet principal ---
	MainActivity mMainActivity;
	
	//--- Pour vues ---
	View root;
	public TextView tv_libelle;
	public TextView tv_value;
	LinearLayout ll_value;

	
	//*************************************************************************************
	//	CONSTRUCTEUR
	//*************************************************************************************
	//*************************************************************************************
	public EltAlarm(View include, MainActivity mainActivity) {
		this.mMainActivity = mainActivity;
		root = include;

		//--- init root ---
		root.setOnClickListener(new View.OnClickListener() {
			
			// The empty handler still makes the row clickable, so taps on its background are
			// consumed here.
			@Override
			public void onClick(View v) {
				
			}
		});
		
		tv_libelle = root.findViewById(R.id.tv_libelle);
		tv_value = root.findViewById(R.id.tv_value);
		ll_value = root.findViewById(R.id.ll_value);
		
		tv_libelle.setTypeface(mMainActivity.mf.getDefautBold());
		tv_value.setTypeface(mMainActivity.mf.getDefautBold());
		
		tv_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the value text reacts; taps on the label or the rest of the row reach the
				// empty root handler.
				onEventData.onClickValue();
				
			}
		});

	}
	
	
	//*************************************************************************************
	//	METHODES PUBLIQUES
	//*************************************************************************************
	//*************************************************************************************
	public void setInError(boolean inError) {
		// true picks the red rounded background, false the normal one; only the ll_value area
		// changes.
		this.ll_value.setBackgroundResource(inError ? R.drawable.rounded_elt_alarm_red : R.drawable.rounded_elt_alarm);
	}
	//*************************************************************************************
	public void setOnEvent(OnEvent onEvent) {
		// Replaces any previous listener; only one is kept.
		onEventData = onEvent;
	}
	
}
