/*
 * Shows a paged list of radio stations, mixed with ad rows, in a RecyclerView. It fills first from
 * the radio data cached in MyBddParam, then fetches pages through WrapperRadios. reload resets
 * paging and asks for page 1, and onGetData replaces the rows for a reload or appends them for a
 * later page. More pages are requested when the last row is bound or when getNextRadio nears the
 * end of the list. The loading callbacks set the chargement flag, which stops scroll-driven
 * requests from overlapping. radioEnCours and oldRadioEnCours track the playing station, so rows
 * can highlight it and next and previous can step past ad rows.
 */
package com.brivano.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.divers.MyWrapper;
import com.obtalin.ravenesslibrary.divers.WsApiBase;
import com.obtalin.ravenesslibrary.gestionapp.MyRecyclerView;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsAdmobAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsDefautAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsFacebookAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.squareup.picasso.Picasso;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.brivano.objet.JsonData;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.WrapperRadios;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * mList holds radio rows and ad rows together, so every access that casts to UneRadio first checks
 * isAd or the view type.
 */
public class ListViewRadio extends MyRecyclerView {
    MyBddParam mParam;
    SwipeRefreshLayout swipe;
    MainActivity mainActivity;
    /**
     * Sent with every page request; setOrder clears it whenever the order is anything but "LOCAL".
     */
    public String ville_id = "";
    /**
     * Set once the alarm's radio has been swapped for the matching list instance, after which
     * addData stops scanning for it.
     */
    private boolean radioAlarmUpdated = false;
    /**
     * Remembered so addData can reapply the same ad permission each time rows are added.
     */
    private boolean isInList = true;
    private String search;
    private String order;
    private JsonData jsonData;

    /**
     * Next page number to request. Each request sends page++, so after reload sends page 1 this
     * holds 2.
     */
    private int page = 1;
    /**
     * Set when a later page comes back empty; onBindViewHolder stops fetching until reload clears
     * it.
     */
    private boolean fin = false;
    /** A page request is under way. */
    private boolean chargement = false;
    private WrapperRadios wr;

    private boolean filtreLiked;
    /**
     * Category filter sent with each request; it keeps its value across reloads unless a reload
     * overload passes a new one.
     */
    int idFiltreCat = 0;

    private OnEventRecycleView onEvent = null;
    /**
     * View type 0 stands for a radio row; getItemViewType maps every non-positive parent type to
     * it.
     */
    private static final int ITEM_RADIO = 0;
    /**
     * Last valid station, used by next and previous when radioEnCours has an id of -1.
     */
    private UneRadio oldRadioEnCours = new UneRadio();
    private UneRadio radioEnCours = new UneRadio();

    public String getOrder() {
        return order;
    }

    /**
     * order must not be null, since equals is called on it. The new order is only stored here and
     * is used on the next request.
     */
    public void setOrder(String order) {
        this.order = order;
        if (!order.equals("LOCAL"))
            ville_id = "";
    }

    public void setOnEventListener(OnEventRecycleView event) {
        this.onEvent = event;
    }

