/*
 * Keeps the file manager's sort order, view layout and debug switch as static state, loads them
 * from and saves them to a private SharedPreferences file, and converts the sort and view types to
 * and from list positions. settingRead fills all three fields from the stored names and falls back
 * to the defaults for missing keys. settingWrite stores them back only when both types are
 * non-null, so it must follow settingRead or a set*ByID call. After destroy, settingWrite does
 * nothing until the types are set again.
 */
package com.bradalor.FileManager.Com;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.View.SortType;
import com.bradalor.FileManager.View.ViewType;

public class ActivityConfig {

	public static final String FILEMANAGER_PREFS_NAME = "FileManagerPrefsFile";

	public static final String PREFS_KEY_SORTTYPE = "SortType";
	public static final String PREFS_KEY_VIEWTYPE = "ViewType";
	public static final String PREFS_KEY_DEBUG = "DebugSwitch";
	public static final SortType SortType_DEFAULT = SortType.NAME_ASC;
	public static final ViewType ViewType_DEFAULT = ViewType.LISTINFO;
	
	public static final String ID_STATE_OFF = "0";
	public static final String ID_STATE_ON = "1";

	public static SortType mSortType = null;
	public static ViewType mViewType = null;
	
	//this is a configuration, not an info: just for convenience, so do not store it.
	public static boolean FileExtensionShow = true;
	
	public static Handler mConfigChangeHandler = null;
	public static String mDebugSwitch = ID_STATE_OFF;
	
	public static final int MSG_VIEWCHANGE = 1;
	public static final int MSG_SORTCHANGE = 2;

	public ActivityConfig() {
	}
	public static void settingRead(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				FILEMANAGER_PREFS_NAME, Context.MODE_PRIVATE);
		// The default is passed as its toString text, so a missing key gives the same name that
		// settingWrite would have stored for the default.
		mSortType = SortType.valueOf(settings.getString(PREFS_KEY_SORTTYPE,
				SortType_DEFAULT.toString()));
		mViewType = ViewType.valueOf(settings.getString(PREFS_KEY_VIEWTYPE,
				ViewType_DEFAULT.toString()));
		mDebugSwitch = settings.getString(PREFS_KEY_DEBUG,
				ID_STATE_OFF);
	}

	/**
	 * Reads only the debug switch. Any exception is swallowed, so a failed read leaves
	 * DebugLog.bDebug unchanged.
	 */
	public static void debugSwitchRead(Context context) {
		try {
			SharedPreferences settings = context.getSharedPreferences(
					FILEMANAGER_PREFS_NAME, Context.MODE_PRIVATE);
			mDebugSwitch = settings.getString(PREFS_KEY_DEBUG,
					ID_STATE_OFF);
			// Only switches debug logging on; an "off" value leaves it unchanged.
			if (ID_STATE_ON.equals(mDebugSwitch)) {
				DebugLog.bDebug = true;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * commit writes synchronously, and its result is ignored.
	 */
	public static void settingWrite(Context context) {
		if ((mSortType != null) && (mViewType != null)) {
			SharedPreferences settings = context.getSharedPreferences(
					FILEMANAGER_PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(PREFS_KEY_SORTTYPE, mSortType.toString());
			editor.putString(PREFS_KEY_VIEWTYPE, mViewType.toString());
			editor.putString(PREFS_KEY_DEBUG, mDebugSwitch);
			editor.commit();
		}
	}

	/**
	 * mDebugSwitch is not reset here, so the debug state outlives destroy.
	 */
	public static void destroy() {
		mSortType = null;
		mViewType = null;
		FileExtensionShow = true;
	}

	public static int getSortTypeID() {
		int id_default = 0;
		return getTypeID(mSortType, SortType.mSortTypeList, id_default);
	}

	public static boolean setSortTypeByID(int id) {
		mSortType = (SortType)setTypeByID(id, SortType.mSortTypeList, SortType_DEFAULT);
		return true;
	}

	public static int getViewTypeID() {
		int id_default = 0;
		return getTypeID(mViewType, ViewType.mViewTypeList, id_default);
	}

	public static boolean setViewTypeByID(int id) {
		mViewType = (ViewType)setTypeByID(id, ViewType.mViewTypeList, ViewType_DEFAULT);
		return true;
	}

	/**
	 * Scans from the end and keeps the first match, which is the highest index. A null or unlisted
	 * object matches nothing, so a null mSortType gives id_default, 0.
	 */
	private static int getTypeID(Object object, Object[] objectsList, int id_default) {
		int id = id_default;
		for (int i = objectsList.length - 1; i >= 0; i--) {
			if (objectsList[i].equals(object)) {
				id = i;
				break;
			}
		}
		return id;
	}

	/**
	 * An out-of-range id such as -1 or objectsList.length yields defaultValue instead of throwing.
	 */
	private static Object setTypeByID(int id, Object[] objectsList, Object defaultValue) {
		Object object = defaultValue;
		if (id >= 0 && id < objectsList.length) {
			object = objectsList[id];
		}
		return object;
	}
}
