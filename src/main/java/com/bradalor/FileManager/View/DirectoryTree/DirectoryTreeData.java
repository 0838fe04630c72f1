/*
 * Holds one tree entry's FileData with a visibility flag, plus the thread name and message keys
 * used between the tree, its worker thread and the activity.
 */
package com.bradalor.FileManager.View.DirectoryTree;

import com.bradalor.FileManager.FileCom.FileData;

public class DirectoryTreeData
{
    public FileData FileData = null;
    public boolean mShowing = true;
    static public final String THREAD_NAME = "DirectoryTree.UpdateThread";
    static public final String MSG_TEXT_START = "DirectoryTree.Message.Start";
    static public final String MSG_TAG = "DirectoryTree.Message.Tag";
    static public final String MSG_LISTVIEWSIZECHANGE = "ListViewSizeChange";

    public DirectoryTreeData()
    {
        this.FileData = new FileData();
    }
 
    public DirectoryTreeData(FileData Data_in)
    {
        this.FileData = Data_in;
    }

}
