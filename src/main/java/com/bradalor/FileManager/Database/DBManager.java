/*
 * Opens a prebuilt database shipped as a raw resource, copying it into the app's data directory on
 * the first open and keeping the handle until closeDatabase. BuildDataBase separately sets up the
 * recent-files table through DBHelper. closeDatabase does nothing unless openDatabase succeeded
 * first.
 */
package com.bradalor.FileManager.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.bradalor.FileManager.Activity.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager
{
    public static final String   DB_NAME = "app_dir_name_48.db";
    public static final String   DB_LATEST_NAME = "latest.db";
    public static final String   PACKAGE_NAME = "com.bradalor.FileManager.Activity";
    /**
     * With the usual "/data" data directory this yields /data/data/com.bradalor.FileManager.Activity.
     */
    public static final String   DB_PATH = "/data"
                                                 + Environment.getDataDirectory().getAbsolutePath()
                                                 + "/" + PACKAGE_NAME;

    /**
     * Bytes per read; the loop repeats, so this does not cap the size of the copied file.
     */
    private final int BUFFER_SIZE = 400000;
    private SQLiteDatabase database;
    private Context context;
    private DBHelper dbHelper = null;

    public DBManager(Context context)
    {
        this.context = context;
    }

    public void openDatabase()
    {
        database = this.openDatabase(DB_PATH + "/" + DB_NAME);
    }

    /**
     * Copies only when the file is absent; an existing file is opened as is. Returns null when the
     * copy or open fails; a part-copied file is removed, so the next open copies again.
     */
    private SQLiteDatabase openDatabase(String dbfile)
    {
        SQLiteDatabase database = null;
        try
        {
            if (!(new File(dbfile).exists()))
            {
                InputStream is = this.context.getResources().openRawResource(
                        R.raw.app_dir_name_48); // 欲导入的数据库
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;

                try
                {
                    // read returns -1 at end of stream, which ends the loop.
                    while ((count = is.read(buffer)) > 0)
                    {
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                    is.close();
                    database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
                } catch (IOException e)
                {
                    Log.e("Database", "IO exception");
                    e.printStackTrace();
                    new File(dbfile).delete();
                }

            } else
            {
                database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            }
        } catch (FileNotFoundException e)
        {
            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e)
        {
            Log.e("Database", "IO exception");
            e.printStackTrace();
        }
        return database;
    }

    public void BuildDataBase()
    {
        Log.i("xin6", "BuildDataBase");
        // DBHelper.BuildDatabase makes yet another helper and stores it as the shared instance, so
        // this field and that instance are distinct objects on the same latesttable database.
        dbHelper = new DBHelper(context, "latesttable");
        dbHelper.BuildDatabase(context);
    }

    public void closeDatabase()
    {
        // null when openDatabase failed
        if (this.database != null)
        {
            // Only the copied database is closed; the recent-files helper keeps its own
            // connection.
            this.database.close();
        }
    }
}
