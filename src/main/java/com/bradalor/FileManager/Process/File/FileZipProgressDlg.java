/*
 * Zips all the given paths into "<name>.zip" in the folder of the last path, behind a progress
 * dialog. runEvent first scans that folder for an entry already named like the archive. If it
 * finds one, it posts MSG_EXITS and does not zip. Otherwise it calls FileProcess.doFileZip and
 * counts the run as a success only if the shared FileProcess.doProcessFlg is still true. On
 * failure or cancel it deletes the output. handleMessageEvent dismisses the dialog and shows the
 * toast for the posted message.
 */
package com.bradalor.FileManager.Process.File;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.Toast;

import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Process.Directory.DirectoryProcess;
import com.bradalor.FileManager.View.Com.FileProgressDialog;
import com.bradalor.FileManager.View.FileManagerToast;

import java.io.File;

public class FileZipProgressDlg extends FileProgressDialog
{
	private final Context mContext;
	private final String[] mPaths;

	/**
	 * mZipFileName is the bare name used for the output path. mZipfileNameWithExt already ends in
	 * ".zip" and is only compared with existing names.
	 */
	private final String mZipFileName;
	private String mZipfileNameWithExt;
    /**
     * This is the same array as mPaths; the existence check reads this one, and the zip step reads
     * mPaths.
     */
    private String[] mPaths1;
    private File TempRepeatFile;
    private File TempRepeatParentFile;
    private String TempRepeatFilePath;
	
	private final int ZIP_DLG_TITLE_ID = R.string.FileZipProgressDlg_ZIP_DLG_TITLE;
	private final int ZIP_DLG_WATING_ID = R.string.FileZipProgressDlg_ZIP_DLG_WATING;
	private final int RESDLG_ZIP_OK_ID = R.string.FileZipProgressDlg_RESDLG_ZIP_OK;
	private final int RESDLG_ZIP_OK_ID_CATEGORY = R.string.FileZipProgressDlg_RESDLG_ZIP_OK_CATEGORY;
	private final int RESDLG_ZIP_ERR_ID = R.string.FileZipProgressDlg_RESDLG_ZIP_ERR;
	private final int RESDLG_ZIP_EXITS_ID = R.string.FileZipProgressDlg_RESDLG_ZIP_EXITS;

	private final int MSG_SUCCESS = 1;
	private final int MSG_FAILED = 0;
	private final int MSG_EXITS = 2;
	
	public FileZipProgressDlg(Context context, String[] paths, String zipfileName, String zipfileNameWithExt)
	{
		super(context);
		
		mContext = context;
		mPaths = paths;
	
		mZipFileName = zipfileName;
		mZipfileNameWithExt = zipfileNameWithExt;
		
       mPaths1 = paths;

				
		setData(mContext.getString(ZIP_DLG_TITLE_ID), mContext.getString(ZIP_DLG_WATING_ID), 0,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						// Cancelling only clears the shared flag, which both the scan loop and the
						// step after doFileZip check.
						FileProcess.doProcessFlg = false;
					}
				});
	}
	
	protected void runEvent()
	{
		// Reset so that a cancel left over from an earlier operation does not stop this one.
		FileProcess.doProcessFlg = true;
		
		Runnable FileZipThread = new Runnable() 
		{
			public void run()
			{
				TempRepeatFile = new File(mPaths1[mPaths1.length - 1]);
				TempRepeatFilePath = TempRepeatFile.getParent();
				TempRepeatParentFile = new File(TempRepeatFilePath);
				File[] files = new File[TempRepeatParentFile.listFiles().length];
				File[] ArrayRepeatParentFile=TempRepeatParentFile.listFiles();
				
				boolean ret = false;
				boolean check_flag = true;
				// refuse to zip when an archive with the target name already exists
				for(int i=0;i<=TempRepeatParentFile.listFiles().length-1;i++){
					if(ArrayRepeatParentFile[i].getName().equals(mZipfileNameWithExt))
					{
						getHandler().sendEmptyMessage(MSG_EXITS);
						check_flag = false;
						break;
					}
					
					if (!FileProcess.doProcessFlg)
					{
						break;
					}
				}				
				
				File file = new File(mPaths[mPaths.length - 1]);
				// For example, a last path of "/sdcard/docs/a.txt" and the name "docs" give
				// "/sdcard/docs/docs.zip".
				String srcPathName = file.getParent() + File.separator + mZipFileName + ".zip";
			
		// When a match was found, nothing below runs, and the flag is not reset here.
		if(check_flag)
		{
				try
				{
					FileProcess.doFileZip(mContext, mPaths, srcPathName);
					
					if (FileProcess.doProcessFlg)
					{
						ret = true;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// The flag is reset after the attempt so the next operation starts out not
				// cancelled.
				FileProcess.doProcessFlg = true;

				if (ret)
				{
					getHandler().sendEmptyMessage(MSG_SUCCESS);
					// The success message is sent before the new archive is handed to the media
					// scanner.
					FileProcess.NotifyMediaToScanByFile(mContext, new File(srcPathName));					
				}
				else
				{
					// On failure or cancel the output path is removed, so no partial archive is
					// left.
					FileProcess.deleteDir(new File(srcPathName));
					getHandler().sendEmptyMessage(MSG_FAILED);
				}
			}
	}			
	    };
		FileZipThread.run();
	}
	
	protected void handleMessageEvent(Message msg)
	{
		int resText_ID = -1;
		int resText_ID_Classify = -1;
		
		switch (msg.what)
		{
			case MSG_SUCCESS:
				dismiss();
				resText_ID = RESDLG_ZIP_OK_ID;
				resText_ID_Classify = RESDLG_ZIP_OK_ID_CATEGORY;
				break;
			case MSG_EXITS:
				dismiss();
				resText_ID = RESDLG_ZIP_EXITS_ID;
				resText_ID_Classify = RESDLG_ZIP_EXITS_ID;
				break;			
			case MSG_FAILED:
				dismiss();
				resText_ID = RESDLG_ZIP_ERR_ID;
				resText_ID_Classify = RESDLG_ZIP_ERR_ID;
				break;	
			default:
				break;
		}
		// This compares the exact class: only FileManager itself gets the plain message and the
		// listing refresh; any other context gets the category message.
		if(mContext.getClass().equals(FileManager.class)){
			FileManagerToast.Toast.makeText(mContext, resText_ID, Toast.LENGTH_LONG).show();
			DirectoryProcess.doRefreshCurPath(mContext);
		}else{
			FileManagerToast.Toast.makeText(mContext, resText_ID_Classify, Toast.LENGTH_LONG).show();
		}
	}
	
	
}
