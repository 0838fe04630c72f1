/*
 * Exposes a SQLite users table through Android's ContentResolver. The helper is built in onCreate,
 * and every other method opens the database through it. mUriMatcher turns the users and users/#
 * paths under the authority into two codes, which query, delete and getType branch on. query
 * builds its SQL with SQLiteQueryBuilder, limited to the projection map's columns. It registers
 * the cursor for change notifications, which insert and delete send after writing.
 */
package com.bradalor.FileManager.Process.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.bradalor.FileManager.BaseCom.DebugLog;

import java.util.HashMap;

/**
 * Serves one table for both URI forms; every operation reads or writes the users table, and
 * users/# narrows query and delete to that row.
 */
public class MyContentProvider extends ContentProvider {
    /**
     * Null until onCreate runs, so no other method can be called before it.
     */
    DBOpenHelper dh;
    public static final int INCOMING_USER_COLLECTION = 1;
    public static final int INCOMING_USER_SINGLE = 2;
    /**
     * A URI that fits neither pattern matches as NO_MATCH (-1). The # wildcard takes only a
     * numeric segment, so users/abc does not match.
     */
    public static final UriMatcher mUriMatcher;

    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(MyContentProviderData.AUTHORIY, "users", INCOMING_USER_COLLECTION);
        mUriMatcher.addURI(MyContentProviderData.AUTHORIY, "users/#", INCOMING_USER_SINGLE);
    }

    /**
     * The builder uses this map to vet requested columns: _id and name pass, and any other
     * requested column is rejected.
     */
    public static HashMap<String, String> userProjectionMap;

    static {
        userProjectionMap = new HashMap<String, String>();
        userProjectionMap.put(MyContentProviderData.UserTableData._ID, MyContentProviderData.UserTableData._ID);
        userProjectionMap.put(MyContentProviderData.UserTableData.USER_NAME, MyContentProviderData.UserTableData.USER_NAME);
    }

    @Override
    public int delete(Uri url, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dh.getWritableDatabase();
        // selection picks the rows, within the row of a users/# URI. A null selection on users
        // removes every row.
        if (mUriMatcher.match(url) == INCOMING_USER_SINGLE) {
            // concatenateWhere puts each part in parentheses and joins them with AND. For users/7
            // with selection "name=?" and args ["bob"], this gives "(name=?) AND (_id=?)" with
            // ["bob","7"]. Segment 0 is "users", so segment 1 is the id.
            selection = DatabaseUtils.concatenateWhere(selection, MyContentProviderData.UserTableData._ID + "=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { url.getPathSegments().get(1) });
        }
        // Any other URI, whether matched or not, reaches here with the caller's selection
        // unchanged.
        int count = db.delete(MyContentProviderData.USERS_TABLSE_NAME, selection, selectionArgs);
        if (count < 0) {
            throw new SQLException("Failed to delete " + url);
        }
        // As in insert, cursors on .../users hear of the change.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Any URI outside the two patterns throws rather than returning null.
        switch (mUriMatcher.match(uri)) {
            case INCOMING_USER_COLLECTION:
                return MyContentProviderData.UserTableData.CONTENT_TYPE;
            case INCOMING_USER_SINGLE:
                return MyContentProviderData.UserTableData.CONTENT_TYPE_ITEM;
            default:
                throw new IllegalArgumentException("getType");
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dh.getWritableDatabase();
        // The uri argument is not matched: every insert goes to the users table, and uri is used
        // only in the error message. db.insert returns -1 on failure.
        long rowId = db.insert(MyContentProviderData.USERS_TABLSE_NAME, null, values);
        if (rowId > 0) {
            Uri insetUserUri = ContentUris.withAppendedId(MyContentProviderData.UserTableData.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(insetUserUri, null);
            return insetUserUri;
        }
        throw new SQLException("Failed to insert " + uri);
    }

    @Override
    public boolean onCreate() {
        dh = new DBOpenHelper(getContext(), MyContentProviderData.DATABASE_NAME);
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (mUriMatcher.match(uri)) {
            case INCOMING_USER_COLLECTION:
                qb.setTables(MyContentProviderData.USERS_TABLSE_NAME);
                qb.setProjectionMap(userProjectionMap);
                break;
            case INCOMING_USER_SINGLE:
                qb.setTables(MyContentProviderData.USERS_TABLSE_NAME);
                qb.setProjectionMap(userProjectionMap);
                // The id segment is written into the WHERE text unquoted, and the builder ANDs it
                // with the caller's selection.
                qb.appendWhere(MyContentProviderData.UserTableData._ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                DebugLog.e("Mydebug", uri.toString());
                throw new IllegalArgumentException("query");
        }

        String orderBy;
        // A null or empty sortOrder falls back to "_id desc", so the highest ids come first.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = MyContentProviderData.UserTableData.DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = dh.getWritableDatabase();
        // The empty group-by and having strings are treated as absent, so the SQL gets no such
        // clauses.
        Cursor c = qb.query(db, projection, selection, selectionArgs, "", "", orderBy);
        // Observers see changes notified on this URI, and cursors on users also hear of
        // notifications for users/<id>.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
