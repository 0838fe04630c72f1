/*
 * Holds the static navigation and selection state that the file manager screens share: current and
 * previous path, paste and copy lists, the selected file set and the active ActionMode, along with
 * menu and request IDs. isRefresh compares a path with CurPath and consumes the one-shot Refresh
 * flag, so a forced refresh is reported only once. Plain selection and category selection share
 * SelectedFileList and CurActionMode. Their clear methods finish the action mode before dropping
 * the reference.
 */
package com.bradalor.FileManager.Com;

import android.view.ActionMode;
import android.widget.AbsListView;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.FileCom.FileCom;

import java.util.ArrayList;
import java.util.HashSet;

public class ActivityData {
	public ActivityData() {
	}

	public static final boolean SupportSelectPreItem = true;
	public static final boolean SupportVirtualFileSystem = true;
	
	public static final int FORCE_REFRESH = 2;
	public static final int REFRESH = 1;
	public static final int NO_REFRESH = 0;
	public static final int DIALOG_TEXT_COLOR = 0xff000000;
	public static final int ACTIVITY_TEXT_COLOR = 0xff000000;
	
	/**
	 * The two groups reuse values: TYPE_NEW and TYPE_NONE are both 0, and TYPE_COPY and TYPE_RN
	 * are both 1, so a bare int cannot tell which group it came from.
	 */
	public static final int TYPE_CUT = 2;
	public static final int TYPE_COPY = 1;
	public static final int TYPE_NEW = 0;
	public static final int TYPE_NONE = 0;
	public static final int TYPE_RN = 1;
	
	public static final int REQUEST_CODE_SETTO_PICTURE = 100;
	public static final int REQUEST_CODE_SAVE_VCF = 101;
	
	public static int mChoiceMode = AbsListView.CHOICE_MODE_SINGLE;
	public static int mCurMenuId = 0;
	public static String CurPath = FileCom.FILE_ROOT;
	public static String PrePath = null;
	
	public static int CurIndex = 0;
	public static ArrayList<Integer> PreFirstIndex = null;
	public static String DirectoryIndexPath = FileCom.FILE_ROOT;
	public static String[] PasteList = null;
	public static String[] CopyPath = null;
//TYPE_NONE, TYPE_COPY, TYPE_CUT    
	public static int CopyType = TYPE_NONE;
	public static HashSet<String> SelectedFileList = new HashSet<String>();
	public static boolean SelectMode = false;
	public static ActionMode CurActionMode = null;
	public static boolean IFTest = false;
	public static boolean Refresh = false;

	public static boolean mSelectAllFlag = false;
	public static boolean CategorySelectMode = false;

	public static final int ID_MENU_NONE = 0;
	public static final int ID_MENU_NEW_FOLDER = R.id.action_add;
	public static final int ID_MENU_NEW_SETTING = R.id.action_setting;
	public static final int ID_MENU_LOCAL_CATEGORY_SEARCH = R.id.action_LocalCategorySearch;

	public static final int ID_MENU_OPEN = R.id.action_FileOpen;
	public static final int ID_MENU_COPY = R.id.action_FileCopy;
	public static final int ID_MENU_CUT = R.id.action_FileCut;
	public static final int ID_MENU_PASTE = R.id.action_FilePaste;
	public static final int ID_MENU_DELETE = R.id.action_FileDel;
	public static final int ID_MENU_RENAME = R.id.action_FileRename;
	public static final int ID_MENU_ZIP = R.id.action_FileZip;
	public static final int ID_MENU_UNZIP = R.id.action_FileUnzip;
	public static final int ID_MENU_SETTO = R.id.action_FileSetTo;
	public static final int ID_MENU_SHARE = R.id.action_FileShare;
	public static final int ID_MENU_PROP = R.id.action_FileProperty;
	
	public static final int ID_MENU_OTA = R.id.action_OTAUpdate;

	public static final int RET_MULTI_SELECT_STR_ID = R.string.ActivityData_RET_MULTI_SELECT_STR;

	/**
	 * Leaves CurIndex, PreFirstIndex, CopyPath, CopyType, CategorySelectMode and mChoiceMode as
	 * they are.
	 */
	public static void destroy() {
		CurPath = FileCom.FILE_ROOT;
		PrePath = null;
		DirectoryIndexPath = FileCom.FILE_ROOT;
		PasteList = null;
		IFTest = false;
		Refresh = false;
		clearSelect();
	}

	/**
	 * For example, with CurPath "/a" and curPath "/b", the result is REFRESH, or FORCE_REFRESH if
	 * Refresh was set. Refresh is cleared on every call, even when the result is NO_REFRESH.
	 * CurPath itself is not updated here.
	 */
	public static int isRefresh(String curPath) {
		int ret = NO_REFRESH;
		if (CurPath == null || CurPath.equals(curPath) == false) {
			ret = REFRESH;
		}
		if (Refresh == true) {
			ret = FORCE_REFRESH;
		}
		Refresh = false;
		return ret;
	}

	/**
	 * Leaves CategorySelectMode untouched. The mode is finished before its reference is cleared,
	 * so the action bar closes too.
	 */
	public static boolean clearSelect() {
		SelectedFileList.clear();
		SelectMode = false;
		mSelectAllFlag = false;

		if (CurActionMode != null) {
			CurActionMode.finish();
			CurActionMode = null;
		}
		return true;
	}

	/**
	 * A null am keeps the previous CurActionMode. With clear false, files selected earlier stay
	 * selected.
	 */
	public static boolean startSelectMode(ActionMode am, boolean clear) {
		SelectMode = true;
		if (am != null) {
			CurActionMode = am;
		}

		if (clear) {
			SelectedFileList.clear();
		}
		return true;
	}

	/**
	 * Works like clearSelect but resets the category flag and leaves SelectMode as it is.
	 */
	public static boolean clearCategorySelect() {
		SelectedFileList.clear();
		CategorySelectMode = false;
		mSelectAllFlag = false;
		if (CurActionMode != null) {
			CurActionMode.finish();
			CurActionMode = null;
		}
		return true;
	}

	public static boolean startCategorySelectMode(ActionMode am, boolean clear) {
		CategorySelectMode = true;
		if (am != null) {
			CurActionMode = am;
		}

		if (clear) {
			SelectedFileList.clear();
		}
		return true;
	}
}
