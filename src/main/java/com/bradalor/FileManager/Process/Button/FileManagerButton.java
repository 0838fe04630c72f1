/*
 * Builds the screen's two button groups from one context and refreshes both together through
 * changeButtonStatus.
 */
package com.bradalor.FileManager.Process.Button;

import android.content.Context;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.View.Button.CommonButton;
import com.bradalor.FileManager.View.Button.FileButton;

public class FileManagerButton
{

    private Context mContext = null;
    public FileButton mFileButton = null;
    public CommonButton mCommonButton = null;

    public FileManagerButton(Context context)
    {
        init(context);
    }

    private void init(Context context)
    {

        mContext = context;

        // The common group is given the resource ids of these four views, including the menu
        // spinner.
        mCommonButton = new CommonButton(mContext, new int[] {                   
            R.id.ImageButton_DirectoryNew,
            R.id.ImageButton_Select,
            R.id.ImageButton_SelectAll,
            R.id.Spinner_Menu});

        mFileButton = new FileButton(mContext);
    }

    /**
     * Refreshes the common group first and then the file buttons; both fields are set in init, so
     * this is only valid after construction.
     */
    public void changeButtonStatus()
    {
        mCommonButton.PathChang();
        mFileButton.changeStatus();
    }
}
