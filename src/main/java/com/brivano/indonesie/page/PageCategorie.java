/*
 * Wraps a category grid panel, not a MyPage, whose adapter forwards a chosen category to the
 * listener set with setOnEvent. The panel starts hidden, and the OK text hides it again. The
 * grid's column count comes from an integer held in a string resource, read at construction and
 * again on each configuration change.
 */
package com.brivano.indonesie.page;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.Categorie;
import com.brivano.adapter.RvCategorieSelection;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

public class PageCategorie {
    MainActivity mMainActivity;
    View root;
    RecyclerView rvCategorie;
    TextView tv_ok;
    public RvCategorieSelection rvCategorieSelection;
    GridLayoutManager layoutManager;

    public PageCategorie(View root, MainActivity mMainActivity){
        this.mMainActivity=mMainActivity;
        this.root=root;
        this.rvCategorie=root.findViewById(R.id.rv_categorie);
        this.tv_ok=root.findViewById(R.id.tv_ok);

        rvCategorieSelection=new RvCategorieSelection(mMainActivity,root.findViewById(R.id.pb_cat));
        rvCategorieSelection.setOnEventListener(new RvCategorieSelection.OnEventRecycleView() {
            @Override
            public void onCategorieSelected(Categorie uneCategorie) {
                // setOnEvent must be called before any category can be picked, because the call
                // goes straight to onEvent.
                onEvent.onCategorieSelected(uneCategorie);
            }
        });

        tv_ok.setTypeface(mMainActivity.mf.getDefautBold());

        rvCategorie.setAdapter(rvCategorieSelection);
        // The resource text must parse as an integer, or parseInt throws and construction fails.
        layoutManager=new GridLayoutManager(mMainActivity,Integer.parseInt(mMainActivity.getString(R.string.gridview_nb_case_categorie_selection)));
        rvCategorie.setLayoutManager(layoutManager);
        setDisplayed(false);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplayed(false);
            }
        });
    }

    public void load(){
        rvCategorieSelection.load();
    }

    /**
     * Manage event
     */
    protected onEvent onEvent=null;
    public interface onEvent{
        public void onCategorieSelected(Categorie categorie);
    }
    public void setOnEvent(final onEvent onEvent){
        this.onEvent=onEvent;
    }

    /**
     * Is displayed
     */
    public boolean isDisplayed(){return root.getVisibility()==View.VISIBLE;}

    /**
     * Display
     * @param visible
     */
    public void setDisplayed(boolean visible){
        if(visible){
            // The adapter is told to rebind each time the panel is shown, so data loaded while it
            // was hidden appears.
            rvCategorieSelection.notifyDataSetChanged();
            root.setVisibility(View.VISIBLE);
        }else{
            root.setVisibility(View.GONE);
        }
    }

    /**
     * Quand la configuration change
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // The span count is read again so a configuration-specific value of the resource takes
        // effect without rebuilding the grid.
        layoutManager.setSpanCount(Integer.parseInt(mMainActivity.getString(R.string.gridview_nb_case_categorie_selection)));
    }
}
