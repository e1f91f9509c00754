package com.zaltefen.amaarheroAssessor.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local cache of the gallery images of the model last opened in ProductDetailsActivity.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "amaarhero.db";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_GALLARY = "gallary";
    public static final String KEY_NAME = "image_name";
    public static final String KEY_IMAGE = "image_data";

    private static final String CREATE_TABLE_GALLARY = "CREATE TABLE IF NOT EXISTS " + TABLE_GALLARY + " ("
            + KEY_NAME + " TEXT PRIMARY KEY, " + KEY_IMAGE + " BLOB)";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_GALLARY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GALLARY);
        onCreate(db);
    }

    /**
     * Stores one image under its name; a name stored before is replaced.
     */
    public void addBitmap(String name, byte[] image) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_IMAGE, image);
        getWritableDatabase().replace(TABLE_GALLARY, null, values);
    }

    /**
     * Empties the gallery by dropping the table and creating it again.
     */
    public void DropTableGallary() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GALLARY);
        onCreate(db);
    }
}
