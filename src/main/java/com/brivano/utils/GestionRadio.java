/*
 * Keeps the radio list and playback state in memory and syncs changes with the API and the local
 * store mainActivity.myBddParam. The constructor restores the current radio and the chosen
 * category from the store, and reorders the list so liked radios come first. Category data comes
 * from the store, or from the API through an AsyncTask, and reaches the caller only via
 * OnGestionRadioListener.reloadListCat. Likes and custom categories change locally at once and are
 * sent by a background cmdToApi task whose failures are only printed.
 */
package com.brivano.utils;

import android.os.AsyncTask;

import com.jalretor.radiolib.objet.UneRadio;
import com.brivano.indonesie.MainActivity;
import com.brivano.objet.Categorie;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;

import java.util.ArrayList;
import java.util.List;

public class GestionRadio {

	private static final String CMD_ADD_LIKE = "CMD_ADD_LIKE";
	private static final String CMD_REMOVE_LIKE = "CMD_REMOVE_LIKE";
	private static final String CMD_LOG_SEARCH = "CMD_LOG_SEARCH";
	private static final String CMD_ADD_CAT_PERSO = "CMD_ADD_CAT_PERSO";
	
	private JsonData mListRadioFull;
	private String nomCatSub = ""; //Quelle catégorie a-t-on choisi dans l'objet Catégorie
	private JsonDataNeedsPageAjoutRadio dataPageAjout;
	private MainActivity mainActivity; 
	private String CODE_PAYS="";
	private String TYPE_RADIOS = "";
	private UneRadio radioCourante;
	private OnGestionRadioListener onGestionRadioListener;
	/**
	 * Playback state code set by setPlay (0), setBuffering (1), setStop (2) and setError (3). It
	 * starts at 2, the stopped value.
	 */
	private int etatCourantRadio = 2;
	
	//Initialisation des radios à partir de la mainActivity
	public GestionRadio(final OnGestionRadioListener onGestionRadioListener, final MainActivity mainActivity_new, String CODE_PAYS_new, String TYPE_RADIOS_new,  JsonData jsonDataRadio, JsonDataNeedsPageAjoutRadio dataPageAjout)
	{
		this.onGestionRadioListener = onGestionRadioListener;
		this.mainActivity = mainActivity_new;
		// The field is declared further down with 0, but that initializer runs before this body,
		// so the stored id set here is kept.
		this.idInterneRadioCourante = this.mainActivity.myBddParam.getIdInterneRadioCourante();
		this.nomCatSub = this.mainActivity.myBddParam.getNomCatSub();
		this.TYPE_RADIOS = TYPE_RADIOS_new;
		this.CODE_PAYS = CODE_PAYS_new;
		
		initRadioFull(jsonDataRadio);
		this.dataPageAjout = dataPageAjout;
		
		this.radioCourante = new UneRadio();
		// An id of 0 or less, or one not in the list, leaves a blank UneRadio, so radioCourante is
		// not null after construction.
		if (this.idInterneRadioCourante>0) this.radioCourante = this.findByIdInterne(this.idInterneRadioCourante);
	}
	
	public JsonData getJsonData()
	{
		return mListRadioFull;
	}
	
	/**
	 * Stable partition of RADIOS into liked radios, then the rest, written back into the same
	 * JsonData object the caller passed. Example: A, B(liked), C, D(liked) becomes B, D, A, C.
	 */
	private void initRadioFull(JsonData jsonDataRadio)
	{
		this.mListRadioFull = jsonDataRadio;
		
		//SplitList
		List<UneRadio> radiosLiked = new ArrayList<>();
		List<UneRadio> radiosNotLiked = new ArrayList<>();
		
		for (int i=0;i<jsonDataRadio.RADIOS.length;i++)
		{
			if (jsonDataRadio.RADIOS[i].LIKED) radiosLiked.add(jsonDataRadio.RADIOS[i]);
			else radiosNotLiked.add(jsonDataRadio.RADIOS[i]); 
		}
		
		//Reunion
		radiosLiked.addAll(radiosNotLiked);
		
		//Liste finale dans le bon sens
		this.mListRadioFull.RADIOS = new UneRadio[radiosLiked.size()];
		this.mListRadioFull.RADIOS = radiosLiked.toArray(this.mListRadioFull.RADIOS); 
	}
	
	private UneRadio findByIdInterne(int idInterne)
	{
		for (int i=0;i<this.mListRadioFull.RADIOS.length;i++)
		{
			if (this.mListRadioFull.RADIOS[i].getIdInterne()==idInterne) return this.mListRadioFull.RADIOS[i];
		}
		
		return new UneRadio();
	}
	
	//Pour le cache
	private int idInterneRadioCourante = 0;

	///////////////
	//// LIKES ////
	///////////////
	private int nbLiked = 0;
	public int getNbLiked() { return this.nbLiked; }
	public void setNbLiked(int nb) { this.nbLiked = nb; }
	

