/*
 * Looks up the two panes and the touch layer in the activity, builds one FileManagerTouchListener
 * with a touch event and a drag-end event per pane, and installs it on the layer. Construction
 * must come after the activity's layout is set, or every lookup gives null.
 */
package com.bradalor.FileManager.View.Touch;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.View.DirectoryTree.DirectoryTree;
import com.bradalor.FileManager.View.DirectoryTree.DirectoryTreeTouchDragEndEvent;
import com.bradalor.FileManager.View.DirectoryTree.DirectoryTreeTouchEvent;
import com.bradalor.FileManager.View.FileBrowse.FileBrowse;
import com.bradalor.FileManager.View.FileBrowse.FileBrowseTouchDragEndEvent;
import com.bradalor.FileManager.View.FileBrowse.FileBrowseTouchEvent;

/**
 * Wires the main screen's touch layer (LinearLayout_TouchLayer, laid over the whole screen) to a
 * FileManagerTouchListener that routes touches over the file list pane (FrameLayout_FileBrowse)
 * and the tree pane (HSV_DirectoryTree) to their touch and drag-end events. A missing view only
 * leaves its part unrouted: its touches then reach the views directly.
 */
public class FileManagerViewTouch {
	private FileManagerTouchListener mTouchListener = null;

	public FileManagerViewTouch(Context context, DirectoryTree directoryTree, FileBrowse fileBrowse) {
		Activity activity = (Activity) context;
		View fileBrowseView = activity.findViewById(R.id.FrameLayout_FileBrowse);
		View directoryTreeView = activity.findViewById(R.id.HSV_DirectoryTree);
		// Each touch event gets its own pane id, while the drag-end events get only the list or
		// tree object they act on.
		mTouchListener = new FileManagerTouchListener(context, directoryTree, fileBrowse,
				fileBrowseView, new FileBrowseTouchEvent(fileBrowse, context, new int[]{R.id.FrameLayout_FileBrowse}),
				directoryTreeView, new DirectoryTreeTouchEvent(directoryTree, context, new int[]{R.id.HSV_DirectoryTree}),
				new FileBrowseTouchDragEndEvent(fileBrowse), new DirectoryTreeTouchDragEndEvent(directoryTree));
		View touchLayer = activity.findViewById(R.id.LinearLayout_TouchLayer);
		// Without the layer the listener is built but never attached, so no touch is routed.
		if (touchLayer != null) {
			touchLayer.setOnTouchListener(mTouchListener);
		}
	}
}
