/*
 * Reuses FileCopyOrCut unchanged, but swaps in the directory message and label string ids. The
 * swap happens in the constructor, once super() has returned.
 */
package com.bradalor.FileManager.Process.Directory;

import android.content.Context;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Process.File.FileCopyOrCut;

public class DirectoryCopyOrCut extends FileCopyOrCut {

    private int MAIN_MSG1_ID = R.string.DirectoryCopyOrCut_MAIN_MSG1;
    private int MAIN_MSG2_ID = R.string.DirectoryCopyOrCut_MAIN_MSG2;
    private int TYPE_STR_COPY_ID = R.string.DirectoryCopyOrCut_TYPE_STR_COPY;
    private int TYPE_STR_CUT_ID = R.string.DirectoryCopyOrCut_TYPE_STR_CUT;
    /**
     * Slot 0 holds 0, not a string id; slots 1 and 2 hold the copy and cut labels.
     */
    private int[] TYPE_STR_ID = {
                0,
                R.string.DirectoryCopyOrCut_TYPE_STR_COPY,
                R.string.DirectoryCopyOrCut_TYPE_STR_CUT};
   public DirectoryCopyOrCut(Context context,int type){
        super(context,type);
        // These writes run after super(context,type) returns, so anything the parent constructor
        // does with these ids uses the parent's own values.
        super.MAIN_MSG1_ID = MAIN_MSG1_ID;
        super.MAIN_MSG2_ID = MAIN_MSG2_ID;
        super.TYPE_STR_COPY_ID = TYPE_STR_COPY_ID;
        super.TYPE_STR_CUT_ID = TYPE_STR_CUT_ID;
        super.TYPE_STR_ID = TYPE_STR_ID;
    }
}
