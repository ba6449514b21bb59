/*
 * Shows a city bar whose grey area opens a city picker popup, built on the first tap and reused
 * after. A city chosen in the popup, or the nearest city found from the device's last known
 * location, is stored and applied in a fixed order. Its ID goes into the activity's radio list,
 * the list is reloaded, and the bar's text is redrawn. Each showing of the bar applies the stored
 * city to the list again. The first showing also asks for location permission or starts the
 * location lookup.
 */
package com.brivano.indonesie.bar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jalretor.radiolib.objet.Ville;
import com.jalretor.radiolib.wrapper.WrapperVilleNearest;
import com.obtalin.ravenesslibrary.divers.MyPage;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.brivano.indonesie.include.PopupVille;

public class BarVille extends MyPage {

    //*************************************************************************************
    //	ATTRIBUTS
    //*************************************************************************************
    //--- Pour objet principal ---
    MainActivity mMainActivity;

    //--- Pour les vues ---
    TextView tv_text, tv_edit;
    RelativeLayout rl_gris;

    //--- Pour autres ---
    Ville villeSelected = null;
    /**
     * Stays null until the grey area is first tapped, so closePopup and the menu's page refresh
     * both check for null before hiding it.
     */
    public PopupVille popupVille = null;
    /**
     * Set after the first requestLocation call from setDisplayed, whether permission was already
     * granted or only requested, so later showings never prompt again.
     */
    boolean locationAsked = false;





    //*************************************************************************************
    //	CONSTRUCTEUR
    //*************************************************************************************
    //*************************************************************************************
    public BarVille(View include, final MainActivity mMainActivity, RelativeLayout container_popup_ville, final RelativeLayout container_popup_ville_top) {
        // The superclass keeps the included view as root, which the view lookups below search.
        super(include);
        this.mMainActivity = mMainActivity;

        //--- init Vues ---
        this.tv_text = root.findViewById(R.id.tv_text);
        this.tv_edit = root.findViewById(R.id.tv_edit);
        this.rl_gris = root.findViewById(R.id.rl_gris);

        this.rl_gris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup gets the two containers passed to this constructor and is kept in the
                // field, so later taps reuse the same instance and its state.
                if (popupVille == null) popupVille = new PopupVille(mMainActivity, container_popup_ville, container_popup_ville_top, new PopupVille.OnEvent() {
                    @Override
                    public void onVilleSelected(Ville ville) {
                        BarVille.this.villeSelected = ville;
                        // A null city sets the list's city id to an empty string instead of
                        // leaving the previous id in place.
                        mMainActivity.myListViewRadio.ville_id = ville != null ? ville.ID : "";
                        mMainActivity.myListViewRadio.reload();
                        refresh();
                    }
                });
                // Called on every tap, including when the popup was already built.
                popupVille.setDisplay(true);
            }
        });

        // The bar starts hidden, so the first location request waits until the first
        // setDisplayed(true).
        setDisplayed(false);

    }


    //*************************************************************************************
    //	METHODES PUBLIQUES
    //*************************************************************************************
    //*************************************************************************************
    public void closePopup() {
        // Does nothing when the popup was never opened.
        if (this.popupVille != null) this.popupVille.setDisplay(false);
    }

    //*************************************************************************************
    public void requestLocation() {
        // When permission is missing, only the request (LOCATION_PERMISSION_REQUEST_CODE) is sent and getLastLocation is not
        // called from here. The lookup after the user answers depends on the activity handling
        // that result.
        if (ContextCompat.checkSelfPermission(mMainActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mMainActivity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, MainActivity.LOCATION_PERMISSION_REQUEST_CODE);
        }
        else getLastLocation();
    }

    //*************************************************************************************
    public void refresh() {
        // With no city the edit hint is hidden, the text is regular and shows the look_for_a_city
        // prompt. With a city the hint shows and the text is bold with getComplet.
        this.tv_edit.setVisibility(this.villeSelected == null ? View.GONE : View.VISIBLE);
        this.tv_text.setTypeface(this.villeSelected == null ? mMainActivity.mf.getDefautRegular() : mMainActivity.mf.getDefautBold());
        this.tv_text.setText(this.villeSelected == null ? mMainActivity.getString(R.string.look_for_a_city) : this.villeSelected.getComplet());
    }

    //*************************************************************************************
    @Override
    public void setDisplayed(boolean b) {
        super.setDisplayed(b);
        if (b) {
            // Each showing pushes the stored city id back into the radio list and reloads it, so
            // the list matches what this bar displays.
            mMainActivity.myListViewRadio.ville_id = this.villeSelected != null ? this.villeSelected.ID : "";
            mMainActivity.myListViewRadio.reload();
            refresh();
            if (!this.locationAsked) {
                // Runs once per BarVille instance, since locationAsked is never reset.
                requestLocation();
                this.locationAsked = true;
            }
        }
    }




    //*************************************************************************************
    //	METHODES PRIVEES
    //*************************************************************************************
    //*************************************************************************************
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        // The missing-permission lint is suppressed because requestLocation, its only caller,
        // checks ACCESS_FINE_LOCATION before calling it.
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mMainActivity);
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // GPS location can be null if GPS is switched off
                        if (location != null) {
                            // The country code comes from the code_pays string resource and is
                            // sent along with the coordinates.
                            WrapperVilleNearest getVilleNearest_WP = new WrapperVilleNearest(mMainActivity.api, mMainActivity.getString(R.string.code_pays));
                            getVilleNearest_WP.setOnEvent(new WrapperVilleNearest.OnEventDataReceived() {

                                @Override
                                public void OnGetData(Ville ville) {
                                    // The reply arrives asynchronously and overwrites
                                    // villeSelected unconditionally, including a city the user may
                                    // have picked in the popup meanwhile.
                                    BarVille.this.villeSelected = ville;
                                    mMainActivity.myListViewRadio.ville_id = BarVille.this.villeSelected != null ? BarVille.this.villeSelected.ID : "";
                                    mMainActivity.myListViewRadio.reload();
                                    refresh();

                                }



                                // Errors are ignored, so the bar keeps whatever city, or prompt,
                                // it had.
                                @Override
                                public void OnError(String errorString) {
                                }
                            });

                            // Latitude then longitude, each sent as its decimal string form.
                            getVilleNearest_WP.execute(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed lookup is only logged; the bar stays on its current city or
                        // prompt.
                        e.printStackTrace();
                    }
                });
    }
}
