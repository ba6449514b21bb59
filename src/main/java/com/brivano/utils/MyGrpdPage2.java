/*
 * Binds the second consent page. Its init hook puts the logo passed to the constructor into the
 * iv_logo view from the library R class. The constructor's last flag goes straight to the base
 * unchanged.
 */
package com.brivano.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.jalretor.radiolib.R;
import com.obtalin.ravenesslibrary.divers.BddParam;
import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage2;

public class MyGrpdPage2 extends GrpdPage2 {

    public MyGrpdPage2(View root, Typeface tf_normal, Typeface tf_bold, Context context, int image_resource_logo, String app_name, BddParam bddParam, boolean mainActivityInitialized) {
        super(root, tf_normal, tf_bold, context, image_resource_logo, app_name, bddParam, mainActivityInitialized);
    }

    @Override
    public void myInit() {
        // The view is looked up on each init and receives the image_resource_logo held by the
        // base.
        ImageView iv_logo = root.findViewById(R.id.iv_logo);
        iv_logo.setImageResource(image_resource_logo);
    }

}
