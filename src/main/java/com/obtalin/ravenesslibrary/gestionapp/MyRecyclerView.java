/*
 * Keeps mList as content rows with ad rows between them and an optional loading row last. placeAds
 * rebuilds that order from the content rows each time the ad switch, the natives or the parameters
 * change. getItemViewType gives 0 for content rows and the row's own itemType for the others.
 * onCreateViewHolder builds the loading and ad types from the subclass's view and holder
 * factories, and only ad holders are bound here.
 */
package com.obtalin.ravenesslibrary.gestionapp;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mList: the subclass's content rows (isAd() false), a loading row at the end,
 * and, while ads are allowed, a campaign row after every NB_LIST_NATIVE content rows.
 */
public abstract class MyRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_LOADING = 1, TYPE_ADMOB = 100, TYPE_FACEBOOK = 101, TYPE_BANNER = 102, TYPE_UPDATE_APP = 103, TYPE_AUTOPROMO = 110;
    protected List<ObjRecyclerViewAbstract> mList = new ArrayList<>();
    protected RecyclerView recyclerView;
    private ParamGestionApp param;
    /**
     * A private copy of GestionApp's natives, so removeNative changes only this adapter.
     */
    private List<ObjRecyclerViewAutoPromo> natives = new ArrayList<>();
    /**
     * Ads are placed only while adsAllowed is true and adsDeleted is false.
     */
    private boolean adsAllowed = true, adsDeleted = false;
    /**
     * A single instance, and the base class has no equals, so remove(loading) finds it by
     * identity.
     */
    private final ObjRecyclerViewAbstract loading = new ObjRecyclerViewAbstract() {
        @Override public int itemType() { return TYPE_LOADING; }
    };

    public MyRecyclerView(ParamGestionApp param, RecyclerView recyclerView) {
        this.param = param;
        this.recyclerView = recyclerView;
    }

    public abstract void reload();
    public abstract int getIdLayoutLoading();
    public abstract View getViewAdsAdmob(ViewGroup parent);
    public abstract View getViewAdsFacebook(ViewGroup parent);
    public abstract View getViewAdsAutopromo(ViewGroup parent);
    public abstract View getViewAdsUpdateApp(ViewGroup parent);
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View view, int itemType);
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View view, int itemType);
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View view, int itemType);
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View view, int itemType);
    public abstract MyFonts getMyFonts();

    protected void addLoading() {
        // Removing first keeps a single loading row, always at the end, however often this is
        // called.
        mList.remove(loading);
        mList.add(loading);
        notifyDataSetChanged();
    }

    protected void removeLoading() {
        mList.remove(loading);
        notifyDataSetChanged();
    }

    public void setAdsAllowToBeDisplayed(boolean allowed) {
        adsAllowed = allowed;
        placeAds();
    }

    /** Takes the natives GestionApp holds now and lays out the campaign rows again. */
    public void setParamGestionAppAndReloadNative(ParamGestionApp param, GestionApp gestionApp) {
        this.param = param;
        natives = new ArrayList<>(gestionApp.natives);
        // Mirrors GestionApp's purchase state each time it is called.
        adsDeleted = gestionApp.adsRemoved;
        placeAds();
    }

    public void removeNative(ObjRecyclerViewAbstract ad) {
        natives.remove(ad);
        placeAds();
    }

    /** Ads removed for good (purchase). */
    public void deleteAllAds() {
        adsDeleted = true;
        natives.clear();
        placeAds();
    }

    /** Rows may be laid out differently in the new orientation: drop the recycled ones. */
    public void onConfigurationChanged(Configuration newConfig) {
        // Recycled holders would keep the old layout, so the pool is dropped before the rebind.
        recyclerView.getRecycledViewPool().clear();
        notifyDataSetChanged();
    }

    /** Removes the ad rows and inserts them again, round robin over the natives. */
    private void placeAds() {
        // Noted so the loading row can be put back last, after the ads are placed.
        boolean hadLoading = mList.remove(loading);
        List<ObjRecyclerViewAbstract> rows = new ArrayList<>();
        // Rows with isAd() true are dropped and come back only if still in natives. isAd()
        // defaults to true, so a content row must override it to false or it is lost here.
        for (ObjRecyclerViewAbstract o : mList) if (!o.isAd()) rows.add(o);
        mList.clear();
        // With no parameters every is 0, which turns ads off and keeps the modulo below from
        // dividing by zero.
        int every = param == null ? 0 : param.NB_LIST_NATIVE, n = 0;
        boolean ads = adsAllowed && !adsDeleted && every > 0 && !natives.isEmpty();
        for (int i = 0; i < rows.size(); i++) {
            mList.add(rows.get(i));
            // Example: every 3, 7 content rows and natives A, B give 1, 2, 3, A, 4, 5, 6, B, 7. n
            // keeps counting, so the natives repeat in turn.
            if (ads && (i + 1) % every == 0) mList.add(natives.get(n++ % natives.size()));
        }
        if (hadLoading) mList.add(loading);
        notifyDataSetChanged();
    }

    /** Positive for the base class's rows (loading, ads), 0 for content rows. */
    @Override
    public int getItemViewType(int position) {
        ObjRecyclerViewAbstract o = mList.get(position);
        // Ad rows give their own type, such as 1 for loading, 102 for banner and 110 for native.
        return o.isAd() ? o.itemType() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Banner and native rows share the autopromo view and holder; the viewType passed lets the
        // holder tell them apart.
        switch (viewType) {
            case TYPE_LOADING:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getIdLayoutLoading(), parent, false)) {};
            case TYPE_ADMOB:
                return getViewHolderAdsAdmob(getViewAdsAdmob(parent), viewType);
            case TYPE_FACEBOOK:
                return getViewHolderAdsFacebook(getViewAdsFacebook(parent), viewType);
            case TYPE_UPDATE_APP:
                return getViewHolderAdsUpdateApp(getViewAdsUpdateApp(parent), viewType);
            case TYPE_BANNER:
            case TYPE_AUTOPROMO:
                return getViewHolderAdsAutopromo(getViewAdsAutopromo(parent), viewType);
        }
        // Types not listed here, content type 0 among them, are not built by this method.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Content holders are left to the subclass; only ad holders get their row here.
        if (holder instanceof ViewHolderModelAdsAbstract)
            ((ViewHolderModelAdsAbstract) holder).bind(mList.get(position));
    }
}
