/*
 * Handles messages on the looper of the thread that created it. When a bundle tagged
 * MSG_TEXT_START holds -2 under that same key, it finishes a directory load: it sorts the adapter,
 * hides the progress bar, restores the scroll position, sets the loading flag, redraws and updates
 * the empty view.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bradalor.FileManager.BaseCom.DebugLog;

public class FileBrowseActivityHandler extends Handler
{
	public FileBrowse mFileBrowse = null;

	public FileBrowseActivityHandler(final FileBrowse filebrowse)
	{
		super();
		mFileBrowse = filebrowse;
		return;
	}
	public void handleMessage(final Message msg)
	{
		final Bundle bundle = msg.getData();
		DebugLog.d("Mydebug","-------------handleMessage");
		if(bundle.getString(FileBrowseData.MSG_TAG).equals(FileBrowseData.MSG_TEXT_START))
		{
			DebugLog.d("Mydebug","-------------MSG_TEXT_START");
			if(-2 == bundle.getInt(FileBrowseData.MSG_TEXT_START))
			{
				mFileBrowse.getAdapter().putSort();
				mFileBrowse.getProgressBar().ProgressBarUnShow();
				mFileBrowse.selectPreItem();
				mFileBrowse.getAdapter().mLoadingFlag = true;
				mFileBrowse.getAdapter().notifyDataSetChanged();
				mFileBrowse.showEmptyContentView();
			}
		}
		else
			super.handleMessage(msg);
	}
}
