/*
 * Shows a list of categories fetched from the API, with an extra entry from
 * Categorie.createDefautAll at the top, and highlights the row whose ID equals
 * selectedCategorieId. load() starts the fetch through a WrapperCategorie only when no fetch is
 * running and the list is still empty. The wrapper's callbacks clear the loading flag and hide the
 * progress bar on both success and error, and on success they also fill the list. Tapping a row
 * stores its ID as the selection, redraws every row so only that one stays highlighted, and then
 * tells the listener set through setOnEventListener.
 */
package com.brivano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.Categories;
import com.jalretor.radiolib.wrapper.WrapperCategorie;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RvCategorieSelection extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

     /**
      * Rows whose ID is 0 are drawn as selected until a tap stores another ID here.
      */
     public int selectedCategorieId=0;

     public interface OnEventRecycleView {
         void onCategorieSelected(Categorie cat);
     }
    private OnEventRecycleView onEvent = null;

    /**
     * getItemViewType is not overridden, so every holder reports 0 and matches this case.
     */
    private static final int ITEM_CAT = 0;

    List<Categorie> mList = new ArrayList<>();
    MainActivity mainActivity;

    WrapperCategorie wrapperCategorie;
    ProgressBar progressBar_first_load;


    /**
     * Blocks a second request in load() while one is pending, and is reset by both wrapper
     * callbacks.
     */
    boolean loading = false;
    public RvCategorieSelection(final MainActivity mainActivity
    ,final ProgressBar progressBar_first_load
    ) {
        this.mainActivity = mainActivity;
        this.progressBar_first_load = progressBar_first_load;

        // Hidden at first, because load() shows it only when a request is actually sent.
        progressBar_first_load.setVisibility(View.GONE);

        wrapperCategorie = new WrapperCategorie(mainActivity.api);

        wrapperCategorie.setOnEvent(new WrapperCategorie.OnEventDataReceived() {
            @Override
            public void OnGetData(Categories tab) {
                // addData replaces the list rather than appending, so a repeated answer cannot
                // duplicate rows.
                addData(Arrays.asList(tab.CATEGORIES));
                progressBar_first_load.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void OnError(String msg) {
                progressBar_first_load.setVisibility(View.GONE);
                loading = false;
            }
        });
    }

    public void load() {
        // Once the list has rows nothing happens here, so a later fetch is only possible while the
        // list is still empty, for example after a failed one.
        if (loading == false && mList.isEmpty()) {
            loading = true;
            progressBar_first_load.setVisibility(View.VISIBLE);
            wrapperCategorie.execute(mainActivity.getString(R.string.code_pays));
        }
    }

    public void setOnEventListener(OnEventRecycleView event) {
        onEvent = event;
    }

    /**
     * Clears the list first, then puts the "all" entry at position 0 ahead of the received
     * categories, so 5 received categories give 6 rows.
     */
    private void addData(List<Categorie> categories) {
        mList.clear();
        mList.add(Categorie.createDefautAll(mainActivity.getString(R.string.all)));

        mList.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_categorie, parent, false);
        return new ViewHolderCategorie(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        // Any exception from binding, such as a bad index or cast, is printed and the row keeps
        // its previous content.
        try {
            final Categorie eltCat = mList.get(position);
            switch (vh.getItemViewType()) {
                case ITEM_CAT:
                    ((ViewHolderCategorie) vh).update(eltCat);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolderCategorie extends RecyclerView.ViewHolder {
        public View v;
        LinearLayout ll_cat;
        TextView tv_libelle;

        public ViewHolderCategorie(View v) {
            super(v);
            this.v = v;

            tv_libelle = v.findViewById(R.id.tv_libelle);
            ll_cat = v.findViewById(R.id.ll_cat);

            tv_libelle.setTypeface(mainActivity.mf.getDefautBold() );
        }

        public void update(final Categorie categorie) {
            try {

                // Both branches set the background and the text colour, because holders are reused
                // and would otherwise keep the look of the row they showed before.
                if(categorie.ID==selectedCategorieId) {
                    ll_cat.setBackgroundResource(R.drawable.rounded_cat_selected);
                    tv_libelle.setTextColor(ContextCompat.getColor(mainActivity,R.color.blanc));
                } else {
                    ll_cat.setBackgroundResource(R.color.blanc);
                    tv_libelle.setTextColor(ContextCompat.getColor(mainActivity,R.color.bleu));
                }
                tv_libelle.setText(categorie.LIBELLE);

                ll_cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ID is stored before notifyDataSetChanged rebinds all rows, so the
                        // row selected before loses its highlight, and the listener is called
                        // last.
                        selectedCategorieId=categorie.ID;
                        notifyDataSetChanged();
                        onEvent.onCategorieSelected(categorie);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
