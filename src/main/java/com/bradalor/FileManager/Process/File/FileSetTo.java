/*
 * Offers the last selected file to the system as an image, video or ringtone, depending on its
 * MIME type. The type comes from FileProcess.queryMimeType, and FileProcess.getFileType is the
 * fallback when that returns null. Images and videos go straight to the matching FileProcess
 * helper. Audio and Ogg files open a dialog with one ringtone item, or two items when the phone
 * supports a ringtone per card. The nested listener turns the picked item into a card constant for
 * FileProcess.doAudioSetTo.
 */
package com.bradalor.FileManager.Process.File;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Process.ProcessEvent;

import java.io.File;

public class FileSetTo extends ProcessEvent
{
	private Context mContext = null;
	private final int TITLE_STR_ID = R.string.FileSetTo_TITLE_STR;
	/**
	 * The order of these items matters: the listener maps item 0 to CARD_1 and item 1 to CARD_2.
	 */
	private final int[] MENU_STR_ID = {R.string.FileSetTo_MENU_STR_RINGTONE};
	private final int[] MENU_DUAL_RING_STR_ID = {R.string.FileSetTo_MENU_STR_CARD_ONE_RINGTONE,R.string.FileSetTo_MENU_STR_CARD_TWO_RINGTONE};

	public FileSetTo(Context context)
	{
		mContext = context;
	}

	public Object event(Object obj)
	{
		// The event object must be a String[], or the cast throws; the return value is always 0.
		doProcess((String[])obj);
		return 0;
	}

	private int doProcess(String[] paths)
	{
		// Only the last path is used, so with several paths the rest are ignored, and an empty
		// array throws.
		File file = new File(paths[paths.length - 1]);  
		String fileType = FileProcess.queryMimeType(mContext, file);
		if(fileType == null)
		{
			fileType = FileProcess.getFileType(file);
		}
		DebugLog.d("Mydebug", "------------doProcess----paths:" + paths);
		
        // These are separate ifs, but the prefixes do not overlap, so at most one branch runs; a
        // type that matches none does nothing.
        if (fileType.startsWith("image/"))
		{
			FileProcess.doImageSetTo(mContext, file.getPath());
		}
        if (fileType.startsWith("video/"))
		{	
			FileProcess.doVideoSetTo(mContext, file.getPath());
		}
        if (fileType.startsWith("audio/") || fileType.startsWith("application/ogg"))
		{
			String[] menu_str;
			if(FileProcess.isSupportDualPhoneRingTone()) {
					DebugLog.d("Mydebug", "------------isSupportDualPhoneRingTone:true"); 
					menu_str = new String[MENU_DUAL_RING_STR_ID.length];
					for(int loop = 0; loop < menu_str.length; loop++)
					{
						menu_str[loop] = mContext.getString(MENU_DUAL_RING_STR_ID[loop]);
					}
			}else {
					DebugLog.d("Mydebug", "------------isSupportDualPhoneRingTone:false"); 
					menu_str = new String[MENU_STR_ID.length];
					for(int loop = 0; loop < menu_str.length; loop++)
					{
						menu_str[loop] = mContext.getString(MENU_STR_ID[loop]);
					}
			}
			new AlertDialog.Builder(mContext)
			.setTitle(mContext.getString(TITLE_STR_ID))
			.setItems(menu_str, new FileSetToMenuClickListener(paths))
			.show();	
		}
		return 0;
	}
	
	class FileSetToMenuClickListener implements DialogInterface.OnClickListener
	{
		private String[] mFiles = null;
			
		public FileSetToMenuClickListener(String[] files)
		{
			mFiles = files;
		}
			
		public void onClick(DialogInterface dialog, int which) 
		{
			// which is the position of the tapped item, so the one-item menu can only give 0,
			// which means CARD_1.
			switch(which) 
			{
			case 0:
				FileProcess.doAudioSetTo(mContext, mFiles[mFiles.length - 1], FileProcess.CARD_1);
				break;
			
			case 1:
				FileProcess.doAudioSetTo(mContext, mFiles[mFiles.length - 1], FileProcess.CARD_2);
				break;
			// Any other position falls back to the first card.
			default:
				FileProcess.doAudioSetTo(mContext, mFiles[mFiles.length - 1], FileProcess.CARD_1);
				break;		
			}
		}
	}	
}
