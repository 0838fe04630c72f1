/*
 * Selects every entry in the activity's file list and then refreshes the buttons. In dialog theme
 * it uses FileDialogButton.fileSelected(null), otherwise it calls the activity's
 * changeButtonStatus. The context must be a BaseActivity.
 */
package com.bradalor.FileManager.Process.Button;

import android.content.Context;

import com.bradalor.FileManager.Activity.BaseActivity;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.Button.FileDialogButton;
import com.bradalor.FileManager.View.FileBrowse.FileBrowse;

public class SelectAllProcess extends ProcessEvent
{
    private Context mContext = null;

    public SelectAllProcess(Context context)
    {
        mContext = context;
    }

    public Object event(Object obj)
    {
        FileBrowse fileBrowse = ((BaseActivity) mContext).getFileBrowse();
        fileBrowse.selectAll();

        // Dialog theme keeps its own button state, so the activity-level refresh is skipped there.
        if (DialogData.data.DialogTheme) {
            FileDialogButton.fileSelected(null);
        } else {
            ((BaseActivity) mContext).changeButtonStatus();
        }
        return 0;
    }
}
