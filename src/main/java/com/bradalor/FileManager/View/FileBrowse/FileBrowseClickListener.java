/*
 * Routes list item taps to FileBrowse. A tap that ends a hold, flagged in
 * FileManagerTouchListener.mItemHoldFlg, is swallowed and the flag cleared. Otherwise the item is
 * toggled and the activity's buttons are refreshed, and multi-select status is also refreshed when
 * the activity is exactly FileManager.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.view.View;
import android.widget.AdapterView;

import com.bradalor.FileManager.Activity.BaseActivity;
import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.View.Touch.FileManagerTouchListener;

public class FileBrowseClickListener implements AdapterView.OnItemClickListener {
	private FileBrowse mFileBrowse = null;
	public FileBrowseClickListener(FileBrowse filebrowse, boolean gridViewTouchListenerFlg) {
		mFileBrowse = filebrowse;
	}

	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DebugLog.d("Mydebug","------------onItemClick----enter");

			if(FileManagerTouchListener.mItemHoldFlg) {
				FileManagerTouchListener.mItemHoldFlg = false;
			} else {
				mFileBrowse.toggle(position);
				// This is an exact class match, so a subclass of FileManager is skipped here.
				if(mFileBrowse.getActivityContext().getClass().equals(FileManager.class)) {
					((FileManager)mFileBrowse.getActivityContext()).changeMultipleSelectStatus();
				}
				((BaseActivity)mFileBrowse.getActivityContext()).changeButtonStatus();
			}
		}
}
