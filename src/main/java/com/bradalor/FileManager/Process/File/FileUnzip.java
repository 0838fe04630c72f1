/*
 * Asks which character encoding to use for entry names, UTF-8 or GBK, and then opens a
 * FileUnzipProgressDlg with the paths and that encoding. The dialog does not block, so doProcess
 * returns before the user chooses, and closing it without pressing a button starts no extraction.
 */
package com.bradalor.FileManager.Process.File;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Process.ProcessEvent;

public class FileUnzip extends ProcessEvent
{
	private Context mContext = null;
	/**
	 * Holds the last chosen encoding and is set just before the progress dialog is built; it stays
	 * null until a button is pressed.
	 */
	public String myencoding=null;
		
	public FileUnzip(Context context)
	{
		mContext = context;
	}
	
	public Object event(Object obj)
	{
		doProcess((String[])obj);
		return 0;
	}

	private int doProcess(final String[] paths)
	{
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.FileUnzip_ENCODING_MODE)
		.setMessage(R.string.FileUnzip_ENCODING_DIALOG)
		.setPositiveButton("UTF-8",new DialogInterface.OnClickListener(){   
		public void onClick(DialogInterface dialog, int which) {
			// Each button passes its own encoding name to the progress dialog.
			myencoding="UTF-8";   
		    new FileUnzipProgressDlg(mContext, paths, myencoding).show();   
		   }})   
		.setNegativeButton("GBK",new DialogInterface.OnClickListener(){   
		public void onClick(DialogInterface dialog, int which) {
			myencoding="GBK";   
	    	new FileUnzipProgressDlg(mContext, paths, myencoding).show();    
		   }}).show();
			return 0;
	}
}
