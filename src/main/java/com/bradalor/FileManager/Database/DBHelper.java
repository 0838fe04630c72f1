/*
 * Stores a recent-files list in the SQLite table latesttable, where filepath is the primary key,
 * and reads it back as RecentFileInfo objects. All data methods work through the static mInstance
 * rather than this, so getInstance or BuildDatabase must run before any of them. Insert puts in or
 * overwrites a row. deleteTheOldest trims the table to the newest 20 rows. getRecentFileListFromDB
 * walks the rows backwards and uses GetMIMEType to tag each one. onCreate only builds a separate
 * dir_name table; latesttable is created on demand with its own SQL.
 */
package com.bradalor.FileManager.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    static final String ID = "_id";
    static final String PATH = "path";
    public static final String NAME = "name";
    public static final String TABLE = "dir_name";
    /**
     * Shared by every DBHelper; whichever of getInstance or BuildDatabase assigned it last decides
     * which database the data methods use.
     */
    private static DBHelper mInstance = null;

    private static final int VERSION = 1;
    private ContentValues values = null;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DBHelper(Context context, String name) {
        this(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates only the two-column dir_name table; latesttable is not part of the helper's own
        // create step.
        String sql = "create table if not exists " + TABLE + "(" + PATH + " varchar(255)" + "," + NAME + " varchar(255)" + ")";
        db.execSQL(sql);
    }

    public void BuildDatabase(Context context)
    {
        // Replaces any instance getInstance made earlier, so later getInstance calls return this
        // helper on the database named latesttable.
        mInstance = new DBHelper(context, "latesttable");
         // Making filepath the primary key is what lets the replace in Insert overwrite an earlier
         // visit to the same path.
         mInstance.getWritableDatabase().execSQL("create table if not exists latesttable( _id  integer"
            + " ,filename varchar,filepath varchar primary key,filevirtual varchar,visittime varchar);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The name is used only on the first call; later calls return the existing instance whatever
     * name they pass.
     */
    public static synchronized DBHelper getInstance(Context context, String name) {
        if (mInstance == null) {
            mInstance = new DBHelper(context, name);
        }
        return mInstance;
    }

    public void Insert(String fn, String fp, String vp, String visittime) {
        values = new ContentValues();
        SQLiteDatabase sdb = mInstance.getWritableDatabase();
        // Repeating the create here lets Insert work even if BuildDatabase never ran.
        sdb.execSQL("create table if not exists latesttable( _id  integer"
            + " ,filename varchar,filepath varchar primary key,filevirtual varchar,visittime varchar);");
        values.clear();
        values.put("filename", fn);
        values.put("filepath", fp);
        values.put("filevirtual", vp);
        values.put("visittime", visittime);
        Log.i("latest", "insert name:" + fn);
        Log.i("latest", "insert path:" + fp);
        Log.i("latest", "insert vpath:" + vp);
        Log.i("latest", "insert visittime:" + visittime);
        // A row with the same filepath is deleted and inserted again, so revisiting a file updates
        // its visittime instead of adding a duplicate; _id is never set.
        sdb.replace("latesttable", null, values);
    }

    public int getCount() {
        Cursor cursor = mInstance.getWritableDatabase().rawQuery("SELECT "
            + "filename" + "," + "filepath" + "," + "filevirtual" + ","
            + "visittime" + " FROM " + "latesttable", null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            Log.i("latest", "getcount:" + count);
        }
        cursor.close();
        return count;
    }

    /**
     * Keeps the 20 rows with the greatest visittime. For example, 23 rows lose their 3 oldest.
     * visittime is text, so it orders lexically. Rows are deleted by filepath, the key, so a
     * recent file sharing its name with a dropped one stays.
     */
    public void deleteTheOldest() {
        SQLiteDatabase sdb = mInstance.getWritableDatabase();
        Cursor cursor = sdb.rawQuery("SELECT *" + " FROM " + "latesttable", null);
        if (cursor != null) {
            sdb.execSQL("delete from latesttable where  filepath"
                + " in (select filepath from latesttable order by"
                + " visittime desc "
                + "limit(select count(filename) from latesttable ) offset 20 )");
            cursor.close();
        }
    }

    public void clearDB() {
        SQLiteDatabase sdb = mInstance.getWritableDatabase();
        Cursor cursor = sdb.rawQuery("SELECT *" + " FROM " + "latesttable", null);
        if (cursor != null) {
            sdb.execSQL("delete from " + "latesttable");
            cursor.close();
        }
    }

    public List<RecentFileInfo> getRecentFileListFromDB() {
        List<RecentFileInfo> fileList = new ArrayList<RecentFileInfo>();
        Cursor cursor = mInstance.getWritableDatabase().rawQuery("SELECT "
            + "filename" + "," + "filepath"
            + "," + "filevirtual" + "," + "visittime" + " FROM "
            + "latesttable", null);

        // There is no ORDER BY, so the list is the reverse of SQLite's return order, not of
        // visittime; on an empty table isBeforeFirst is already true and the list stays empty.
        for (cursor.moveToLast(); !cursor.isBeforeFirst(); cursor.moveToPrevious()) {
            RecentFileInfo recentFileInfo = new RecentFileInfo();
            recentFileInfo.setName(cursor.getString(0));
            Log.i("latest", "cursor.getString(0)=" + cursor.getString(0));
            // Indices follow the SELECT: 0 filename, 1 filepath, 2 filevirtual, 3 visittime, which
            // is only logged.
            recentFileInfo.setVPath(cursor.getString(2));
            recentFileInfo.setPath(cursor.getString(1));
            File file = new File(cursor.getString(1));
            recentFileInfo.setUri(Uri.fromFile(file));
            recentFileInfo.setFileType(GetMIMEType(file));
            Log.i("latest", "cursor.getString(1)=" + cursor.getString(1));
            Log.i("latest", "cursor.getString(3)="+ cursor.getString(3));
            fileList.add(recentFileInfo);
        }
        cursor.close();
        return fileList;
    }

    public static String GetMIMEType(File file) {
        String type = "*/*";
        final String fName = file.getName();
        /* 取得扩展名 */
        final int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (end == "") return type;

        for (int i = 0; i < AppConstant.FileTable.MIME_MapTable.length; i++) {
            if (end.equals(AppConstant.FileTable.MIME_MapTable[i][0])) {
                type = AppConstant.FileTable.MIME_MapTable[i][1];
            }
        }
        return type;
    }
}
