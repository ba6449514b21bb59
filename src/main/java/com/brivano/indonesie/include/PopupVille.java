/*
 * Runs a full-screen search popup for Ville entries. Text typed into et_text is forwarded to
 * RvVille.search on every change and again on the keyboard's search or done action. The adapter
 * reports the chosen Ville back through OnEvent. Choosing an entry sends it to the caller, while
 * the close button sends null. Both paths hide the keyboard and the popup, and visibility is held
 * on the container passed in.
 */
package com.brivano.indonesie.include;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.Ville;
import com.brivano.adapter.RvVille;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

public class PopupVille {
    OnEvent onEvent;
    RelativeLayout container,container_popup_ville_top;
    View root;
    MainActivity mainActivity;
    ImageView iv_close;
    RvVille rvVille;
    RecyclerView rv_histo;
    EditText et_text;

    /**
     *
     * @param container conteneur du popup fullscreen
     * @param container_popup_ville_top conteneur de la barre d'infos popup ville
     * @param onEvent retour des évènements
     */
    public PopupVille(final MainActivity mainActivity, final RelativeLayout container, final RelativeLayout container_popup_ville_top, OnEvent onEvent){
        root = View.inflate(mainActivity , R.layout.popup_ville, null);
        mainActivity.mf.setRegularToAll(root);
        this.container=container;
        this.container_popup_ville_top=container_popup_ville_top;
        this.onEvent=onEvent;
        container.addView(root);

        iv_close=root.findViewById(R.id.iv_close);
        rv_histo=root.findViewById(R.id.rv_histo);
        et_text=root.findViewById(R.id.et_text);


        // Consume clicks so they don't reach the views underneath
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                setDisplay(false);
                // Clearing the field fires afterTextChanged, so closing also starts a search for
                // the empty string.
                et_text.setText("");
                // A null selection tells the caller that the popup was dismissed without a choice.
                PopupVille.this.onEvent.onVilleSelected(null);
            }
        });

        rvVille=new RvVille(mainActivity,root.findViewById(R.id.progressBar), new RvVille.OnEvent() {
            @Override
            public void onVilleSelected(Ville v) {
                // The caller is notified before the keyboard and popup are hidden.
                PopupVille.this.onEvent.onVilleSelected(v);
                closeKeyboard();
                setDisplay(false);
            }
        });
        rv_histo.setAdapter(rvVille);

        rv_histo.setLayoutManager(new LinearLayoutManager(mainActivity));

        initEditText();

        this.mainActivity=mainActivity;
    }

    public void closeKeyboard(){
        et_text.clearFocus();
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from et_text, so the field has to be attached to a window for the
        // keyboard to be hidden.
        imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);


    }

    public interface OnEvent {
        void onVilleSelected(Ville v);
    }

    /**
     * Affichage du popup
     */
    public void setDisplay(boolean b) {
        container.setVisibility(b?View.VISIBLE:View.GONE);
        // Focus is requested only when showing, which puts the cursor straight into the search
        // field; hiding leaves focus to closeKeyboard.
        if(b)et_text.requestFocus();
    }

    /**
     * Le popup est il visible ?
     */
    public boolean isVisible() {
        return container.getVisibility()==View.VISIBLE;
    }

    private void initEditText() {
        /**
         * When the keyboard action (search / done) is triggered
         */
        et_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    closeKeyboard();
                    rvVille.search(et_text.getText().toString());
                }
                // Returning false lets the system's default editor-action handling still run after
                // the search.
                return false;
            }
        });

        /**
         * When text change
         */
        et_text.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Searches on each edit without any debounce, so every keystroke issues its own
                // RvVille.search call.
                rvVille.search(et_text.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }


        });
    }
}
