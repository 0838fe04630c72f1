/*
 * Forwards both AdapterView item clicks and plain view clicks to DirectoryIndex.toggle. Plain
 * clicks pass position -1, so the adapter reads the position stored in the clicked
 * DirectoryIndexChildView.
 */
package com.bradalor.FileManager.View.DirectoryIndex;

import android.view.View;
import android.widget.AdapterView;

import com.bradalor.FileManager.BaseCom.DebugLog;

public class DirectoryIndexItemClickListener implements AdapterView.OnItemClickListener,View.OnClickListener {
	private DirectoryIndex mDirectoryIndex = null;
	public DirectoryIndexItemClickListener(DirectoryIndex directoryIndex){
		mDirectoryIndex = directoryIndex;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DebugLog.d("Mydebug", "------------onItemClick----");
		mDirectoryIndex.toggle(view, position, id);
	}

	@Override
	public void onClick(View v) {
		DebugLog.d("Mydebug", "------------onClick----");
		mDirectoryIndex.toggle(v, -1, 0);
	}

}
