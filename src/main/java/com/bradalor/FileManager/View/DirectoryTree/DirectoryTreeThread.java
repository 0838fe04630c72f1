/*
 * Background looper thread for listing directories: start creates the DirectoryTreeThreadHandler
 * on this thread's looper, then setPath stores a path and begin queues a start message that the
 * handler turns into a listing.
 */
package com.bradalor.FileManager.View.DirectoryTree;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;

import com.bradalor.FileManager.BaseCom.DebugLog;

public class DirectoryTreeThread extends HandlerThread
{
    private DirectoryTreeThreadHandler mHandler = null;
    private DirectoryTree mDirectoryTree        = null;

    public DirectoryTreeThread(String name, DirectoryTree directoryTree)
    {
        super(name);
        mDirectoryTree = directoryTree;
    }

    public void start()
    {
        super.start();
        
        DebugLog.d("Mydebug", "-------------start");

        setPriority(Thread.MAX_PRIORITY);
        // getLooper waits until the started thread has its looper, so the handler must be made
        // after super.start; begin and setPath need start to have run first.
        if(mHandler == null)
        {
            mHandler = new DirectoryTreeThreadHandler(getLooper(), mDirectoryTree);
        }
    }

    // Asks the handler thread to start listing directories
    public void begin()
    {
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString(DirectoryTreeData.MSG_TAG, DirectoryTreeData.MSG_TEXT_START);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public void setPath(String path, DirectoryTree directoryTree)
    {
        DebugLog.d("Mydebug", "-------------setPath:"+path);
        mHandler.setPath(path, directoryTree);
        begin();
    }

    public boolean quit()
    {
        // Messages from obtainMessage keep what 0, so this drops queued start requests before the
        // looper stops.
        mHandler.removeMessages(0);
        return super.quit();
    }

}
