/*
 * Runs on the tree's worker looper and turns a directory listing into adapter rows. A start
 * message runs FileListOut, given this handler, over the stored path, and messages carrying
 * FileCom.FILE_INFO are decoded one entry at a time by handleMessage_FileInfo. Accepted folders
 * are added to the DirectoryTree adapter under OTUListView.mAdapterLock. The activity handler is
 * sent a start-tagged message after every sixth added entry and at the end of the listing. mPath
 * and mDirectoryTree come from setPath, which must run before the start message is handled.
 */
package com.bradalor.FileManager.View.DirectoryTree;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.HideFile;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.FileData;
import com.bradalor.FileManager.FileCom.FileListOut;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.View.Com.OTUListView;
import com.bradalor.debug.LogPool;

import java.io.File;

public class DirectoryTreeThreadHandler extends Handler
{
    private DirectoryTree mDirectoryTree = null;
    private String mPath = null;
    /**
     * Entries added since the last notice to the activity; reset on each start and after each
     * notice.
     */
    private int mCount = 0;

    public DirectoryTreeThreadHandler(Looper looper, DirectoryTree directoryTree)
    {
        super(looper);
        mDirectoryTree = directoryTree;
    }

    public void handleMessage(Message msg)
    {
        int ret;
        DebugLog.d("Mydebug", "-------------handleMessage");
        Bundle bundle = msg.getData();
        final String str = bundle.getString(DirectoryTreeData.MSG_TAG);
        if(str != null && str.equals(DirectoryTreeData.MSG_TEXT_START))
        {
            DebugLog.d("Mydebug", "-------------MSG_TEXT_START");
            LogPool.ModuleLog.Tree.addLog("DirectoryList !!! path:" + mPath);
            DebugLog.d("Mydebug", "-------------mPath:"+mPath);
            // The whole listing runs here on the worker thread, before the count is reset.
            new FileListOut(this).DirectoryList(mPath);
            mCount = 0;
        }
        else if(bundle.getString(FileCom.FILE_INFO) != null)
        {
            // Result codes: -2 means end of listing, -1 means nothing added, and 0 means one entry
            // was counted.
            ret = handleMessage_FileInfo(msg);
            switch(ret)
            {
                case -2:
                {
                    DebugLog.d("Mydebug", "-------------END");
                    // At the end, the static init-path handler is poked at once when it is set,
                    // and the code below then also notifies the activity.
                    if( DirectoryTree.mInitPathHandler != null )
                    {
                        DirectoryTree.mInitPathHandler.sendEmptyMessageDelayed(0, 0);
                    }
                }break;
                case -1:
                return;
                case 0:
                {
                    // Notify the UI only after every few added entries
                	final int showCount = 6;
                    // Fewer than six entries since the last notice return quietly, and the sixth
                    // falls through to send the notice: entries 1 to 5 return, and entry 6
                    // notifies.
                    if(++mCount < showCount)
                    {
                        return;
                    }
                }
                default:
                break;
            }
            
            // The notice reuses the start tag but goes to the activity handler through sendMsg,
            // not back to this handler.
            Bundle bundle_send = new Bundle();            
            bundle_send.putString(DirectoryTreeData.MSG_TAG, DirectoryTreeData.MSG_TEXT_START);
            sendMsg(bundle_send);
            mCount = 0;
        }
        else
        {
            super.handleMessage(msg);
        }
    }

