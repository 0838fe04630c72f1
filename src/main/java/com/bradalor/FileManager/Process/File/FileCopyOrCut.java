/*
 * Starts a copy or cut of the selected files. event refuses a cut when the current virtual path is
 * neither "/" nor mapped to a real folder. Otherwise it hands the paths to
 * FileProcess.doCopyOrCut, force-cancels the paste slot in ButtonEventing and reports the source
 * location in a toast. The type is fixed by the constructor, event reads shared state in
 * ActivityData, and the context must be a BaseActivity because its buttons are refreshed at the
 * end.
 */
package com.bradalor.FileManager.Process.File;

import android.content.Context;
import android.widget.Toast;

import com.bradalor.FileManager.Activity.BaseActivity;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.ButtonEventing;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.FileManagerToast;

public class FileCopyOrCut extends ProcessEvent {
    protected int MAIN_MSG1_ID = R.string.FileCopyOrCut_MAIN_MSG1;
    protected int MAIN_MSG2_ID = R.string.FileCopyOrCut_MAIN_MSG2;
    protected int TYPE_STR_COPY_ID = R.string.FileCopyOrCut_TYPE_STR_COPY;
    protected int TYPE_STR_CUT_ID = R.string.FileCopyOrCut_TYPE_STR_CUT;
    /**
     * Indexed by mType when the toast is built; slot 0 holds no string id, so only types 1 and 2
     * select a label.
     */
    protected int[]  TYPE_STR_ID =new int[]{0,TYPE_STR_COPY_ID,TYPE_STR_CUT_ID};

    protected Context mContext = null;
    protected int mType = 1;

    public FileCopyOrCut(Context context,int eventType) {
        mContext = context;
        mType = eventType;
    }

    @Override
    public Object event(Object obj)
    {
        // A copy is always allowed; any other type is refused unless the current folder is the
        // root "/" or its virtual path resolves to a real one.
        if ((mType != ActivityData.TYPE_COPY)
                && (!(ActivityData.CurPath.equals("/"))
                        && (VirtualFileSystem.doV2R(ActivityData.CurPath, true) == null)))
        {
            FileProcess.showCannotDoIt(mContext);
        } else if (obj != null) {
            String srcPath = doProcess((String[])obj);
            // doR2V may give null, in which case the toast shows the path returned by doCopyOrCut
            // unchanged.
            String path = VirtualFileSystem.doR2V(srcPath);
            ButtonEventing.forceCancelEventing(ButtonEventing.PASTE_INDEX);
            FileManagerToast.Toast.makeText(
                    mContext,
                    mContext.getString(MAIN_MSG1_ID)
                            + (path != null ? path : srcPath)
                            + mContext.getString(MAIN_MSG2_ID)
                            + mContext.getString(TYPE_STR_ID[mType]),
                    Toast.LENGTH_SHORT).show();
            ((BaseActivity)mContext).changeButtonStatus();
        }
        return(0);
    }

    private String doProcess(String files[])
    {
        DebugLog.d("Mydebug", "------------doProcess----mType:"+mType);
        return(FileProcess.doCopyOrCut(mContext, files, mType));
    }
}
