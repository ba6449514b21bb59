/*
 * Gives the base database class the fixed file name radio.db and the value 2.
 */
package com.brivano.utils;

import android.content.Context;

import com.obtalin.ravenesslibrary.divers.Bdd;

public class MyBdd extends Bdd {
    public MyBdd(Context context) {
        super(context, "radio.db", 2);
    }
}
