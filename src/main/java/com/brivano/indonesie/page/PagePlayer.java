/*
 * Drives the player screen for the current radio. The constructor binds the views, sets fonts and
 * wires the click handlers. refresh() reads the current radio from mGestionRadio, fills in its
 * name, categories, like count, logo and like icon, then passes the radio on to barLecture. The
 * previous and next buttons do not change the radio here; they send an action intent to
 * MyIntentService. A logo upload takes three steps: tapping the logo opens an alert, OK opens the
 * image picker, and sendPhoto later runs uploadToApi, which uploads behind a progress dialog and
 * then reloads the radio list.
 */
package com.brivano.indonesie.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.layout.FlowLayout;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.MyActionBroacast;
import com.jalretor.radiolib.utils.MyIntentService;
import com.obtalin.ravenesslibrary.divers.MyPage;
import com.obtalin.ravenesslibrarycast.core.MyCastUtils;
import com.squareup.picasso.Picasso;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.brivano.indonesie.include.Menu;
import com.brivano.objet.Categorie;
import com.brivano.utils.WsApi;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PagePlayer extends MyPage {


    /**
     * Gives access to shared app state used throughout this page: mGestionRadio, objAlarm, the
     * fonts in mf, menu, barLecture and the radio list.
     */
    MainActivity mainActivity;
    private LinearLayout ll_alarm;
    private ImageView iv_alarm;

    private ProgressDialog mProgressDialog;
    public LinearLayout ll_bt_cast;

    private LinearLayout ll_next;
    private LinearLayout ll_previous;
    private LinearLayout ll_like;
    private CircleImageView ci_logo;
    private FlowLayout llBlockDetailLectureCats;
    private RelativeLayout rv_block_add_logo;

    private ImageView imageView_liked;
    private TextView tvBlockDetailLectureNomRadio;
    private TextView tv_categories;
    private TextView tvBlockDetailLectureNomCategorieAdd;
    private TextView textView_nbLike;
    private TextView tv_alarm_heure;
    public MediaRouteButton media_route_button;
    private TextView textView_add_station;

    public PagePlayer(View root, MainActivity mainActivity) {
        super(root);

        this.mainActivity = mainActivity;

        ll_alarm = root.findViewById(R.id.ll_alarm);
        iv_alarm = root.findViewById(R.id.iv_alarm);
        ll_bt_cast = root.findViewById(R.id.ll_bt_cast);

        ll_next = root.findViewById(R.id.ll_next);
        ll_previous = root.findViewById(R.id.ll_previous);
        ll_like = root.findViewById(R.id.ll_like);

        ci_logo = root.findViewById(R.id.ci_logo);
        llBlockDetailLectureCats = root.findViewById(R.id.ll_cats);
        rv_block_add_logo = root.findViewById(R.id.rv_block_add_logo);


        imageView_liked = root.findViewById(R.id.imageView_liked);
        tvBlockDetailLectureNomRadio = root.findViewById(R.id.textView_nomRadio);
        tv_categories = root.findViewById(R.id.tv_categories);
        tvBlockDetailLectureNomCategorieAdd = root.findViewById(R.id.textView_nomCategorieAdd);
        textView_nbLike = root.findViewById(R.id.textView_nbLike);
        tv_alarm_heure = root.findViewById(R.id.tv_alarm_heure);
        media_route_button = root.findViewById(R.id.media_route_button);
        textView_add_station = root.findViewById(R.id.textView_add_station);


        MyCastUtils.tintMediaRouterButtons(media_route_button, mainActivity, ContextCompat.getColor(mainActivity, R.color.bleu));


        tvBlockDetailLectureNomRadio.setTypeface(mainActivity.mf.getDefautBold());
        textView_nbLike.setTypeface(mainActivity.mf.getDefautBold());
        tv_alarm_heure.setTypeface(mainActivity.mf.getDefautBold());
        tv_categories.setTypeface(mainActivity.mf.getDefautRegular());
        tvBlockDetailLectureNomCategorieAdd.setTypeface(mainActivity.mf.getDefautBold());

        // Both calls run on every tap, so addAction is counted as soon as the category list opens,
        // before the user has picked anything.
        tvBlockDetailLectureNomCategorieAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCatForRadio();
                mainActivity.mGestionRadio.addAction();


            }
        });

        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.mGestionRadio.addAction();
                // After LikeRadio, refresh() re-reads the radio so the heart icon and the like
                // count show the new LIKED state.
                mainActivity.LikeRadio();

                refresh();
            }
        });

        ll_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("player_alarm_timer");
                mainActivity.menu.setPageActive(Menu.page.ALARM);
            }
        });


        ll_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page only asks the service to go to the previous radio; when the current
                // radio changes, the screen updates through refresh() calls made elsewhere.
                MyActionBroacast actionBroacast = new MyActionBroacast(mainActivity);
                Intent i = new Intent(mainActivity, MyIntentService.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.setAction(actionBroacast.getBroadcastPlaybackPrevious());
                mainActivity. startService(i);
            }
        });
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyActionBroacast actionBroacast = new MyActionBroacast(mainActivity);
                Intent i = new Intent(mainActivity, MyIntentService.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.setAction(actionBroacast.getBroadcastPlaybackNext());
                mainActivity.startService(i);
            }
        });

        // Called once here so the alarm bar shows the current state before the page is first
        // displayed.
        refreshBarAlarm();
    }

    public void refreshBarAlarm() {
        // A heure of -1 shows "OFF"; otherwise the text is hour, "h", then minute, e.g. 7 and 30
        // give "7h30". The colour and icon depend on hasAlarm, not on heure.
        if (mainActivity.objAlarm.heure == -1)
            tv_alarm_heure.setText("OFF");
        else
            tv_alarm_heure.setText(mainActivity.objAlarm.getHeure() + "h" + mainActivity.objAlarm.getMinute());
        tv_alarm_heure.setTextColor(
                ContextCompat.getColor(
                        mainActivity,
                        mainActivity.objAlarm.hasAlarm ?
                                R.color.black
                                : R.color.timer_off));
        iv_alarm.setImageResource(mainActivity.objAlarm.hasAlarm ? R.mipmap.alarm_mini_on : R.mipmap.alarm_mini);

    }

    /**
     * Without storage permission it only asks for it, and MainActivity calls this again once it is
     * granted. The dialog cannot be cancelled, so OK is the only way out, and it opens the image
     * picker.
     */
    public void showAlertUploadLogo() {


        // Nothing is shown when permission is missing; the permission check itself handles asking
        // for it.
        if (mainActivity.isStoragePermissionGranted()) {


            // init view
            Dialog dialog = new Dialog(mainActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layer_alert_logo);
            try {
                // The transparent window lets the layout's own background shape show. If this
                // fails, the error is only printed and the dialog still opens with the default
                // background.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.setTitle(null);
            dialog.setCancelable(false);

            // init control
            Button button_ok = dialog.findViewById(R.id.button_ok);
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The chosen image is returned to MainActivity's activity result under request
                    // code 1.
                    mainActivity.startActivityForResult(photoPickerIntent, 1);
                }
            });

            // show
            dialog.show();
        }
    }

    public void refresh() {
        UneRadio radio = mainActivity.mGestionRadio.getRadioCourante();


        tvBlockDetailLectureNomRadio.setText(radio.getNom());
        tv_categories.setText(radio.getCATEGORIES());
        llBlockDetailLectureCats.setVisibility(View.VISIBLE);
        // The category line is hidden when the radio's category string is empty, so no blank row
        // takes up space.
        tv_categories.setVisibility(radio.getCATEGORIES().equals("") ? View.GONE : View.VISIBLE);

        // The label reads "add logo" when the radio has no big image URL and "modify logo"
        // otherwise.
        textView_add_station.setText(radio.getUrlImageBig().equals("") ? R.string.ajout_logo : R.string.modify_logo);


        // ajout cat perso
        tvBlockDetailLectureNomCategorieAdd.setVisibility(
                radio.isCATEGORIE_PERSO() || mainActivity.getString(R.string.type_radio).equals("CATEGORIE") ?
                        View.GONE :
                        View.VISIBLE);
        textView_nbLike.setText(radio.getDisplayLikes());


        // init logo
        if (radio.getUrlImageBig().equals("") || radio.allowUpdateImage) {
            rv_block_add_logo.setVisibility(View.VISIBLE);
            ci_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertUploadLogo();
                }
            });
        } else {
            rv_block_add_logo.setVisibility(View.GONE);
            ci_logo.setOnClickListener(null);
        }
        // With no URL, a local "add" image is shown. Otherwise the image loads asynchronously with
        // a grey placeholder, scaled with fit and centerCrop to fill the circle. Exceptions are
        // only printed.
        if (radio.getUrlImageBig().equals("")) {
            ci_logo.setImageResource(R.mipmap.image_ajout_bleu);
        } else {
            try {
                Picasso.get()
                        .load(radio.getUrlImageBig())
                        .placeholder(R.mipmap.note_carre_gris)
                        .fit()
                        .centerCrop()
                        .into(ci_logo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (radio.LIKED) {
            imageView_liked.setImageResource(R.mipmap.like_rose_player_on);
        } else {
            imageView_liked.setImageResource(R.mipmap.like_rose_player_off);
        }


        // Keeps the playback bar in step with whatever this page has just shown.
        mainActivity.barLecture.refresh(radio);
    }


    @Override
    public void setDisplayed(boolean displayed) {
        // Refreshes before the base class shows the page, so outdated radio data is never visible.
        if (displayed)
            refresh();

        super.setDisplayed(displayed);
    }


    /**
     * Items are built from getCategories() in the same order, so the clicked index maps straight
     * back to getCategories()[item].
     */
    private void SelectCatForRadio() {

        List<String> listItems = new ArrayList<>();

        for (Categorie cat : mainActivity.mGestionRadio.getDataPageAjout().getCategories()
                ) {
            listItems.add(cat.getNOM());
        }
        final CharSequence[] items = listItems.toArray(new CharSequence[listItems.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {

                // First saves the category through mGestionRadio. Then it updates the in-memory
                // radio (name in CATEGORIE3, CATEGORIE_PERSO true) so that later refreshes hide
                // the add control without reloading.
                mainActivity.mGestionRadio.addCatPerso(mainActivity.mGestionRadio.getRadioCourante(), mainActivity.mGestionRadio.getDataPageAjout().getCategories()[item]);

                mainActivity.mGestionRadio.getRadioCourante().CATEGORIE3 = mainActivity.mGestionRadio.getDataPageAjout().getCategories()[item].getNOM();
                mainActivity.mGestionRadio.getRadioCourante().CATEGORIE_PERSO = true;

                // The list row is redrawn and the add control is hidden at once, before
                // refreshAffichage updates the rest of the screen.
                mainActivity.myListViewRadio.notifyDataSetChanged();
                tvBlockDetailLectureNomCategorieAdd.setVisibility(View.GONE);


                mainActivity.refreshAffichage();
            }
        });

        AlertDialog alert1 = builder.create();
        alert1.show();
    }


    public void sendPhoto(String srcImagePath) {
        uploadToApi task = new uploadToApi();
        // The radio id is read now, so the upload goes to the radio that is current at this call
        // even if playback moves on during the upload.
        task.execute(new String[]{srcImagePath, String.valueOf(mainActivity.mGestionRadio.getRadioCourante().getIdInterne())});
    }

    /**
     * onPreExecute runs on the UI thread and shows an indeterminate progress dialog that cannot be
     * cancelled. doInBackground runs off the UI thread. onPostExecute returns to the UI thread to
     * reload the list and close the dialog.
     */
    private class uploadToApi extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // params[0] is the image path, params[1] the radio id
                WsApi.uploadFile(params[0], params[1], mainActivity, mainActivity.myBddParam.getIdentifiant(mainActivity));
            } catch (Exception e) {
                // A failure is only logged. The method still returns "", so onPostExecute reloads
                // the list and closes the dialog whether or not the upload worked.
                Log.e("DEBUG", "Error uploading logo=" + e.getMessage());
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            mainActivity.myListViewRadio.reload();
            mProgressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // mProgressDialog is stored so onPostExecute can close it later.
            mProgressDialog = ProgressDialog.show(mainActivity, "",
                    mainActivity.getString(R.string.uploading), true, false);
        }

    }
}
