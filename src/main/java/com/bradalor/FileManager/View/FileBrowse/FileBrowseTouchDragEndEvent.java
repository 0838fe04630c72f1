/*
 * Handles the end of a drag over the file browser: it finds the row under the touch point and, if
 * there is one, pastes the current selection into that row's path with FileDragPaste.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.view.MotionEvent;
import android.widget.AdapterView;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Process.File.FileDragPaste;
import com.bradalor.FileManager.Process.File.FilePaste;
import com.bradalor.FileManager.Process.ProcessCom;
import com.bradalor.FileManager.Process.ProcessEvent;

public class FileBrowseTouchDragEndEvent extends ProcessEvent{
	private FileBrowse mFileBrowse = null;
	
	public FileBrowseTouchDragEndEvent(FileBrowse fileBrowse){		
		init(fileBrowse);
	}
	
	private void init(FileBrowse fileBrowse){
		mFileBrowse = fileBrowse;
	}
	
	@Override
	public Object event(Object obj) {	
		MotionEvent me = (MotionEvent)obj;
		// Touch coordinates are truncated to whole pixels before the row lookup.
		int position = mFileBrowse.pointToPosition((int)me.getX(), (int)me.getY());
	    if(position == AdapterView.INVALID_POSITION) {
	        // dropped on a blank area
	    	return true;
	    }
		FilePaste.FilePasteData pasteData = new FilePaste.FilePasteData();
		// The sources come from the current selection; the destination is the path stored at the
		// drop row, used without checking that it is a folder.
		pasteData.srcFiles = ProcessCom.getSelectFileList(mFileBrowse.getActivityContext());
		pasteData.dstPath = mFileBrowse.getAdapter().get(position);
		DebugLog.d("Mydebug", "------------event----srcFiles:"+pasteData.srcFiles);
		DebugLog.d("Mydebug", "------------event----dstPath:"+pasteData.dstPath);
		// The paste is started by the constructor and the object is not kept; the event returns
		// true in every case.
		new FileDragPaste(mFileBrowse.getActivityContext(), pasteData);
	    return true;
	}

}
