/*
 * Builds MediaStore queries per file category, filtered to paths under the mounted real roots of a
 * storage. refreshCategoryInfo runs one such query per bar category, counting rows and summing
 * sizes. It stores the result per storage index in a map that getCategoryInfos reads under the
 * same lock. query uses the same selection over both storages, with a sort order from
 * FileSortHelper, to return file rows. Roots come from VPathCom, so its paths must be resolved
 * before any query returns rows.
 */
package com.bradalor.FileManager.Category;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Category.FileSortHelper.SortMethod;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Counts, sizes and file lists of the file categories, read from the MediaStore and limited to
 * the roots of one storage (0 phone, 1 SD card, 2 both).
 */
public class FileCategoryHelper {
	private static final String TAG = "FileCategoryHelper";

	/** Real root of a storage that is not mounted (VPathCom). */
	private static final String UNMOUNTED = "unmounted";
	/**
	 * Storage index that stands for phone and SD card together in getRoots.
	 */
	private static final int STORAGE_SUM = 2;

	private static final String DATA = MediaStore.MediaColumns.DATA;
	private static final String SIZE = MediaStore.MediaColumns.SIZE;
	private static final String MIME_TYPE = MediaStore.MediaColumns.MIME_TYPE;

	/** MIME types of the Doc category. */
	private static final String[] DOC_MIME_TYPES = { "text/plain", "text/html", "application/pdf",
			"application/msword", "application/vnd.ms-excel", "application/vnd.ms-powerpoint",
			"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
			"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
			"application/vnd.openxmlformats-officedocument.presentationml.presentation" };
	private static final String ZIP_MIME_TYPE = "application/zip";
	/**
	 * LIKE pattern that matches any _data ending in .apk.
	 */
	private static final String APK_PATTERN = "%.apk";

	/**
	 * The file categories of the category screen.
	 */
	public enum FileCategory {
		Music, Video, Picture, Doc, Zip, Apk, Bluetooth, Download, Recently, Other
	}

	/** The categories of the usage bar, in its slot order. */
	public static FileCategory[] sCategories = new FileCategory[] { FileCategory.Music,
			FileCategory.Video, FileCategory.Picture, FileCategory.Doc, FileCategory.Zip,
			FileCategory.Apk, FileCategory.Other };

	/**
	 * Number of files and their total bytes in one category.
	 */
	public static class CategoryInfo {
		public long count;
		public long size;
	}

	private Context mContext;

	/** Last figures per storage index, written by refreshCategoryInfo. */
	private HashMap<Integer, HashMap<FileCategory, CategoryInfo>> mCategoryInfos =
			new HashMap<Integer, HashMap<FileCategory, CategoryInfo>>();

	/**
	 * Creates a helper that reads through the context's content resolver.
	 */
	public FileCategoryHelper(Context context) {
		mContext = context;
	}

