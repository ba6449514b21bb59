/*
 * Shows tab entries from the public mList and colours the one whose getOrder() equals
 * selectedOnglet, which starts from the value saved in the settings database. A tap passes the
 * entry to the OnEvent listener. It then scrolls the LinearLayoutManager given through
 * setLayoutManager so a neighbouring tab comes into view, which means setLayoutManager has to be
 * called before any tap. The adapter itself never changes selectedOnglet after construction, so
 * moving the highlight needs the caller to set it and redraw.
 */
package com.brivano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.brivano.indonesie.onglet_order.EltOngletOrder;

import java.util.ArrayList;
import java.util.List;

public class RvOnglet extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_ONGLET = 0;

    /**
     * Public and filled from outside, because nothing in this adapter adds entries.
     */
    public List<EltOngletOrder> mList = new ArrayList<>();
    MainActivity mainActivity;
    LinearLayoutManager layoutManager;

    /**
     * Compared with each entry's getOrder() in update(). If it is null, that comparison throws
     * after the label is set, and the exception is printed.
     */
    public String selectedOnglet;

    OnEvent onEvent;
    public interface OnEvent {
        void onOngletSelected(EltOngletOrder eltOngletOrder);
    }

    public RvOnglet(MainActivity mainActivity, OnEvent onEvent) {
        this.onEvent = onEvent;
        this.mainActivity = mainActivity;
        selectedOnglet = mainActivity.myBddParam.getOngletOrderSelected();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.elt_onglet_order, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        try {
            final EltOngletOrder eltOngletOrder = mList.get(position);
            switch (vh.getItemViewType()) {
                case ITEM_ONGLET:
                    ((MyViewHolder) vh).update(eltOngletOrder, position);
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

    public void setLayoutManager(LinearLayoutManager lm) {
        layoutManager = lm;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View v;
        private TextView tv_libelle;

        public MyViewHolder(View v) {
            super(v);
            this.v = v;

            MyFonts.setFontForAll(v,mainActivity.mf.getDefautBold());

            tv_libelle = v.findViewById(R.id.tv_libelle);
        }

        public void update(final EltOngletOrder eltOngletOrder, final int position) {
            try {
                tv_libelle.setText(eltOngletOrder.libelle);

                tv_libelle.invalidate();
                tv_libelle.requestLayout();

                tv_libelle.setTextColor(selectedOnglet.equals(eltOngletOrder.getOrder()) ? ContextCompat.getColor(mainActivity,R.color.onglet_order_libelle_selected) : ContextCompat.getColor(mainActivity,R.color.onglet_order_libelle_unselected));
                // Background resource 0 removes the background, so a recycled holder drops the
                // highlight of the row it showed before.
                tv_libelle.setBackgroundResource(selectedOnglet.equals(eltOngletOrder.getOrder()) ? R.drawable.bg_onlget_order_selected : 0);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before the scroll, and position is the value captured
                        // when this row was bound.
                        onEvent.onOngletSelected(eltOngletOrder);
                        // scroll so that a neighbouring tab is also visible
                        if(position>0&&position<mList.size()-1) {
                            // With 6 tabs, positions 0 and 5 scroll to themselves, 1 scrolls to 0,
                            // and 2, 3 and 4 scroll to 3, 4 and 5.
                            if(position>=2) {
                                layoutManager.scrollToPosition(position+1);
                            } else {
                                layoutManager.scrollToPosition(position-1);
                            }
                        } else {
                            layoutManager.scrollToPosition(position);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
