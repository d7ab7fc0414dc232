/*
 * Opens glasses.db at version 1 through one lazily created shared helper. onCreate and onUpgrade
 * do nothing: the file is placed by the splash screen's extraction, and FavoriteDAO creates its
 * own table.
 */
package com.xl.apps.virtual.glass.tryon.glassify.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    public static final String DB_NAME = "glasses.db";

    private static DBManager _instance;

    public static DBManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new DBManager(context);
        }
        return _instance;
    }

    public DBManager(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
