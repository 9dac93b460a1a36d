/*
 * Stand-in for Sugar ORM's application class (the served Sugar versions don't fit the app's
 * Webapp as written). The manifest names it; it opens the app's SQLite database, in which
 * SugarRecord keeps its records.
 */
package com.orm;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

public class SugarApp extends Application {

    private static final String DATABASE_NAME = "sugar.db";

    private static SQLiteDatabase sDatabase;

    @Override
    public void onCreate() {
        super.onCreate();
        sDatabase = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
    }

    static SQLiteDatabase getDatabase() {
        return sDatabase;
    }
}
