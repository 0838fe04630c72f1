/*
 * Blocks operations on protected camera folders by exact path match, choosing the dialog or
 * activity lists by DialogData.data.DialogTheme. Only the activity folder list has entries. The
 * Context overloads construct a ResultDialog with the system-guard message on a match, and the
 * array overload stops at the first protected path. Because matching is exact, a file inside a
 * guarded folder is not itself guarded.
 */
package com.bradalor.FileManager.Com;

import android.content.Context;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.View.Com.ResultDialog;

public class SystemGuardFile {

	public SystemGuardFile() {
	}

	public static boolean isSystemGuardFolder(String rFilePath) {
		return DialogData.data.DialogTheme ? isSystemGuardCom(rFilePath,
				mSystemGuardFolderList_for_Dialog)
				: isSystemGuardCom(rFilePath, mSystemGuardFolderList_for_Activity);
	}

	public static boolean isSystemGuardFile(String rFilePath) {
		return DialogData.data.DialogTheme ? isSystemGuardCom(rFilePath,
				mSystemGuardFileList_for_Dialog)
				: isSystemGuardCom(rFilePath, mSystemGuardFileList_for_Activity);
	}

	public static boolean isSystemGuardFolderOrFile(String rFilePath) {
		boolean ret = false;
		if (isSystemGuardFolder(rFilePath) || isSystemGuardFile(rFilePath)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * For a root R, "R/DCIM" and "R/DCIM/" both match, but "R/DCIM/Camera/a.jpg" does not. An
	 * empty path throws at charAt.
	 */
	private static boolean isSystemGuardCom(String rFilePath, String[] list) {
		boolean ret = false;
		if (rFilePath.charAt(rFilePath.length() - 1) == '/') {
			rFilePath = rFilePath.substring(0, rFilePath.length() - 1);
		}

		for (String guardPath : list) {
			if (guardPath.equals(rFilePath)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

    /**
     * @brief query file or folder, showing a dialog if it is system guarded
     * @param rFilePath: path name
     * @param context: context
     * @return system guard status
     */
    public static boolean isSystemGuardFolderOrFile(String rFilePath,
            Context context) {
        // Returns true and builds the dialog only when the single path matches.
        boolean ret = false;
        if (isSystemGuardFolderOrFile(rFilePath)) {
            ResultDialog dialog = new ResultDialog(context,
                    context.getString(CANNOT_DO_IT_TITLE_ID),
                    context.getString(CANNOT_DO_IT_MSG_ID));
            ret = true;
        }
        return ret;
    }

    /**
     * @brief query files or folders, showing a dialog at the first system guarded one
     * @param rFilePaths: path name list
     * @param context: context
     * @return system guard status
     */
    public static boolean isSystemGuardFolderOrFile(String[] rFilePaths,
            Context context) {
        // At most one dialog is built, for the first guarded entry. An empty array returns false
        // without touching the context.
        boolean ret = false;
        for (int i = 0; i < rFilePaths.length; i++) {
            if (isSystemGuardFolderOrFile(rFilePaths[i])) {
                ResultDialog dialog = new ResultDialog(context,
                        context.getString(CANNOT_DO_IT_TITLE_ID),
                        context.getString(CANNOT_DO_IT_MSG_ID));
                ret = true;
                break;
            }
        }
        return ret;
    }

    private static final int CANNOT_DO_IT_TITLE_ID = R.string.FileProcess_CANNOT_DO_IT_TITLE;
    private static final int CANNOT_DO_IT_MSG_ID = R.string.FileProcess_CANNOT_DO_IT_SYSTEMGUARD_MSG;

	/**
	 * The entries are built once, when the class is initialized, from the root returned by
	 * VPathCom.getRPathWithIndex(0). A later change in that root is not reflected here.
	 */
	private static String[] mSystemGuardFolderList_for_Activity = new String[] {
			new String(VPathCom.getRPathWithIndex(0) + "/DCIM"),
			new String(VPathCom.getRPathWithIndex(0) + "/DCIM/.thumbnail"),
			new String(VPathCom.getRPathWithIndex(0) + "/DCIM/100ANDRO"),
			new String(VPathCom.getRPathWithIndex(0) + "/DCIM/Camera"), };

	/**
	 * The three remaining lists are empty, so files are never guarded and in dialog mode nothing
	 * is.
	 */
	private static String[] mSystemGuardFileList_for_Activity = new String[] {
	};
	
	private static String[] mSystemGuardFolderList_for_Dialog = new String[] {
	};

	private static String[] mSystemGuardFileList_for_Dialog = new String[] {
	};

}
