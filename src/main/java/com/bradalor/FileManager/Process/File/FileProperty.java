/*
 * Shows a property dialog for the paths passed in as event data.
 */
package com.bradalor.FileManager.Process.File;

import android.content.Context;

import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.Com.FilePropDialog;

public class FileProperty extends ProcessEvent {
	private Context mContext = null;

	public FileProperty(Context context) {

		mContext = context;
	}

	/**
	 * data must be a String[]; the dialog is shown and 0 is returned.
	 */
	public Object event(Object data) {

		doProcess((String[]) data);

		return 0;
	}

	private int doProcess(String[] DirFileList) {

		FilePropDialog pdlg = new FilePropDialog(mContext, DirFileList);

		pdlg.show();

		return 0;
	}
}