	/**
	 * Lazily replaces null with an empty instance, so initListCat can call getCategories() without
	 * a null check.
	 */
	public JsonDataNeedsPageAjoutRadio getDataPageAjout() {
		if (dataPageAjout==null) dataPageAjout = new JsonDataNeedsPageAjoutRadio();
		return dataPageAjout;
	}

	public int getEtatCourant() {
		return this.etatCourantRadio;
	}
	
	public void setEtatCourant(int etatCourant) {
		this.etatCourantRadio = etatCourant;
	}
	
	public UneRadio getRadioCourante() {
		return radioCourante;
	}
	
	public Categorie[] getCategories()
	{
		return mListRadioFull.CATEGORIES;
	}
	
	
	public String getNomCatSub() {
		return nomCatSub;
	}

	/**
	 * Persisted so the constructor restores it on the next start.
	 */
	public void setNomCatSub(String nomCatSub) {
		this.nomCatSub = nomCatSub;
		
		//Mis en mémoire
		mainActivity.myBddParam.setNomCatSub(nomCatSub);
	}

	//// ACTUALISATION DE LA LISTE DES CATEGORIES ////
	public void initListCat()
	{
		// Takes the cache only if three things hold: the stored update date equals what
		// generateDateMajRadio gives now, the radio list is non-empty, and the in-memory category
		// list is non-empty. Otherwise it queries the API.
		if (mainActivity.myBddParam.getDateMajRadio().equals(mainActivity.myBddParam.generateDateMajRadio()) &&
			mListRadioFull.RADIOS.length!=0 &&
			this.getDataPageAjout().getCategories().length!=0)
		{
			//On actualise directement les catégories depuis le cache 
			onGestionRadioListener.reloadListCat(mainActivity.myBddParam.getDataPageAjout());
		}
		else
		{
			//On actualise les catégories depuis l'API
			new updateListCatFromApi().execute("");
		}
	}
	
	//Actualisation de la categorie, recharge la liste
	private class updateListCatFromApi extends AsyncTask<String, Void, String> {
		JsonDataNeedsPageAjoutRadio dataPA = new JsonDataNeedsPageAjoutRadio();
	    boolean error = false;
	    
	    @Override
	    protected void onPreExecute() {	}

	    @Override
	    protected String doInBackground(String... params) {
	        try {
		          // The result goes into both the outer field and dataPA, so getDataPageAjout() in
		          // onPostExecute returns it.
		          dataPageAjout =  dataPA = mainActivity.api.GetNeedsPageAjout();
		          
		          //mis en mémoire
		          mainActivity.myBddParam.setDataPageAjout(dataPA);
	        } catch (Exception e) {
	            e.printStackTrace();
	            error = true;
	        }
	        return "";
	    }

	    @Override
	    protected void onPostExecute(String resultat) {
	    	if (!error)
	    	{
	    		// The update date is refreshed only after a successful fetch. On failure the
	    		// listener gets the previously stored data instead.
	    		if (onGestionRadioListener!=null) onGestionRadioListener.reloadListCat(getDataPageAjout());
	    		//MAJ date 
	    		mainActivity.myBddParam.setDateMajRadio();
	    	}
	    	else {
	    		if (onGestionRadioListener!=null) onGestionRadioListener.reloadListCat(mainActivity.myBddParam.getDataPageAjout());
	    	}
	    }
	}
	
	

	
	////////////////
	/* 	ETATS RADIO */
	////////////////
	
	public void setStop()
	{
		setEtatCourant(2);
	}
	
	/**
	 * A null radio only changes the state. Otherwise its internal id is persisted so the
	 * constructor can restore it as the current radio.
	 */
	public void setBuffering(UneRadio radio)
	{
		if (radio!=null)
		{
			mainActivity.myBddParam.setIdInterneRadioCourante(radio.getIdInterne());
			idInterneRadioCourante = radio.getIdInterne();
			radioCourante = radio;
		}
		
		setEtatCourant(1);
	} 

	public void setPlay()
	{
		setEtatCourant(0);
	}

	public void setPlayForce() {
		setEtatCourant(0);
	}

	/**
	 * An id of -1 is treated as no radio chosen yet.
	 */
	public void setRadioCouranteIfNotSet(UneRadio uneRadio) {
		if (radioCourante==null || radioCourante.getId()==-1) radioCourante = uneRadio;
	}

	public void majRadioCouranteFromApi(JsonData jsonData) {
		// Takes the fresh instance with the same id, the last one if several match. Nothing
		// changes if no radio is set or the list is empty.
		if (radioCourante!=null && radioCourante.getId()!=-1 && jsonData.RADIOS.length>0)
		{
			//On parcours la liste générée depuis notre appel à l'API
			for (UneRadio uneRadio : jsonData.RADIOS)
			{
				if (uneRadio.getId()==radioCourante.getId())
				{
					//MAJ La radio courante
					radioCourante = uneRadio; 
				}
			}
		}
	}

