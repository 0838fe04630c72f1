/*
 * Adapts a ProcessEvent to a view click, choosing at construction whether each click passes the
 * selection or null.
 */
package com.bradalor.FileManager.View.Button;

import android.content.Context;
import android.view.View;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Process.ProcessCom;
import com.bradalor.FileManager.Process.ProcessEvent;

/**
 * Click listener of the picker buttons: with the flag set the action gets the current selection
 * (null when nothing is selected), otherwise it gets null.
 */
public class DialogButtonClick implements View.OnClickListener {
	private Context mContext = null;
	private ProcessEvent mProcessEvent = null;
	private boolean mPassSelection = false;

	public DialogButtonClick(Context context, ProcessEvent processEvent, boolean passSelection) {
		mContext = context;
		mProcessEvent = processEvent;
		mPassSelection = passSelection;
	}

	/**
	 * Runs the action; a null selection is still passed on, since DialogBackProcess handles it.
	 */
	public void onClick(View v) {
		DebugLog.d("DialogButtonClick", "------------onClick----");
		if (mPassSelection) {
			// The selection is read on every click, not at construction, so it reflects what is
			// selected when the button is pressed.
			mProcessEvent.event(ProcessCom.getSelectFileList(mContext));
		} else {
			mProcessEvent.event(null);
		}
	}
}
