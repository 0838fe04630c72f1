/*
 * Asks for confirmation before deleting the selected entries, then starts the deletion. event
 * refuses when the current folder is neither FileCom.FILE_ROOT nor resolvable to a real path. It
 * shows no dialog when the guard or read-only check returns true. Otherwise it lists each entry as
 * folder or file in a ResultDialog. Confirming runs doProcess, which opens a FileDelProgressDlg
 * that removes each path with its contents.
 */
package com.bradalor.FileManager.Process.File;

import android.app.AlertDialog;
import android.content.Context;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.OnlyReadFile;
import com.bradalor.FileManager.Com.SystemGuardFile;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.Com.ResultDialog;

import java.io.File;
import java.lang.reflect.Method;

public class FileDelete extends ProcessEvent {
    protected int MAIN_DEL_TITLE_ID = R.string.FileDelete_MAIN_DEL_TITLE;
    protected int MAIN_DEL_MSG_ID = R.string.FileDelete_MAIN_DEL_MSG;
    protected int MAIN_DEL_MSG_START_FILE = R.string.FileDelete_MAIN_DEL_MSG_START_FILE;
    protected int MAIN_DEL_MSG_START_FOLDER = R.string.FileDelete_MAIN_DEL_MSG_START_FOLDER;
    protected int MAIN_DEL_WARNING_ID = R.string.FileDelete_MAIN_DEL_WARNING;
    protected Context mContext = null;

    public FileDelete(Context context) {
        mContext = context;
    }

    @Override
    public Object event(Object obj) {
        if (!(ActivityData.CurPath.equals(FileCom.FILE_ROOT))
                && (VirtualFileSystem.doV2R(ActivityData.CurPath, true) == null)) {
            FileProcess.showCannotDoIt(mContext);
        } else {
            final String[] fileNames = (String[]) obj;

            // When the guard check returns true, nothing is deleted and no confirmation dialog is
            // shown.
            if (SystemGuardFile.isSystemGuardFolderOrFile(fileNames, mContext)) {
                return 0;
            } else {
                if (!OnlyReadFile.isOnlyReadFolderOrFile(fileNames, mContext)) {
                    StringBuffer msgsb = new StringBuffer(mContext.getString(MAIN_DEL_MSG_ID));
                    for (String filePath : fileNames) {
                        // Entries whose virtual path has no real one are left out of the message
                        // but still reach doProcess through fileNames.
                        String realPath = VirtualFileSystem.doV2R(filePath, false);
                        String startString = null;
                        if (realPath != null) {
                            File file = new File(realPath);
                            startString = mContext.getString(file.isDirectory() ?
                                    MAIN_DEL_MSG_START_FOLDER : MAIN_DEL_MSG_START_FILE);
                            // %7s right-aligns the label in seven columns, e.g. a four-letter
                            // label gets three leading spaces, so the names line up.
                            msgsb.append("\n").append(String.format("%7s ", startString))
                            .append(VirtualFileSystem.doR2V(filePath));
                        }
                    }
                    msgsb.append(mContext.getString(MAIN_DEL_WARNING_ID));
                    // Only the confirm action of this dialog starts deletion; the returned
                    // AlertDialog is kept solely to reach its window below.
                    final AlertDialog dlg = new ResultDialog(mContext,
                            android.R.attr.alertDialogIcon,
                            mContext.getString(MAIN_DEL_TITLE_ID),
                            msgsb.toString(), new ProcessEvent() {
                                @Override
                                public Object event(Object obj) {
                                    doProcess(fileNames);
                                    return 0;
                                }
                            }).getDialog();
                    // Limit the dialog height through the platform decor view, where available
                    try {
                        Class<?> win = Class.forName("com.android.internal.policy.impl.PhoneWindow$DecorView");
                        Method setMaxHeightFlag = win.getDeclaredMethod("setMaxHeightFlag");
                        setMaxHeightFlag.invoke(dlg.getWindow().peekDecorView());
                    } catch (Exception e) {
                        // Any failure here, such as the class or method being absent on the
                        // running platform, is only printed, and the dialog stays as it is.
                        e.printStackTrace();
                    }
                }
            }
        }
        return(0);
    }

    /**
     * Always returns false. The deletion itself runs in FileDelProgressDlg, with folders removed
     * together with their contents and false passed for isCurrentPath.
     */
    private boolean doProcess(String[] paths) {
        DebugLog.d("Mydebug", "------------doProcess----enter");

        new FileDelProgressDlg(mContext, paths, FileDelProgressDlg.DEL_FILES_INCLUDE_DIR, false)
                .show();

        return false;
    }
}
