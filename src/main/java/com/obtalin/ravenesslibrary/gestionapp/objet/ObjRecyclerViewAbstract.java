package com.obtalin.ravenesslibrary.gestionapp.objet;

/**
 * A row of a MyRecyclerView list: a radio (isAd() false) or an ad/loading row (isAd() true).
 */
public abstract class ObjRecyclerViewAbstract {

    public ObjRecyclerViewAbstract() {
    }

    public boolean isAd() {
        return true;
    }

    /**
     * View type of the row: 0 for a content row, MyRecyclerView.TYPE_* for the others.
     */
    public int itemType() {
        return 0;
    }
}
