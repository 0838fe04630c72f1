/*
 * Decides whether a path is hidden by exact string match against fixed lists, using the dialog
 * lists when DialogData.data.DialogTheme is true and the activity lists otherwise. All four lists
 * are empty, so every check currently returns false.
 */
package com.bradalor.FileManager.Com;

public class HideFile {
	public HideFile() {
	}

	public static boolean isHideFolder(String rFilePath) {
		return DialogData.data.DialogTheme ? isHideCom(rFilePath, mHideFolderList_for_Dialog)
				: isHideCom(rFilePath, mHideFolderList_for_Activity);
	}

	public static boolean isHideFile(String rFilePath) {
		return DialogData.data.DialogTheme ? isHideCom(rFilePath, mHideFileList_for_Dialog)
				: isHideCom(rFilePath, mHideFileList_for_Activity);
	}

	public static boolean isHideFolderOrFile(String rFilePath) {
		boolean ret = false;
		if (isHideFolder(rFilePath) || isHideFile(rFilePath)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * One trailing slash is removed, so "/x/" matches an entry "/x". An empty path fails at
	 * charAt(-1) with an exception.
	 */
	private static boolean isHideCom(String rFilePath, String[] list) {
		boolean ret = false;
		if (rFilePath.charAt(rFilePath.length() - 1) == '/') {
			rFilePath = rFilePath.substring(0, rFilePath.length() - 1);
		}

		for (String hideFolder : list) {
			if (hideFolder.equals(rFilePath)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	private static String[] mHideFolderList_for_Activity = new String[] {
	};

	private static String[] mHideFileList_for_Activity = new String[] {
	};
	
	private static String[] mHideFolderList_for_Dialog = new String[] {
	};

	private static String[] mHideFileList_for_Dialog = new String[] {
	};
}
