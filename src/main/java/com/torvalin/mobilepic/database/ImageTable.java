/*
 * Defines the images table's column names and schema, and creates or rebuilds the table when the
 * database helper asks.
 */
package com.torvalin.mobilepic.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Helper class for the Images SQLite table that contains a list of images.
 */

public class ImageTable {

    public static final String TABLE_IMAGES = "images";


    /**
     * The _id name follows the Android convention that cursor adapters expect for row ids.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_IMAGE64 = "image_data";
    public static final String COLUMN_CATEGORY_ID = "category_id";
    public static final String COLUMN_CATEGORY_NAME = "category_name";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_LON = "vehicle_lon";
    public static final String COLUMN_LAT = "vehicle_lat";
    public static final String COLUMN_VEHICLE_REG_NUMBER = "vehicle_reg_number";


    /**
     * Every column except _id is text not null, so each insert must supply all seven values,
     * including longitude and latitude as strings.
     */
    private static final String DATABASE_CREATE = "create table " + TABLE_IMAGES
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "

            + COLUMN_CATEGORY_NAME + " text not null, "
            + COLUMN_CATEGORY_ID + " text not null,"
            + COLUMN_DATE + " text not null,"
            + COLUMN_IMAGE64 + " text not null,"
            + COLUMN_VEHICLE_REG_NUMBER + " text not null,"
            + COLUMN_LON + " text not null,"
            + COLUMN_LAT + " text not null"



            + ");";


    public static void onCreate(SQLiteDatabase database) {
        Log.d("DB", "onCreate: " + DATABASE_CREATE);
        // execSQL runs this single statement and throws SQLException if it fails, which aborts
        // opening the database.
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(ImageTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // No migration is attempted: each upgrade drops the table with its rows, and onCreate then
        // rebuilds it empty, whatever the old and new versions are.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
        onCreate(database);
    }
}
