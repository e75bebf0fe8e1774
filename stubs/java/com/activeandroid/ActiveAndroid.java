/*
 * Stand-in for ActiveAndroid's com.activeandroid.ActiveAndroid (not served): opens the app's
 * SQLite database (Android's own SQLiteDatabase) and gives transactions and raw SQL. Tables are
 * created from @Table/@Column the first time a Model class is used (see Cache).
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        Cache.initialize(context);
    }

    public static SQLiteDatabase getDatabase() {
        return Cache.openDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    public static void execSQL(String sql, Object[] bindArgs) {
        getDatabase().execSQL(sql, bindArgs);
    }
}
