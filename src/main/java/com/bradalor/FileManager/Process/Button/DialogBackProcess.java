/*
 * Turns the OK or cancel press of a file-picker screen into the activity's result and closes it.
 * Cancel, and any case that sets nothing else, leaves RESULT_CANCELED and finishes. OK branches on
 * DialogData.data.DialogType: picking files returns the selected paths, browsing returns OK with
 * no data, and picking a folder returns ActivityData.CurPath. Saving runs a loop of a
 * replace-confirm dialog and a name-entry dialog until saveDialogReturn finishes the activity.
 * mEditText and mEditDialog keep the typed name between these dialogs, while the static
 * DialogData.data and ActivityData.CurPath supply the mode, the suggested name and the folder.
 */
package com.bradalor.FileManager.Process.Button;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.FileInfo;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.ProcessCom;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.Com.EditDialog;
import com.bradalor.FileManager.View.Com.ResultDialog;

import java.io.File;

public class DialogBackProcess extends ProcessEvent
{
    private static final String TAG = "DialogBackProcess";

    /**
     * Cast to Activity for setResult and finish, so it must be an Activity instance or those casts
     * throw ClassCastException.
     */
    private Context mContext = null;
    /**
     * False makes event skip the type switch, so the result stays RESULT_CANCELED.
     */
    private boolean mIsOk = false;

    /**
     * Name carried across repeated name prompts; null means the next prompt seeds itself from its
     * default value or from the suggested input name.
     */
    private String mEditText = null;
    private EditDialog mEditDialog = null;
    private final int OkDialog_Replace_Title_SAVEFILE_ID = R.string.Dialog_OkDialog_Replace_Title_SAVEFILE;
    private final int OkDialog_Replace_Msg_SAVEFILE_ID = R.string.Dialog_OkDialog_Replace_Msg_SAVEFILE;
    private final int OkDialog_Replace_Change_SAVEFILE_ID = R.string.Dialog_OkDialog_Replace_Change_SAVEFILE;
    private final int OkDialog_Replace_Cancel_SAVEFILE_ID = R.string.Dialog_OkDialog_Replace_Cancel_SAVEFILE;
    private final int OkDialog_New_Title_SAVEFILE_ID = R.string.Dialog_OkDialog_New_Title_SAVEFILE;
    private final int OkDialog_New_Msg_SAVEFILE_ID = R.string.Dialog_OkDialog_New_Msg_SAVEFILE;
    private final int OkDialog_New_MiddleText_SAVEFILE_ID = R.string.Dialog_OkDialog_New_MiddleText_SAVEFILE;
    private final int OkDialog_New_DEFAULT_FILENAME_ID = R.string.Dialog_OkDialog_New_DEFAULT_FILENAME;

    public DialogBackProcess(Context context, boolean isOk)
    {
        mContext = context;
        mIsOk = isOk;
    }

