/*
 * Drives the now-playing bar. It shows the current title or an error and looks up the title
 * through WrapperITunes; when a found result arrives, it records the song in
 * MyGestionChansonsITunes, shows the cover if there is one and shows a download button.
 * setTitreEnCours takes each title update, resets the song key and starts a lookup, and the
 * asynchronous OnGetData callback compares that key to decide whether a reply still applies. The
 * bar also holds a volume slider that drives either the cast session or the local music stream,
 * and it opens the history popup on demand.
 */
package com.brivano.indonesie.bar;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.wrapper.WrapperITunes;
import com.squareup.picasso.Picasso;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.brivano.indonesie.include.PopupHistorique;
import com.brivano.utils.MyGestionChansonsITunes;

import de.hdodenhof.circleimageview.CircleImageView;

public class BarInfosChanson {

    TextView tv_erreur = null;

    public MyGestionChansonsITunes myGestionChansonsITunes = null;
    /**
     * Holds the radio and title the current lookup was asked for, plus its result; it is replaced
     * on every new title and on every error.
     */
    ChansonITunes chansonITunesCourante = new ChansonITunes();
    /**
     * Last radio and title passed to setTitreEnCours outside error mode; compared there so the
     * same song is not looked up twice.
     */
    String titreCourant = "";
    String radioCourante = "";
    TextView bt_download_song = null;
    TextView textView_titreMusique = null;
    RelativeLayout rl_titre_etc = null;
    CircleImageView ci_chanson_image = null;
    Button bt_detail_go_to_maj_flux = null;
    WrapperITunes wrapperITunes = null;
    private AudioManager mAudio = null;
    public SeekBar seekBar_volume = null;
    MainActivity mMainActivity;
    View root;
    protected onEvent onEvent = null;
    PopupHistorique popupHistorique = null;
    RelativeLayout containerPopupHistoric = null;

