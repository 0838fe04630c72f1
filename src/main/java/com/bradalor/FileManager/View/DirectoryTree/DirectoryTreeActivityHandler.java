/*
 * Handles DirectoryTree messages by reading their Bundle. The start text refreshes the tree
 * adapter and any other adapter. A size-change key widens the list view up to
 * DirectoryTree.MaxWidth. Anything else is logged as an error and passed on to Handler.
 */
package com.bradalor.FileManager.View.DirectoryTree;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.bradalor.FileManager.BaseCom.DebugLog;

public class DirectoryTreeActivityHandler extends Handler {
	private DirectoryTree mDirectoryTree = null;
	
	public DirectoryTreeActivityHandler (Looper looper, DirectoryTree directoryTree){
		mDirectoryTree = directoryTree;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		Bundle bundle = msg.getData();
		String message = bundle.getString(DirectoryTreeData.MSG_TAG);
		if ((message != null) && message.equals(DirectoryTreeData.MSG_TEXT_START)){
			
			DebugLog.d("Mydebug", "-------------MSG_TEXT_START"); 
			mDirectoryTree.getAdapter().notifyDataSetChanged();
			if(mDirectoryTree.getOtherAdapter() != null)
			{mDirectoryTree.getOtherAdapter().notifyDataSetChanged();}
			
		}
		else if(bundle.getString(DirectoryTreeData.MSG_LISTVIEWSIZECHANGE) != null)
		{
			// Only the presence of the size-change key is checked, not its value, and the width is
			// never reduced here.
			ViewGroup.LayoutParams ListViewParams =mDirectoryTree.getListView().getLayoutParams();
			if(mDirectoryTree.MaxWidth > ListViewParams.width)
			{ 
				ListViewParams.width = mDirectoryTree.MaxWidth;
				mDirectoryTree.getListView().setLayoutParams(ListViewParams);
			}		
		}
		else
		{
			DebugLog.e ("Mydebug", "DirectoryTreeActivityHandler:handleMessage err");
			super.handleMessage(msg);
		}
	}
}