    /**
     * Rows from cached data are shown at once. If that data or its RADIOS is missing, the catch
     * starts from an empty list, which neither sets fin nor removes the loading row.
     */
    public ListViewRadio(MainActivity mainActivity, final MyBddParam mParam, ParamGestionApp paramGestionApp, String TYPE_RADIOS, String CODE_PAYS, SwipeRefreshLayout _swipe, final ProgressBar progressBar_first_load, final ImageView iv_refresh, RecyclerView recyclerView, TextView tv_no_radios) {
        super(paramGestionApp, recyclerView);
        this.swipe = _swipe;
        this.filtreLiked = false;
        this.order = mParam.getOngletOrderSelected();
        this.mainActivity = mainActivity;
        this.mParam = mParam;
        this.search = mParam.getSearchText();

        //MAJ de la liste avec ce qu'il y a en memoire
        this.jsonData = mParam.getJsonData();
        try {
            addData(Arrays.asList(jsonData.RADIOS), true);
            mainActivity.ongletOrder.setNbFav(jsonData.NB_RADIOS_LIKED);
        } catch (Exception e) {
            addData(new ArrayList<>(), true);
            e.printStackTrace();
        }

        // The first-load spinner shows only when the cache gave no rows; endLoading hides it after
        // any request.
        if (this.mList.size() == 0)
            progressBar_first_load.setVisibility(View.VISIBLE);


        // WrapperRadios reports through two callbacks: start and end of loading toggle chargement
        // and the swipe indicator, and data or error results update the rows.
        wr = new WrapperRadios(mainActivity.api, TYPE_RADIOS, CODE_PAYS, new MyWrapper.MyOnEventLoading() {
            @Override
            public void startLoading() {
                chargement = true;
                swipe.setRefreshing(true);
            }

            @Override
            public void endLoading() {
                chargement = false;
                swipe.setRefreshing(false);
                progressBar_first_load.setVisibility(View.GONE);
            }
        }, new WrapperRadios.OnEventDataReceived() {
            @Override
            public void onGetData(JsonData data, boolean isReload) {
                try {
                    // On a reload the held data is replaced, the rows are cleared and the new data
                    // is stored in mParam, so the next construction starts from it.
                    if (isReload) {
                        jsonData = data;
                        mList.clear();
                        mParam.setListeRadio(data);
                    }

                    addData(Arrays.asList(data.RADIOS), false);

                    // On later pages jsonData still holds the last reload or cached data, so the
                    // favourites count comes from that, not from the new page.
                    mainActivity.ongletOrder.setNbFav(jsonData.NB_RADIOS_LIKED);


                    if (isReload) {
                        // onEvent must be set by then; if it is null the exception is caught and
                        // the empty-list message is left unchanged.
                        onEvent.OnGetData(data);

                        // An empty result shows a message only for the FAVORIS and RECENT orders;
                        // for any other order the text stays hidden.
                        if (data.RADIOS.length > 0) {
                            tv_no_radios.setVisibility(View.GONE);
                        } else {
                            tv_no_radios.setVisibility(View.VISIBLE);
                            if (order.equals("FAVORIS")) {
                                tv_no_radios.setText(R.string.no_radios_favoris);
                            } else if (order.equals("RECENT")) {
                                tv_no_radios.setText(R.string.no_radios_recentes);
                            } else
                                tv_no_radios.setVisibility(View.GONE);
                        }
                    }

                    // A good response hides the refresh button that onError shows, so it is
                    // visible only after a failed request.
                    iv_refresh.setVisibility(View.GONE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                try {
                    Toast.makeText(mainActivity, error, Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                iv_refresh.setVisibility(View.VISIBLE);
            }
        });

        // The refresh button reruns the current search and category and hides itself until the
        // next error.
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
                iv_refresh.setVisibility(View.GONE);
            }
        });
    }


    /**
     * When the list becomes visible, ads are allowed only in portrait. Clearing the recycled pool
     * and notifying a full change makes every row, ad rows included, get rebuilt under the new
     * setting.
     */
    public void setIsInList(boolean isInList) {
        this.isInList = isInList;
        if (isInList) {
            this.setAdsAllowToBeDisplayed(mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            recyclerView.getRecycledViewPool().clear();
            notifyDataSetChanged();
        } else
            this.setAdsAllowToBeDisplayed(false);
    }


    /**
     * initList is true only for the cached data added in the constructor.
     */
    private void addData(List<UneRadio> radios, boolean initList) {
        //MAJ de l'objet global alarm
        if (!radioAlarmUpdated && mainActivity.objAlarm != null && mainActivity.objAlarm.radio != null && mainActivity.objAlarm.radio.getId() != -1)
            for (UneRadio rr : radios) {
                // Only the first id match is taken. The alarm then holds the same object as the
                // list, so later changes to that row also reach the alarm.
                if (mainActivity.objAlarm.radio.getId() == rr.getId()) {
                    mainActivity.objAlarm.radio = rr;
                    radioAlarmUpdated = true;
                    break;
                }
            }

        //fin de liste
        if (radios.isEmpty() ) {
            // An empty cached list does not set fin, so scrolling can still fetch. An empty later
            // page marks the end and removes the loading row.
            if (!initList) {
                fin = true;
                removeLoading();
            }
        } else { // ajout de ligne a la liste
            // New rows are appended, the ad setting is reapplied with a full refresh, and a
            // loading row is added again after the data.
            mList.addAll(radios);
            setIsInList(isInList);
            addLoading();
        }
    }

    /**
     * Each filter method only stores the flag in mParam; the list changes on the next reload.
     */
    public void toggleFiltreLiked() {
        filtreLiked = !filtreLiked;
        mParam.setFiltreLike(filtreLiked);
    }

    public void enableFiltreLiked() {
        filtreLiked = true;
        mParam.setFiltreLike(filtreLiked);
    }

    public void disableFiltreLiked() {
        filtreLiked = false;
        mParam.setFiltreLike(filtreLiked);
    }


    public boolean isFiltreLiked() {
        return filtreLiked;
    }

    /**
     * Reruns the request with the stored search text and category.
     */
    @Override
    public void reload() {
        reload(search);
    }

    public void reload(String search) {
        reload(search, idFiltreCat);
    }

    public void reload(int idFiltreCat) {
        reload(search, idFiltreCat);
    }

    /**
     * Saves the search in mParam, resets page and fin, then sends page 1 and leaves page at 2.
     * Rows are not cleared here; they are replaced when onGetData receives the reload result.
     */
    public void reload(String search, int idFiltreCat) {
        this.search = search;
        this.idFiltreCat = idFiltreCat;
        mParam.setSearchText(search);
        page = 1;
        fin = false;
        addLoading();
        wr.execute(page++, search, filtreLiked, idFiltreCat, order, ville_id, mainActivity.sortBy, mainActivity.orderBy);
    }

    /**
     * The outgoing station is kept in oldRadioEnCours only if its id is not -1, so a placeholder
     * never overwrites the last real station.
     */
    public void setRadioEnCours(UneRadio radio) {
        if (radioEnCours.getId() != -1)
            oldRadioEnCours = radioEnCours;
        radioEnCours = radio;
    }


    /**
     * Returns the list's own instance with the same id, skipping ads, and makes it current. For
     * example, a station loaded elsewhere with id 42 is swapped for row 42's object, so its LIKED
     * state matches the row. If no row matches, the given radio becomes current and
     * oldRadioEnCours is left as it was.
     */
    public UneRadio getRadioFromModelRadio(UneRadio radio) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) instanceof UneRadio && !mList.get(i).isAd() && (((UneRadio) mList.get(i)).getId() == radio.getId())) {
                radioEnCours = (UneRadio) mList.get(i);
                if (radioEnCours.getId() != -1)
                    oldRadioEnCours = radioEnCours;
                return radioEnCours;
            }
        }

        return radioEnCours = radio;
    }


    /**
     * Counts every entry in mList, ad rows included.
     */
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Positive types come from the parent for its own rows, such as ads; every other row is a
     * radio.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        if (viewType > 0)
            return viewType;
        return ITEM_RADIO;
    }

    /**
     * The parent builds holders for its own types; only ITEM_RADIO is inflated here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = super.onCreateViewHolder(parent, viewType);
        if (viewType != ITEM_RADIO) return vh;

        switch (viewType) {
            case ITEM_RADIO:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_radio, parent, false);
                vh = new ViewHolderCellRadio(v);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            // Binding the last position fetches the next page unless fin is set or a page is on its
            // way. page++ sends the current page and moves to the next.
            if (position == getCount() - 1 && !fin && !chargement) {
                wr.execute(page++, search, filtreLiked, idFiltreCat, order, ville_id, mainActivity.sortBy, mainActivity.orderBy);
            }
            // Only radio rows are bound here; ad rows are left to super.onBindViewHolder.
            switch (holder.getItemViewType()) {
                case ITEM_RADIO:
                    ViewHolderCellRadio vhRadio = (ViewHolderCellRadio) holder;
                    UneRadio r = (UneRadio) mList.get(position);
                    vhRadio.update(r, radioEnCours, position);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Matches are case-sensitive substrings, taken in list order. For "Radio Jazz FM", the whole
     * name is tried first, then "Radio", then "Jazz", then "FM", and the first station containing
     * the word wins. Two spaces in a row give an empty word, and every name contains it. With no
     * match it falls back to getNextRadio, which may also request a page.
     */
    public UneRadio findRadio(String nom_complet) {
        //Recherche du nom complet
        for (ObjRecyclerViewAbstract orva : mList) {
            if (!orva.isAd()) {
                UneRadio r = (UneRadio) orva;
                if (r.getNom().contains(nom_complet)) {
                    return r;
                }
            }
        }

        //Recherche que de mot dans le nom.
        for (String nom : nom_complet.split(" ")) {
            for (ObjRecyclerViewAbstract orva : mList) {
                if (!orva.isAd()) {
                    UneRadio r = (UneRadio) orva;
                    if (r.getNom().contains(nom)) {
                        return r;
                    }
                }
            }
        }

        //default renvoie la prochaine
        return getNextRadio();
    }


    /**
     * Looks up the child views once per holder, so update only has to set their content.
     */
    private class ViewHolderCellRadio extends RecyclerView.ViewHolder {
        LinearLayout ll_coeur_likes;
        ImageView logo_radio;
        ImageView img_coeur;
        TextView textView_nom_radio;
        TextView textView_categorie_radio;
        TextView textView_like_radio;
        View v;
        View sep_bas;

        public ViewHolderCellRadio(View _v) {
            super(_v);
            v = _v;
            sep_bas = v.findViewById(R.id.sep_bas);
            ll_coeur_likes = v.findViewById(R.id.ll_coeur_likes);
            logo_radio = v.findViewById(R.id.case_img_radio);
            img_coeur = v.findViewById(R.id.case_img_like);
            textView_nom_radio = v.findViewById(R.id.case_nom_radio);
            textView_categorie_radio = v.findViewById(R.id.case_categorie_radio);
            textView_like_radio = v.findViewById(R.id.case_like_radio);
            textView_like_radio.setTypeface(mainActivity.mf.getDefautBold());
        }

        public void update(final UneRadio r, UneRadio radioEnCours, int position) {
            // The category line is the bitrate text followed by the categories; when both are
            // empty the view is collapsed.
            String bit = r.getBitrateForDisplay(r.getCATEGORIES());

            String categories = bit + r.getCATEGORIES();

            // The bottom separator turns transparent when the next row is an ad, so no line is
            // drawn above the ad.
            int nextPosition = position + 1;
            if (nextPosition < mList.size() && mList.get(nextPosition).isAd())
                sep_bas.setBackgroundResource(android.R.color.transparent);
            else
                sep_bas.setBackgroundResource(R.color.sep_radio);

            textView_categorie_radio.setText(categories);

            // A zero height removes the empty category line from the layout; WRAP_CONTENT brings
            // it back when a recycled holder gets text again.
            if (categories.equals(""))
                textView_categorie_radio.getLayoutParams().height = 0;
            else
                textView_categorie_radio.getLayoutParams().height
                        = ViewGroup.LayoutParams.WRAP_CONTENT;

            textView_categorie_radio.setTypeface(mainActivity.mf.getDefautRegular());
            textView_nom_radio.setText(r.getNom().trim());

            textView_like_radio.setText(r.getDisplayLikes());


            //gere l'affichage si la radio est en cours
            if (radioEnCours.getIdInterne() == r.getIdInterne()) // Si on joue cette radio
            {

                // The playing row is matched by internal id, not by station id, and shows the
                // playing icon instead of the station logo.
                textView_nom_radio.setTypeface(mainActivity.mf.getDefautBold());
                Picasso.get().load(R.mipmap.liste_son_on).fit().centerCrop().into(logo_radio);
                textView_nom_radio.setTextColor(ContextCompat.getColor(mainActivity, R.color.textLvNomRadioOn));
                textView_categorie_radio.setTextColor(ContextCompat.getColor(mainActivity, R.color.textLvNomCateforieOn));

                // Liked and unliked states use different backgrounds for a playing row and a row
                // that is not playing, so all four cases are set explicitly for recycled holders.
                if (r.LIKED) {
                    img_coeur.setImageResource(R.mipmap.like_blanc_on_s);
                    textView_like_radio.setTextColor(ContextCompat.getColor(mainActivity, R.color.blanc));
                    ll_coeur_likes.setBackgroundResource(R.drawable.bt_coeur_likes_liked_playing);
                } else {
                    img_coeur.setImageResource(R.mipmap.like_noir_on);
                    textView_like_radio.setTextColor(ContextCompat.getColor(mainActivity, R.color.textLvLikeRadioOn));
                    ll_coeur_likes.setBackgroundResource(R.drawable.bt_coeur_likes_unliked_playing);
                }

            } else {
                textView_nom_radio.setTypeface(mainActivity.mf.getDefautBold());
                // An empty logo URL loads the grey note image directly; otherwise that image is
                // the placeholder while Picasso fetches the logo.
                if (!r.getUrlImageMini().equals("")) {
                    Picasso.get()
                            .load(r.getUrlImageMini())
                            .placeholder(R.mipmap.note_carre_gris)
                            .fit()
                            .centerCrop()
                            .into(logo_radio);
                } else
                    Picasso.get().load(R.mipmap.note_carre_gris).fit().centerCrop().into(logo_radio);

                textView_nom_radio.setTextColor(ContextCompat.getColor(mainActivity, R.color.textLvNomRadioOff));
                textView_categorie_radio.setTextColor(ContextCompat.getColor(mainActivity, R.color.textLvNomCateforieOff));

                if (r.LIKED) {
                    img_coeur.setImageResource(R.mipmap.like_blanc_on_s);
                    textView_like_radio.setTextColor(ContextCompat.getColor(mainActivity, R.color.blanc));
                    ll_coeur_likes.setBackgroundResource(R.drawable.bt_coeur_likes_liked_unplaying);

                } else {
                    img_coeur.setImageResource(R.mipmap.like_rose_on);
                    textView_like_radio.setTextColor(ContextCompat.getColor(mainActivity, R.color.textLvLikeLikedRadioOff));
                    ll_coeur_likes.setBackgroundResource(R.drawable.bt_coeur_likes_unliked_unplaying);
                }
            }

            // Listeners are set again on every bind so they capture this row's radio and not one
            // from an earlier binding of the holder.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEvent.onClickRadio(r);
                }
            });

            // Returning true consumes the long press, so no plain click follows it.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onEvent.onLongClickRadio(r);
                    return true;
                }
            });
        }
    }

    /**
     * Returns 0 when no radio row has the id, the same as a match on the first row.
     */
    public int getPositionRadio(UneRadio r) {
        int position = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (!mList.get(i).isAd() && (((UneRadio) mList.get(i)).getId() == r.getId())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Falls back to the last valid station when none is current. When the current row is exactly
     * six rows from the end and fin is not set, it asks for the next page before choosing.
     */
    public UneRadio getNextRadio() {
        if (radioEnCours.getId() == -1)
            radioEnCours = oldRadioEnCours;

        //On verifie si on arrive en fin d'une liste
        if (getPositionRadio(radioEnCours) == getCount() - 6 && !fin)
            wr.execute(page++, search, filtreLiked, idFiltreCat, order, ville_id, mainActivity.sortBy, mainActivity.orderBy);

        final int tailleList = mList.size();
        UneRadio radioNext_a_joue = new UneRadio();

        // An empty list gives a fresh UneRadio.
        if (tailleList <= 0)
            return radioNext_a_joue;

        //Si radio non definie
        if (radioEnCours.getId() == -1) {
            // With no current station, the first radio among the first three rows is chosen.
            if (!mList.get(0).isAd())
                return (UneRadio) mList.get(0);
            else if (tailleList > 1 && !mList.get(1).isAd())
                return (UneRadio) mList.get(1);
            else if (tailleList > 2 && !mList.get(2).isAd())
                return (UneRadio) mList.get(2);

            return radioNext_a_joue;
        }

        // Up to two ad rows after the current one are skipped. For [R1, Ad, R2] with R1 current,
        // index 1 is an ad, so R2 at index 2 is returned. From the last row it wraps to the first
        // radio among the first three rows.
        for (int i = 0; i < tailleList; i++) {
            if (!mList.get(i).isAd() && ((UneRadio) mList.get(i)).getId() == radioEnCours.getId()) {
                int idNext = i + 1;
                if (idNext < tailleList) {
                    if (!mList.get(idNext).isAd())
                        return (UneRadio) mList.get(idNext);
                    else if (idNext + 1 < tailleList && !mList.get(idNext + 1).isAd())
                        return (UneRadio) mList.get(idNext + 1);
                    else if (idNext + 2 < tailleList && !mList.get(idNext + 2).isAd())
                        return (UneRadio) mList.get(idNext + 2);
                } else {
                    if (!mList.get(0).isAd())
                        return (UneRadio) mList.get(0);
                    else if (tailleList > 1 && !mList.get(1).isAd())
                        return (UneRadio) mList.get(1);
                    else if (tailleList > 2 && !mList.get(2).isAd())
                        return (UneRadio) mList.get(2);
                }
            }
        }

        //Si on a pas trouvé la radio en cours on prend la premiere
        if (!mList.get(0).isAd())
            radioNext_a_joue = (UneRadio) mList.get(0);
        else if (tailleList > 1 && !mList.get(1).isAd())
            radioNext_a_joue = (UneRadio) mList.get(1);
        else if (tailleList > 2 && !mList.get(2).isAd())
            radioNext_a_joue = (UneRadio) mList.get(2);
        return radioNext_a_joue;
    }

    /**
     * Previous mirrors next but looks one and then two rows back, wrapping to the end of the list.
     */
    public UneRadio getPreviousRadio() {
        if (radioEnCours.getId() == -1)
            radioEnCours = oldRadioEnCours;

        UneRadio radioback_a_joue = new UneRadio();
        final int tailleList = this.mList.size();

        if (tailleList <= 0)
            return radioback_a_joue;

        //Si radio non definie
        if (radioEnCours.getId() == -1) {
            // With no current station the first row is returned if it is a radio, otherwise row 1.
            if (!this.mList.get(0).isAd())
                return (UneRadio) this.mList.get(0);
            else if (tailleList > 1)
                return (UneRadio) this.mList.get(1);

            return radioback_a_joue;
        }


        for (int i = 0; i < tailleList; i++) {
            if (!this.mList.get(i).isAd() && ((UneRadio) this.mList.get(i)).getId() == radioEnCours.getId()) {
                // For [R0, R1, Ad, R3, R4] with R3 current, row 2 is an ad, so R1 two rows back is
                // returned. With R0 current, idBack is -1 and R4, the last row, is returned.
                int idBack = i - 1;

                //cas id back normal
                if (idBack >= 0 && !this.mList.get(idBack).isAd())
                    return (UneRadio) this.mList.get(idBack);


                //cas unbound a l'ouverture
                if (idBack < 0 && !this.mList.get(tailleList - 1).isAd())
                    return (UneRadio) this.mList.get(tailleList - 1);

                //cas id back a sauter
                idBack = i - 2;
                // Two rows back from index 1 gives -1, so the next check reads tailleList - 1, the
                // last row. From index 0 it reads tailleList - 2.
                if (idBack >= 0 && !this.mList.get(idBack).isAd())
                    return (UneRadio) this.mList.get(idBack);


                //cas unbound an ouverture : deux rangs en arriere depuis la fin
                if (idBack < 0 && tailleList + i - 2 >= 0 && !this.mList.get(tailleList + i - 2).isAd())
                    return (UneRadio) this.mList.get(tailleList + i - 2);

            }


        }

        //si on a rien trouve
        if (!this.mList.get(0).isAd())
            return (UneRadio) this.mList.get(0);
        else if (tailleList > 1)
            return (UneRadio) this.mList.get(1);

        return radioback_a_joue;
    }

    /**
     * Layout used for the loading row shown after the data while more pages may come.
     */
    @Override
    public int getIdLayoutLoading() {
        return R.layout.cell_loading;
    }

    /**
     * Ids are positions, so a row's id changes when rows are inserted or cleared above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getViewAdsAdmob(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads_admob, parent, false);
    }

    @Override
    public View getViewAdsFacebook(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads_facebook, parent, false);
    }

    /**
     * Autopromo and update-app ads share the cell_ads layout and ViewHolderModelDefaut.
     */
    @Override
    public View getViewAdsAutopromo(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads, parent, false);
    }

    @Override
    public View getViewAdsUpdateApp(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads, parent, false);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View view, int item_type) {
        return new ViewHolderModelAdmob(view, item_type);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View view, int item_type) {
        return new ViewHolderModelFacebook(view, item_type);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View view, int item_type) {
        return new ViewHolderModelDefaut(view, item_type);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View view, int item_type) {
        return new ViewHolderModelDefaut(view, item_type);
    }

    @Override
    public MyFonts getMyFonts() {
        return mainActivity.mf;
    }

    /**
     * Passes the ad views to the Admob base holder. If init fails, the message is shown as a toast
     * and the holder is still returned.
     */
    public  class ViewHolderModelAdmob extends ViewHolderModelAdsAdmobAbstract {

        public ViewHolderModelAdmob(View v, int item_type) {
            super(mainActivity, v, v.findViewById(R.id.native_icon_image), v.findViewById(com.jalretor.radiolib.R.id.tv_titre), v.findViewById(R.id.tv_description), v.findViewById(R.id.tv_sponsored), v.findViewById(R.id.native_ad_call_to_action), null,v.findViewById(R.id.una));

            try {
                init(item_type, mainActivity.mf);
            } catch (Exception e) {
                try {
                    Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the Admob holder, but with the view set that the Facebook base holder takes.
     */
    public  class ViewHolderModelFacebook extends ViewHolderModelAdsFacebookAbstract {

        public ViewHolderModelFacebook(View v, int item_type) {
            super(mainActivity, v, v.findViewById(com.jalretor.radiolib.R.id.tv_titre), v.findViewById(R.id.tv_description), v.findViewById(R.id.tv_sponsored), v.findViewById(R.id.native_ad_call_to_action), v.findViewById(R.id.rl_view), v.findViewById(R.id.ll_ad_choices_container), v.findViewById(R.id.native_media_fb), v.findViewById(R.id.native_ad_container_fb), v.findViewById(R.id.native_icon_image_fb),v.findViewById(R.id.rl_image));

            try {
                init(item_type, mainActivity.mf);
            } catch (Exception e) {
                try {
                    Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    public  class ViewHolderModelDefaut extends ViewHolderModelAdsDefautAbstract {

        public ViewHolderModelDefaut(View v, int item_type) {
            // Each holder builds its own WsApiBase with the user identifier from myBddParam and
            // the link_api_gestion_app address.
            super(mainActivity, v, new WsApiBase(mainActivity, mainActivity.myBddParam.getIdentifiant(mainActivity), mainActivity.getString(R.string.link_api_gestion_app)), v.findViewById(R.id.native_icon_image), null, v.findViewById(com.jalretor.radiolib.R.id.tv_titre), v.findViewById(R.id.tv_description), v.findViewById(R.id.tv_sponsored), v.findViewById(R.id.native_ad_call_to_action), v.findViewById(R.id.rl_view),v.findViewById(R.id.rl_image));

            try {
                init(item_type, mainActivity.mf);
            } catch (Exception e) {
                try {
                    Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }

        /**
         * The icon and title come from the radiolib resources, not from this app's own.
         */
        @Override
        public int getIconAppImageRessource() {
            return com.jalretor.radiolib.R.mipmap.ic_launcher;
        }

        @Override
        public String getTitreApp() {
            return mainActivity.getString(com.jalretor.radiolib.R.string.app_name);
        }
    }

    /**
     * OnGetData is called only for reload results; the click callbacks come from radio rows, never
     * from ad rows.
     */
    public interface OnEventRecycleView {
        void OnGetData(JsonData data);
        void onClickRadio(UneRadio r);
        void onLongClickRadio(UneRadio r);

    }

}