    public Object event(Object obj)
    {
        Intent data = new Intent();

        ((Activity) mContext).setResult(Activity.RESULT_CANCELED, data);

        if (mIsOk)
        {
            String[] selectedFileList = null;
            switch (DialogData.data.DialogType)
            {
            case DialogData.DIALOG_TYPE_GETFILE:
                // return the selected file(s)
                selectedFileList = ProcessCom.getRealPaths((String[]) obj);

                // After the toast, break reaches doFinish with the canceled result, so an empty
                // selection still closes the screen.
                if (selectedFileList == null || selectedFileList.length < 1)
                {
                    Toast.makeText(mContext, R.string.FileProcess_ERR_MSG_NO_SOURCE_FILE, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (DialogData.data.DialogCanMultiSelect)
                {
                    data.putExtra("Res_Uris", selectedFileList);
                }
                File file = new File(selectedFileList[selectedFileList.length - 1]);
                data.setData(Uri.fromFile(file));
                ((Activity) mContext).setResult(Activity.RESULT_OK, data);
                break;
            case DialogData.DIALOG_TYPE_SAVEFILE:
                // save to a file: confirm replacing the selection or ask for a new name
                if (obj != null)
                {
                    selectedFileList = ProcessCom.getRealPaths((String[]) obj);
                }
                else
                {
                    selectedFileList = null;
                }

                if (selectedFileList != null)
                {
                    // Only the first selected path is offered for replacement.
                    showReplaceDialog(selectedFileList[0]);
                }
                else
                {
                    eventBody(null);
                }
                // Returns without finishing, because the replace or name dialog now owns the flow
                // and finishes through saveDialogReturn.
                return 0;
            case DialogData.DIALOG_TYPE_BROWSEFILE:
                ((Activity) mContext).setResult(Activity.RESULT_OK, data);
                doFinish();
                break;
            case DialogData.DIALOG_TYPE_GETFOLDER:
                saveDialogReturn(ActivityData.CurPath);
                return 0;
            default:
                break;
            }
        }
        doFinish();
        return 0;
    }

    /**
     * Builds the replace-confirm message from the virtual form of the path, adding a warning when
     * the extensions of the target and the suggested input name differ. The confirm action returns
     * the path, and the other action reopens the name prompt.
     */
    private boolean showReplaceDialog(final String path)
    {
        String msg = mContext.getString(OkDialog_Replace_Msg_SAVEFILE_ID)
                + VirtualFileSystem.doR2V(path);

        Log.d(TAG, "----showReplaceDialog: msg--1 :" + msg);

        String selectedFile = FileInfo.getExtensionLowerCase(path);
        // No "file_name" extra (and no name prompt yet) leaves the input name null.
        String inputFile = (DialogData.data.DialogInputFileName == null) ? null
                : FileInfo.getExtensionLowerCase(DialogData.data.DialogInputFileName);
        // The warning is shown when exactly one side has a non-null extension or both are present
        // but unequal; two nulls count as matching.
        boolean change = false;
        if (selectedFile == null && inputFile == null)
        {
            change = false;
        }
        else if (selectedFile == null || inputFile == null)
        {
            change = true;
        }
        else if (!selectedFile.equals(inputFile))
        {
            change = true;
        }
        if (change)
        {
            msg += "\n\n" + mContext.getString(OkDialog_Replace_Change_SAVEFILE_ID);
        }
        new ResultDialog (mContext,
                mContext.getString(OkDialog_Replace_Title_SAVEFILE_ID),
                msg,
                new ProcessEvent() {
                    @Override
                    public Object event(Object obj) {
                        saveDialogReturn(path);
                        return null;
                    }
                },
                OkDialog_Replace_Cancel_SAVEFILE_ID,
                new ProcessEvent() {
                    @Override
                    public Object event(Object obj) {                       
                        // Passes only the file name as the prompt default, and eventBody uses it
                        // only if no typed name is already held in mEditText.
                        eventBody(new File(path).getName());
                        return null;
                    }
                });
        return true;
    }

    /**
     * Shows the name-entry dialog. On OK the typed name is joined to the current folder; an
     * existing file loops back to the replace confirmation, and a new one is returned at once.
     * Cancel drops the held name and dialog, so the next prompt starts fresh.
     */
    private void eventBody(String defaultValue)
    {
        DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                mEditText = mEditDialog.getEditText();

                String path = ActivityData.CurPath + File.separator + mEditText;

                File file = ProcessCom.getReal(path);

                if (file.exists())
                {
                    showReplaceDialog(path);
                }
                else
                {
                    saveDialogReturn(path);
                }
            }
        };

        DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                mEditText = null;
                mEditDialog = null;
            }
        };
        
        DialogInterface.OnClickListener middleButtonClick = null;

        int middleButtonText = 0;
        // The default name from resources is written back into the shared DialogData, so later
        // comparisons here and in showReplaceDialog see it as the input name.
        if (DialogData.data.DialogInputFileName == null)
        {
            DialogData.data.DialogInputFileName = mContext.getString(OkDialog_New_DEFAULT_FILENAME_ID);
        }
        // Seeds only when nothing is held, so a name typed before a replace confirmation reappears
        // unchanged when the user goes back to the prompt.
        if (mEditText == null)
        {
            if (defaultValue != null)
            {
                mEditText = defaultValue;
            }
            else
            {
                mEditText = DialogData.data.DialogInputFileName;
            }
        }
        // A reset button appears only when the text differs from the input name; with input
        // "new.txt" and text "report.txt", pressing it clears mEditText and reopens the prompt
        // showing "new.txt".
        if (!mEditText.equals(DialogData.data.DialogInputFileName))
        {
            middleButtonText = OkDialog_New_MiddleText_SAVEFILE_ID;
            middleButtonClick = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    mEditText = null;
                    eventBody(null);
                }
            };
        }

        mEditDialog = new EditDialog(mContext,
                mContext.getString(OkDialog_New_Title_SAVEFILE_ID),
                mContext.getString(OkDialog_New_Msg_SAVEFILE_ID),
                mEditText, okClick, cancelClick,
                middleButtonText, middleButtonClick);

        // maximum length of the entered file name
        mEditDialog.setMaxLength(FileCom.FILE_NAME_LENGTH_MAX);
    }

    /**
     * Reports OK with a fresh Intent and sets the data URI only when the path is non-null and
     * resolves to a real file, otherwise OK carries no data; the activity then finishes.
     */
    private void saveDialogReturn(String path)
    {
        Intent data = new Intent();

        ((Activity) mContext).setResult(Activity.RESULT_OK, data);
        if (path != null)
        {
            File file = ProcessCom.getReal(path);
            if (file != null)
            {
                data.setData(Uri.fromFile(file));
            }
        }

        doFinish();
    }

    /**
     * Casts the context, so it relies on the constructor having received an Activity.
     */
    private void doFinish()
    {
        ((Activity) mContext).finish();
    }
}
