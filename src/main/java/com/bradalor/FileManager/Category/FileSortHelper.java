/*
 * Maps each SortMethod to the ORDER BY text that is passed to the MediaStore query.
 */
package com.bradalor.FileManager.Category;

import android.provider.MediaStore;

/**
 * Sort orders of the category lists: the ORDER BY that FileCategoryHelper.query uses.
 */
public class FileSortHelper {

	/**
	 * The ways a category list can be sorted.
	 */
	public enum SortMethod {
		/** By file name, ignoring case. */
		name
	}

	/**
	 * MediaStore sort order of a sort method, or null for the provider's own order.
	 */
	static String getSortOrder(SortMethod method) {
		// method must not be null, since a switch on null throws NullPointerException.
		switch (method) {
		case name:
			return MediaStore.MediaColumns.DISPLAY_NAME + " COLLATE NOCASE";
		default:
			return null;
		}
	}
}
