/*
 * Handles the end of a drag over the directory tree: the drop point picks a tree row, and the
 * files selected in the app are passed with that row's path to FileDragPaste. The event is
 * reported as consumed by returning true, whether or not a row was hit.
 */
package com.bradalor.FileManager.View.DirectoryTree;

import android.view.MotionEvent;
import android.widget.AdapterView;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Process.File.FileDragPaste;
import com.bradalor.FileManager.Process.File.FilePaste;
import com.bradalor.FileManager.Process.ProcessCom;
import com.bradalor.FileManager.Process.ProcessEvent;

public class DirectoryTreeTouchDragEndEvent extends ProcessEvent
{
    private DirectoryTree mDirectoryTree = null;

    public DirectoryTreeTouchDragEndEvent(DirectoryTree directoryTree)
    {
        init(directoryTree);
    }
    private void init(DirectoryTree directoryTree)
    {
        mDirectoryTree = directoryTree;
    }
    //------------------------------------------------------------ 重写函数 
    public Object event(Object obj)
    {
        final MotionEvent event = (MotionEvent)obj;
        
        // Drop coordinates are cast to int and mapped to the list position under them.
        final int pos = mDirectoryTree.getListView().pointToPosition( (int)event.getX(), (int)event.getY() );

        if ( pos == AdapterView.INVALID_POSITION )
        {
            // Dropped outside any tree item: the event is consumed without pasting
        }
        else
        {
            // Paste the selected files into the directory under the drop point
            final FilePaste.FilePasteData data = new FilePaste.FilePasteData();
            data.srcFiles = ProcessCom.getSelectFileList( mDirectoryTree.getContext() );
            // The row's entry path, as stored in the adapter, becomes the paste destination.
            data.dstPath = mDirectoryTree.getAdapter().getData(pos).FileData.file_path;
            DebugLog.d("Mydebug", "------------event----srcFiles:"+data.srcFiles);
            DebugLog.d("Mydebug", "------------event----dstPath:"+data.dstPath);
            new FileDragPaste(mDirectoryTree.getContext(), data);            
        }
        return true;
    }
    
}
