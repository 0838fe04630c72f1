/*
 * Click listener that runs one directory ProcessEvent with a one-element array. That array holds
 * ActivityData.CurPath, read on each click, so the event acts on whatever path is current at that
 * moment.
 */
package com.bradalor.FileManager.View.Button;

import android.view.View;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Process.ProcessEvent;

public class DirectoryButtonClick implements View.OnClickListener {

	private ProcessEvent mDirectoryProcessEvent = null;

	public DirectoryButtonClick(ProcessEvent directoryProcessEvent) {
		mDirectoryProcessEvent = directoryProcessEvent;
	}

	public void onClick(View v) {
		DebugLog.d("Mydebug","------------onClick----");
		mDirectoryProcessEvent
				.event(new String[] { ActivityData.CurPath });
	}
}
