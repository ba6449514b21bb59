/*
 * Holds a full-screen popup that lists history entries through an RvHistorique adapter in a
 * vertical RecyclerView. Showing and hiding work by toggling the visibility of the container
 * passed in, so the popup's state is the container's state. The close button hides it.
 */
package com.brivano.indonesie.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.adapter.RvHistorique;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

public class PopupHistorique {
    OnEvent onEvent;
    RelativeLayout container;
    View root;
    MainActivity mainActivity;
    ImageView iv_close;
    RvHistorique rvHistorique;
    RecyclerView rv_histo;

    public PopupHistorique(MainActivity mainActivity, final RelativeLayout container){
        // Inflated without a parent and then added to the container by hand, so the container has
        // to exist before construction.
        root = View.inflate(mainActivity , R.layout.popup_historique, null);
        this.container=container;
        container.addView(root);

        iv_close=root.findViewById(R.id.iv_close);
        rv_histo=root.findViewById(R.id.rv_histo);


        // Consume clicks so they don't reach the views underneath
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplay(false);
            }
        });

        rvHistorique=new RvHistorique(mainActivity);
        rv_histo.setAdapter(rvHistorique);

        rv_histo.setLayoutManager(new LinearLayoutManager(mainActivity));

        this.mainActivity=mainActivity;
    }

    public void setOnEvent(OnEvent event){
        this.onEvent=event;
    }

    /**
     * Affichage du popup
     */
    public void setDisplay(boolean b) {
        container.setVisibility(b?View.VISIBLE:View.GONE);
        // The adapter reloads on every call, whether the popup is being shown or hidden.
        rvHistorique.reload();
    }

    /**
     * Interface de réponse
     */
    public interface OnEvent {


    }

    /**
     * Le popup est il visible ?
     */
    public boolean isVisible() {
        // Reads the container's visibility, so anything else that hides the container also counts
        // as closing the popup.
        return container.getVisibility()==View.VISIBLE;
    }
}
