/*
 * Extracts the archive at the last selected path into an "Extract/<base name>" folder beside it,
 * behind a progress dialog. The static flag FileProcess.doProcessFlg is shared between these
 * steps. runEvent sets it true, the dialog's button clears it, and after FileProcess.doFileUnzip
 * returns it decides whether the run counts as a success. The outcome is posted to the dialog's
 * handler as MSG_SUCCESS or MSG_FAILED. handleMessageEvent then dismisses the dialog, shows a
 * toast, and refreshes the listing when the context is the FileManager activity.
 */
package com.bradalor.FileManager.Process.File;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Process.Directory.DirectoryProcess;
import com.bradalor.FileManager.View.Com.FileProgressDialog;
import com.bradalor.FileManager.View.FileManagerToast;

import java.io.File;

public class FileUnzipProgressDlg extends FileProgressDialog
{
	private final Context mContext;
	private final String[] mPaths;
	/**
	 * The encoding chosen in FileUnzip, passed on unchanged to FileProcess.doFileUnzip.
	 */
	private String mDecode;

	private final int UNZIP_DLG_TITLE_ID = R.string.FileUnzipProgressDlg_UNZIP_DLG_TITLE;
	private final int UNZIP_DLG_WATING_ID = R.string.FileUnzipProgressDlg_UNZIP_DLG_WATING;
	private final int RESDLG_UNZIP_OK_ID = R.string.FileUnzipProgressDlg_RESDLG_UNZIP_OK;	
	private final int RESDLG_UNZIP_OK_ID_CATEGORY = R.string.FileUnzipProgressDlg_RESDLG_UNZIP_OK_CATEGORY;	
	private final int RESDLG_UNZIP_ERR_ID = R.string.FileUnzipProgressDlg_RESDLG_UNZIP_ERR;
	
	private final int MSG_SUCCESS = 1;
	private final int MSG_FAILED = 0;
	
	public FileUnzipProgressDlg(Context context, String[] paths,String decode)
	{
		super(context);
		mDecode = decode;
		DebugLog.d("Mydebug", ">>>>>>>>>>>>>>>>>>>>>>>FileUnzipProgressDlg done");	
		mContext = context;
		mPaths = paths;
		// The button only clears the shared flag. The flag is read after doFileUnzip returns, so
		// pressing it makes the run count as failed.
		setData(mContext.getString(UNZIP_DLG_TITLE_ID), mContext.getString(UNZIP_DLG_WATING_ID), 0,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						DebugLog.d("Mydebug", ">>>>>>>>>>>>>>>>>>>>>>>FileUnzipProgressDlg on click");
						FileProcess.doProcessFlg = false;
					}
				});
	}
	
	protected void runEvent()
	{
		DebugLog.d("Mydebug", ">>>>>>>>>>>>>>>>>>>>>>>FileUnzipPRogressDlg runEvent");
		// Set to true at the start so that a cancel left over from an earlier operation does not
		// fail this one.
		FileProcess.doProcessFlg = true;

		Runnable FileUnzipThread = new Runnable() 
		{
			public void run() 
			{
				Looper.prepare();
				File file = new File(mPaths[mPaths.length - 1]);
				// Cuts the extension, which the menu has checked is zip in any case: "photos.zip" and
				// "PHOTOS.ZIP" give "photos" and "PHOTOS".
				String baseName = file.getName().substring(0, file.getName().lastIndexOf('.'));
				// For example, "/sdcard/a/photos.zip" gives "/sdcard/a/Extract/photos".
				String targetDir = file.getParent() + "/Extract/"+baseName;
				File targetFileDir = new File(targetDir);
				boolean ret = false;
				// Only a folder that this run made is removed after a failure.
				boolean made = false;

				try
				{
					if (!targetFileDir.exists())
					{
						// If mkdirs fails, made stays false and the unzip is still attempted.
						made = targetFileDir.mkdirs();
					}
					FileProcess.doFileUnzip(mContext, file.getPath(), targetDir,mDecode);
					
					if (FileProcess.doProcessFlg)
					{
						ret = true;
					}
					else
					{
						ret = false;
					}
				}
				catch (Exception e)
				{
					// An exception leaves ret false, so a target folder this run made is deleted below.
					e.printStackTrace();
				}
				
				// The flag is reset after each run, whatever the outcome, so the next operation
				// starts out not cancelled.
				FileProcess.doProcessFlg = true;

				if (ret)
				{
					// The media scan runs only on success, and before the success message is
					// posted.
					FileProcess.NotifyMediaToScanAll(mContext, targetDir, "unzip");
					getHandler().sendEmptyMessage(MSG_SUCCESS);			
				}
				else
				{
					// A failure or cancel removes the target folder that this run made, with anything
					// extracted before it stopped. A folder that was there keeps its content.
					if (made)
					{
						FileProcess.deleteDir(targetFileDir);
					}
					getHandler().sendEmptyMessage(MSG_FAILED);
				}
			}
		};

		// run() is called directly, so the work happens on the thread that called runEvent; no new
		// thread is started.
		FileUnzipThread.run();
	}
	
	protected void handleMessageEvent(Message msg)
	{
		DebugLog.d("Mydebug", ">>>>>>>>>>>>>>>>>>>>>>>FileUnzipProgressDlg handleMessageEnvent");
		// Both ids stay -1 only when msg.what is neither of the two messages.
		int resText_ID = -1;
		int resText_ID_Classify = -1;
		switch (msg.what)
		{
			case MSG_SUCCESS:
				DebugLog.d("Mydebug", ">>>>>>>>>>>>>>>>>>>>>>>FileUnzipPRogressDlg SUCCESS");
				// dismiss is wrapped so that an exception there still lets the result toast show.
				try {
					dismiss();
				} catch(Exception e) {
					Log.d("Mydebug", ">>>>>>>>>>FileUnzipProgressDlg>>>Success>>>Exception e = " + e);
				}
				resText_ID = RESDLG_UNZIP_OK_ID;
				resText_ID_Classify = RESDLG_UNZIP_OK_ID_CATEGORY;
				break;
			
			case MSG_FAILED:
				DebugLog.d("Mydebug", ">>>>>>>>>>>>>>>>>>>>>>>FileUnzipPRogressDlg FAILED");
				try {
					dismiss();
				} catch(Exception e) {
					Log.d("Mydebug", ">>>>>>>>>>FileUnzipProgressDlg>>>Failed>>>Exception e = " + e);
				}
				resText_ID = RESDLG_UNZIP_ERR_ID;
				resText_ID_Classify = RESDLG_UNZIP_ERR_ID;
				break;	
			default:
				break;
		}
		DebugLog.d("Mydebug", ">>>>>>>>>>>>>>>>>>>>>>>>class:" + mContext.getClass());
		// This compares the exact class, so only FileManager itself, not a subclass, gets the
		// plain message and the listing refresh; any other context gets the category message.
		if(mContext.getClass().equals(FileManager.class)){
			FileManagerToast.Toast.makeText(mContext, resText_ID, Toast.LENGTH_LONG).show();
			DirectoryProcess.doRefreshCurPath(mContext);
		}else{
			FileManagerToast.Toast.makeText(mContext, resText_ID_Classify, Toast.LENGTH_LONG).show();
		}
	}
}
