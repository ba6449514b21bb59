/*
 * Runs the main screen of a radio app. It builds the station grid, the bars and pages, the player
 * and the ad manager, and wires their listeners back into this activity. The current station and
 * its numeric play state live in mGestionRadio and are mirrored in myListViewRadio. playRadio and
 * stopRadio change that state, and refreshAffichage redraws the play button, the buffering bar and
 * the banners from it. Player callbacks (play, buffering, pause, stop, next, previous, error) feed
 * the same methods, so the list, menu and bars follow the stream. onCreate must build the fields
 * in its order, because later listeners and refreshAffichage read them.
 */
package com.brivano.indonesie;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.MyMainActivity;
import com.jalretor.radiolib.utils.MyPlayerAbstract;
import com.obtalin.ravenesslibrary.divers.MyFlurry;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.divers.MyInApp;
import com.obtalin.ravenesslibrary.divers.MyUtils;
import com.obtalin.ravenesslibrary.gestionapp.GestionApp;
import com.obtalin.ravenesslibrary.gestionapp.MyRecyclerView;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.obtalin.ravenesslibrarycast.core.MyCast;
import com.brivano.adapter.ListViewRadio;
import com.brivano.indonesie.bar.BarCategorie;
import com.brivano.indonesie.bar.BarInfosChanson;
import com.brivano.indonesie.bar.BarLecture;
import com.brivano.indonesie.bar.BarSearch;
import com.brivano.indonesie.bar.BarVille;
import com.brivano.indonesie.include.Menu;
import com.brivano.indonesie.include.Menu.page;
import com.brivano.indonesie.include.PageMenu;
import com.brivano.indonesie.onglet_order.OngletOrder;
import com.brivano.indonesie.page.PageAjout;
import com.brivano.indonesie.page.PageAlarm;
import com.brivano.indonesie.page.PageCategorie;
import com.brivano.indonesie.page.PagePlayer;
import com.brivano.indonesie.page.PagePrivacy;
import com.brivano.indonesie.page.PageTimer;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.utils.GestionRadio;
import com.brivano.utils.MyBdd;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.MyBuffering;
import com.brivano.utils.MyDetailNative;
import com.brivano.utils.MyGestionApp;
import com.brivano.utils.MyPlayer;
import com.brivano.utils.MyViewAds;
import com.brivano.utils.WsApi;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * The player and myInApp fields used throughout are not declared in this class, so they come from
 * the MyMainActivity superclass chain; onCreate assigns both.
 */
public class MainActivity extends MyMainActivity {
	/**
	 * Passed to MyFlurry.initFlurry at the very start of onCreate, before any FlurryAgent.logEvent
	 * call made by the dialogs.
	 */
	public static final String MY_FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";
	/**
	 * Only routes permission results to barVille.requestLocation. onActivityResult also tests the
	 * value 1, but activity results and permission results arrive through separate callbacks, so
	 * the two never mix.
	 */
	public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

	public Menu menu;
	public MyFonts mf;
	public OngletOrder ongletOrder;
	SwipeRefreshLayout swipe;
	private RecyclerView gvListRadio;
	public InputMethodManager imm;
	public GestionRadio mGestionRadio;
	public MyBddParam myBddParam;
	public ListViewRadio myListViewRadio;
	private LinearLayout mainAdBottom,mainAdTop,mMainAdMiddle;
	public LinearLayout ll_native_ads;
	public MyGestionApp gestionApp;
	public PageMenu pageMenu;
	public PagePlayer pagePlayer;
	public PageAjout pageAjout;
	public PageAlarm pageAlarm;
	public PageTimer pageTimer;
	public PagePrivacy pagePrivacy;
	public ObjAlarm objAlarm = null;
	MyBuffering myBuffering;
	public BarSearch barSearch;
	public BarInfosChanson barInfosChanson;
	public BarVille barVille;
	public BarCategorie barCategorie;
	public BarLecture barLecture;
	PageCategorie pageCategorie;
	public MyDetailNative myDetailNative;
	/**
	 * Set when the ad manager asks for the remove-ads popup before myInApp has loaded its sku
	 * details; skuInAvaliable then opens the popup once and clears the flag.
	 */
	boolean needDisplayPopupRemoveAdds = false;
    /**
     * Read after addNbLaunch has run in onCreate, so it already counts the current launch; it is
     * later handed to initTargetSpot when ad parameters arrive.
     */
    int nbLaunch;

	/**
	 * Exposes the station adapter to the superclass as its MyRecyclerView, so ListViewRadio is
	 * used both as adapter and as the list object the base class works with.
	 */
	@Override
	public MyRecyclerView getListView() {
	    return myListViewRadio;
    }

    public JsonDataNeedsPageAjoutRadio jDataPA;
    public WsApi api;
	/**
	 * Both start empty and are filled from the stored parameters in onCreate.
	 */
	public String sortBy = "";
	public String orderBy = "";

	/**
	 * Resets the screen to "nothing playing": it clears the running station in the list with a
	 * fresh UneRadio, sets the stopped state, stops the buffering bar, then redraws. stopLecture
	 * is false only from the player's own pause, stop and frozen-error callbacks, where the player
	 * has already changed state, so only the display and state are reset there.
	 */
	private void stopRadio(boolean stopLecture) {
		menu.stopPlaying();
		
		// Replacing the list's running radio with an empty UneRadio removes the playing highlight
		// once notifyDataSetChanged runs below.
		this.myListViewRadio.setRadioEnCours(new UneRadio());
		if(stopLecture)
			player.stop();

		mGestionRadio.setStop();
		myBuffering.stop();

		myListViewRadio.notifyDataSetChanged();

		refreshAffichage();
	}
	
