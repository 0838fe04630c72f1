/*
 * Names the three file-list layouts and maps the two settings positions onto the layouts a user
 * can pick; LIST is not among them.
 */
package com.bradalor.FileManager.View;

/**
 * Layout of the file list. Constants have no bodies, because callers compare getClass() with
 * ViewType.class.
 */
public enum ViewType {
	LIST, LISTINFO, ICON;

	/**
	 * Indexed by spinner / settings position, in FileManagerSpinnerData.View_String_ID order: the
	 * list view (the info list, the default) and the grid view.
	 */
	public static final ViewType[] mViewTypeList = { LISTINFO, ICON };
}
