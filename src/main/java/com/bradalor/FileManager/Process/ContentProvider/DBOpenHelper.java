/*
 * Creates the provider's database with one users table, holding an integer primary key and a user
 * name, at the version MyContentProviderData gives.
 */
package com.bradalor.FileManager.Process.ContentProvider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the provider's database and creates its users table.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context, String dbName) {
        super(context, dbName, null, MyContentProviderData.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file is first created, so an
        // existing database keeps its old schema unless the version changes and onUpgrade handles
        // it.
        db.execSQL("create table " + MyContentProviderData.USERS_TABLSE_NAME + "("
                + MyContentProviderData.UserTableData._ID + " integer primary key,"
                + MyContentProviderData.UserTableData.USER_NAME + " varchar(255))");
    }

    /**
     * There is only version 1, so there is nothing to upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
