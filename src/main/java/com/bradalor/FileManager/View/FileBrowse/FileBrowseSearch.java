/*
 * Applies a search string taken from a Bundle to the browser adapter's filter.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.os.Bundle;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Process.ProcessEvent;

public class FileBrowseSearch extends ProcessEvent{
	private FileBrowse mFileBrowse = null;
	
	public FileBrowseSearch(FileBrowse fileBrowse){
		mFileBrowse = fileBrowse;
	}
	
	@Override
	public Object event(Object obj) {
		Bundle mBundle = (Bundle)obj;
		String searchStr =mBundle.getString("String");
		DebugLog.d("Mydebug", "----FileBrowseSearch--------event----string:"+searchStr);
		// A missing "String" entry is treated as an empty search string.
		if(searchStr == null) searchStr = "";
		// isUserDef defaults to true when the Bundle has no such key.
		boolean isUserDef = mBundle.getBoolean("isUserDef" ,true);
		mFileBrowse.getAdapter().setSearchStr(searchStr,isUserDef);
		return 0;
	}
	
	

}
