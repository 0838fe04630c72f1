/*
 * Click listener that runs one process event when its menu item is tapped. With the flag set the
 * event gets null. Otherwise it gets the currently selected file list from ProcessCom, and nothing
 * runs when that list is null.
 */
package com.bradalor.FileManager.View.Button;

import android.content.Context;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Process.ProcessCom;
import com.bradalor.FileManager.Process.ProcessEvent;

public class MenuButtonClick implements MenuItem.OnMenuItemClickListener {

	private ProcessEvent mFileProcessEvent = null;
	private ActionMode mActionMode = null;
	private boolean mParaIsNull = false;
	private Context mContext = null;

	public MenuButtonClick(Context context, ProcessEvent fileProcessEvent,
			boolean paraIsNull, ActionMode actionMode) {
		mContext = context;
		mFileProcessEvent = fileProcessEvent;
		mParaIsNull = paraIsNull;
		mActionMode = actionMode;
	}

	/**
	 * Same dispatch as onMenuItemClick, for View clicks.
	 */
	public void onClick(View v) {
		DebugLog.d("Mydebug", "------------onClick----");
		if (mParaIsNull) {
			mFileProcessEvent.event(null);
		} else {

			String[] list = ProcessCom.getSelectFileList(mContext);

			if (list != null) {
				mFileProcessEvent.event(list);
			}
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		DebugLog.d("Mydebug", "------------onMenuItemClick----");
		// Returns true so the click counts as consumed.
		if (mParaIsNull) {
			mFileProcessEvent.event(null);
		} else {
			String[] list = ProcessCom.getSelectFileList(mContext);
			if (list != null) {
				mFileProcessEvent.event(list);
			}
		}
		return true;
	}
}
