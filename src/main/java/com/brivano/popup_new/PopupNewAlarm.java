/*
 * Popup page for a new alarm. It inflates its layout, adds the root view to the given container,
 * applies bold fonts to it, and hides itself when the OK text is tapped.
 */
package com.brivano.popup_new;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.divers.MyPage;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

public class PopupNewAlarm  extends MyPage{
	RelativeLayout container;
	TextView tv_ok;
	MainActivity mainActivity;
	
	public PopupNewAlarm(MainActivity mainActivity_new, final RelativeLayout container_new){ 
	    super(View.inflate(mainActivity_new, R.layout.popup_new_alarm, null), false);

	    container = container_new;
	    container.addView(root);
	    // Uses the activity's font helper, so the activity's mf must already exist when this popup
	    // is built.
	    mainActivity_new.mf.setBoldToAll(root);
	    
	    //Réactions utilisateur
	    tv_ok = root.findViewById(R.id.tv_ok);
	    tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDisplayed(false);
			}
		});
	    
	    mainActivity = mainActivity_new;
	}
}
