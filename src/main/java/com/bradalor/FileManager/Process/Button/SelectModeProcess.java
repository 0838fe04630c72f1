/*
 * Flips the global select mode, empties the shared selection, notifies the list adapter and
 * refreshes the activity's buttons unless dialog theme is active.
 */
package com.bradalor.FileManager.Process.Button;

import android.content.Context;

import com.bradalor.FileManager.Activity.BaseActivity;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.Process.ProcessEvent;

public class SelectModeProcess extends ProcessEvent
{
    private Context mContext = null;

    public SelectModeProcess(Context context)
    {
        mContext = context;
    }

    public Object event(Object obj)
    {
        ActivityData.SelectMode = !ActivityData.SelectMode;
        // Cleared on every toggle, on and off, so no selection from an earlier mode carries into
        // the new one.
        ActivityData.SelectedFileList.clear();
        ((BaseActivity) mContext).getFileBrowse()
                .getAdapter().clickSelectModeChang();
        if (!DialogData.data.DialogTheme) {
            ((BaseActivity) mContext).changeButtonStatus();
        }
        return 0;
    }

}
