/*
 * Answers media content URIs from one in-memory SQLite table, which is brought in line with the
 * files under the storage folders before each query.
 */
package com.bradalor.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A stand-in for the platform's media provider (authority "media", the MediaStore), for the
 * Robolectric host only: Robolectric runs no MediaStore. It is not part of the app. The host
 * registers it with Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
 *
 * One in-memory SQLite table holds every file; content://media/VOLUME/file shows all rows and
 * .../images/media, .../audio/media, .../video/media the rows of that media type (a trailing
 * /ID picks one row). Volume "internal" is empty; any other volume name is the external one.
 * Before each query the table is brought in step with the files under the external storage
 * folder and the storage volumes' folders: new files are added, changed sizes and times
 * updated, and rows whose file is gone dropped. Inserts, updates and deletes act on the table
 * and notify observers of the URI and of the volume's tables.
 */
public class MediaStoreStandIn extends ContentProvider {
	private static final String TABLE = "files";
	private static final int TYPE_NONE = 0;
	private static final int TYPE_IMAGE = 1;
	private static final int TYPE_AUDIO = 2;
	private static final int TYPE_VIDEO = 3;

	/** Extension to MIME type of the files the scan knows; others get no MIME type. */
	private static final String[] MIME_TYPES = { "mp3 audio/mpeg", "wav audio/x-wav",
			"amr audio/amr", "ogg audio/ogg", "m4a audio/mp4", "aac audio/aac", "flac audio/flac",
			"mp4 video/mp4", "3gp video/3gpp", "mkv video/x-matroska", "avi video/avi",
			"webm video/webm", "jpg image/jpeg", "jpeg image/jpeg", "png image/png",
			"gif image/gif", "bmp image/x-ms-bmp", "webp image/webp", "txt text/plain",
			"htm text/html", "html text/html", "pdf application/pdf", "doc application/msword",
			"xls application/vnd.ms-excel", "ppt application/vnd.ms-powerpoint",
			"docx application/vnd.openxmlformats-officedocument.wordprocessingml.document",
			"xlsx application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
			"pptx application/vnd.openxmlformats-officedocument.presentationml.presentation",
			"zip application/zip", "apk application/vnd.android.package-archive" };

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " _data TEXT UNIQUE, _size INTEGER, mime_type TEXT, media_type INTEGER DEFAULT 0,"
				+ " title TEXT, _display_name TEXT, date_modified INTEGER,"
				+ " is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
				+ " is_music INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0)");
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		rescan();
		List<String> args = new ArrayList<String>();
		Cursor c = mDb.query(TABLE, projection, where(uri, selection, selectionArgs, args),
				args.toArray(new String[0]), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		ContentValues cv = new ContentValues(values);
		int type = mediaType(uri);
		if (type != TYPE_NONE && !cv.containsKey("media_type")) {
			cv.put("media_type", type);
		}
		String data = cv.getAsString("_data");
		if (data != null && !cv.containsKey("_display_name")) {
			cv.put("_display_name", new File(data).getName());
		}
		long id = mDb.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		notifyChange(uri);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		int n = mDb.update(TABLE, values, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
		notifyChange(uri);
		return n;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		int n = mDb.delete(TABLE, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
		notifyChange(uri);
		return n;
	}

	/** Notifies the URI and, as the platform does for the rows behind it, every table of its volume. */
	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
		for (String table : new String[] { "file", "images/media", "audio/media", "video/media" }) {
			getContext().getContentResolver().notifyChange(
					Uri.parse("content://media/" + uri.getPathSegments().get(0) + "/" + table), null);
		}
	}

	@Override
	public String getType(Uri uri) {
		// Always null in this stub, whereas the platform media provider returns a MIME type for
		// its media URIs.
		return null;
	}

	/** Media type of a media/.../media URI; TYPE_NONE for .../file. */
	private static int mediaType(Uri uri) {
		List<String> s = uri.getPathSegments();
		String table = s.size() > 1 ? s.get(1) : "";
		if (table.equals("file")) {
			return TYPE_NONE;
		} else if (s.size() > 2 && s.get(2).equals("media")) {
			if (table.equals("images")) return TYPE_IMAGE;
			if (table.equals("audio")) return TYPE_AUDIO;
			if (table.equals("video")) return TYPE_VIDEO;
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/** WHERE clause of a URI (volume, media type, row id) and the caller's selection; fills args. */
	private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
		List<String> s = uri.getPathSegments();
		int type = mediaType(uri);
		// Volume "internal" never matches a row in this stub, while the platform's internal volume
		// lists the system's own media, such as ringtones.
		StringBuilder w = new StringBuilder(s.get(0).equals("internal") ? "0" : "1");
		if (type != TYPE_NONE) {
			w.append(" AND media_type = ?");
			args.add(String.valueOf(type));
		}
		int idIndex = type == TYPE_NONE ? 2 : 3;
		if (s.size() > idIndex) {
			w.append(" AND _id = ?");
			args.add(s.get(idIndex));
		}
		if (selection != null && !selection.isEmpty()) {
			w.append(" AND (").append(selection).append(")");
			if (selectionArgs != null) {
				Collections.addAll(args, selectionArgs);
			}
		}
		return w.toString();
	}

	/** Brings the table in step with the files under the storage folders. */
	private void rescan() {
		LinkedHashSet<File> roots = new LinkedHashSet<File>();
		roots.add(Environment.getExternalStorageDirectory());
		for (StorageVolume v : getContext().getSystemService(StorageManager.class).getStorageVolumes()) {
			if (v.getDirectory() != null) {
				roots.add(v.getDirectory());
			}
		}
		HashMap<String, File> found = new HashMap<String, File>();
		for (File root : roots) {
			walk(root, found);
		}
		Cursor c = mDb.query(TABLE, new String[] { "_id", "_data", "_size", "date_modified" },
				null, null, null, null, null);
		while (c.moveToNext()) {
			String id = c.getString(0);
			String data = c.getString(1);
			File f = data == null ? null : found.remove(data);
			if (f == null) {
				if (data == null || !new File(data).exists()) {
					mDb.delete(TABLE, "_id = ?", new String[] { id });
				}
			} else if (f.length() != c.getLong(2) || f.lastModified() / 1000 != c.getLong(3)) {
				ContentValues cv = new ContentValues();
				cv.put("_size", f.length());
				cv.put("date_modified", f.lastModified() / 1000);
				mDb.update(TABLE, cv, "_id = ?", new String[] { id });
			}
		}
		c.close();
		for (File f : found.values()) {
			String name = f.getName();
			int dot = name.lastIndexOf('.');
			// Only the extensions in MIME_TYPES get a MIME type and media type in this stub; the
			// platform's scan recognizes many more formats.
			String mime = mimeType(dot < 0 ? "" : name.substring(dot + 1).toLowerCase());
			ContentValues cv = new ContentValues();
			cv.put("_data", f.getPath());
			cv.put("_size", f.length());
			cv.put("date_modified", f.lastModified() / 1000);
			cv.put("_display_name", name);
			cv.put("title", dot < 0 ? name : name.substring(0, dot));
			cv.put("mime_type", mime);
			cv.put("media_type", mime == null ? TYPE_NONE : mime.startsWith("image/") ? TYPE_IMAGE
					: mime.startsWith("audio/") ? TYPE_AUDIO : mime.startsWith("video/") ? TYPE_VIDEO : TYPE_NONE);
			mDb.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	/** Collects the regular files under dir by path. */
	private static void walk(File dir, HashMap<String, File> found) {
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.isDirectory()) {
				walk(f, found);
			} else if (f.isFile()) {
				found.put(f.getPath(), f);
			}
		}
	}

	/** MIME type of a lower-case extension, or null. */
	private static String mimeType(String ext) {
		for (String row : MIME_TYPES) {
			if (row.startsWith(ext + " ")) {
				return row.substring(ext.length() + 1);
			}
		}
		return null;
	}
}
