/*
 * Lists the eight list orders, ascending and descending by name, type, size and time;
 * mSortTypeList turns a spinner or settings position into one, so position 4 gives TYPE_DEC.
 */
package com.bradalor.FileManager.View;

/**
 * Order of the file list. Constants have no bodies, because callers compare getClass() with
 * SortType.class.
 */
public enum SortType {
	NAME_ASC, NAME_DEC, TYPE_ASC, TYPE_DEC, SIZE_ASC, SIZE_DEC, TIME_ASC, TIME_DEC;

	/**
	 * Indexed by spinner / settings position, in FileManagerSpinnerData.Sort_String_ID order. Entry
	 * 0 is the default; the plain labels are ascending and the "Up" labels their reverse.
	 */
	public static final SortType[] mSortTypeList = {
		NAME_ASC, TYPE_ASC, SIZE_ASC, TIME_ASC, TYPE_DEC, SIZE_DEC, TIME_DEC, NAME_DEC
	};
}
