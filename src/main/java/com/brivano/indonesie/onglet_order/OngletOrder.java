/*
 * Drives the tab bar above the radio list. The bar shows the current tab's label, a dropdown of
 * the other tabs, a podcast button with its close icon, and, on the favourites tab, sort and order
 * toggles. The current tab is kept as an order key string in selectedOnglet, and the shared
 * EltOngletOrder callback handles every choice. That callback reloads the list through
 * myListViewRadio, refreshes the label, rechecks the banner and calls updateAff to resync
 * visibility. The sort and order choices live on mainActivity, and they and the tab are persisted
 * through myBddParam. A short "+1" flash after a favourite is added uses a Timer whose callback is
 * posted back to the UI thread.
 */
package com.brivano.indonesie.onglet_order;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.brivano.indonesie.include.Menu;

import java.util.Timer;
import java.util.TimerTask;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class OngletOrder {
    MainActivity mainActivity;
    View root;
    LinearLayout ll_selector,ll_podcast,ll_sort_by;
    RelativeLayout rl_selector;
    ImageView iv_drop,iv_close,iv_sort_by;
    TextView tv_selected,tv_plus_un,tv_sort_by,tv_order_by;
    /**
     * Order key of the current tab, one of POPULAR, FAVORIS, RECENT, NOUVEAUTE, DISCOVER, LOCAL or
     * PODCAST; the constructor replaces the empty value with the stored one.
     */
    String selectedOnglet="";
    EltOngletOrder.OnEvent event;
    /**
     * Count shown in the FAVORIS label; it changes only through setNbFav, plusUn and moinsUn.
     */
    int nbFav=0;
    Campagne myAutoPromoPartenaire;

    public OngletOrder(MainActivity mainActivity, View root){
        this.mainActivity=mainActivity;
        this.root=root;

        iv_sort_by=root.findViewById(R.id.iv_sort_by);
        tv_order_by=root.findViewById(R.id.tv_order_by);
        tv_sort_by=root.findViewById(R.id.tv_sort_by);
        ll_sort_by=root.findViewById(R.id.ll_sort_by);
        ll_selector=root.findViewById(R.id.ll_selector);
        ll_podcast=root.findViewById(R.id.ll_podcast);
        iv_drop=root.findViewById(R.id.iv_drop);
        iv_close=root.findViewById(R.id.iv_close);
        tv_plus_un=root.findViewById(R.id.tv_plus_un);
        tv_selected=root.findViewById(R.id.tv_selected);
        rl_selector=root.findViewById(R.id.rl_selector);

        ll_podcast.setVisibility(View.GONE);
        iv_close.setVisibility(View.GONE);

        tv_order_by.setTypeface(mainActivity.mf.getDefautBold());
        tv_sort_by.setTypeface(mainActivity.mf.getDefautBold());
        tv_order_by.setPaintFlags(tv_order_by.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG );
        tv_sort_by.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | tv_order_by.getPaintFlags());

        // Restores the last persisted tab, so the list order set elsewhere is expected to match
        // it.
        selectedOnglet=mainActivity.myBddParam.getOngletOrderSelected();
        tv_selected.setText(getTextOrder(selectedOnglet));
        
        // Single callback shared by every dropdown row, the podcast button and closePodcast; it
        // reads only the order key and ignores the label.
        this.event=new EltOngletOrder.OnEvent() {
            @Override
            public void onClick(String libelle,String order) {
                FlurryAgent.logEvent("onglet_"+order);
                ll_selector.setVisibility(View.GONE);

                // PODCAST opens the popup without changing selectedOnglet or reloading, so the
                // list and label keep the previous tab.
                if(order.equals("PODCAST")){
                    mainActivity.openPopupPodcast(myAutoPromoPartenaire);
                }else{
                    selectedOnglet=order;
                    reloadListview();
                }

                updateTextSelected();

                mainActivity.checkDisplayBanner();

                updateAff();
            }
        };

        rl_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ll_selector.getVisibility()==View.GONE){
                    buildSelector();
                }
                // The list is rebuilt just before opening, so it always leaves out the current tab
                // and shows the current favourites count; the arrow icon then follows the new
                // state.
                ll_selector.setVisibility(ll_selector.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
                iv_drop.setImageResource(ll_selector.getVisibility()==View.GONE?R.mipmap.dropdown_blanc:R.mipmap.dropup_blanc);
            }
        });

        ll_podcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("bar_bouton_podcast");
                OngletOrder.this.event.onClick(getTextOrder("PODCAST"),"PODCAST");
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePodcast();
            }
        });

        tv_sort_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any value other than SORT_BY_DATE switches to date, so an unexpected value
                // recovers on the first tap.
                if(mainActivity.sortBy.equals("SORT_BY_DATE")){
                    mainActivity.sortBy="SORT_BY_NAME";
                }else{
                    mainActivity.sortBy="SORT_BY_DATE";
                }

                reloadListview();
                updateAff();

                // The list is reloaded from mainActivity.sortBy before the value is persisted, so
                // the display does not depend on the write.
                mainActivity.myBddParam.setSortBy(mainActivity.sortBy);
            }
        });

        tv_order_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the sort toggle: anything other than "asc" becomes "asc", and the
                // change is saved after the reload.
                if(mainActivity.orderBy.equals("asc")){
                    mainActivity.orderBy="desc";
                }else{
                    mainActivity.orderBy="asc";
                }

                reloadListview();
                updateAff();
                mainActivity.myBddParam.setOrderBy(mainActivity.orderBy);
            }
        });

        updateAff();
    }

    /**
     * Adds up to six fixed tabs, skipping the selected one, plus PODCAST only when a campaign is
     * set and PODCAST is not current. For example, with FAVORIS selected and a campaign, the rows
     * are POPULAR, RECENT, NOUVEAUTE, DISCOVER, LOCAL and PODCAST.
     */
    private void buildSelector() {
        ll_selector.removeAllViews();

        if(!selectedOnglet.equals("POPULAR"))ll_selector.addView(new EltOngletOrder(mainActivity,getTextOrder("POPULAR"),"POPULAR",event).getView());
        if(!selectedOnglet.equals("FAVORIS"))ll_selector.addView(new EltOngletOrder(mainActivity,getTextOrder("FAVORIS"),"FAVORIS",event).getView());
        if(!selectedOnglet.equals("RECENT"))ll_selector.addView(new EltOngletOrder(mainActivity,getTextOrder("RECENT"),"RECENT",event).getView());
        if(!selectedOnglet.equals("NOUVEAUTE"))ll_selector.addView(new EltOngletOrder(mainActivity,getTextOrder("NOUVEAUTE"),"NOUVEAUTE",event).getView());
        if(!selectedOnglet.equals("DISCOVER"))ll_selector.addView(new EltOngletOrder(mainActivity,getTextOrder("DISCOVER"),"DISCOVER",event).getView());
        if(!selectedOnglet.equals("LOCAL"))ll_selector.addView(new EltOngletOrder(mainActivity,getTextOrder("LOCAL"),"LOCAL",event).getView());

        if(myAutoPromoPartenaire!=null && !selectedOnglet.equals("PODCAST"))ll_selector.addView(new EltOngletOrder(mainActivity,getTextOrder("PODCAST"),"PODCAST",event).getView());


    }

    /**
     * Maps an order key to its label. FAVORIS includes the count, e.g. nbFav = 3 gives "<favoris>
     * 3", and an unknown key yields the empty string.
     */
    private String getTextOrder(String order){
        if(order.equals("POPULAR"))return "Top "+mainActivity.getString(R.string.top_radio);
        else if(order.equals("RECENT"))return mainActivity.getString(R.string.recent);
        else if(order.equals("FAVORIS"))return mainActivity.getString(R.string.favoris)+" "+nbFav;
        else if(order.equals("LOCAL"))return mainActivity.getString(R.string.local);
        else if(order.equals("PODCAST"))return mainActivity.getString(R.string.podcast);
        else if(order.equals("NOUVEAUTE"))return mainActivity.getString(R.string.nouveaute);
        else if(order.equals("DISCOVER"))return mainActivity.getString(R.string.discover);

        return "";
    }

    private  void reloadListview(){
        // LOCAL is never written, so the persisted tab keeps the previous non-local choice.
        if(!selectedOnglet.equals("LOCAL"))mainActivity.myBddParam.setOngletOrderSelected(selectedOnglet);

        mainActivity.myListViewRadio.setOrder(selectedOnglet);
        mainActivity.myListViewRadio.reload();



        // Any reload also closes the barVille popup, so it cannot stay open over a list it no
        // longer matches.
        mainActivity.barVille.closePopup();
    }

    public void setAutoPromoPartenaire(Campagne m){
        // Null is ignored, so once a campaign is set the podcast button and dropdown entry stay
        // available.
        if(m!=null) {
            myAutoPromoPartenaire = m;
            ll_podcast.setVisibility(View.VISIBLE);
        }
    }

    public void closePodcast() {
        // Goes through the shared callback with POPULAR as the order, so leaving podcasts selects
        // POPULAR and reloads, relabels and resyncs the bar.
        event.onClick(getTextOrder("PODCAST"),"POPULAR");
    }

    public void updateAff(){
        UIUtil.hideKeyboard(mainActivity);

        if(mainActivity.barVille!=null){
            // barVille shows only when the LOCAL tab is selected and the menu is on the LIST_RADIO
            // page; the null check covers the case where it does not exist yet.
            mainActivity.barVille.setDisplayed(selectedOnglet.equals("LOCAL")&&mainActivity.menu.getPageActive().equals(Menu.page.LIST_RADIO));
        }

        // Without a campaign, neither the podcast button nor its close icon is touched, so both
        // keep their hidden state from the constructor.
        if(myAutoPromoPartenaire!=null){
            //Si l'onglet sélectionné est celui du podcasts
            if(selectedOnglet.equals("PODCAST")){
                ll_podcast.setVisibility(View.GONE);
                iv_close.setVisibility(View.VISIBLE);
            }else{
                ll_podcast.setVisibility(View.VISIBLE);
                iv_close.setVisibility(View.GONE);
            }
        }

        iv_drop.setImageResource(ll_selector.getVisibility()==View.GONE?R.mipmap.dropdown_blanc:R.mipmap.dropup_blanc);

        // The sort and order controls apply only to favourites. Any orderBy other than "asc" is
        // shown as descending, and any sortBy other than SORT_BY_DATE as by name.
        ll_sort_by.setVisibility(selectedOnglet.equals("FAVORIS")?View.VISIBLE:View.GONE);
        tv_sort_by.setText(mainActivity.sortBy.equals("SORT_BY_DATE")?R.string.sort_by_date:R.string.sort_by_name);
        tv_order_by.setText(mainActivity.orderBy.equals("asc")?R.string.ascending:R.string.descending);
        iv_sort_by.setImageResource(mainActivity.orderBy.equals("asc")?R.mipmap.ascending:R.mipmap.descending);
    }

    public void setDisplayed(boolean b) {
        root.setVisibility(b?View.VISIBLE:View.GONE);
    }

    public   void updateDisplayed(){
        // The bar hides whenever barCategorie is showing, and it shows when barCategorie is
        // absent.
        setDisplayed(mainActivity.barCategorie==null|| !mainActivity.barCategorie.isDisplayed());
    }

    private void updateTextSelected(){
        // Only the selected tab's label is rebuilt, so a change in the favourites count is visible
        // only while FAVORIS is current.
        tv_selected.setText(getTextOrder(selectedOnglet));
    }

    public void setNbFav(int nb){
        nbFav=nb;
        updateTextSelected();
    }

    public void moinsUn(){
        setNbFav(nbFav-1);
    }

    private Timer myTimer;

    public void plusUn(){
        // For example, with nbFav = 3 the label becomes "<favoris> 4", and "+1" replaces the
        // dropdown arrow.
        setNbFav(nbFav+1);

        iv_drop.setVisibility(View.INVISIBLE);
        tv_plus_un.setVisibility(View.VISIBLE);

        // A timer is created only when none is pending, so adding several favourites quickly does
        // not extend the 3000 ms flash.
        if(myTimer==null){
            myTimer=new Timer();
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs off the UI thread, so the view changes and timer reset
                    // are posted to the UI thread.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_drop.setVisibility(View.VISIBLE);
                            tv_plus_un.setVisibility(View.INVISIBLE);
                            myTimer.cancel();
                            myTimer=null;
                        }
                    });

                }
            }, 3000);
        }
    }

    public boolean canDisplayBanner() {
        // Puts no condition on the banner in any state.
        return true;
    }
}