	// 1 on joue la radio
	@Override
    public void playRadio(UneRadio pRadio){
        try {
            stopRadio(true);
            this.mGestionRadio.setBuffering(pRadio);
            this.myListViewRadio.setRadioEnCours(pRadio);
            player.play(pRadio);
            menu.setPageActive(page.DETAIL);
        } catch (Exception e) {
            this.mGestionRadio.setError();
            e.printStackTrace();
        }
        this.myListViewRadio.notifyDataSetChanged();
        refreshAffichage();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Flurry
    	MyFlurry.initFlurry(this, MY_FLURRY_APIKEY);

    	this.mf = new MyFonts(getAssets());

		this.myBddParam = new MyBddParam(new MyBdd(this).getLink());
		// The launch counter is incremented before getNbLaunch is read further down, so nbLaunch
		// includes this launch.
		this.myBddParam.addNbLaunch();
    	sortBy = this.myBddParam.getSortBy();
		orderBy = this.myBddParam.getOrderBy();
		JsonData jsonData = this.myBddParam.getJsonData();
		jDataPA = this.myBddParam.getDataPageAjout();
		this.objAlarm = this.myBddParam.getAlarm();
        // The web service client is keyed by the radio type string resource and the stored
        // identifier, the same identifier later given to MyGestionApp.
        api = new WsApi(this, getString(R.string.type_radio), this.myBddParam.getIdentifiant(this));
		
		this.mainAdBottom = findViewById(R.id.main_ad_bottom);
		this.mMainAdMiddle = findViewById(R.id.main_ad_middle);
		this.mainAdTop = findViewById(R.id.main_ad_top);
		this.ll_native_ads = findViewById(R.id.ll_native_ads);

		this.menu = new Menu(findViewById(R.id.include_bar_menu_base), this);
		
		this.gvListRadio = findViewById(R.id.listView_radio);
		
		this.barSearch = new BarSearch(findViewById(R.id.include_bar_search), this);
		
		this.myBuffering = new MyBuffering(findViewById(R.id.include_bar_buffering), R.id.textView_valueBuffering);
		
		
		this.swipe = findViewById(R.id.swipe);
        // Colors
		this.swipe.setColorSchemeResources(R.color.black, R.color.bleu, R.color.bleu_clair, R.color.bleu_fonce );

        // Starts the pull-to-refresh spinner before the first list load; the same swipe view is
        // handed to ListViewRadio when it is built.
        this.swipe.setRefreshing(true);

        this.pageMenu = new PageMenu(this,findViewById(R.id.include_page_menu));

        // The remove-ads row stays hidden until onParamReceived or the in-app callback decides
        // whether ads may be removed.
        this.pageMenu.ll_remove_ads.setVisibility(View.GONE);

        this.myDetailNative = new MyDetailNative(this,findViewById(R.id.page_lecture_detail_radio),findViewById(R.id.page_lecture_detail_native),findViewById(R.id.tv_detail_native),findViewById(R.id.vf_detail_lecture));
		
		this.barInfosChanson = new BarInfosChanson(findViewById(R.id.rl_blockTitreEtDl), this, findViewById(R.id.container_historic));
        barInfosChanson.setOnEvent(new BarInfosChanson.onEvent() {
            @Override public void goToMajFlux() {
                menu.setPageActive(page.MAJ_FLUX);
                refreshAffichage();
            }
        });
		
		this.barLecture = new BarLecture(findViewById(R.id.ll_bar_lecture), this);

        barLecture.setOnEvent(new BarLecture.onEvent() {
            @Override public void playPause() {
                togglePlayStop();
                refreshAffichage();
            }

            // After closing playback, returns to the search results if the search field still
            // holds text, otherwise to the full station list.
            @Override public void stopAndclose() {
                stopRadio(true);
                if(barSearch.etBarInputSearchText.getText().toString().equals("")){
                    menu.setPageActive(page.LIST_RADIO);
                }else{
                    menu.setPageActive(page.SEARCH);
                }
                refreshAffichage();
            }

            // addAction is recorded before the like toggles, and the player page is refreshed
            // afterwards so its like state matches the list.
            @Override public void toggleLike() {
                mGestionRadio.addAction();
                LikeRadio();
                pagePlayer.refresh();
            }
        });
		
		this.pagePlayer = new PagePlayer(findViewById(R.id.include_block_detail_lecture),this);
		this.pageAjout = new PageAjout(findViewById(R.id.include_block_page_ajouter),this);
		this.pageAlarm = new PageAlarm(findViewById(R.id.include_block_page_alarm),this);
		this.pageTimer = new PageTimer(findViewById(R.id.include_block_page_timer),this.mf.getDefautRegular(),this.mf.getDefautBold(),this);
		this.pageTimer.setOnEventListener(new PageTimer.OnEvent() {
            // A value of 0 or below skips the timer and only navigates. With a current station (id
            // other than -1) it opens the detail page, otherwise it simulates a tap on the menu's
            // music button. player.mService is read only when the user validates, by which time
            // the player exists.
            @Override public void onValidate(int sec_restantes) {
                if(sec_restantes > 0){
                    player.mService.ActivateTimer(sec_restantes);
                }
                if(mGestionRadio.getRadioCourante().getIdInterne() != -1){
                    mGestionRadio.addAction();
                    menu.setPageActive(page.DETAIL);
                    refreshAffichage();
                }
                else{
                    menu.rlBarMenuBaseMusique.performClick();
                }
            }

            @Override public void onCancel() {
                player.mService.DeactivateTimer();
            }
        });
		
		this.pageCategorie = new PageCategorie(findViewById(R.id.include_page_categorie),this);
		this.pageCategorie.setOnEvent(new PageCategorie.onEvent(){
			// Hides the category page, shows the chosen category in the bar, then reloads the list
			// with the selected id. The null test matters because this listener is registered
			// before myListViewRadio is created.
			@Override public void onCategorieSelected(Categorie categoriePass) {
				pageCategorie.setDisplayed(false);
				
				barCategorie.setCatSelected(categoriePass);
				
				if(myListViewRadio != null){

					myListViewRadio.reload(pageCategorie.rvCategorieSelection.selectedCategorieId);
					checkDisplayBanner();
				}
			}
			
		});
		this.barVille = new BarVille(findViewById(R.id.include_bar_ville),this, findViewById(R.id.container_popup_ville),findViewById(R.id.container_popup_ville_top));
		
		this.ongletOrder = new OngletOrder(this, findViewById(R.id.hsv_onglet));
		
		this.barCategorie = new BarCategorie(findViewById(R.id.include_bar_categorie),this);
		this.barCategorie.setOnEvent(new BarCategorie.onEvent(){
			// The bar asks for the page to be shown, and once it reports being displayed the
			// categories are loaded.
			@Override public void askDisplayPageCategorie() { pageCategorie.setDisplayed(true); }
			@Override public void isDisplayed() {
				pageCategorie.load();
			}
		});
		
		// Starts the song bar empty, with the error flag off, until the player reports a title.
		this.barInfosChanson.setTitreEnCours("", "", false);
		
		
		// Gestion du clavier
		this.imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard closed when the activity opens, even though the search field
		// exists on screen.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		this.nbLaunch = this.myBddParam.getNbLaunch();

        // When mGestionRadio supplies new data for the add page, it is stored in jDataPA before
        // the add page refills its selectors from it.
        GestionRadio.OnGestionRadioListener lIGestionRadio = new GestionRadio.OnGestionRadioListener(){
            @Override
            public void reloadListCat(JsonDataNeedsPageAjoutRadio _jDataPA) {
                jDataPA = _jDataPA;
                pageAjout.remplirSelectPageAjout();
            }
        };

        myListViewRadio = new ListViewRadio(this, myBddParam, myBddParam.getParamGestionApp(), getString(R.string.type_radio), getString(R.string.code_pays), this.swipe, findViewById(R.id.progressBar_loading_list_radio), findViewById(R.id.iv_refresh), this.gvListRadio, findViewById(R.id.tv_no_radios));
        // Ads inside the list are allowed only in portrait; onConfigurationChanged updates this
        // flag on rotation.
        myListViewRadio.setAdsAllowToBeDisplayed(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        // Receives the JSON data and add-page data read from the stored parameters, so the last
        // known state is available before the network reply.
        mGestionRadio = new GestionRadio(lIGestionRadio,this,getString(R.string.code_pays),getString(R.string.type_radio),jsonData,jDataPA);
		
		this.pagePrivacy = new PagePrivacy(this, findViewById(R.id.include_block_page_privacy), this.mf.getDefautRegular(), this.mf.getDefautBold(), this.api);
		
		this.myListViewRadio.setOnEventListener(new ListViewRadio.OnEventRecycleView(){
            // Hides the keyboard and ignores ad items. A tap plays the station when nothing is
            // playing (state 2 or 3) or when it differs from the current one; tapping the current
            // station while it plays or buffers stops it. Example: A is current in state 1;
            // tapping A stops it, while tapping B calls playRadio(B), which stops A first.
            @Override public void onClickRadio(UneRadio pRadio) {
                imm.hideSoftInputFromWindow(barSearch.etBarInputSearchText.getWindowToken(), 0);

                if(!pRadio.isAd()){
                    int etatCourant = mGestionRadio.getEtatCourant();

                    if(etatCourant == 2 || etatCourant == 3|| pRadio.getIdInterne() != mGestionRadio.getRadioCourante().getIdInterne()){
                        playRadio(pRadio);
                    }
                    else{
                        stopRadio(true);
                        mGestionRadio.addAction();
                    }
                }
            }

            // A long press toggles the like of the pressed station, not of the current one, and
            // redraws the list.
            @Override public void onLongClickRadio(UneRadio itemRadio) {
                mGestionRadio.setLikeRevert(itemRadio);
                myListViewRadio.notifyDataSetChanged();

                refreshAffichage();
            }

            // Network data updates the liked count and the current station; the null test covers
            // replies arriving before mGestionRadio exists.
            @Override public void OnGetData(JsonData dataJsonData) {
                if(mGestionRadio != null){
                    mGestionRadio.setNbLiked(dataJsonData.NB_RADIOS_LIKED);
                    mGestionRadio.majRadioCouranteFromApi(dataJsonData);
                }
                pagePlayer.refresh();
                refreshAffichage();
            }
        });


        // First load of the station list, with no search text or category.
        this.myListViewRadio.reload();

		this.menu.setOnEventListener(new Menu.OnEvent(){
            @Override public void onClickList() {
                mGestionRadio.addAction();
                menu.setPageActive(page.LIST_RADIO);
                refreshAffichage();
                myListViewRadio.setIsInList(isInList());
            }

            // A current station id of -1 means none is selected, so the detail tap falls back to
            // the list handler.
            @Override public void onClickDetail() {
                if(mGestionRadio.getRadioCourante().getIdInterne() != -1){
                    mGestionRadio.addAction();
                    menu.setPageActive(page.DETAIL);
                    refreshAffichage();
                }
                else{
                    onClickList();
                }
            }

            @Override public void onClickSearch() {
                barSearch.etBarInputSearchText.requestFocus();
                refreshAffichage();
            }

            // Going to the list drops the liked filter and clears any search. Going to search
            // drops the liked filter and reloads with the typed text. Every page change also tells
            // the list whether the list page is active.
            @Override public void haveToRefreshListRadio(page pPageToDisplay) {
                if(pPageToDisplay == page.LIST_RADIO){
                    myListViewRadio.disableFiltreLiked();
                    clearRecherche();
                }
                else if(pPageToDisplay == page.SEARCH){
                    myListViewRadio.disableFiltreLiked();
                    myListViewRadio.reload(barSearch.etBarInputSearchText.getText().toString());
                }

                myListViewRadio.setIsInList(isInList());
            }
        });

		// A search text saved from a previous session makes the search page active at start.
		if(!this.myBddParam.getSearchText().equals("")){
			this.menu.setPageActive(page.SEARCH);
		}
		
		// REFRESH
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
				// Pull-to-refresh reruns the current search text, so an empty field reloads the
				// full list.
				runSearch();
			}
		});

        // The player is given the media route button of the player page; the cast callbacks below
        // keep the volume bar and the cast button in step.
        player = new MyPlayer(this,this.pagePlayer.media_route_button,new MyCast.onEvent(){
            @Override public void onConnectedVolume(double volumeCurrent) {
                barInfosChanson.seekBar_volume.setProgress((int)volumeCurrent);
            }

            @Override public void onConnectedToCast(boolean connected) {

            }

            // Stops and resets the screen when nothing is playing or when casting becomes
            // unavailable.
            @Override public void castAvaliable(boolean avaliable) {
                if(!player.isPlaying() || !avaliable){
                    stopRadio(true);
                }
            }

            @Override public void showBtCast(boolean show) {
                pagePlayer.ll_bt_cast.setVisibility(show?View.VISIBLE:View.GONE);
            }
        });
		
		player.SetOnPlayerListener(new MyPlayerAbstract.OnPlayerListener(){

            // Next and previous come from the list order. Any exception, such as no station to
            // return, is printed and playback is left unchanged.
            @Override public void OnPlayerNextAsked() {
                try {
                    UneRadio next = myListViewRadio.getNextRadio();
                    playRadio(next);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void OnPlayerPreviousAsked() {
                try {
                    UneRadio prec = myListViewRadio.getPreviousRadio();
                    playRadio(prec);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void OnPlayerPlayListener() {
                mGestionRadio.setPlay();
                myBuffering.stop();
                refreshAffichage();
            }

            // In states 2 and 0, progress only hides a running buffering bar and nothing is
            // redrawn. Otherwise a value above 70 counts as playing and anything else shows the
            // buffering bar. Example: 85 calls setPlay and stops the bar; 40 starts the bar and
            // keeps the buffering state.
            @Override public void OnPlayerBufferingListener(int value_buffering) {
                if(mGestionRadio.getEtatCourant() == 2 || mGestionRadio.getEtatCourant() == 0){
                    if(myBuffering.isBuffering())
                        myBuffering.stop();
                }
                else{
                    if(value_buffering > 70)
                    {
                        mGestionRadio.setPlay();
                        myBuffering.stop();
                    }
                    else
                    {
                        myBuffering.start();
                        mGestionRadio.setBuffering(null);
                    }
                    refreshAffichage();
                }
            }

            // Plays the station whose title the player reports; if the lookup or play throws, the
            // error is printed and nothing changes.
            @Override public void OnPlayerFindAsked(String contentTitle) {
                try{
                    UneRadio toFind = myListViewRadio.findRadio(contentTitle);
                    playRadio(toFind);
                }
                catch(Exception e){
                    e.printStackTrace();}
                }

                // Uses the current station's name with the new title; the error flag tells the bar
                // that metadata could not be read.
                @Override public void OnPlayerTitleChangeListener(String nvTitle, boolean isErrorML) {
                barInfosChanson.setTitreEnCours(mGestionRadio.getRadioCourante().getNom(), nvTitle, isErrorML);
            }

            @Override public void OnPlayerInitNotPlayingListener() {
                mGestionRadio.initListCat();
            }

            @Override public void OnPlayerServiceStreamChange(String nvText) {
            }

            @Override public void onPlayerStreamFormat(String nvText) {
            }

            // The player reports it is already playing, for example on a return to the app. The
            // state is forced to playing, the current station is set from the player's model if
            // none is set, and the detail page is shown. The list highlight and categories are
            // then synced, and any loading screen is closed.
            @Override public void OnPlayerInitPlayingListener(UneRadio uneRadio) {
                mGestionRadio.setPlayForce();
                mGestionRadio.setRadioCouranteIfNotSet(myListViewRadio.getRadioFromModelRadio(uneRadio));
                menu.setPageActive(page.DETAIL);
                refreshAffichage();
                myListViewRadio.setRadioEnCours(mGestionRadio.getRadioCourante());
                mGestionRadio.initListCat();

                if(gestionApp.myLoadingAbstract != null){
                    gestionApp.myLoadingAbstract.forceClose();
                }
            }

            @Override public void OnPlayerPauseListener() {
                stopRadio(false);
            }

            @Override public void OnPlayerStopListener() {
                stopRadio(false);
            }

            @Override public void OnPlayerTimerListener(int secondesRestantes) {
                pageTimer.setSecondesRestantes(secondesRestantes);
                menu.updateNbActifAlarmTimer();
            }

            // Only a frozen player resets the screen; other errors leave the state as it is.
            @Override public void OnPlayerErrorListener(String messageError, boolean playerFroze) {
                if(playerFroze)
                    stopRadio(false);
            }

            @Override public void OnPlayerErrorListenerAdmin(String messageError) {

            }
        });

        // Attaches the adapter and grid layout now that the list and its listener exist.
        initListRadio();
        
        this.menu.setPageActive(page.LIST_RADIO,false);
        this.refreshAffichage();
        // Opening or closing the keyboard changes banner visibility, so the banner rule is
        // re-evaluated on every change.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override public void onVisibilityChanged(boolean isOpen) {
                checkDisplayBanner();
            }
        });

        this.gestionApp = new MyGestionApp(getApplication(), this,this.myBddParam.getIdentifiant(this),false,getString(R.string.link_api_gestion_app),this.myBddParam,new MyFonts(getAssets()), new GestionApp.onEventGestionApp() {
            // Defers the popup until skuInAvaliable when the in-app object or its sku details are
            // not ready yet.
            @Override public void showRemoveAdsPopup() {
                if(myInApp == null || myInApp.skuDetails == null)
                    needDisplayPopupRemoveAdds = true;
                else    
                    openPopupRemoveAds();
            }

            @Override public void showRating() {
                openRating();
            }

            @Override public void showPopupPodcast(Campagne popupPodcast) {
                openPopupPodcast(popupPodcast);
            }

            @Override public void onInterClosed() {
                myDetailNative.reset();
            }

            @Override public void askRemoveAds() {
                myInApp.askRemoveAds();
            }

            // A banner-type item is shown in ll_native_ads and removed from the list. Other items
            // reload the list natives. When NATIVE_IN_VIEW is on and the item is one of the three
            // checked native types, the item is offered to the detail view, and the list reloads
            // again if setNative returns false. The banner rule is rechecked in every case.
            @Override public void onNativeReceived(ObjRecyclerViewAbstract nativeViewAdAbstract) {
                // A banner, or a native format shown in the detail view
                if(nativeViewAdAbstract.itemType() == MyRecyclerView.TYPE_BANNER){
                    setAdsBandeau((ObjRecyclerViewAutoPromo)nativeViewAdAbstract);
                    myListViewRadio.removeNative(nativeViewAdAbstract);
                }
                else{
                    myListViewRadio.setParamGestionAppAndReloadNative(gestionApp.getParamGestionApp(),gestionApp);

                    if(gestionApp.getParamGestionApp().NATIVE_IN_VIEW 
						&& (nativeViewAdAbstract.itemType() == MyRecyclerView.TYPE_ADMOB || nativeViewAdAbstract.itemType() == MyRecyclerView.TYPE_FACEBOOK || nativeViewAdAbstract.itemType() == MyRecyclerView.TYPE_AUTOPROMO)){
                        if(!myDetailNative.setNative(nativeViewAdAbstract,gestionApp.getParamGestionApp().getNATIVE_IN_VIEW_DUREE_BASE(),gestionApp.getParamGestionApp().getNATIVE_IN_VIEW_DUREE_AD()))
                            myListViewRadio.setParamGestionAppAndReloadNative(gestionApp.getParamGestionApp(),gestionApp);
                    }
                    else{
                        myListViewRadio.setParamGestionAppAndReloadNative(gestionApp.getParamGestionApp(),gestionApp);
                    }
                }

                checkDisplayBanner();
            }

            // The first test uses the stored parameters and the second uses the received p. The
            // second always sets the row's final visibility. When ads can be removed, the
            // remove-ads button replaces the like button in the play bar, and resizeBt runs
            // afterwards to lay out whichever buttons are visible.
            @Override public void onParamReceived(ParamGestionApp p) {
                if(
                    (
                                        !myBddParam.isAdsRemoved() &&
                                        myBddParam.getParamGestionApp().REMOVE_ADS)
                    )
                {
                    pageMenu.ll_remove_ads.setVisibility(View.VISIBLE);
                }

                if(!myBddParam.isAdsRemoved() && p.REMOVE_ADS){
                    pageMenu.ll_remove_ads.setVisibility(View.VISIBLE);
                    barLecture.imageView_btRemoveAds.setVisibility(View.VISIBLE);
                    barLecture.iv_bt_like.setVisibility(View.GONE);
                }else{
                    pageMenu.ll_remove_ads.setVisibility(View.GONE);
                    barLecture.imageView_btRemoveAds.setVisibility(View.GONE);
                    barLecture.iv_bt_like.setVisibility(View.VISIBLE);
                }
                barLecture.resizeBt();

                if(p.LINK_ALL_APPS_ALLOWED){
                    pageMenu.allowLinkAllOurApps();
                }

                if(p.autopromo_popup_podcast != null){
                    ongletOrder.setAutoPromoPartenaire(p.autopromo_popup_podcast);
                    pageMenu.setLienPodcasts(p.autopromo_popup_podcast);
                }

                checkDisplayBanner();

                // The player service may not be bound yet, in which case the ad-audio setup is
                // skipped for these parameters.
                if(player.mService != null){
                    player.mService.initTargetSpot(nbLaunch,p,(AudioManager)getSystemService(Context.AUDIO_SERVICE),null);
                }
            }

            @Override public void onClickNative() {

            }

            @Override public void onNativeInterToDisplay(ObjRecyclerViewAbstract pAds) {

            }

            @Override public void displayBtSettingGrpd(boolean display) {

            }
        }, null);


		// Starts the ad manager only after all its listener targets exist.
		this.gestionApp.run();

		// The current removed-ads flag is passed in at creation.
		this.myInApp = new MyInApp(this, new MyInApp.OnEvent() {
            // Persists the purchase first, then informs the ad manager, strips ads from the list
            // and hides the remove-ads row.
            @Override public void hasAdsRemoved() {
                Log.i("DEBUG_MY_INAPP", "myInApp.setOnEventListenerInApp.hasAdsRemoved");
                myBddParam.setAdsRemoved(true);

                if(gestionApp != null)
                    gestionApp.setAdsRemoved();

                myListViewRadio.deleteAllAds();

                pageMenu.ll_remove_ads.setVisibility(View.GONE);
            }

            @Override public void skuInAvaliable() {
                // Opens the popup requested before the sku details were ready, then clears the
                // flag so it opens only once.
                if(needDisplayPopupRemoveAdds)openPopupRemoveAds();
                needDisplayPopupRemoveAdds = false;
            }
        }, this.myBddParam.isAdsRemoved());
	}

	/**
	 * Clearing the container first keeps at most one banner view inside it.
	 */
	public void setAdsBandeau(ObjRecyclerViewAutoPromo ads){
        ll_native_ads.removeAllViews();
        ll_native_ads.addView(new MyViewAds(this,ads).getView());
    }

    @Override
    public void checkDisplayBanner(){
        // Uses the live orientation and keyboard state; onConfigurationChanged calls the
        // two-argument form directly with the new orientation.
        checkDisplayBanner(getResources().getConfiguration().orientation,KeyboardVisibilityEvent.isKeyboardVisible(MainActivity.this));
    }

	/**
	 * The banners are hidden when the keyboard is open, in landscape, or when ongletOrder refuses.
	 * Otherwise they show on the list page only if BANNER_SOUS_LIST is set, and on the detail page
	 * only when no native is shown there. All three ad containers switch together. Example:
	 * portrait, keyboard closed, detail page, no native gives visible. The logs run before the
	 * null test, and any exception is printed.
	 */
	public void checkDisplayBanner(int orientation,boolean clavierOpened){
        try{
            Log.i("MY_DEBUG","checkDisplayBanner.gestionApp="+gestionApp);
            Log.i("MY_DEBUG","checkDisplayBanner.clavierOpened="+clavierOpened);
            Log.i("MY_DEBUG","checkDisplayBanner.orientation != Configuration.ORIENTATION_LANDSCAPE="+(orientation != Configuration.ORIENTATION_LANDSCAPE));
            Log.i("MY_DEBUG","checkDisplayBanner.ongletOrder.canDisplayBanner="+this.ongletOrder.canDisplayBanner());
            if(gestionApp == null){return;}

            boolean displayBanner;
            if(clavierOpened || orientation == Configuration.ORIENTATION_LANDSCAPE || !this.ongletOrder.canDisplayBanner()){
                displayBanner = false;
            }else{
                displayBanner = false;

                if(gestionApp.getParamGestionApp().BANNER_SOUS_LIST)
                {
                    if(menu.getPageActive() == page.LIST_RADIO)
                    {
                        displayBanner = true;
                    }
                }
                // On the detail page without a native ad, the banner is shown instead
                if(menu.getPageActive() == page.DETAIL && !this.myDetailNative.hasNative()){
                    displayBanner = true;
                }

            }

            if(displayBanner)
            {
                mainAdBottom.setVisibility(View.VISIBLE);
                this.mainAdTop.setVisibility(View.VISIBLE);
                this.mMainAdMiddle.setVisibility(View.VISIBLE);
            }else
            {
                mainAdBottom.setVisibility(View.GONE);
                this.mainAdTop.setVisibility(View.GONE);
                this.mMainAdMiddle.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

	public void runSearch(){
		// Reloads with the raw field text and records whether the search is non-empty, so the
		// category bar knows a search is active.
		myListViewRadio.reload(barSearch.etBarInputSearchText.getText().toString());
        barCategorie.hasTextInSearch = !barSearch.etBarInputSearchText.getText().toString().isEmpty();
	}
	
	private boolean isInList(){ return (this.menu.getPageActive() == page.LIST_RADIO); }
	
	/**
	 * The category id is reset to 0 before the reload, so the reload uses both an empty search and
	 * the reset category. The bar then shows the default "all" category, and both category views
	 * are hidden.
	 */
	public void clearRecherche(){
		this.pageCategorie.rvCategorieSelection.selectedCategorieId = 0;
		this.barSearch.etBarInputSearchText.setText("");
		
		myListViewRadio.reload("", this.pageCategorie.rvCategorieSelection.selectedCategorieId);

		this.imm.hideSoftInputFromWindow(this.barSearch.etBarInputSearchText.getWindowToken(), 0);

		this.barCategorie.setCatSelected(Categorie.createDefautAll(getString(R.string.all)));
		this.barCategorie.setDisplayed(false);
		this.pageCategorie.setDisplayed(false);

        this.mGestionRadio.addAction();
	}
	
	// 2 On configure la liste
	public void initListRadio(){
		this.gvListRadio.setAdapter(this.myListViewRadio);
		this.gvListRadio.setLayoutManager(new GridLayoutManager(this, Integer.valueOf(getString(R.string.gridview_nb_case))));
	}

	/**
	 * States 2 and 3 restart the current station through playRadio, which already catches its own
	 * exceptions. Any other state records an action and stops with the player.
	 */
	public void togglePlayStop(){
            UneRadio radioCourante = this.mGestionRadio.getRadioCourante();
            int etatCourant = this.mGestionRadio.getEtatCourant();
            // 1 Si le flux etait arrete on retarte la lecture
            if(etatCourant == 2 || etatCourant == 3){
                try {
                    playRadio(radioCourante);
                    menu.setPageActive(page.DETAIL);
                } catch (Exception e) {
                    mGestionRadio.setError();
                    e.printStackTrace();
                }
            }
            else{
                // 2 Si la lecture etait en cours on l'arrete
                this.mGestionRadio.addAction();
                stopRadio(true);
            }
    }
	
	// 3 Likez la radio courante
	public void LikeRadio(){
		// Toggles the like of the current station, unlike the long press, which acts on the
		// pressed item.
		this.mGestionRadio.setLikeRevert(this.mGestionRadio.getRadioCourante());
		this.myListViewRadio.notifyDataSetChanged();
		this.refreshAffichage();
	}
	
	/**
	 * States 2 and 3 show the play icon and stop the menu's playing indicator; others show pause.
	 * The buffering bar may show only with a current station, on the detail page, in state 1.
	 * Example: station set, detail page, state 1 allows it; the same in state 2 does not.
	 */
	public void refreshAffichage(){
		UneRadio radioCourante = this.mGestionRadio.getRadioCourante();
		int etatCourant = this.mGestionRadio.getEtatCourant();

        if(etatCourant == 2 || etatCourant == 3){
            this.barLecture.imageView_btPlayPause.setImageResource(R.mipmap.play_noir);
            this.menu.stopPlaying();
        }
        else{
            this.barLecture.imageView_btPlayPause.setImageResource(R.mipmap.pause_noir);
            this.menu.setPlaying();
        }

		this.myBuffering.setAllowDisplay(radioCourante.getIdInterne() != -1 && menu.getPageActive().equals(page.DETAIL) && etatCourant == 1);

        checkDisplayBanner();
	}

    /**
     * Back closes overlays first: the side menu, then the category page, then the history popup.
     * It then steps down pages: privacy to list, timer or alarm to detail, detail to search or
     * list depending on search text. On the search page, non-empty text is cleared first and the
     * page stays. refreshAffichage runs after every branch, including the default handling.
     */
    @Override public void onBackPressed() {
        if(pageMenu.isDisplayed()){
            pageMenu.setDisplayed(false);
        }else if(this.pageCategorie.isDisplayed()){
			this.pageCategorie.setDisplayed(false);
		}
		else if(this.barInfosChanson.isPopupHistoVisible()){
			this.barInfosChanson.closePopupHisto();
		}
		else if(this.menu.getPageActive().equals(page.PRIVACY)){
			this.menu.setPageActive(page.LIST_RADIO);
		}
		else if(this.menu.getPageActive().equals(page.TIMER) || this.menu.getPageActive().equals(page.ALARM)){
			menu.setPageActive(page.DETAIL);
		}
		else if(this.menu.getPageActive().equals(page.SEARCH)){
			if(this.barSearch.etBarInputSearchText.getText().toString().equals("")){
				this.menu.setPageActive(page.LIST_RADIO);
			}
			else{
				this.clearRecherche();
			}
		}
		else if(this.menu.getPageActive().equals(page.DETAIL)){
			if(this.barSearch.etBarInputSearchText.getText().toString().equals("")){
				this.menu.setPageActive(page.LIST_RADIO);
			}
			else{
				this.menu.setPageActive(page.SEARCH);
			}
		}
		else {
			super.onBackPressed();
		}
		this.refreshAffichage();

	}

    /**
     * Request code 1 with RESULT_OK is a picked image. Its file path is read from the MediaStore
     * DATA column of the returned URI, and the cursor is closed before the path is sent to the
     * player page.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Récupère l'URI représentant la photo sélectionnée
            Uri uri = data.getData();
            // Récupère le chemin de la photo dans le système de fichiers
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            cursor.moveToFirst();
            String photoPath = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();

            Log.i(getClass().getSimpleName(), "Récupération de la photo : "+photoPath);
            this.pagePlayer.sendPhoto(photoPath);
        }
    }

	@Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new GridLayoutManager is set so the column resource is read again for the new
        // configuration.
        this.gvListRadio.setLayoutManager(new GridLayoutManager(this, Integer.valueOf(getString(R.string.gridview_nb_case))));
        this.myListViewRadio.onConfigurationChanged(newConfig);
        this.pageCategorie.onConfigurationChanged(newConfig);
        // The keyboard is taken as closed on rotation. List ads follow the new orientation, so
        // they are allowed only in portrait.
        checkDisplayBanner(newConfig.orientation,false);
        myListViewRadio.setAdsAllowToBeDisplayed(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Scans the requested names in order; the first match decides from the result at the same
     * index, and an absent name gives false. Example: names [A, B], results [DENIED, GRANTED],
     * asked B gives true.
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults,String permission) {
        for(int i=0;i<grantPermissions.length;i++){
            if(permission.equals(grantPermissions[i]))
                return grantResults[i]==PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The storage branch looks only at the first result, which matches
		// isStoragePermissionGranted requesting a single permission.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == REQUEST_CODE_PERMISSION_STORAGE) {
				this.pagePlayer.showAlertUploadLogo();
			}
		}
		
		// Location uses the name lookup, so it works whatever order the results come in.
		if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
			barVille.requestLocation();
		}
	}

	/**
	 * Request code passed to requestPermissions for storage and checked in
	 * onRequestPermissionsResult.
	 */
	final static int REQUEST_CODE_PERMISSION_STORAGE = 20;
	
	/**
	 * Returns true at once when storage reading is already allowed. Otherwise it starts the
	 * permission request and returns false, and the upload prompt is shown later from
	 * onRequestPermissionsResult if granted.
	 */
	public boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_STORAGE);
				return false;
			}
		}
		else { //permission is automatically granted on sdk<23 upon installation
			return true;
		}
	}

    /**
     * Reuses the rating dialog layout with remove-ads texts and the second line hidden. Yes starts
     * the purchase through myInApp, and both buttons log a Flurry event before closing. Any
     * exception while building the dialog is printed and no dialog shows.
     */
    public void openPopupRemoveAds(){
        FlurryAgent.logEvent("popup_pay_open");

        try {
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layer_rating);
            // A transparent window background lets the layout draw its own shape; failing to set
            // it is printed and the dialog still opens.
            try {dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));} catch (Exception e) {e.printStackTrace();}

            TextView tv_main_title = dialog.findViewById(R.id.title);
            tv_main_title.setText(R.string.remove_all_ads);

            TextView tv_body = dialog.findViewById(R.id.tv_text1);
            tv_body.setText(R.string.update_to_full_version_without_ads);

            TextView tv_body2 = dialog.findViewById(R.id.tv_text2);
            tv_body2.setVisibility(View.GONE);

            Button b_yes = dialog.findViewById(R.id.rating_button_yes);

            b_yes.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    FlurryAgent.logEvent("popup_pay_yes");
                    myInApp.askRemoveAds();
                    dialog.dismiss();
                }
            });

            Button b_no = dialog.findViewById(R.id.rating_button_no);
            b_no.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    FlurryAgent.logEvent("popup_pay_no");
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Same layout with its own texts. Yes records the rating as done before opening the store
     * page; if opening fails a toast is shown. The dialog closes in every case.
     */
    public void openRating() {
        FlurryAgent.logEvent("rating_open");
        
        try {

            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layer_rating);
            try {
                // Permet de faire du rounded
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {e.printStackTrace();}

            TextView tv_body2 = dialog.findViewById(R.id.tv_text2);
            tv_body2.setVisibility(View.GONE);

            Button b_yes = dialog.findViewById(R.id.rating_button_yes);
            TextView tv_text1 = dialog.findViewById(R.id.tv_text1);
            // Appends a space and a character to the body text already set by the layout.
            tv_text1.setText(tv_text1.getText() + " \ud83d\ude42");

            b_yes.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    try {
                        FlurryAgent.logEvent("rating_yes");

                        myBddParam.setRatingDone();

                        MyUtils.openAppRating(MainActivity.this);
                    } catch (Exception e) {
                        try {
                            Toast.makeText(MainActivity.this, "Could not open market, please install the market app.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    dialog.dismiss();
                }
            });

            Button b_no = dialog.findViewById(R.id.rating_button_no);
            b_no.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    FlurryAgent.logEvent("rating_no");
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
        catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Fills the shared layout from the campaign's HTML title, message and button text. Yes stores
     * the popup as done, then opens the campaign link with ACTION_VIEW. A failure there is
     * swallowed, and the dialog still closes.
     */
    public void openPopupPodcast(final Campagne p){
        FlurryAgent.logEvent("popup_podcast_open");

        try {
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layer_rating);
            try {dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));} catch (Exception e) {e.printStackTrace();}


            TextView tv_main_title = dialog.findViewById(R.id.title);
            TextView tv_body = dialog.findViewById(R.id.tv_text1);
            TextView tv_cta_text = dialog.findViewById(R.id.tv_text2);
            tv_cta_text.setVisibility(View.GONE);

            tv_main_title.setText(Html.fromHtml(p.promo_inter.titre));
            tv_body.setText(Html.fromHtml(p.promo_inter.message));

            Button b_yes = dialog.findViewById(R.id.rating_button_yes);
            b_yes.setText(Html.fromHtml(p.promo_inter.cta_text));

            // Two leading spaces are added: the first character is covered by the image span
            // below, and the second keeps a gap before the button text.
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder("  " + b_yes.getText());
            Drawable d = ContextCompat.getDrawable(this, R.mipmap.smiley_yes);
            // ImageSpan draws using the drawable's bounds, so they are set to its intrinsic size
            // first; without bounds the image would not appear.
            d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
            ImageSpan img = new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
            ssBuilder.setSpan(img,0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            b_yes.setText(ssBuilder, TextView.BufferType.SPANNABLE);

            b_yes.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    try {
                        FlurryAgent.logEvent("popup_podcast_yes");
                        myBddParam.setPopupPodcastDone(true);
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(p.link));
                        startActivity(i);
                    } catch (Exception e) { }
                    dialog.dismiss();
                }
            });

            Button b_no = dialog.findViewById(R.id.rating_button_no);
            b_no.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    FlurryAgent.logEvent("popup_podcast_no");
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        catch (Exception e) {e.printStackTrace();}
    }

    @Override public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the ad manager, which must already exist because onCreate
        // builds it.
        this.gestionApp.onResume();
    }

    @Override public void onPause() {
        super.onPause();
        this.gestionApp.onPause();
    }
}
