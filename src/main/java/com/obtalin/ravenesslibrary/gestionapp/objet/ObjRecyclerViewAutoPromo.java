package com.obtalin.ravenesslibrary.gestionapp.objet;

import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

/**
 * A house campaign as a list row, banner (MyRecyclerView.TYPE_BANNER) or native (MyRecyclerView.TYPE_AUTOPROMO).
 */
public class ObjRecyclerViewAutoPromo extends ObjRecyclerViewAbstract {
    public Campagne campagne;
    private int item_type;

    public ObjRecyclerViewAutoPromo(Campagne campagne, int item_type) {
        this.campagne = campagne;
        this.item_type = item_type;
    }

    @Override
    public int itemType() {
        return item_type;
    }
}
