/*
 * Builds the side menu page from an already inflated root view and wires each of its rows to an
 * action in MainActivity. Most rows log an analytics event through FlurryAgent, act, then return
 * to the previous menu page via mainActivity.menu. The podcast row and the "all our apps" row
 * start hidden and are revealed only by setLienPodcasts and allowLinkAllOurApps. Each time the
 * page is shown, setDisplayed recomputes whether the consent and battery rows apply before MyPage
 * does its own display work.
 */
package com.brivano.indonesie.include;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.divers.MyPage;
import com.obtalin.ravenesslibrary.gestionapp.GestionApp;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

public class PageMenu extends MyPage {
    MainActivity mainActivity;
    LinearLayout ll_podcasts,ll_consent;
    TextView tv_optimization,tv_my_download,tv_rate_this_app,tv_all_ours_apps,tv_privacy_policy,tv_remove_ads;
    public LinearLayout ll_remove_ads;
    ImageView iv_close;

    /**
     * Campaign handed to the podcast popup; it stays null until setLienPodcasts receives a
     * non-null value.
     */
    Campagne myAutoPromoPartenaire;
    public PageMenu(MainActivity mainActivity, View root){
        super(root);

        this.mainActivity=mainActivity;
        MyFonts.setFontForAll(root,mainActivity.mf.getDefautRegular());

        // Consume clicks so they don't reach the views underneath
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ll_remove_ads=root.findViewById(R.id.ll_remove_ads);

        tv_optimization=root.findViewById(R.id.tv_optimization);
        tv_optimization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_battery_optimisation");
                GestionApp.openBatteryOptimizations(mainActivity);
                // Leaves the menu after handing off to the system screen; the history, remove-ads
                // and rating rows follow the same pattern of acting and then going back.
                mainActivity.menu.goBackToPreviousPage();
            }
        });

        tv_my_download=root.findViewById(R.id.tv_my_download);
        tv_my_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_open_history");
                mainActivity.barInfosChanson.openPopupDisplayHistory();
                mainActivity.menu.goBackToPreviousPage();
            }
        });

        tv_privacy_policy=root.findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_open_privacy");
                // Unlike the other rows, this one does not go back: it replaces the menu with the
                // PRIVACY page.
                mainActivity.menu.setPageActive(Menu.page.PRIVACY);
            }
        });

        tv_remove_ads=root.findViewById(R.id.tv_remove_ads);
        tv_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_pay");
                mainActivity.openPopupRemoveAds();
                mainActivity.menu.goBackToPreviousPage();
            }
        });

        tv_all_ours_apps=root.findViewById(R.id.tv_all_ours_apps);
        // Hidden on every construction; only allowLinkAllOurApps makes it visible again.
        tv_all_ours_apps.setVisibility(View.GONE);
        tv_all_ours_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_apps");
                // The menu is closed first, then a view intent opens the store page in another
                // activity.
                mainActivity.menu.goBackToPreviousPage();

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Online+radios"));
                mainActivity.startActivity(browserIntent);
            }
        });

        ll_podcasts=root.findViewById(R.id.ll_podcasts);
        ll_podcasts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_podcast");
                // The row is clickable only while visible, and setLienPodcasts shows it only for a
                // non-null campaign, so the popup receives the campaign that was last set.
                mainActivity.openPopupPodcast(myAutoPromoPartenaire);
            }
        });
        ll_podcasts.setVisibility(View.GONE);



        tv_rate_this_app=root.findViewById(R.id.tv_rate_this_app);
        tv_rate_this_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_rating");
                mainActivity.menu.goBackToPreviousPage();
                mainActivity.openRating();
            }
        });

        iv_close=root.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.menu.goBackToPreviousPage();
            }
        });

        ll_consent=root.findViewById(R.id.ll_consent);
        ll_consent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_open_consent");
                // Consent stays within the menu; the row itself is shown or hidden in
                // setDisplayed.
                mainActivity.gestionApp.gestionPub.displayConsent();
            }
        });

    }

    /**
     * Appends the count in parentheses to the string resource, e.g. t = 5 gives "<listened_titles>
     * (5)".
     */
    public void refreshTextMyDownload(int t){
        tv_my_download.setText(mainActivity.getString(R.string.listened_titles)+" ("+String.valueOf(t)+")");
    }

    public void setLienPodcasts(Campagne campagne) {
        myAutoPromoPartenaire = campagne;
        // Passing null clears the stored campaign and hides the row again.
        ll_podcasts.setVisibility(campagne==null?View.GONE:View.VISIBLE);
    }

    public void allowLinkAllOurApps(){
        tv_all_ours_apps.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDisplayed(boolean displayed) {
        if(displayed) {
            // The null checks keep this from failing when gestionApp or gestionPub has not been
            // created; in that case the consent row is hidden.
            ll_consent.setVisibility(mainActivity.gestionApp!=null && mainActivity.gestionApp.gestionPub!=null && mainActivity.gestionApp.gestionPub.hasToDisplayGrpd()?View.VISIBLE:View.GONE);

            // The row appears only while the app is still subject to battery optimizations,
            // because its action is to open those settings.
            tv_optimization.setVisibility(GestionApp.isIgnoringBatteryOptimizations(mainActivity)?View.GONE:View.VISIBLE);
        }
        // Row visibility is settled before MyPage handles the display change, so the page is never
        // shown with outdated rows.
        super.setDisplayed(displayed);
    }

}
