package com.jalretor.radiolib.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.divers.MyInApp;
import com.obtalin.ravenesslibrary.gestionapp.MyRecyclerView;

/**
 * Base of the radio activity: the player bound to the player service, and the in-app billing.
 */
public abstract class MyMainActivity extends AppCompatActivity {

    public MyPlayerAbstract player;
    public MyInApp myInApp;

    public abstract MyRecyclerView getListView();

    public abstract void playRadio(UneRadio radio);

    public abstract void checkDisplayBanner();

    @Override
    protected void onDestroy() {
        // The service keeps playing; only this activity's binding ends.
        if (player != null) player.unbind();
        super.onDestroy();
    }
}