	/**
	 * Re-reads the count and size of each bar category except Other (the caller derives it) for
	 * one storage. Runs on a worker thread.
	 */
	public void refreshCategoryInfo(int storageIndex) {
		// A fresh map is filled completely and only then put, so a reader never sees half a
		// refresh.
		HashMap<FileCategory, CategoryInfo> infos = new HashMap<FileCategory, CategoryInfo>();
		String[] roots = getRoots(storageIndex);
		for (FileCategory fc : sCategories) {
			// Other has no MediaStore table here and is left out of the map.
			if (fc == FileCategory.Other) {
				continue;
			}
			CategoryInfo info = new CategoryInfo();
			// A null cursor (no table, nothing mounted or a failed query) leaves the category at
			// count 0 and size 0.
			Cursor cursor = queryCategory(fc, roots, new String[] { SIZE }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Each row is one file: the count goes up by one and the size by that row's
					// size column.
					info.count++;
					info.size += cursor.getLong(0);
				}
				cursor.close();
			}
			infos.put(fc, info);
		}
		// Replaces the figures of this storage only; other indexes keep their last refresh.
		synchronized (mCategoryInfos) {
			mCategoryInfos.put(storageIndex, infos);
		}
	}

	/**
	 * Figures of the last refresh of a storage, or null before the first one.
	 */
	public HashMap<FileCategory, CategoryInfo> getCategoryInfos(int storageIndex) {
		synchronized (mCategoryInfos) {
			return mCategoryInfos.get(storageIndex);
		}
	}

	/**
	 * Files of a category on both storages (column _data), sorted; null when there are none to ask
	 * for or the MediaStore fails.
	 */
	public Cursor query(FileCategory fc, SortMethod sort) {
		return queryCategory(fc, getRoots(STORAGE_SUM),
				new String[] { MediaStore.MediaColumns._ID, DATA }, FileSortHelper.getSortOrder(sort));
	}

	/**
	 * MediaStore table of a category, or null for the categories it does not hold.
	 */
	public Uri getContentUriByCategory(FileCategory fc) {
		if (fc == null) {
			return null;
		}
		switch (fc) {
		case Music:
			return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		case Video:
			return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		case Picture:
			return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		case Doc:
		case Zip:
		case Apk:
			return MediaStore.Files.getContentUri("external");
		default:
			return null;
		}
	}

	/** Mounted real roots of a storage index; STORAGE_SUM gives phone and SD card. */
	private String[] getRoots(int storageIndex) {
		// For example, index 2 reads roots 0 and 1, while index 0 or 1 reads only itself.
		int[] indexes = storageIndex == STORAGE_SUM ? new int[] { 0, 1 } : new int[] { storageIndex };
		ArrayList<String> roots = new ArrayList<String>();
		for (int index : indexes) {
			String root = VPathCom.getRPathWithIndex(index);
			// Unmounted storages give no root, so the array is empty when none is mounted.
			if (root != null && !UNMOUNTED.equals(root)) {
				roots.add(root);
			}
		}
		return roots.toArray(new String[roots.size()]);
	}

	/** Rows of a category under the given roots. */
	private Cursor queryCategory(FileCategory fc, String[] roots, String[] projection, String sortOrder) {
		Uri uri = getContentUriByCategory(fc);
		// No table or no root means there is nothing to ask for, so no query is sent.
		if (uri == null || roots.length == 0) {
			return null;
		}
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder selection = new StringBuilder("(");
		// With roots /a and /b this builds (_data LIKE ? OR _data LIKE ?) with the arguments /a/%
		// and /b/%, which match only paths below a root.
		for (int i = 0; i < roots.length; i++) {
			selection.append(i == 0 ? "" : " OR ").append(DATA).append(" LIKE ?");
			args.add(roots[i] + "/%");
		}
		selection.append(")");
		// Doc, Zip and Apk share the general Files table, so each adds its own filter; Music,
		// Video and Picture need none beyond their own table.
		switch (fc) {
		case Doc:
			selection.append(" AND ").append(MIME_TYPE).append(" IN (");
			// Adds one placeholder per Doc MIME type, for example IN (?,?,?) for three, with the
			// types added as arguments in the same order.
			for (int i = 0; i < DOC_MIME_TYPES.length; i++) {
				selection.append(i == 0 ? "?" : ",?");
				args.add(DOC_MIME_TYPES[i]);
			}
			selection.append(")");
			break;
		case Zip:
			selection.append(" AND ").append(MIME_TYPE).append(" = ?");
			args.add(ZIP_MIME_TYPE);
			break;
		case Apk:
			selection.append(" AND ").append(DATA).append(" LIKE ?");
			args.add(APK_PATTERN);
			break;
		default:
			break;
		}
		// Any failure of the resolver is logged and turned into null, the same answer as when
		// there is nothing to ask for.
		try {
			return mContext.getContentResolver().query(uri, projection, selection.toString(),
					args.toArray(new String[args.size()]), sortOrder);
		} catch (Exception e) {
			DebugLog.e(TAG, "query " + fc + " failed: " + e);
			return null;
		}
	}
}
