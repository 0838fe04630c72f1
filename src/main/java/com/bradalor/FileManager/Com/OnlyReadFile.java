/*
 * Decides whether a path is read-only by exact match against fixed lists, chosen by
 * DialogData.data.DialogTheme as in HideFile. The Context overloads also construct a ResultDialog
 * with the read-only title and message when a match is found. All four lists are empty, so every
 * check currently returns false and no dialog is built.
 */
package com.bradalor.FileManager.Com;

import android.content.Context;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.View.Com.ResultDialog;

public class OnlyReadFile {

	public OnlyReadFile() {
	}

	public static boolean isOnlyReadFolder(String rFilePath) {
		return DialogData.data.DialogTheme ? isOnlyReadCom(rFilePath, mOnlyReadFolderList_for_Dialog)
				: isOnlyReadCom(rFilePath, mOnlyReadFolderList_for_Activity);
	}

	public static boolean isOnlyReadFile(String rFilePath) {
		return DialogData.data.DialogTheme ? isOnlyReadCom(rFilePath, mOnlyReadFileList_for_Dialog)
				: isOnlyReadCom(rFilePath, mOnlyReadFileList_for_Activity);
	}

	public static boolean isOnlyReadFolderOrFile(String rFilePath) {
		boolean ret = false;
		if (isOnlyReadFolder(rFilePath) || isOnlyReadFile(rFilePath)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Only one trailing slash is stripped, so "/x//" still does not match "/x". An empty path
	 * throws at charAt.
	 */
	private static boolean isOnlyReadCom(String rFilePath, String[] list) {
		boolean ret = false;
		if (rFilePath.charAt(rFilePath.length() - 1) == '/') {
			rFilePath = rFilePath.substring(0, rFilePath.length() - 1);
		}
		
		for (String onlyReadFolder : list) {
			if (onlyReadFolder.equals(rFilePath)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

    /**
     * @brief query file or folder, showing a dialog if it is read-only
     * @param rFilePath: path name
     * @param context: context
     * @return only read status
     */
    public static boolean isOnlyReadFolderOrFile(String rFilePath, Context context) {
        // The dialog is built only on a match, and the local reference is not kept afterward.
        boolean ret = false;
        if (isOnlyReadFolderOrFile(rFilePath)) {
            ResultDialog dialog = new ResultDialog(context,
                    context.getString(CANNOT_DO_IT_TITLE_ID),
                    context.getString(CANNOT_DO_IT_MSG_ID));
            ret = true;
        }
        return ret;
    }

    /**
     * @brief query files or folders, showing a dialog at the first read-only one
     * @param rFilePaths: path name list
     * @param context: context
     * @return only read status
     */
    public static boolean isOnlyReadFolderOrFile(String[] rFilePaths,
            Context context) {
        // Stops at the first matching path, so at most one dialog is built. An empty array returns
        // false.
        boolean ret = false;
        for (int i = 0; i < rFilePaths.length; i++) {
            if (isOnlyReadFolderOrFile(rFilePaths[i])) {
                ResultDialog dialog = new ResultDialog(context,
                        context.getString(CANNOT_DO_IT_TITLE_ID),
                        context.getString(CANNOT_DO_IT_MSG_ID));
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * String resource IDs shared by both Context overloads for the dialog title and text.
     */
    private static final int CANNOT_DO_IT_TITLE_ID = R.string.FileProcess_CANNOT_DO_IT_TITLE;
    private static final int CANNOT_DO_IT_MSG_ID = R.string.FileProcess_CANNOT_DO_IT_ONLYREAD_MSG;

	private static String[] mOnlyReadFolderList_for_Activity = new String[] {
	};

	private static String[] mOnlyReadFileList_for_Activity = new String[] {
	};
	
	private static String[] mOnlyReadFolderList_for_Dialog = new String[] {
	};

	private static String[] mOnlyReadFileList_for_Dialog = new String[] {
	};

}
