/*
 * Click listener for a file action. It runs its ProcessEvent on the files currently selected,
 * taken from ProcessCom.getSelectFileList, or with null when built for paste.
 */
package com.bradalor.FileManager.View.Button;

import android.content.Context;
import android.view.View;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Process.ProcessCom;
import com.bradalor.FileManager.Process.ProcessEvent;

public class FileButtonClick implements View.OnClickListener {
	private ProcessEvent mFileProcessEvent = null;
	private boolean mParaIsNull = false;
	private Context mContext = null;

	public FileButtonClick(Context context, ProcessEvent fileProcessEvent,
			boolean paraIsNull) {
		mContext = context;
		mFileProcessEvent = fileProcessEvent;
		mParaIsNull = paraIsNull;
	}

	public void onClick(View v) {
		DebugLog.d("Mydebug","------------onClick----");
		if (mParaIsNull) {// Paste
			mFileProcessEvent.event(null);
		} else {
			// The list is fetched on each click. A null list skips the event, so the click then
			// does nothing.
			String[] list = ProcessCom.getSelectFileList(mContext);
			if (list != null) {
				mFileProcessEvent.event(list);
			}
		}
	}
}
