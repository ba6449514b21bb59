package com.obtalin.ravenesslibrary.divers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database on the device. It holds the key/value table that BddParam reads and
 * writes.
 */
public class Bdd extends SQLiteOpenHelper {

    public Bdd(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BddParam.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored values are kept across versions.
        db.execSQL(BddParam.CREATE_TABLE);
    }

    public SQLiteDatabase getLink() {
        return getWritableDatabase();
    }
}
