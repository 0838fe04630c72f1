/*
 * Gets a name for a new zip archive and hands the work to FileZipProgressDlg. doProcess picks a
 * default name. For one item it is the folder's name, or the file's name without its last
 * extension. For several items it is the name of the last item's parent folder. The name dialog is
 * filled in from TempFileName, which is shared across the dialogs. OK checks the typed name
 * against NameCheckList, and an invalid name brings up a warning whose OK reopens the name dialog
 * with the rejected text.
 */
package com.bradalor.FileManager.Process.File;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Process.ProcessEvent;

import java.io.File;

public class FileZip extends ProcessEvent
{
	private Context mContext = null;
	private EditText mEditText;
	private String  TempFileName;
    protected int[] NameCheckList = { '/', '*', '?', '\\', '<', '>', '|', ':', '\"', };

		private String[] mPaths;
	
	public FileZip(Context context)
	{
		mContext = context;
	}

	public Object event(Object obj)
	{
		doProcess((String[])obj);
		return 0;
	}

	/**
	 * Returns -1 at the first forbidden character and 0 otherwise; a null name passes, and paths
	 * is not read.
	 */
	private int checkFileName(String TempFileName, String[] paths) {
		int noSupport = -1;
		int supportFlag = 0;
		if (TempFileName != null) {
			for (int c : NameCheckList) {
				if (TempFileName.indexOf(c) != -1) {
					return noSupport;
				}
			}
		}
		return supportFlag;
	}
	
	/**
	 * Shows the "already exists" prompt; its OK goes back to the name dialog, and Cancel just
	 * closes it.
	 */
	private void showMyPromptAlertDialog(final String[] paths) {
		LayoutInflater factory = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mPromptview = factory.inflate(R.layout.dlglayout_prompt, null);	
		TextView mytextview = (TextView) mPromptview.findViewById(R.id.TextView_PROMPT);		
		mytextview.setText(R.string.FileRename_RESDLG_REPEAT_ERR);
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.FilePasteProgressDlg_EXIST_DLG_TITLE)
		.setView(mPromptview)
		.setPositiveButton(R.string.Dialog_Button_Ok_TEXT, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				showMyZipAlertDialog(paths);
			}
		})
		.setNegativeButton(R.string.Dialog_Button_Cancel_TEXT, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setCancelable(false)
		.create()
		.show();
	}
	
	private void showMyWarningAlertDialog(final String[] paths){
		LayoutInflater factory = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mWarningview = factory.inflate(R.layout.dlglayout_prompt, null);
		TextView mytextview = (TextView) mWarningview.findViewById(R.id.TextView_PROMPT);
		String strWarningText = mContext.getResources().getString(R.string.FileRename_ERR_NAMEINV);
		mytextview.setText(strWarningText+"/*?\\<>|:\"");
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.DirectoryNewOrRename_ERR_TITLE)
		.setView(mWarningview)
		.setPositiveButton(R.string.Dialog_Button_Ok_TEXT, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				showMyZipAlertDialog(paths);
			}		
		})
		.setNegativeButton(R.string.Dialog_Button_Cancel_TEXT, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setCancelable(false)
		.create()
		.show();
	}
	
	private void showMyZipAlertDialog(final String[] paths) {
		LayoutInflater factory = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mview = factory.inflate(R.layout.dlglayout_edit, null);
		TextView mytextview = (TextView) mview.findViewById(R.id.TextView_PROM);
		EditText myedittext = (EditText) mview.findViewById(R.id.EditText_PROM);
		mytextview.setText(R.string.FileZip_ZIP_TO);
		// On the first showing this is the default name; after a warning it is the text the user
		// typed last.
		myedittext.setText(TempFileName);
		
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.FileZipProgressDlg_ZIP_DLG_TITLE)
		.setView(mview)	
		.setPositiveButton(R.string.Dialog_Button_Ok_TEXT, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
                        mEditText =(EditText) mview.findViewById(R.id.EditText_PROM);
                        // The typed text is stored before the check, so the warning's OK reopens
                        // the dialog with it.
                        TempFileName = mEditText.getText().toString();
                        if(checkFileName(TempFileName, paths) == 0) {              	
    						String zipfileName = mEditText.getText().toString()	;
    						// Both names come from the same text: typing "docs" passes "docs" as
    						// the bare name and "docs.zip" for the existence check.
    						new FileZipProgressDlg(mContext, paths, zipfileName, TempFileName+".zip").show();

                        }else{
                        	// An invalid name starts nothing; the user can only go back to the
                        	// name dialog or cancel.
                        	showMyWarningAlertDialog(paths);
                        }        
					}
				})
				.setNegativeButton(R.string.Dialog_Button_Cancel_TEXT,new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				})
				.setCancelable(false)
				.create()
				.show();
		
    }	

	private int doProcess(final String[] paths)
	{
		File TempFile;
		String TempFileNamewithextension;

		mPaths = paths;
		if(paths.length == 1){
			TempFile = new File(paths[paths.length - 1]);
			TempFileNamewithextension = TempFile.getName();
			if(TempFile.isDirectory()){		
				TempFileName = TempFileNamewithextension;
			}else {
				// Only the last extension is cut: "report.tar.gz" gives "report.tar", and "README"
				// stays "README".
				if(TempFileNamewithextension.lastIndexOf(".") !=-1){
					TempFileName = TempFileNamewithextension.substring(0,TempFileNamewithextension.lastIndexOf("."));
				}else {
					TempFileName = TempFileNamewithextension;
				}
				
			}			
		}else{			
			// several items: name the archive after their parent folder
			TempFile = new File(paths[paths.length - 1]);
			String Temppath = TempFile.getParent();
			// For example, a last path of "/sdcard/Music/a.mp3" has the parent "/sdcard/Music",
			// which gives "Music".
			TempFileName = Temppath.substring(Temppath.lastIndexOf("/") + 1);
		}	

		// This returns at once; zipping starts only from the OK button of the name dialog.
		showMyZipAlertDialog(mPaths);	
			return 0;
	}
}
