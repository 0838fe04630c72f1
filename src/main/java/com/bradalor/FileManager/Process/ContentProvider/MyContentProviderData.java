/*
 * Holds the constants the provider and its callers share: authority, database file name and
 * version, table name and, in UserTableData, the content URI, MIME types, column name and default
 * order.
 */
package com.bradalor.FileManager.Process.ContentProvider;

import android.net.Uri;
import android.provider.BaseColumns;

public class MyContentProviderData {
    public static final String AUTHORIY = "com.bradalor.FileManager.Process.ContentProvider.MyContentProvider";
    public static final String DATABASE_NAME = "MyContentProvider.db";
    public static final int DATABASE_VERSION = 1;
    public static final String USERS_TABLSE_NAME = "users";

    public static final class UserTableData implements BaseColumns {
        /**
         * The host here must match AUTHORIY; otherwise the row URIs built from it on insert would
         * not match the provider's patterns.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.bradalor.FileManager.Process.ContentProvider.MyContentProvider/users");
        /**
         * getType returns the dir type for users and the item type for users/#.
         */
        public static final String CONTENT_TYPE
                = "vnd.android.cursor.dir/vnd.MyContentProvider.user";
        public static final String CONTENT_TYPE_ITEM
                = "vnd.android.cursor.item/vnd.MyContentProvider.user";
        public static final String TABLE_NAME = "users";

        public static final String USER_NAME = "name";

        /**
         * Uses the _id column from BaseColumns, so the newest rows come first.
         */
        public static final String DEFAULT_SORT_ORDER = "_id desc";
    }

}
