/*
 * Confirms a drag of files onto a folder and performs it as a move. All the work happens in the
 * constructor. checkPath rejects drops onto a source itself, onto the folder already shown or onto
 * anything that is not a directory. A ResultDialog then lists the sources and the target, and on
 * confirm the paste runs through FilePaste as a cut while the directory tree of the BaseActivity
 * context moves to the target.
 */
package com.bradalor.FileManager.Process.File;

import android.content.Context;
import android.widget.Toast;

import com.bradalor.FileManager.Activity.BaseActivity;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.PathChangeData;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.Com.ResultDialog;
import com.bradalor.FileManager.View.FileManagerToast;

import java.io.File;

public class FileDragPaste {
    private final int TITLE_STR_ID = R.string.FileDragPaste_TITLE;
    private final int MAIN_MSG1_ID = R.string.FileDragPaste_MAIN_MSG1;
    private final int MAIN_MSG2_ID = R.string.FileDragPaste_MAIN_MSG2;
    private final int ERR_CANNOT_PASTE_TO_FILE_ID = R.string.FileDragPaste_ERR_CANNOT_PASTE_TO_FILE;
    private Context mContext = null;
    //--------------------------------------------------------
    //Function: construct class
    //Parameter:	context		:this context
    //              data        :data
    //Return:None
    //--------------------------------------------------------
    public FileDragPaste(Context context, final FilePaste.FilePasteData data) {
        init(context, data);
    }
    //--------------------------------------------------------
    //Function: init class
    //Parameter:	context		:this context
    //              data        :data
    //Return:None
    //--------------------------------------------------------
    private void init(Context context, final FilePaste.FilePasteData data) {
        mContext = context;
        // A false result from checkPath ends here; any message was already shown by checkPath.
        if (checkPath(data)) {
            // Mirrors the check in FilePaste.realEvent, which also needs the current folder to
            // resolve, so the dialog is not offered for a paste that would be refused.
            String path = VirtualFileSystem.doV2R(ActivityData.CurPath, true);
            if (path != null) {
                StringBuffer msgBuf;
                msgBuf = new StringBuffer(mContext.getString(MAIN_MSG1_ID));
                for (String str : data.srcFiles) {
                    str = VirtualFileSystem.doR2V(ActivityData.CurPath, str);
                    msgBuf.append("\n\t").append(str);
                }
                msgBuf.append('\n').append(mContext.getString(MAIN_MSG2_ID)).append("\n\t")
                    .append(VirtualFileSystem.doR2V(data.dstPath));
                new ResultDialog(mContext,
                        mContext.getString(TITLE_STR_ID),
                        msgBuf.toString(),
                        new ProcessEvent() {
                            @Override
                            public Object event(Object obj) {
                                // A drag always moves: CopyType is set to cut, and CopyPath is
                                // cleared, so a later paste given no data finds null srcFiles and
                                // starts nothing.
                                ActivityData.CopyType = ActivityData.TYPE_CUT;
                                ActivityData.CopyPath = null;
                                // data is passed, so FilePaste uses these sources and this target
                                // rather than the clipboard.
                                new FilePaste(FileDragPaste.this.mContext).event(data);
                                ((BaseActivity)FileDragPaste.this.mContext).getDirectoryTree().setPath(new PathChangeData(data.dstPath));
                                return 0;
                            }
                        });
            } else {
                FileProcess.showCannotDoIt(mContext);
            }
        }
    }

    //--------------------------------------------------------
    //Function: check paths
    //Parameter:	data        :data
    //Return:result: true : ok  false: no
    //--------------------------------------------------------
    private boolean checkPath(final FilePaste.FilePasteData data) {
        boolean result = false;
        if ((data != null) && (data.srcFiles != null)) {
            for (String str : data.srcFiles) {
                // A source dropped onto itself gives false with no message; the comparison is on
                // the raw strings, before any mapping.
                if (str.equals(data.dstPath)) {
                    return result;
                }
            }
            String dstPath = new String(data.dstPath);
            String curPath = new String(ActivityData.CurPath);
            dstPath = VirtualFileSystem.doV2R(dstPath, true);
            curPath = VirtualFileSystem.doV2R(curPath, true);
            if ((dstPath != null) && (curPath != null)) {
                // A drop into the folder already shown gives false with no message, since both
                // real paths are equal.
                if (!(dstPath.equals(curPath))) {
                    File dstFile = new File(dstPath);
                    // A target that is a file, or does not exist at all, is refused with a toast.
                    if (!(dstFile.isDirectory())) {
                        FileManagerToast.Toast
                                .makeText(mContext,
                                        ERR_CANNOT_PASTE_TO_FILE_ID,
                                        Toast.LENGTH_SHORT).show();
                        return result;
                    }
                    result = true;
                }
            } else {
                // Either path has no real mapping: the standard refusal is shown and false
                // returned.
                FileProcess.showCannotDoIt(mContext);
            }
        }
        return result;
    }
}