	public void setError() {
		setEtatCourant(3);
	}
	
 
	/**
	 * Toggles the like on the given radio. Example: liked with 5 likes becomes not liked with 4,
	 * and not liked with 5 becomes liked with 6. A count of 0 stays 0 on removal. The local
	 * changes happen before, and regardless of, the API result.
	 */
	public void setLikeRevert(UneRadio uneRadio)
	{
		//GERE LE LIKE
		int nbLikes = uneRadio.getLikes();
		
		//Si la radio était déjà marquée "like" par l'utilisateur
		if (uneRadio.LIKED)
		{
			//Nombre d'onglet
			mainActivity.ongletOrder.moinsUn();
			
			//Raz du statut pour la radio + nombre de likes dans la base de l'utilisateur
			uneRadio.LIKED = false;
			if (nbLikes>0) uneRadio.setLikes(nbLikes - 1);
			nbLiked--;
			
			//Envoi de la commande à l'API
			new cmdToApi().execute(CMD_REMOVE_LIKE,String.valueOf(uneRadio.getIdInterne()));
		}
		else //Si on souhaite redonner un "like" depuis notre liste.
		{
			//Nombre d'onglet
			mainActivity.ongletOrder.plusUn();
			
			//Maj du statut radio + nombre de likes dans la base de l'utilisateur
			uneRadio.LIKED = true;
			nbLikes++;
			uneRadio.setLikes(nbLikes);
			nbLiked++;

			//Envoi de la commande à l'API
			new cmdToApi().execute(CMD_ADD_LIKE,String.valueOf(uneRadio.getIdInterne()));
		}
	} 
		
	public void addAction()
	{
		if (mainActivity.gestionApp!=null) mainActivity.gestionApp.addAction();
	}
	
	/**
	 * params[0] is a CMD_ constant, and params[1] is the radio's internal id or the search text.
	 * params[2] is the category id for CMD_ADD_CAT_PERSO. An unknown command does nothing.
	 */
	private class cmdToApi extends AsyncTask<String, Void, String> {
	    @Override
	    protected String doInBackground(String... params) {
	        try { 
	        	
	        	///// ADD LIKE /////
	        	if (params[0].equals(CMD_ADD_LIKE))
	        	{
	        		//ID RADIO
	        		mainActivity.api.AddLike(params[1]);
	        	}
	        	///// REMOVE LIKE /////
	        	else if (params[0].equals(CMD_REMOVE_LIKE))
	        	{
	        		//ID RADIO
	        		mainActivity.api.RemoveLike(params[1]);
	        	}
	        	///// LOG SEARCH /////
	        	else if (params[0].equals(CMD_LOG_SEARCH))
	        	{
	        		//RECHERCHE, TYPE_RADIO, CODE_PAYS
	        		mainActivity.api.LogRecherche(params[1],TYPE_RADIOS,CODE_PAYS);
	        	}
	        	///// ADD CATEGORIE PERSO /////
	        	else if (params[0].equals(CMD_ADD_CAT_PERSO))
	        	{
	        		//ID RADIO, ID CATEGORIE
	        		mainActivity.api.AddCatPerso(params[1],params[2]);
	        	}
	            
	        } catch (Exception e) {
	            // Errors are only printed, so changes the caller already made locally stay in
	            // place.
	            e.printStackTrace();
	        }
	        return "";
	    }
	}
	
	
	/////////////////////////////
	//// MODIF CATEGORIE RADIO
	/////////////////////////////
	private void updateCatPersoFullFromCurrent(UneRadio uneRadio, Categorie categorie) {
		// Matches on internal id and updates only the first matching entry, storing the category's
		// name, not its id, in CATEGORIE3.
		for (int i=0; i<mListRadioFull.RADIOS.length; i++) 
		{
			if (mListRadioFull.RADIOS[i].getIdInterne()==uneRadio.getIdInterne())
			{
				mListRadioFull.RADIOS[i].setCATEGORIE3(categorie.getNOM());
				mListRadioFull.RADIOS[i].setCATEGORIE_PERSO(true);
				return;
			}
		}
	}
	
	public void addCatPerso(UneRadio uneRadio, Categorie categorie)
	{
		// The list is updated and persisted right away, without waiting for the background API
		// call.
		new cmdToApi().execute(CMD_ADD_CAT_PERSO, String.valueOf(uneRadio.getIdInterne()),String.valueOf(categorie.getID_INTERNE()) );
		updateCatPersoFullFromCurrent(uneRadio, categorie);
		mainActivity.myBddParam.setListeRadio(mListRadioFull);
	}
	
 	public interface OnGestionRadioListener {
		void reloadListCat(JsonDataNeedsPageAjoutRadio needsPage);
	}
}
