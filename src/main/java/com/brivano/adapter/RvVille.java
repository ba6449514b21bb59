/*
 * Lists cities that WrapperVilleSearch returns page by page for the app's country code and the
 * current search text, and the constructor asks for page 1. Binding the last row asks for the next
 * page unless the end flag is set or a request is running. The wrapper's loading callbacks keep
 * chargement and the progress bar in step with each request. A reply with reload set replaces the
 * list, any other reply is appended, and an empty page marks the end. search() resets the text,
 * page and end flag and empties the list before asking again, and a tap reports the row's city to
 * the listener.
 */
package com.brivano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.TabVille;
import com.jalretor.radiolib.objet.Ville;
import com.jalretor.radiolib.wrapper.WrapperVilleSearch;
import com.obtalin.ravenesslibrary.divers.MyWrapper;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RvVille extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_VILLE = 0;

    public interface OnEvent {
        void onVilleSelected(Ville ville);
    }
    OnEvent onEvent;

    List<Ville> mList = new ArrayList<>();
    MainActivity mainActivity;

    ProgressBar progressBar;

    WrapperVilleSearch wrapperVilleSearch;

    String search="";
    /**
     * Set once a page comes back empty, this stops further page requests until search() clears it.
     */
    private boolean fin=false;
    /** A page request is under way. */
    private boolean chargement=false;
    /**
     * The next page to request: each execute call sends this value and then increments it.
     */
    private int page=1;

    public RvVille(MainActivity mainActivity, ProgressBar progressBar, OnEvent onEvent) {
        this.onEvent = onEvent;
        this.mainActivity = mainActivity;
        this.progressBar = progressBar;

        wrapperVilleSearch = new WrapperVilleSearch(mainActivity.api, mainActivity.getString(R.string.code_pays), new MyWrapper.MyOnEventLoading() {
            @Override
            public void startLoading() {
                chargement=true;
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void endLoading() {
                chargement=false;
                progressBar.setVisibility(View.GONE);
            }
        }, new WrapperVilleSearch.OnEvent() {
            @Override
            public void onGetData(TabVille tab, boolean reload) {

                // The wrapper decides reload, and when it is true the earlier rows are dropped
                // before the new page is added.
                if(reload) mList.clear();

                mList.addAll(Arrays.asList(tab.VILLES));
                notifyDataSetChanged();

                progressBar.setVisibility(View.GONE);

                // An empty page sets fin, so an empty result for a new search also stops any
                // further paging.
                if(tab.VILLES.length==0)
                    fin=true;


            }

            @Override
            public void onError(String error) {
                // The failed page is asked again when the last row is next bound.
                page--;
            }
        });

        // Post-increment sends page 1 and leaves page at 2.
        wrapperVilleSearch.execute(search,page++);
    }

    public void search(String s) {
        search=s;
        fin=false;
        page = 1;
        mList.clear();
        notifyDataSetChanged();
        // Whatever page held before, this sends page 1 and leaves it at 2, the same as a fresh
        // adapter.
        wrapperVilleSearch.execute(search,page++);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ville, parent, false);
        return new ViewHolderVille(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        try {

            // last item reached: load the next page, unless one is already on its way
            if(position==(mList.size()-1) && !fin && !chargement) {
                progressBar.setVisibility(View.VISIBLE);
                // For example, with 20 rows after page 1, binding row 19 sends page 2 and leaves
                // page at 3; new rows arrive through onGetData.
                wrapperVilleSearch.execute(search, page++);
            }

            final Ville eltVille = mList.get(position);
            switch (vh.getItemViewType()) {
                case ITEM_VILLE:
                    ((ViewHolderVille) vh).update(eltVille);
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

    public class ViewHolderVille extends RecyclerView.ViewHolder {
        public View v;

        TextView tv_text;

        public ViewHolderVille(View v) {
            super(v);
            this.v = v;

            tv_text = v.findViewById(R.id.tv_text);

            tv_text.setTypeface(mainActivity.mf.getDefautRegular() );

        }

        public void update(final Ville ville) {
            try {
                // The listener is set again on every bind, so a recycled holder reports the city
                // it now shows.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEvent.onVilleSelected(ville);
                    }
                });

                tv_text.setText( ville.getComplet() );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
