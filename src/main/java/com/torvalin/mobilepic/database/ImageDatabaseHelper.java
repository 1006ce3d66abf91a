/*
 * Opens the local image database and hands table creation and upgrades to ImageTable.
 */
package com.torvalin.mobilepic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ImageDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "imagetable.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which drops
     * and rebuilds the images table, losing its rows.
     */
    private static final int DATABASE_VERSION = 1;

    public ImageDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.d("DB", "ImageDatabaseHelper onCrate");
        ImageTable.onCreate(sqLiteDatabase);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        ImageTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);

    }
}