    public BarInfosChanson(View include, final MainActivity pMainActivity, RelativeLayout containerHistoric) {
        mMainActivity = pMainActivity;
        containerPopupHistoric = containerHistoric;

        root = include;
        mAudio = ((AudioManager)mMainActivity.getSystemService(Context.AUDIO_SERVICE));
        myGestionChansonsITunes = new MyGestionChansonsITunes(mMainActivity.myBddParam);

        // The empty listener makes the bar clickable, so taps on it are consumed here rather than
        // reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        tv_erreur = root.findViewById(R.id.tv_erreur);
        rl_titre_etc = root.findViewById(R.id.rl_titre_etc);
        bt_download_song = root.findViewById(R.id.bt_download_song);
        ci_chanson_image = root.findViewById(R.id.ci_chanson_image);
        textView_titreMusique = root.findViewById(R.id.textView_titreMusique);
        bt_detail_go_to_maj_flux = root.findViewById(R.id.bt_detail_go_to_maj_flux);
        seekBar_volume = root.findViewById(R.id.seekBar_volume);



        ci_chanson_image.setVisibility(View.GONE);
        bt_download_song.setVisibility(View.GONE);

        textView_titreMusique.setTypeface(pMainActivity.mf.getDefautBold());
        bt_detail_go_to_maj_flux.setTypeface(pMainActivity.mf.getDefautBold());

        bt_detail_go_to_maj_flux.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                BarInfosChanson.this.onEvent.goToMajFlux();
            }
        });

        // Set before the change listener is attached, so this initial sync does not write the
        // volume back.
        seekBar_volume.setProgress(getVolumeVolumeToSeek(mAudio.getStreamVolume(AudioManager.STREAM_MUSIC)));

        seekBar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                try {
                    // A cast session receives the raw slider position; only the local stream gets
                    // it converted to its own scale. The callback also runs for setProgress calls
                    // made from code, since fromUser is not checked.
                    if(pMainActivity.player.myCast.isConnectedToCast())
                    {
                        pMainActivity.player.myCast.setVolume(progress);
                    }else{

                        // Flag 0 changes the volume without showing the system volume UI.
                        mAudio.setStreamVolume(AudioManager.STREAM_MUSIC,
                        getVolumeSeekToVolume(seekBar_volume.getProgress()), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // setSplitTrack exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar_volume.setSplitTrack(false);
        }

        bt_download_song.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FlurryAgent.logEvent("player_download_bleu");
                ChansonITunes.openLinkITunes(pMainActivity,chansonITunesCourante);

            }
        });
        // Lookups are scoped to the country code from string resources.
        wrapperITunes = new WrapperITunes(pMainActivity.api,pMainActivity.getString(R.string.code_pays));
        wrapperITunes.setOnEvent(new WrapperITunes.OnEventDataReceived() {

            @Override
            public void OnGetData(ChansonITunes chanson) {

                // A result is applied only if the song key it was asked for still matches the
                // current song's, so a late reply for an earlier song is dropped. Not-found results
                // are ignored.
                if( chansonITunesCourante.radioCourante.equals(chanson.radioCourante ) && chansonITunesCourante.titreCourant.equals(chanson.titreCourant) && chanson.FOUND == true)
                {
                    chansonITunesCourante = chanson;

                    myGestionChansonsITunes.addSong(chansonITunesCourante);

                    refreshChanson();
                    bt_download_song.setVisibility(View.VISIBLE);

                    pMainActivity.pageMenu.refreshTextMyDownload(myGestionChansonsITunes.getList().size());
                }
            }

            @Override
            public void OnError(String error) {
            }
        });

        pMainActivity.pageMenu.refreshTextMyDownload(myGestionChansonsITunes.getList().size());
    }

    /**
     * Creates the history popup on first use and reuses it afterwards; isPopupHistoVisible and
     * closePopupHisto treat a popup that was never opened as hidden.
     */
    public void openPopupDisplayHistory()
    {
        if(popupHistorique ==null)
        {
            popupHistorique = new PopupHistorique(mMainActivity,containerPopupHistoric);
            popupHistorique.setOnEvent(new PopupHistorique.OnEvent() {
            });
        }

        popupHistorique.setDisplay(true);
    }

    public void setOnEvent(onEvent onEvent)
    {
        this.onEvent = onEvent;
    }

    public void setTitreEnCours(String nomRadio, String titreCourant, boolean isErrorML)
    {

        // In error mode the error text replaces the title block and the slider, and the stored
        // song and radio are cleared, so the title after the error is looked up again.
        if(isErrorML == true)
        {
            chansonITunesCourante = new ChansonITunes();
            radioCourante = "";
            bt_detail_go_to_maj_flux.setVisibility(View.VISIBLE);
            rl_titre_etc.setVisibility(View.GONE);
            seekBar_volume.setVisibility(View.GONE);
            tv_erreur.setVisibility(View.VISIBLE);
            tv_erreur.setText(titreCourant);

            refreshChanson();

            bt_download_song.setVisibility(View.GONE);
            rl_titre_etc.setVisibility(View.GONE);
        }else
        {
            bt_detail_go_to_maj_flux.setVisibility(View.GONE);
            tv_erreur.setVisibility(View.GONE);
            seekBar_volume.setVisibility(View.VISIBLE);
        }

        textView_titreMusique.setText(titreCourant);
        // A blank or whitespace-only title hides the title view.
        textView_titreMusique.setVisibility( titreCourant.trim().equals("") ? View.GONE : View.VISIBLE );
        // Selecting the view lets it scroll if its layout uses marquee ellipsizing.
        textView_titreMusique.setSelected(true);

        // A new lookup starts only when the radio or the title differs from the last one. Example:
        // after radio A with title X, an error clears radioCourante; a later call with A and X
        // then differs on the radio and is looked up again.
        if( ( !radioCourante.equals(nomRadio) || !BarInfosChanson.this.titreCourant.equals(titreCourant) ) && isErrorML == false )
        {
            radioCourante = nomRadio;
            BarInfosChanson.this.titreCourant = titreCourant;
            chansonITunesCourante = new ChansonITunes();
            chansonITunesCourante.radioCourante = radioCourante;
            chansonITunesCourante.titreCourant = BarInfosChanson.this.titreCourant;

            refreshChanson();

            // An empty title still resets the song key but sends no request.
            if(!BarInfosChanson.this.titreCourant.isEmpty())
            {
                wrapperITunes.execute(radioCourante, BarInfosChanson.this.titreCourant);

                mMainActivity.pageMenu.refreshTextMyDownload(myGestionChansonsITunes.getList().size());
            }
        }

        // Outside error mode the title block stays visible while either the title or the download
        // button is showing.
        if(isErrorML)
            rl_titre_etc.setVisibility(View.GONE);
        else
            rl_titre_etc.setVisibility(( this.textView_titreMusique.getVisibility() == View.VISIBLE || bt_download_song.getVisibility() == View.VISIBLE) ?  View.VISIBLE : View.GONE);



    }

    /**
     * Shows the cover and download button only when the current song has a non-blank image URL.
     * Picasso loads that URL with a placeholder, scaled with centerCrop to fill the circle view.
     */
    private void refreshChanson() {
        if(chansonITunesCourante.IMAGE.trim().equals(""))
        {
            ci_chanson_image.setVisibility(View.GONE);
            bt_download_song.setVisibility(View.GONE);
        }else
        {
            ci_chanson_image.setVisibility(View.VISIBLE);
            bt_download_song.setVisibility(View.VISIBLE);

            Picasso.get()
                    .load(chansonITunesCourante.IMAGE)
                    .placeholder(R.mipmap.liste_son_on)
                    .fit()
                    .centerCrop()
                    .into(ci_chanson_image);
        }
    }

    /**
     * Maps a slider position to a stream volume by scaling with the stream maximum over the slider
     * maximum; integer division truncates. Example: slider max 100, stream max 15, position 50
     * gives 750 / 100 = 7.
     */
    public int getVolumeSeekToVolume(int seekVolume) {

        int width = seekBar_volume.getMax();

        return ( seekVolume * mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ) / width;
    }

    /**
     * Inverse scaling, also truncated. With the same numbers, volume 7 gives 700 / 15 = 46, so a
     * round trip can land below the original position.
     */
    public int getVolumeVolumeToSeek(int androidVolume) {

        int width = seekBar_volume.getMax();

        return (androidVolume * width) / mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public boolean isPopupHistoVisible() {

        if(popupHistorique == null)
            return false;

        return popupHistorique.isVisible();
    }

    public void closePopupHisto() {
        if(popupHistorique!=null)
            popupHistorique.setDisplay(false);
    }

    public interface onEvent
    {
        public void goToMajFlux();
    }
}
