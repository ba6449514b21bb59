/*
 * Inflates one row of the tab dropdown and shows its label. A click on the row hands both the
 * label and the order key to the callback given at construction.
 */
package com.brivano.indonesie.onglet_order;

import android.view.View;
import android.widget.TextView;

import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

public class EltOngletOrder {
    View root;
    MainActivity mainActivity;
    TextView tv_libelle;
    String order;
    public String libelle;
    public OnEvent onEvent;
    public EltOngletOrder(MainActivity mainActivity, String libelle, final String order, OnEvent onEvt){
        root = View.inflate(mainActivity , R.layout.elt_onglet_order, null);
        tv_libelle=root.findViewById(R.id.tv_libelle);

        this.mainActivity=mainActivity;
        this.libelle=libelle;
        this.order=order;
        this.onEvent=onEvt;
        tv_libelle.setText(libelle);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The public onEvent field is read when the click happens, so reassigning it
                // redirects clicks on rows that already exist.
                onEvent.onClick(libelle,order);
            }
        });
    }
    public View getView(){
        return root;
    }

    public String getOrder() {
        return order;
    }

    public interface OnEvent {
        void onClick(String libelle,String order);
    }
}
