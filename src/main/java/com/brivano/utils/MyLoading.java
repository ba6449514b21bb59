/*
 * Fits the base loading screen to the app's layout. initViews fills the inherited tv_loading_value
 * and ll_button fields from the root view, and getBlockMiddle returns the middle block that the
 * base manages.
 */
package com.brivano.utils;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.gestionapp.MyLoadingAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.brivano.indonesie.R;

public class MyLoading extends MyLoadingAbstract {

    public MyLoading(View root, Typeface tf_normal, Typeface tf_bold, ParamGestionApp param, boolean hasUnlockApp, OnEvent onEvent) {
        super(root, tf_normal, tf_bold, param, hasUnlockApp, onEvent);
    }

    @Override
    public void initViews() {
        // These are inherited fields assigned here, and the base uses them after calling
        // initViews.
        tv_loading_value = root.findViewById(R.id.tv_loading_value);
        ll_button = root.findViewById(R.id.ll_button);
    }

    @Override
    public View getBlockMiddle() {
        // The view is looked up afresh on each call and is not cached.
        return root.findViewById(R.id.ll_block_middle);
    }

}
