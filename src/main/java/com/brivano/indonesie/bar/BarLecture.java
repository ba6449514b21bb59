/*
 * Wires the player's control bar: share, rating, remove-ads, like, play/pause and close buttons.
 * Each tap logs an analytics event, then either acts through MainActivity (share, rating, remove
 * ads) or hands off to the onEvent listener (like, play/pause, close), so setOnEvent must be
 * called before those buttons are used. refresh swaps the like icon from a radio's LIKED flag, and
 * resizeBt shrinks the buttons in steps until the row fits the screen width.
 */
package com.brivano.indonesie.bar;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.objet.UneRadio;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

public class BarLecture {

    public ImageView imageView_btPlayPause = null;
    public ImageView iv_bt_like = null;
    public ImageView imageView_btRemoveAds = null;
    public ImageView imageView_btGooglePlus = null;
    ImageView imageView_btPartager = null;
    ImageView imageView_btCroixFermer = null;
    MainActivity mMainActivity;
    View root;
    protected onEvent onEvent = null;
    LinearLayout linearLayout_bouton = null;

    public BarLecture(LinearLayout include, final MainActivity mainActivity) {
        mMainActivity = mainActivity;
        root = include;
        // The empty listener makes the bar clickable, so taps between buttons are consumed rather
        // than passed to views beneath.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        imageView_btPartager = root.findViewById(R.id.imageView_btPartager);
        linearLayout_bouton = root.findViewById(R.id.linearLayout_bouton);
        imageView_btGooglePlus = root.findViewById(R.id.imageView_btGooglePlus);
        imageView_btRemoveAds = root.findViewById(R.id.imageView_btRemoveAds);
        iv_bt_like = root.findViewById(R.id.iv_bt_like);
        imageView_btPlayPause = root.findViewById(R.id.imageView_btPlayPause);
        imageView_btCroixFermer = root.findViewById(R.id.imageView_btCroixFermer);

        imageView_btPartager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_share_app");
                // Shares plain text built from the current radio's name and the app name, followed
                // by a space and the app URL. FLAG_ACTIVITY_NEW_TASK starts the receiving activity
                // in its own task.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                sendIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                mainActivity.getString(
                                        R.string.text_share_application,
                                        mainActivity.mGestionRadio
                                                .getRadioCourante().getNom(),
                                        mainActivity.getString(R.string.app_name))
                                        + " "
                                        + mainActivity
                                        .getString(R.string.url_app));
                mainActivity.startActivity(sendIntent);

            }
        });

        imageView_btGooglePlus.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                FlurryAgent.logEvent("player_rating");
                mainActivity.openRating();
            }
        });

        imageView_btRemoveAds.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                FlurryAgent.logEvent("player_pay");
                mainActivity.openPopupRemoveAds();
            }
        });

        iv_bt_like.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                FlurryAgent.logEvent("player_favoris");
                onEvent.toggleLike();
            }
        });

        imageView_btPlayPause.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                FlurryAgent.logEvent("player_play_pause");
                onEvent.playPause();
            }
        });

        imageView_btCroixFermer.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                FlurryAgent.logEvent("player_close");
                onEvent.stopAndclose();
            }
        });

        // Remove ads starts hidden and like visible. setSizeBt still sizes the hidden button, but
        // a GONE view takes no width when the row is measured.
        imageView_btRemoveAds.setVisibility(View.GONE);
        iv_bt_like.setVisibility(View.VISIBLE);
        resizeBt();
    }

    /**
     * Replaces any previous listener; the like, play/pause and close taps call through it.
     */
    public void setOnEvent(onEvent onEvent)
    {
        this.onEvent = onEvent;
    }

    public interface onEvent {
        public void playPause();

        public void stopAndclose();

        public void toggleLike();
    }

    /**
     * Only LIKED is read; the icon switches between the on and off images.
     */
    public void refresh(UneRadio radioInfos) {
        if (radioInfos.LIKED == true) {
            iv_bt_like.setImageResource(R.mipmap.like_bouton_on);
        } else {
            iv_bt_like.setImageResource(R.mipmap.like_bouton);
        }
    }

    /**
     * Measures the row with no width limit to get the width it wants, then compares that with the
     * display width. If it fits, the normal sizes are applied; otherwise each following step
     * applies the next smaller pair while the row is still at least as wide as the screen, up to
     * four reductions, and no further shrinking is tried after the fourth. Example: screen 1080
     * and row 1200 skip the normal sizes, reduce_1 gives 1100, reduce_2 gives 1000, and the
     * remaining checks fail.
     */
    public void resizeBt() {
        Point size = new Point();
        mMainActivity.getWindowManager().getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        linearLayout_bouton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // If a previous call had shrunk the buttons, restoring the normal sizes here may make the
        // row too wide again, and the checks below then shrink it.
        if (linearLayout_bouton.getMeasuredWidth() < screenWidth) {
            setSizeBt((int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size),
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big));
        }

        // Each check reads the width measured at the end of setSizeBt, so it sees the sizes just
        // applied.
        if (linearLayout_bouton.getMeasuredWidth() >= screenWidth) {
            setSizeBt((int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_1),
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big_reduce_1));
        }

        if (linearLayout_bouton.getMeasuredWidth() >= screenWidth) {
            setSizeBt((int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_2),
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big_reduce_2));
        }

        if (linearLayout_bouton.getMeasuredWidth() >= screenWidth) {
            setSizeBt((int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_3),
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big_reduce_3));
        }

        if (linearLayout_bouton.getMeasuredWidth() >= screenWidth) {
            setSizeBt((int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_4),
                    (int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big_reduce_4));
        }
    }

    /**
     * Applies square sizes: the small size to share, rating, remove ads, like and close, and the
     * big size to play/pause. requestLayout asks for a new layout pass; the closing measure gives
     * resizeBt an up-to-date measured width right away.
     */
    private void setSizeBt(int smallSize, int bigSize) {
        int width = smallSize;
        imageView_btPartager.getLayoutParams().width = width;
        imageView_btPartager.getLayoutParams().height = width;
        imageView_btPartager.invalidate();
        imageView_btPartager.requestLayout();

        imageView_btGooglePlus.getLayoutParams().width = width;
        imageView_btGooglePlus.getLayoutParams().height = width;
        imageView_btGooglePlus.invalidate();
        imageView_btGooglePlus.requestLayout();

        imageView_btRemoveAds.getLayoutParams().width = width;
        imageView_btRemoveAds.getLayoutParams().height = width;
        imageView_btRemoveAds.invalidate();
        imageView_btRemoveAds.requestLayout();

        iv_bt_like.getLayoutParams().width = width;
        iv_bt_like.getLayoutParams().height = width;
        iv_bt_like.invalidate();
        iv_bt_like.requestLayout();

        width = bigSize;
        imageView_btPlayPause.getLayoutParams().width = width;
        imageView_btPlayPause.getLayoutParams().height = width;
        imageView_btPlayPause.invalidate();
        imageView_btPlayPause.requestLayout();

        width = smallSize;
        imageView_btCroixFermer.getLayoutParams().width = width;
        imageView_btCroixFermer.getLayoutParams().height = width;
        imageView_btCroixFermer.invalidate();
        imageView_btCroixFermer.requestLayout();

        linearLayout_bouton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
}
