/*
 * Copies or moves the files listed in a FilePaste.FilePasteData into one destination folder while
 * a progress dialog is shown. runEvent does the work: it sums the source sizes to scale the bar,
 * resolves each virtual path, settles name clashes, copies each item through pasteFileWithDialog
 * and, for a move, deletes the sources afterwards. Progress, completion and failure are posted to
 * the dialog's handler as MSG_* codes. handleMessageEvent turns them into bar updates, a title
 * change, or a final dismiss followed by a toast or result dialog, a media scan and a folder
 * refresh. The cancel button and FileProcess.doProcessFlg decide which of these messages takes
 * effect.
 */
package com.bradalor.FileManager.Process.File;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.bradalor.FileManager.Activity.BaseActivity;
import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.BroadcastReceiver.StorageReceiverEvent;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.ActivityWakeLock;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.FileInfo;
import com.bradalor.FileManager.FileCom.FileSizeUnit;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.ButtonEventing;
import com.bradalor.FileManager.Process.Directory.DirectoryProcess;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.Com.FileProgressDialog;
import com.bradalor.FileManager.View.Com.ResultDialog;
import com.bradalor.FileManager.View.FileManagerToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FilePasteProgressDlg extends FileProgressDialog{
	
	/**
	 * Paths and target name of the item being copied. After runEvent they still hold the last
	 * item's values, and handleMessageEvent uses those for delForCut and the media scan.
	 */
	private String mSourcePath = null; 
	private String mDestPath = null;
	/**
	 * Storage indexes of the current destination and source. pasteFileWithDialog compares them to
	 * decide whether a cancel also queues MSG_FAILED.
	 */
	private int mDestStorageIndex = -1;
	private int mSourceStorageIndex = -1;
	private String mName = null;
	private FilePaste.FilePasteData mData = null;
	/**
	 * Unit picked from the total size. The bar's maximum is the total shifted right by its
	 * mMoveBit.
	 */
	private FileInfo.SizeUnit mSizeUnit = null;
	/**
	 * One tracker is shared by every item, so copyWithProgress reports a percent of the whole
	 * paste rather than of one file.
	 */
	private FileProcess.FileCopyProgress mProgress = null;

	private final int COPYFILE_NAME_STARTTEXT = R.string.FilePasteProgressDlg_COPYFILE_NAME_STARTTEXT;
	private final int EXIST_DLG_TITLE_ID = R.string.FilePasteProgressDlg_EXIST_DLG_TITLE;
	private final int EXIST_DLG_MSG_ID = R.string.FilePasteProgressDlg_EXIST_DLG_MSG;
	private final int MOVING_DLG_TITLE_ID = R.string.FilePasteProgressDlg_MOVING_DLG_TITLE;
	private final int PASTING_DLG_TITLE_ID = R.string.FilePasteProgressDlg_PASTING_DLG_TITLE;
	private final int DELETE_DLG_TITLE_ID = R.string.FilePasteProgressDlg_MOVING_DLG_TITLE;
	private final int MOVING_DLG_WATING_ID = R.string.FilePasteProgressDlg_MOVING_DLG_WATING;
	private final int PASTING_DLG_WATING_ID = R.string.FilePasteProgressDlg_PASTING_DLG_WATING;
	private final int DELETE_DLG_WATING_ID = R.string.FilePasteProgressDlg_MOVING_DLG_WATING;
	private final int NOT_ENOUGH_SPACE_ERR_ID = R.string.FilePasteProgressDlg_NOT_ENOUGH_SPACE_ERR;
	private final int FILENAME_OVER_LEN_ERR_ID = R.string.FilePasteProgressDlg_FILENAME_OVER_LEN_ERR;
	private final int RESDLG_MOVING_OK_ID = R.string.FilePasteProgressDlg_RESDLG_MOVING_OK;
	private final int RESDLG_MOVING_ERR_ID = R.string.FilePasteProgressDlg_RESDLG_MOVING_ERR;
	private final int RESDLG_PASTING_OK_ID = R.string.FilePasteProgressDlg_RESDLG_PASTING_OK;
	private final int RESDLG_PASTING_ERR_ID = R.string.FilePasteProgressDlg_RESDLG_PASTING_ERR;
	private final int RESDLG_MOVING_DEL_ERR_ID = R.string.FilePasteProgressDlg_RESDLG_MOVING_DEL_ERR;
	private final int RESDLG_MOVING_DEL_NG_ID = R.string.FilePasteProgressDlg_RESDLG_MOVING_DEL_NG;
	
    /**
     * What-codes for the dialog's handler, read in handleMessageEvent.
     */
    private final int MSG_PASTEING = 1;
    private final int MSG_SUCCESS = 2;
    private final int MSG_FAILED = 3;
    private final int MSG_DEL_SRC = 4;
    private final int MSG_CUT_DEL_FAILED = 5;
    private final int MSG_CHECK_STORAGE_LOW = 6;
    
    private final int BUFFER_SIZE = 16*1024;   
    /**
     * Set when MSG_DEL_SRC is handled, so a cancel during the delete phase reports
     * MSG_CUT_DEL_FAILED instead of MSG_FAILED.
     */
    private boolean isDel = false;
    
    private UserInput mUserInput = new UserInput();
    /**
     * existsFile asks about an existing target only while this is true, so one answer covers every
     * later clash in the same run. runEvent resets it before the copy loop.
     */
    private boolean isFirstExistsFile = true;
    
    public static final int WAIT_TIME = 100;
    public static final int WAIT_TIME_FOR_EXTERNAL = 9000;
    public static final int WAIT_TIME_FOR_ANDROID = 500;
    /**
     * Counts pasteFileWithDialog calls in a run. Only the first call schedules the low-storage
     * check and waits.
     */
    private int mCount = 0;
    
    
	public static final int DEL_FILES_EXCLUDE_DIR = 0;
	public static final int DEL_FILES_INCLUDE_DIR = 1;
	
	private final int mType;
	private final Context mContext;
		
    public FilePasteProgressDlg(Context context, FilePaste.FilePasteData data, int type){
                        
    	super(context);
    	        
        mContext = context;
        mType = type;
        mData = data;
                        
        // On the button press it raises the global cancel flags so the worker loops stop. It then
        // picks the failure message by phase.
        OnClickListener mOnCancelClickListener = new OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                ButtonEventing.setAllCancel(true);
                FileProcess.copyCancelFlgSetting();
                
        		getHandler().sendEmptyMessage((isDel) ? MSG_CUT_DEL_FAILED : MSG_FAILED);
            }
        };
        
        if (mType == ActivityData.TYPE_CUT) // move operation
            setData(mContext.getString(MOVING_DLG_TITLE_ID), mContext.getString(MOVING_DLG_WATING_ID), 0, mOnCancelClickListener);
        else
            setData(mContext.getString(PASTING_DLG_TITLE_ID), mContext.getString(PASTING_DLG_WATING_ID), 0, mOnCancelClickListener);
        
        // The back key cannot close the dialog; only the cancel button or a final message does.
        setCancelable(false);
    }

	/**
	 * Must run off the main looper, because existsFile sleeps until a dialog on that looper
	 * answers. Each early return has already dismissed the dialog or queued a message.
	 */
	protected void runEvent()
	{
		isDel = false;
        long fileSize = 0;
		
		/* get Source File Size */
		for(String srcFile: mData.srcFiles)
		{
			srcFile = new String(srcFile);
			String tpath = VirtualFileSystem.doV2R(srcFile, true);
			// A source whose virtual path does not resolve adds 0 bytes here and is skipped in the
			// copy loop as well.
			fileSize += (tpath != null)? FileProcess.getFileSize(new File(tpath)) : 0;
		}
		
		/* Set Dlg Description */
		mSizeUnit = FileInfo.getFileSizeUnit(fileSize, FileSizeUnit.UNIT_KB, false);
		
		// The maximum is the total size in the chosen unit, at least 1. Example: with a shift of
		// 10, 5000 bytes give 4, and 500 bytes give 0, which is raised to 1 so the bar never has a
		// zero maximum.
		long dfs = fileSize >> mSizeUnit.mMoveBit;
		if(dfs == 0)
			dfs = 1;
		setMax((int)dfs);
		
		/* Set accumulate size for progress dialog */
		mProgress = new FileProcess.FileCopyProgress(fileSize);
		set("mDescription", mSizeUnit.mUnitString);

		/* Get destination path rv */
		String dstPath = VirtualFileSystem.doV2R(mData.dstPath, true);
		// If the destination cannot be resolved, the dialog closes without any result message.
		if(dstPath != null)
		{
			isFirstExistsFile = true;
			mCount = 0;
			/* Scan all items */
			for(String f: mData.srcFiles)
			{
				String dtp = VirtualFileSystem.doV2R(new String(f), true);
				if(dtp != null)
				{
					/* copy start */
					mSourcePath = dtp;
					mDestPath = dstPath;
					// If resolving f with false gives null, the target name is the copy prefix
					// plus f's name. Otherwise it stays null, and the next fallback uses the
					// source file's own name.
					mName = (VirtualFileSystem.doV2R(new String(f), false)== null)?
										mContext.getString(R.string.FilePasteProgressDlg_COPYFILE_NAME_STARTTEXT ) 
											+ new File(f).getName(): null;
				
					/* Check if paste souce and dest are same then change name else Check to ask Overwrite */
					File sfd = new File(mSourcePath);
					File dfd = new File(mDestPath);
					if (mName == null) mName = sfd.getName();
					File of = new File(dfd, mName);
	
					// The clash check runs only when the resolved source is not the literal
					// "unmounted" and the target already exists.
					if (!dtp.equals("unmounted") && of.exists())
					{
						// If the source already sits in the folder resolved from the current path,
						// a free prefixed name is chosen without asking. A null name means even
						// that name is over the byte limit, and the error id travels in arg1.
						if( sfd.getParent().equals(VirtualFileSystem.doV2R(ActivityData.CurPath, true)))
						{
							mName = getCopyFileName(dfd, mName);
							if( mName == null )
							{
								getHandler().sendMessage(getHandler().obtainMessage(MSG_FAILED, R.string.FilePasteProgressDlg_FILENAME_OVER_LEN_ERR, 0));
								return;
							}
						}
						else
						{
							// Other clashes ask the user once. If the user cancels, the dialog has
							// already been dismissed.
							if(existsFile() != 0)
								return;
						}
					}
	
					// A refusal here dismisses the dialog with no result message, and items copied
					// before it stay in place.
					if(FileProcess.isFileCanPaste(mContext, sfd, dfd, true, ActivityData.CopyType) == false)
					{
						dismiss();
						return;
					}
					
					mDestStorageIndex = VPathCom.getStorageIndexWithPath(mDestPath);
					mSourceStorageIndex = VPathCom.getStorageIndexWithPath(mSourcePath);
					
					// A nonzero result stops the run. Any failure message was already queued
					// inside.
					if(pasteFileWithDialog() != 0)
						return;
				}
			}
            
    		// Sources are deleted only after every item has been copied. MSG_DEL_SRC switches the
    		// title and sets isDel first.
    		if(mType == ActivityData.TYPE_CUT) // del action for move spName with thread 
    		{
				getHandler().sendEmptyMessage(MSG_DEL_SRC); 			// set title is deleting..
   				for(String f: mData.srcFiles)
				{
					String sp = VirtualFileSystem.doV2R(new String(f), true);
					if(sp != null)
					{
						File sf = new File(sp);
						mSourcePath = sp; 										//change for delForCut()
						// A failed delete ends the run. It reports MSG_CUT_DEL_FAILED only when
						// not cancelled, because the cancel button has already sent that message.
						if(sf.exists() && FileProcess.deleteDir(sf) == false)
						{
							if(FileProcess.doProcessFlg != false)
							{
								getHandler().sendEmptyMessage(MSG_CUT_DEL_FAILED);
							}
							return;
						}
		    			((BaseActivity)mContext).delForCut(mSourcePath, false);
						// A cancel between items stops further deletes.
						if(FileProcess.doProcessFlg == false)
							return;
					}
				}
				if(FileProcess.doProcessFlg == false)
					return;
			}	
            // Both paths are set only if at least one source resolved. The 100% update is posted
            // 90 ms out and MSG_SUCCESS 100 ms out, so the bar is full before success handling
            // dismisses the dialog.
            if( mSourcePath != null && mDestPath != null )
            {
            	/* fill the progress bar to 100% before finishing */
                Message delayMsg = new Message();
                int delayTime = 90;
                int waitTime = WAIT_TIME;
                delayMsg.what = MSG_PASTEING;
                delayMsg.arg1 = 100;
	            getHandler().sendMessageDelayed(delayMsg, delayTime);
	            
	            getHandler().sendEmptyMessageDelayed(MSG_SUCCESS, waitTime);
            }
            
		}else
		{
			dismiss();
		}
	}
	
	/**
	 * Returns -1 after dismissing if the user cancels, else 0. Only the first call in a run shows
	 * the question; later calls return 0 at once. The worker polls every 100 ms until a button
	 * writes mUserInput.status.
	 */
	private int existsFile()
	{
		int ret = 0;
		
		if(isFirstExistsFile != false)
		{
			isFirstExistsFile = false;
			Handler dh = new Handler(mContext.getMainLooper())
			{
				public void handleMessage(Message msg)
				{
					final View mainWindow = getWindow().getDecorView();
					// The progress window is hidden while the question shows. Continue makes it
					// visible again; Cancel leaves it hidden because the worker then dismisses it.
					mainWindow.setVisibility(View.GONE);
					(new ResultDialog(mContext, mContext.getString(EXIST_DLG_TITLE_ID), mContext.getString(EXIST_DLG_MSG_ID),
						new ProcessEvent()
						{
							public Object event(Object o)
							{
								mUserInput.status = UserInput.CONTINUE;
								mainWindow.setVisibility(View.VISIBLE);
								return 0;
							}
						},
							new ProcessEvent()
							{
								public Object event(Object o)
								{
									mUserInput.status = UserInput.CANCEL;
									return 0;
								}
							})).setCancelable(false);
				}
			};
			
			// Reset before posting, so the poll loop waits for a fresh answer and not one left
			// from an earlier run.
			mUserInput.status = UserInput.NONE;
			dh.sendEmptyMessage(0);
			do
			{
                try{
                	Thread.sleep(100);
                }catch(Exception e){
                    ExceptionPrint.printStackTrace(e);
                }
			}while(mUserInput.status == UserInput.NONE);

			if(mUserInput.status == UserInput.CANCEL)
			{
				dismiss();
				ret = -1;
			}
		}
		
		return ret;
	}
	
	/**
	 * Finds a free name in folder dir. With prefix P and name a.txt it tries a.txt, then "P a.txt",
	 * "P(2) a.txt", "P(3) a.txt" and so on. It returns fileName unchanged if it is free.
	 */
	private String getCopyFileName(File dir, String fileName)
	{
		int i = 0;
		String copy = mContext.getString(R.string.FilePasteProgressDlg_COPYFILE_NAME_STARTTEXT);
		
		// Trailing spaces are stripped so that exactly one space separates the prefix from the
		// name.
		while(copy.charAt(copy.length() - 1) == ' ')
			copy = copy.substring(0, copy.length() - 1);
		
		String name = fileName;
		File fp = new File(dir, fileName);
		
		while(fp.exists() != false)
		{
			i++;
			if(i == 1)
				name = copy + ' ' + fileName;
			else
				name = String.format("%s(%d) %s", copy, i, fileName);
			fp = new File(dir, name);
		}
		
		// The byte length in the platform default charset is checked once, after a free name is
		// found. A name that is too long gives null, and the caller reports the length error.
		if(name.getBytes().length > FileCom.FILE_NAME_LENGTH_MAX)
			name = null;
		
		return name;
	}
	
    /**
     * Copies mSourcePath into mDestPath under mName. Returns 0 when the copy succeeded and the run
     * was not cancelled, else -1.
     */
    private int pasteFileWithDialog( )
   	{
        mCount ++;
    	File sourceFile = new File(mSourcePath);
   	    File destFile = new File(mDestPath);
   	    
   	    int i = 0;
   	    Handler handler = getHandler(); 
        byte[] buffer = new byte[BUFFER_SIZE];
        boolean isCopy = true;
        long filesize = FileProcess.getFileSize(sourceFile);
   	         	    
   	    try{
   	    	// Free space is checked against this item's size before the copy starts. A shortfall
   	    	// is reported with the space error id in arg1.
   	    	if (FileProcess.isCanCopyToStorage(mDestPath, filesize) == false)
   	    	{
   	    		handler.sendMessage(handler.obtainMessage(MSG_FAILED, R.string.FilePasteProgressDlg_NOT_ENOUGH_SPACE_ERR, 0));
   	    		return -1;
   	    	}

   	    	FileProcess.copyStartFlgSetting();
			
   	    	// For the first item only, the low-storage check is posted 10 ms out on the handler,
   	    	// and the worker waits 200 ms before copying.
   	    	if (mCount == 1) {
   	    		handler.sendEmptyMessageDelayed(MSG_CHECK_STORAGE_LOW, WAIT_TIME/10);
   	    		Thread.sleep(WAIT_TIME*2);
   	    	}
   	    	
	        // Progress comes back on the handler as MSG_PASTEING with a percent in arg1, measured
	        // against the shared mProgress total.
	        FileProcess.copyWithProgress(sourceFile, destFile, mName, mProgress, handler, MSG_PASTEING, buffer);
	        
   	    }catch(FileNotFoundException ex){
   	    	isCopy = false;
 	        DebugLog.w("Mydebug","___file copy error : "+ex.toString());
	    }catch(IOException ex){
	    	isCopy = false;
	        DebugLog.w("Mydebug","___file copy error : "+ex.toString());
    	}catch(InterruptedException ie){
    		ExceptionPrint.printStackTrace(ie);
    	}finally{
    		buffer = null;
    	}
	        
	        	            	                                                                      	            
		// MSG_FAILED is queued for a failed copy without a cancel, or for a cancel when source and
		// destination share a storage index. A cancel across storages returns -1 without a
		// message.
		if( (isCopy == false && FileProcess.doProcessFlg != false) ||
			(mDestStorageIndex == mSourceStorageIndex && FileProcess.doProcessFlg == false ))
		{
	    	handler.sendEmptyMessageDelayed(MSG_FAILED, WAIT_TIME/10);
            i = -1;
		}
        else if(isCopy && FileProcess.doProcessFlg != false)
        {
        	i = 0;
        }
        else
        {
            i = -1;
        }
        
        return i;
    }

	/**
	 * Progress and title-change messages, and the low-storage check, return early. Every other
	 * case dismisses the dialog, schedules the result text and finishes the paste.
	 */
	protected void handleMessageEvent(Message msg)
	{
		int resTextId = -1;
		boolean isCancel = false;
		
        switch (msg.what){
        case MSG_PASTEING:
                    // arg1 is a percent of the maximum. The product is taken in long so a large
                    // maximum times 100 cannot overflow int. Example: max 4000 and arg1 50 give
                    // 2000.
                    long dfs = (long)getMax() * msg.arg1 / 100;
                    setProgress((int)dfs);
                    
                    return;
        case MSG_SUCCESS: // success end

                    isCancel = false;
                    
                    // A success that arrives after a cancel is dropped, because the cancel button
                    // has already queued the failure.
                    if (FileProcess.doProcessFlg)
						//move success,paste success
                    	resTextId = (mType == ActivityData.TYPE_CUT)
                                             ?RESDLG_MOVING_OK_ID:RESDLG_PASTING_OK_ID;
                    else
                        return;
                    
                    FileProcess.copyEndFlgSetting();
                    break;
                    
        case MSG_DEL_SRC: // copy finished, now deleting the moved sources
                    isCancel = false;
                    
                    setTitle(mContext.getString(DELETE_DLG_TITLE_ID));
                    setMessage(mContext.getString(DELETE_DLG_WATING_ID));
                    
                    isDel = true;
                    
                    FileProcess.copyEndFlgSetting();
                    return;

        case MSG_CUT_DEL_FAILED:
                    // doProcessFlg still true means the delete itself failed; false means the user
                    // cancelled. Each case gets its own text.
                    if (FileProcess.doProcessFlg)   //deleting the moved sources failed
                        resTextId = RESDLG_MOVING_DEL_NG_ID;
                    else
                        resTextId = RESDLG_MOVING_DEL_ERR_ID;
                    isCancel = true;
                    FileProcess.copyEndFlgSetting();
					
                    break;
                    
        case MSG_FAILED: //error end
        default:
                    isCancel = true;
                    
                    // A nonzero arg1 is a specific string id sent with the message, such as the
                    // space or name-length error. Otherwise the generic move or paste error is
                    // used.
                    resTextId = (msg.arg1 != 0) ? msg.arg1 : ((mType == ActivityData.TYPE_CUT)
                                                         ?RESDLG_MOVING_ERR_ID:RESDLG_PASTING_ERR_ID);
                                                 //move err,paste err
					FileProcess.copyEndFlgSetting();
                    break;
        case MSG_CHECK_STORAGE_LOW:
            StorageReceiverEvent.register();
            return; //callback will dismiss
					
        }
        
        // Reached only from the success, delete-failure and failure cases.
        ButtonEventing.setAllCancel(true);
        dismiss();
        
        if (resTextId != -1) {
        	final int textID = resTextId;
        	Runnable r = new Runnable() {
        		public void run() {
		        	switch (textID) {
		        		// The space error string takes the low-storage threshold as a format
		        		// argument and is shown in a result dialog. Every other id is shown as a
		        		// toast.
		        		case NOT_ENOUGH_SPACE_ERR_ID:
		        			String lowThreshold = FileInfo.getFileSize(FileProcess.LOW_STORAGE_THRESHOLD, FileSizeUnit.UNIT_KB, true, true);
		        			String errStr = mContext.getString(textID, lowThreshold);
		        			
		        			int tilte_ID;
		        			if (mType == ActivityData.TYPE_CUT)
		        				tilte_ID = MOVING_DLG_TITLE_ID;
		        			else 
		        				tilte_ID = PASTING_DLG_TITLE_ID;
		        			
		        			new ResultDialog(mContext, mContext.getString(tilte_ID), errStr);
		        			break;
		        		default:
		    		        FileManagerToast.Toast.makeText(mContext, textID, Toast.LENGTH_LONG).show();
		        			break;
		        	}		 	
            	}
        	};
        	
            // The result text appears 300 ms after the dismiss.
            getHandler().postDelayed(r, WAIT_TIME * 3);
        }
        //cur dir item isn't be changed on paste,so refresh the FileBrowse for change the sel
        ((FileManager)mContext).getFileBrowse().getAdapter().setforceSetPath( true );
        
        /* del action for move spName with thread */
        if(mType == ActivityData.TYPE_CUT)
        {
            // Clearing the copy source means the moved items cannot be pasted again. delForCut
            // gets the last processed source path and whether the run ended in failure.
            ActivityData.CopyPath = null;		//after move, set null for (error)cannot cancel
            ActivityData.CopyType = ActivityData.TYPE_NONE;
            ((BaseActivity)mContext).delForCut(mSourcePath, isCancel);		//so that for the same(dest and sour)path check
            FileProcess.NotifyMediaToScanAll(mContext, mSourcePath, "Delete");

        }
        else
        	FileProcess.NotifyMediaToScanAll(mContext, ActivityData.CurPath, "Copy");
		
		/* Release wake lock */
        ActivityWakeLock.release();
	    DirectoryProcess.doRefreshCurPath(mContext);
	}

	/**
	 * Also releases the wake lock taken in show, so every close path frees it, including the early
	 * returns in runEvent.
	 */
	public void dismiss()
	{
		ButtonEventing.cancelEventing(ButtonEventing.PASTE_INDEX, this);
		super.dismiss();
		ActivityWakeLock.release();
	}
	
	public void show()
	{
        // Taken before the dialog shows and released in dismiss.
        ActivityWakeLock.setWakeLock(mContext);
		super.show();
	}
	
	/**
	 * Holds the answer to the clash question. status is volatile because a main-looper button
	 * writes it while the worker thread polls it.
	 */
	class UserInput
	{
		public static final int NONE = 0;
		public static final int CONTINUE = 1;
		public static final int CANCEL = -1;
		
		public volatile int status = NONE;	
	} 
	
}
