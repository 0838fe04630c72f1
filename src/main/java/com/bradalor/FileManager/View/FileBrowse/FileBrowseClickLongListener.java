/*
 * Handles a long press on a list item, then returns true so the press is consumed. In dialog
 * theme, a path that is not a file just toggles. In a single-select dialog, a file either opens or
 * is marked selected, and handling ends there. Otherwise the view enters select mode if needed and
 * selects the pressed item. It then informs the dialog controls, or posts message 1 with the item
 * view to FileManagerTouchListener's handler.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.View.Button.FileDialogButton;
import com.bradalor.FileManager.View.Button.FileDialogMenu;
import com.bradalor.FileManager.View.Touch.FileManagerTouchListener;

import java.io.File;
import java.util.Iterator;

public class FileBrowseClickLongListener implements AdapterView.OnItemLongClickListener {
	private FileBrowse mFileBrowse = null;
	public FileBrowseClickLongListener(FileBrowse filebrowse) {
		mFileBrowse = filebrowse;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		String path = mFileBrowse.getAdapter().get(position);
		DebugLog.d("Mydebug", "------------onItemLongClick----path:"+path);
		//for FileDialog
		if (DialogData.data.DialogTheme) {
			File file = new File(path);
			// isFile() is false for directories and for paths that do not exist, so both only
			// toggle.
			if (!file.isFile()) {
				mFileBrowse.toggle(position);
				return true;
			}else{
				if (!DialogData.data.DialogCanMultiSelect) {
					if(DialogData.data.DialogCanFileOpen  || DialogData.data.DialogType == DialogData.DIALOG_TYPE_BROWSEFILE ){
						FileDialogButton.fileLongClickOpen();
						FileDialogMenu.fileLongClickOpen();
						mFileBrowse.toggle(position, true);
						return true;
					}
					else{
						FileDialogButton.fileSelected(path);
						FileDialogMenu.fileLongClickOpen();
						
						
						return true;
					}
					
				}
			}
		}
		if(ActivityData.SelectMode == false){
			ActivityData.SelectMode = true;
			// Before switching modes, every path already in SelectedFileList is marked again by
			// looking up its adapter position.
			for(Iterator<String> it = ActivityData.SelectedFileList.iterator();it.hasNext();) {
				mFileBrowse.getAdapter().clickSelect(mFileBrowse.getAdapter().getFilePosition(it.next()));
			}
			mFileBrowse.getAdapter().clickSelectModeChang();
			view = mFileBrowse.getAdapter().clickSelect(position);
		}
		else{
			// An already-selected item is left selected rather than toggled off, and view stays
			// the pressed row.
			if(!ActivityData.SelectedFileList.contains(path)) {
				view = mFileBrowse.getAdapter().clickSelect(position);
			}
		}

		if (DialogData.data.DialogTheme) {
			FileDialogButton.fileSelected(path);
			FileDialogMenu.fileSelected(path);
		}else{
			Handler hander = FileManagerTouchListener.mHandler;
			// The message object is the view returned by clickSelect, or the pressed view when no
			// selection was made.
			Message msg = hander.obtainMessage(1, 0, 0, view);
			hander.sendMessage(msg);
		}
		return true;
	}
}