    /**
     * Decodes one entry and returns -2 for FILE_END, 0 when a folder was added or the status is
     * any other unlisted value, and -1 for FILE_ERR, a missing status or a skipped folder.
     */
    public int handleMessage_FileInfo(Message msg)
    {
        int result = -1;

        final Bundle myBundle = msg.getData();
        final FileData Data = new FileData();
        Data.file_path = myBundle.getString(FileCom.OUT_FILE_PATH);
        Data.file_err_info = myBundle.getString(FileCom.OUT_FILE_ERR_INFO);
        Data.file_level = myBundle.getInt(FileCom.OUT_FILE_LEVEL);

        // A bundle without a status reads as -2, which the switch handles the same way as
        // FILE_ERR.
        Data.file_status = myBundle.getInt(FileCom.OUT_FILE_STATUS, -2);
        
        DebugLog.d("Mydebug", "-------------handleMessage_FileInfo");
        DebugLog.d("Mydebug", "-------------file_status:"+Data.file_status);
        DebugLog.d("Mydebug", "-------------Data.file_path:"+Data.file_path);
        DebugLog.d("Mydebug", "-------------Data.file_err_info :"+Data.file_err_info);        

        switch(Data.file_status)
        { 
            case FileCom.FILE_BEGIN:
            {
                DebugLog.d("Mydebug", "-------------FILE_BEGIN");
                
                String path;
                if( VirtualFileSystem.SupportVirtualFileSystem )
                {
                    path = VirtualFileSystem.doV2R( Data.file_path, false );
                    // Skip the sdcard entry under the virtual Android root, and hidden folders
                    if( path != null )
                    {
                        String sdcard_r = VPathCom.getRPathWithIndex(1);
                        String android_v = VPathCom.getVPathWithIndex(0);
                        if( (ActivityData.CurPath != null && ActivityData.CurPath.equals(android_v))
                             && path.equals(sdcard_r) )
                        {
                            DebugLog.d("Mydebug", "sdcard at Android !!! path:" + path);
                            LogPool.ModuleLog.Tree.addLog("sdcard at Android !!! path:" + path);
                            // This break leaves the switch before result is set to 0, so a skipped
                            // folder returns -1 and is not counted; the same holds for the other
                            // breaks in this case.
                            break;
                        }
                        else if( HideFile.isHideFolder(path) )
                        {
                            DebugLog.d("Mydebug", "HideFile !!! path:" + path);
                            LogPool.ModuleLog.Tree.addLog("HideFile !!! path:" + path);
                            break;
                        }
                    }
                }
                else
                {
                    path = Data.file_path;
                }
                // Real paths that are not directories are skipped; when doV2R gives null, the
                // entry is still added.
                if( path != null && !new File(path).isDirectory() )
                {
                    break;
                }

                DebugLog.d("Mydebug", "DirectoryTree--------path:"+Data.file_path);
                try
                {
                    // While holding the monitor, the thread waits until tryLock succeeds, then
                    // adds the entry, unlocks, and wakes every thread waiting on the same monitor.
                    synchronized( OTUListView.mAdapterLock )
                    {
                        while( !OTUListView.mAdapterLock.tryLock() )
                        {
                            OTUListView.mAdapterLock.wait();
                        }
            
                        mDirectoryTree.getAdapter().putData(Data);
                        
                        OTUListView.mAdapterLock.unlock();
                        OTUListView.mAdapterLock.notifyAll(); 
                    }
                }
                catch(InterruptedException e) 
                {
                    // If the wait is interrupted, the stack trace is printed and the entry is not
                    // added, yet result still becomes 0 below.
                    ExceptionPrint.printStackTrace(e);
                }

            }
            result = 0;
            break;
            case FileCom.FILE_END:
            {
                result = -2;
            }break;
            case FileCom.FILE_ERR:
            case -2:
            {
            }break;
            default:
            {
                result = 0;
            }break;
        }

        return result;
    }

    /**
     * This also replaces the tree; call it before begin so that the next start message lists this
     * path.
     */
    public void setPath(String path, DirectoryTree directoryTree)
    {
        mPath = path;                    
        mDirectoryTree = directoryTree;
    }

    private void sendMsg(Bundle bundle)
    {
        // Goes through the DirectoryTree's activity handler, so mDirectoryTree must already be
        // set.
        Message msg_send = mDirectoryTree.getActivityHandler().obtainMessage();
        msg_send.setData(bundle);
        msg_send.sendToTarget();        
    }
}
