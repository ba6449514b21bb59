/*
 * Lists song-history entries that reload() reads from the settings database, replacing the whole
 * list and redrawing it. Each row shows the radio name, a title, a cover loaded with Picasso or a
 * local placeholder, a download icon shown only when the entry has a link, and an underlined
 * delete label. Opening the link first checks whether a particular music app is installed, and if
 * it is not, it opens that app's store page instead. Deleting removes the entry by title through
 * the activity's song manager, then reloads the list and passes the remaining count to the menu
 * page.
 */
package com.brivano.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.squareup.picasso.Picasso;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

import java.util.ArrayList;
import java.util.List;

public class RvHistorique extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_CHANSON = 0;

    /**
     * This list is replaced, not edited, by reload(), and it starts empty, so getItemCount is 0
     * until the first reload.
     */
    List<ChansonITunes> mList = new ArrayList<>();
    MainActivity mainActivity;

    public RvHistorique(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void reload() {
        // The database list is the only source, so rows are never removed one at a time and a
        // delete shows only after this reread.
        mList = mainActivity.myBddParam.getHistoricChansonsITunes();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_historique, parent, false);
        return new ViewHolderChanson(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        try {
            final ChansonITunes chanson = mList.get(position);
            switch (vh.getItemViewType()) {
                case ITEM_CHANSON:
                    ((ViewHolderChanson) vh).update(chanson);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolderChanson extends RecyclerView.ViewHolder {
        public View v;
        TextView tv_radio;
        TextView tv_titre;
        ImageView iv_image;
        ImageView iv_download;
        TextView tv_supprimer;

        public ViewHolderChanson(View v) {
            super(v);
            this.v = v;

            tv_radio = v.findViewById(R.id.tv_radio);
            // This view id comes from the library's R class, not from the app's.
            tv_titre = v.findViewById(com.jalretor.radiolib.R.id.tv_titre);
            iv_image = v.findViewById(R.id.iv_image);
            iv_download=v.findViewById(R.id.iv_download);

            tv_supprimer = v.findViewById(R.id.tv_supprimer);
            // ORs the underline bit into the current paint flags so that flags already set by the
            // layout stay.
            tv_supprimer.setPaintFlags(tv_supprimer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            tv_titre.setTypeface(mainActivity.mf.getDefautBold());
            tv_radio.setTypeface(mainActivity.mf.getDefautRegular());

        }

        public void update(final ChansonITunes chansonITunes) {
            try {
                // An empty IMAGE string means there is no cover, so the placeholder is set
                // directly instead of asking Picasso to load an empty path.
                if (chansonITunes.IMAGE.equals("")) {
                    iv_image.setImageResource(R.mipmap.history_masque);
                } else {
                    // fit() resizes the image to the ImageView's measured size and centerCrop()
                    // fills it by cropping, while the placeholder shows during loading.
                    Picasso.get()
                            .load(chansonITunes.IMAGE)

                            .placeholder(R.mipmap.history_masque)
                            .fit()
                            .centerCrop()

                            .into(iv_image);
                }

                // The icon is hidden for entries without a link, so its click listener can only be
                // reached when LINK_HTTP is non-empty.
                if(chansonITunes.LINK_HTTP.equals("")) {
                    iv_download.setVisibility(View.GONE);
                } else  {
                    iv_download.setVisibility(View.VISIBLE);
                }

                iv_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // getPackageInfo serves only as a presence test: when the package is
                            // missing it throws NameNotFoundException, and the store page opens
                            // instead of the song link.
                            try {
                                // throws NameNotFoundException when Apple Music is not installed
                                mainActivity.getPackageManager().getPackageInfo("com.apple.android.music", 0);
                                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chansonITunes.LINK_HTTP)));

                            } catch (PackageManager.NameNotFoundException e) {
                                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.apple.android.music")));
                            }
                        } catch (Exception e) {
                            // Any other failure, such as no activity able to handle the intent,
                            // ends in a short toast, and the toast call is guarded as well.
                            try {
                                Toast.makeText(mainActivity,"Could not open the link.",Toast.LENGTH_SHORT).show();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                });


                tv_radio.setText(chansonITunes.radioCourante);

                // An empty TITRE falls back to titreCourant, so every row still shows some title.
                if (chansonITunes.TITRE.equals("")) {
                    tv_titre.setText(chansonITunes.titreCourant);
                } else {
                    tv_titre.setText(chansonITunes.TITRE);
                }

                tv_supprimer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal goes through the song manager by TITRE. reload() then rereads
                        // the list so the row disappears, and the menu label receives the
                        // manager's new count.
                        mainActivity.barInfosChanson.myGestionChansonsITunes.removeWithTitle(chansonITunes.TITRE);
                        reload();
                        mainActivity.pageMenu.refreshTextMyDownload(mainActivity.barInfosChanson.myGestionChansonsITunes.getList().size());


                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnEventRecycleView {
        void onCategorieSelected(Categorie cat);
    }
}
