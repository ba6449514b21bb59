/*
 * Shows a form that works in one of two modes, chosen by the menu's active page when the form is
 * shown and when the button is clicked. In add mode, the name, site, stream URL, image URL and the
 * id of the selected country or category are sent to the api in a background task behind a
 * progress dialog. In report mode, the current radio's internal id, new stream and name go through
 * WrapperMajStream, the radio is updated locally, playback is toggled and the menu returns to
 * DETAIL. Both modes first pass checkInputPageAjout. The submit button is shown only while the
 * privacy box is checked.
 */
package com.brivano.indonesie.page;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obtalin.ravenesslibrary.divers.MyPage;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.brivano.indonesie.include.Menu;
import com.brivano.objet.JsonDataRetourPageAjout;
import com.brivano.utils.WrapperMajStream;

import java.util.ArrayList;
import java.util.List;

public class PageAjout extends MyPage{
    private Spinner sPageAjoutPaysCat;
    private EditText etPageAjoutNom,etPageAjoutSite,etPageAjoutFlux,etPageAjoutImage;
    private Button bPageAjoutAjouter;
    MainActivity mainActivity;
    private ProgressDialog mProgressDialog;
    CheckBox cb_privacy;

    public PageAjout(View root, MainActivity mainActivity) {
        super(root);
        this.mainActivity=mainActivity;
        etPageAjoutNom=root.findViewById(R.id.editText_nomRadio);
        etPageAjoutSite=root.findViewById(R.id.editText_urlSite);
        etPageAjoutFlux=root.findViewById(R.id.editText_urlFlux);
        etPageAjoutImage=root.findViewById(R.id.editText_urlImage);
        bPageAjoutAjouter=root.findViewById(R.id.button_ajouter);
        sPageAjoutPaysCat=root.findViewById(R.id.spinner_pays);
        cb_privacy = root.findViewById(R.id.cb_privacy);

        // The prompt is the opposite of the list's items: a PAYS app picks a category, anything
        // else picks a country. remplirSelectPageAjout tests for "CATEGORIE" instead, so both
        // tests must stay consistent.
        if(mainActivity.getString(R.string.type_radio).equals("PAYS")) {
            sPageAjoutPaysCat.setPrompt(mainActivity.getString(R.string.categorie));
        }else{
            sPageAjoutPaysCat.setPrompt(mainActivity.getString(R.string.pays));
        }


        // The list is filled once, here, from mainActivity.jDataPA. If that data is null at this
        // point, the spinner holds only its heading entry.
        remplirSelectPageAjout();

        bPageAjoutAjouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //on contrôle d'abord les champs saisis
                if (checkInputPageAjout()) {
                    // In report mode nothing goes to the api through ajouterRadioToApi. Only the
                    // stream and name are used; the site, image and spinner are hidden by
                    // setDisplayed.
                    if(mainActivity.menu.getPageActive().equals(Menu.page.AJOUT)) { //c'est un ajout
                        // The argument is ignored by doInBackground. The inputs are captured when
                        // the task is constructed, on this thread.
                        new ajouterRadioToApi().execute("");
                    }else{ //c'est un signalement
                        WrapperMajStream wrapper = new WrapperMajStream(mainActivity);
                        // Argument order is internal id as text, then stream URL, then name.
                        wrapper.execute(String.valueOf(mainActivity.mGestionRadio.getRadioCourante().getIdInterne()),etPageAjoutFlux.getText().toString(),etPageAjoutNom.getText().toString());
                        // The current radio's stream list is replaced by a single entry, the URL
                        // just typed, before playback is toggled.
                        mainActivity.mGestionRadio.getRadioCourante().STREAMS=new String[]{etPageAjoutFlux.getText().toString()};
                        mainActivity.mGestionRadio.getRadioCourante().setNom(etPageAjoutNom.getText().toString());
                        mainActivity.togglePlayStop();
                        // Fields are cleared before leaving, so the next report starts empty apart
                        // from the name that setDisplayed fills in.
                        etPageAjoutFlux.setText("");
                        etPageAjoutNom.setText("");
                        mainActivity.menu.setPageActive(Menu.page.DETAIL);
                        mainActivity.refreshAffichage();
                    }
                }
            }

        });

       cb_privacy.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  // Unchecking the privacy box removes the button from the layout, so nothing can
                  // be submitted without consent.
                  bPageAjoutAjouter.setVisibility(isChecked ? View.VISIBLE : View.GONE);
             }
        });

    }

    /**
     * Both fields are always checked, without stopping at the first failure, so every bad field
     * turns red at once. The name only has to be non-empty, so a name of spaces passes. The site
     * and image are not checked.
     */
    private boolean checkInputPageAjout() {
        boolean resultat=true;
        if (etPageAjoutNom.getText().toString().equals("")) {
            resultat = false;
            // The background drawable is changed only on API 16 and up. The text colour is changed
            // on every version.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                etPageAjoutNom.setBackground(ContextCompat.getDrawable(mainActivity,R.drawable.et_pa_rouge));

            }
            etPageAjoutNom.setTextColor(ContextCompat.getColor(mainActivity,R.color.inputRouge));

        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                etPageAjoutNom.setBackground(ContextCompat.getDrawable(mainActivity,R.drawable.et_pa_normal));

            }
            etPageAjoutNom.setTextColor(ContextCompat.getColor(mainActivity,R.color.inputGris));
        }

        if (etPageAjoutFlux.getText().toString().equals("") || !etPageAjoutFlux.getText().toString().startsWith("http") || etPageAjoutFlux.getText().toString().length()<14) {
            resultat = false;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                etPageAjoutFlux.setBackground(ContextCompat.getDrawable(mainActivity,R.drawable.et_pa_rouge));

            }
            etPageAjoutFlux.setTextColor(ContextCompat.getColor(mainActivity,R.color.inputRouge));

        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                etPageAjoutFlux.setBackground(ContextCompat.getDrawable(mainActivity,R.drawable.et_pa_normal));
            }
            etPageAjoutFlux.setTextColor(ContextCompat.getColor(mainActivity,R.color.inputGris));
        }
        return resultat;
    }

    /**
     * Entry 0 is always a heading label, not a real item. A CATEGORIE app lists country names, any
     * other lists category names, in the order of the jDataPA arrays.
     */
    public void remplirSelectPageAjout() {
        final List<String> liste = new ArrayList<String>();

        try {
            //on ajoute en premier entrée l'intitulé du select

            if (mainActivity.getString(R.string.type_radio).equals("CATEGORIE")) {
                liste.add( mainActivity.getString(R.string.pays));
                //on ajoute tous les pays à la liste
                for (int i = 0; i < mainActivity.jDataPA.PAYS.length; i++) {
                    liste.add(mainActivity.jDataPA.PAYS[i].getNOM());
                }

            } else {
                liste.add( mainActivity.getString(R.string.categorie));
                //on ajoute toutes les catégories à la liste
                if(mainActivity.jDataPA!=null) {
                    for (int i = 0; i < mainActivity.jDataPA.getCategories().length; i++) {
                        liste.add(mainActivity.jDataPA.getCategories()[i].getNOM());
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mainActivity, android.R.layout.simple_spinner_item, liste);
        // Specify the layout to use when the list of choices appears
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        sPageAjoutPaysCat.setAdapter(dataAdapter);

    }

    @Override
    public void setDisplayed(boolean flagActif) {
        if(flagActif) {
            // Add mode clears the name and stream, but not the site and image; those are cleared
            // only after a successful send. Report mode pre-fills the name with the current
            // radio's name.
            if(mainActivity.menu.getPageActive().equals(Menu.page.AJOUT)) { //c'est un ajout
                this.etPageAjoutNom.setText("");
                this.etPageAjoutNom.setTextColor(ContextCompat.getColor(mainActivity,R.color.inputGris));
                this.etPageAjoutFlux.setText("");
                sPageAjoutPaysCat.setVisibility(View.VISIBLE);
                etPageAjoutImage.setVisibility(View.VISIBLE);
                etPageAjoutSite.setVisibility(View.VISIBLE);
                bPageAjoutAjouter.setText(mainActivity.getString(R.string.ajouter_la_radio));
            }else{ //c'est un signalement
                this.etPageAjoutNom.setText(mainActivity.mGestionRadio.getRadioCourante().getNom());
                this.etPageAjoutNom.setTextColor(ContextCompat.getColor(mainActivity,R.color.black));
                this.etPageAjoutFlux.setText("");

                sPageAjoutPaysCat.setVisibility(View.GONE);
                etPageAjoutImage.setVisibility(View.GONE);
                etPageAjoutSite.setVisibility(View.GONE);
                bPageAjoutAjouter.setText(mainActivity.getString(R.string.update_radio));
            }
        }
        super.setDisplayed(flagActif);
    }

    /**
     * The field initializers run on the UI thread when the task is created, so the inputs are read
     * from the views before doInBackground runs off that thread. The country or category id is "0"
     * when jDataPA is null. Otherwise it is looked up from the selected spinner label.
     */
    private class ajouterRadioToApi extends AsyncTask<String, Void, String> {
        JsonDataRetourPageAjout ret=new JsonDataRetourPageAjout();
        String ajoutNom=etPageAjoutNom.getText().toString();
        String ajoutSite=etPageAjoutSite.getText().toString();
        String ajoutFlux=etPageAjoutFlux.getText().toString();
        String ajoutImage=etPageAjoutImage.getText().toString();
        String ajoutPaysCat= mainActivity.jDataPA == null ? "0" : mainActivity.jDataPA.getIdPaysOuCatFromLibelle((String) sPageAjoutPaysCat.getSelectedItem(),
                mainActivity.getString(R.string.type_radio));

        /**
         * Set in doInBackground when AddRadio throws, and read in onPostExecute on the UI thread.
         */
        boolean error=false;

        @Override
        protected String doInBackground(String... params) {

            try {
                ret = mainActivity.api.AddRadio(ajoutNom, ajoutSite, ajoutFlux, ajoutImage, ajoutPaysCat
                        , mainActivity.getString(R.string.code_pays));

            }catch(Exception e){
                e.printStackTrace();
                error=true;
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // A null reply is replaced by an empty object so that reading SUCCES and ERROR_MESSAGE
            // below cannot fail.
            if(ret==null){
                ret=new JsonDataRetourPageAjout();
            }
            // Both branches dismiss the dialog opened in onPreExecute. On failure the fields are
            // kept so the user can retry.
            if(error || !ret.SUCCES){
                mProgressDialog.dismiss();
                Log.e("DEBUG","Ajout radio : "+ ret.ERROR_MESSAGE);
                try {
                    Toast.makeText(mainActivity,mainActivity.getString(R.string.erreur_ajout),Toast.LENGTH_SHORT).show();
                }catch(Exception ed){
                    ed.printStackTrace();
                }
            }else{
                try {
                    Toast.makeText(mainActivity,mainActivity.getString(R.string.demande_envoye),Toast.LENGTH_SHORT).show();
                }catch(Exception e){
                    e.printStackTrace();
                }
                etPageAjoutNom.setText("");
                etPageAjoutSite.setText("");
                etPageAjoutFlux.setText("");
                etPageAjoutImage.setText("");

                mProgressDialog.dismiss();

            }


        }

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and not cancelable, so the form stays blocked until
            // onPostExecute dismisses it.
            mProgressDialog=ProgressDialog.show(mainActivity, "",mainActivity.getString(R.string.envoi_en_cours), true,false);

        }

    }
}
