/*
 * Deletes a list of virtual paths and reports the outcome through the handler of
 * FileProgressDialog. runEvent maps each path to a real file and either empties it or removes it
 * with its contents, stopping at the first failure. The cancel button and runEvent both post to
 * handleMessageEvent, which tells success, cancel and real failure apart through the shared
 * FileProcess.doProcessFlg. The handler then clears the selection, lets the BaseActivity context
 * update its list and syncs the database for all paths.
 */
package com.bradalor.FileManager.Process.File;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.Toast;

import com.bradalor.FileManager.Activity.BaseActivity;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.View.Com.FileProgressDialog;
import com.bradalor.FileManager.View.Com.ResultDialog;
import com.bradalor.FileManager.View.FileManagerToast;

import java.io.File;

public class FileDelProgressDlg extends FileProgressDialog {
    /**
     * Select between FileProcess.deleteFilesInDir and FileProcess.deleteDir in runEvent.
     */
    public static final int DEL_FILES_EXCLUDE_DIR = 0;
    public static final int DEL_FILES_INCLUDE_DIR = 1;

    private final int DELETE_DLG_TITLE_ID = R.string.FileDelProgressDlg_DELETE_DLG_TITLE;
    private final int DELETE_DLG_WATING_ID = R.string.FileDelProgressDlg_DELETE_DLG_WATING;
    private final int RESDLG_DEL_OK_ID = R.string.FileDelProgressDlg_RESDLG_DEL_OK;
    private final int RESDLG_DEL_ERR_ID = R.string.FileDelProgressDlg_RESDLG_DEL_ERR;
    private final int RESDLG_DEL_NG_TITLE_ID = R.string.FileDelete_RESDLG_NG_TITLE;
    private final int RESDLG_DEL_NG_MSG_ID = R.string.FileDelete_RESDLG_NG_MSG;

    /**
     * Message codes for the handler; MSG_FAILED is also posted by the cancel button.
     */
    private final int MSG_SUCCESS = 1;
    private final int MSG_FAILED = 0;

    private final Context mContext;
    private final int mType;
    private final boolean mIsCurrentPath;
    private final String[] mPaths;

    public FileDelProgressDlg(Context context, String[] filePaths, int type, boolean isCurrentPath) {
        super(context);
        mContext = context;
        mIsCurrentPath = isCurrentPath;
        mType = type;
        mPaths = filePaths;
        // The cancel button clears doProcessFlg first, so handleMessageEvent reads the MSG_FAILED
        // it posts as a user cancel, and runEvent posts nothing more.
        setData(mContext.getString(DELETE_DLG_TITLE_ID),
                mContext.getString(DELETE_DLG_WATING_ID), 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileProcess.doProcessFlg = false;
                        getHandler().sendEmptyMessage(MSG_FAILED);
                    }
                });
    }

    @Override
    protected void runEvent() {
        String realDirPath = null;
        // Set once for the run, so a real failure reaches the handler with the flag still true,
        // and a cancel (the flag cleared) stops the remaining paths.
        FileProcess.doProcessFlg = true;

        for (String filePath : mPaths) {
            realDirPath = VirtualFileSystem.doV2R(filePath, false);
            File file = new File(realDirPath);

            // Any type other than the two constants deletes nothing and still ends in MSG_SUCCESS.
            // After a cancel no message is sent: the cancel button has already sent MSG_FAILED.
            if (mType == DEL_FILES_EXCLUDE_DIR) {
                if (!FileProcess.deleteFilesInDir(file)) {
                    if (FileProcess.doProcessFlg) getHandler().sendEmptyMessage(MSG_FAILED);
                    DebugLog.e("Mydebug", "Del NG! File:" + file);
                    return;
                }
            } else if (mType == DEL_FILES_INCLUDE_DIR) {
                if (!FileProcess.deleteDir(file)) {
                    if (FileProcess.doProcessFlg) getHandler().sendEmptyMessage(MSG_FAILED);
                    DebugLog.e("Mydebug", "Del NG! File:" + file);
                    return;
                }
            }
        }

        if (FileProcess.doProcessFlg) getHandler().sendEmptyMessage(MSG_SUCCESS);
    }

    @Override
    protected void handleMessageEvent(Message msg) {
        boolean isCancel = false;
        // -1 means no toast; after the switch it also marks a MSG_FAILED that arrived with the
        // flag still set, that is a real failure.
        int resText_ID = -1;
        // Outcomes: MSG_SUCCESS with the flag set gives the OK toast; MSG_FAILED after a cancel
        // gives the error toast; MSG_FAILED with the flag set leaves resText_ID at -1 and leads to
        // the ResultDialog below.
        switch (msg.what) {
            case MSG_SUCCESS:
                dismiss();
                if (FileProcess.doProcessFlg) {
                    resText_ID = RESDLG_DEL_OK_ID;
                }
                isCancel = false;
                break;
            default:
                dismiss();
                if (!FileProcess.doProcessFlg) {
                    resText_ID = RESDLG_DEL_ERR_ID;
                }
                // isCancel is true for a cancel and for a real failure alike, so del gets the same
                // value for any run that did not finish.
                isCancel = true;
                break;
        }
        if (resText_ID != -1) {
            FileManagerToast.Toast.makeText(mContext, resText_ID, Toast.LENGTH_SHORT).show();
        }
        // The selection is cleared on every outcome, before the activity updates its list.
        ActivityData.clearSelect();
        if (mIsCurrentPath) {
            ((BaseActivity) mContext).del(mPaths, mIsCurrentPath, isCancel);
        }else{
            ((BaseActivity) mContext).del(mPaths, mIsCurrentPath, isCancel);
        }
        // Runs for every outcome, since a cancelled or failed run may already have removed some of
        // the paths.
        FileProcess.SyncToDataBase(mContext, mPaths);
        // Deletion failed without being cancelled by the user
        if (resText_ID == -1 && FileProcess.doProcessFlg) {
            new ResultDialog(mContext, mContext.getString(RESDLG_DEL_NG_TITLE_ID),
                    mContext.getString(RESDLG_DEL_NG_MSG_ID));
        }
    }
};
