/*
 * Hands the selected paths, cast from the event object, unchanged to FileProcess.doShare together
 * with the stored context; event always returns 0.
 */
package com.bradalor.FileManager.Process.File;

import android.content.Context;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Process.ProcessEvent;

public class FileShare extends ProcessEvent
{
	private Context mContext = null;
	
	public FileShare(Context context)
	{
		mContext = context;
	}

	public Object event(Object obj)
	{
		doProcess((String[])obj);
		return 0;
	}

	private int doProcess(String[] paths)
	{
		DebugLog.d("Mydebug", "------------doProcess----enter");
		FileProcess.doShare(mContext,paths);
		return 0;
	}
}
