/*
 * Binds the first consent page to its root view, its fonts, the logo and the app name. Its myInit
 * hook is empty, so this class adds no setup of its own.
 */
package com.brivano.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.obtalin.ravenesslibrary.divers.BddParam;
import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage1;

public class MyGrpdPage1 extends GrpdPage1 {

    public MyGrpdPage1(View root, Typeface tf_normal, Typeface tf_bold, Context context, int image_resource_high, String app_name, BddParam bddParam) {
        super(root, tf_normal, tf_bold, context, image_resource_high, app_name, bddParam);
    }

    @Override
    public void myInit() {

    }
}
