/*
 * Reuses FileDelete, overriding only its title, message and warning string ids with
 * directory-specific ones.
 */
package com.bradalor.FileManager.Process.Directory;

import android.content.Context;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Process.File.FileDelete;

public class DirectoryDelete extends FileDelete {
    private int MAIN_DEL_TITLE_ID = R.string.DirectoryDelete_MAIN_DEL_TITLE;
    private int MAIN_DEL_MSG_ID = R.string.DirectoryDelete_MAIN_DEL_MSG;
    private int MAIN_DEL_WARNING_ID = R.string.DirectoryDelete_MAIN_DEL_WARNING;

   public DirectoryDelete(Context context){
        super(context);
        // These are set after super(context) returns, so the parent constructor itself still sees
        // its own ids.
        super.MAIN_DEL_TITLE_ID = MAIN_DEL_TITLE_ID;
        super.MAIN_DEL_MSG_ID = MAIN_DEL_MSG_ID;
        super.MAIN_DEL_WARNING_ID = MAIN_DEL_WARNING_ID;
    }
}
