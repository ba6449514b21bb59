package com.obtalin.ravenesslibrary.divers;

import android.view.View;

/** A page or bar shown and hidden through its root view. */
public class MyPage {

    protected View root;

    public MyPage(View root) {
        this.root = root;
    }

    public MyPage(View root, boolean displayed) {
        this(root);
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }

    public void setDisplayed(boolean displayed) {
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }

    public boolean isDisplayed() {
        return root.getVisibility() == View.VISIBLE;
    }
}
