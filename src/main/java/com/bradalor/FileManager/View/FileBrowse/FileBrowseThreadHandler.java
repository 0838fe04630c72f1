/*
 * Runs on the browse thread and fills the browser adapter with the entries of one path. A start
 * message triggers loadFileInfo, which clears the adapter and walks FileListOut. It skips hidden
 * entries and the sdcard folder inside the Android folder, and adds each path under the grid or
 * list view's adapter lock. isContinue lets stop() cut the loop short from another thread. A load
 * that ends normally sends an end message to the activity handler, and the button state is then
 * refreshed on the main thread.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.HideFile;
import com.bradalor.FileManager.FileCom.FileListOut;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.Process.ButtonEventing;
import com.bradalor.FileManager.View.Com.OTUGridView;
import com.bradalor.FileManager.View.Com.OTUListView;
import com.bradalor.debug.LogPool;

import java.io.File;

public class FileBrowseThreadHandler extends Handler {

    private FileBrowse mFileBrowse = null;
    private String mPath = null;

    /**
     * Load state: CONTINUE while the loop runs, STOP once stop() asks it to end, END when idle;
     * volatile because stop() writes it from the caller's thread.
     */
    private final int STOP = -1;
    private final int END = 0;
    private final int CONTINUE = 1;
    private volatile int isContinue = END;

    public FileBrowseThreadHandler(Looper looper, FileBrowse fileBrowse) {
        super(looper);
        mFileBrowse = fileBrowse;
    }

    @Override
    public void handleMessage(Message msg) {
        DebugLog.e("Mydebug", "-----handleMessage");
        // Every message handled here must carry MSG_TAG; only the start text triggers a load.
        if (msg.getData().getString(FileBrowseData.MSG_TAG)
                .equals(FileBrowseData.MSG_TEXT_START)) {
            loadFileInfo();
        } else {
            super.handleMessage(msg);
        }
    }

    private int loadFileInfo() {

        try {
            // With no path set there is nothing to load; returning here also skips the end message
            // and the button refresh.
            if (mPath == null) {
                return 0;
            }

			DebugLog.e("Mydebug", "---loadFileInfo---mPath:" + mPath);
            // Set before the loop, so a stop() arriving during this load is seen by the loop
            // condition.
            isContinue = CONTINUE;
            File file = null;
            FileListOut.setPath(mPath);
			mFileBrowse.getAdapter().clear();
			mFileBrowse.getShowChildCountOfLine();
			LogPool.ModuleLog.FileBrowse.addLog("loadFileInfo !!! path:" + mPath);
			// Resolved once before the loop: the virtual path at index 0 and the real path at
			// index 1, both used by the skip check below.
			String androidPaths = VPathCom.getVPathWithIndex(0);
			String sdcardPaths = VPathCom.getRPathWithIndex(1);
			View view = mFileBrowse.getShowView();
            // The loop ends when FileListOut runs out or stop() sets STOP; the next file is
            // fetched before the flag is checked.
            while ((file = FileListOut.nextFile()) != null && isContinue == CONTINUE) {
                String path = file.getPath();				
				
				//do not show the sdcard folder inside the android folder
				if(ActivityData.CurPath != null && ActivityData.CurPath.equals(androidPaths) && path.equals(sdcardPaths)){
					LogPool.ModuleLog.FileBrowse.addLog("sdcard at Android !!! path:" + path);
					continue;
				}
				if(HideFile.isHideFolderOrFile(path)) {
				    LogPool.ModuleLog.FileBrowse.addLog("HideFile !!! path:" + path);
				    continue;
				}
				
				// Only the exact OTUGridView or OTUListView class matches, so a subclass view adds
				// nothing. tryLock is retried with wait until it succeeds, and notifyAll wakes
				// other waiters after unlock.
				if(view.getClass().equals(OTUGridView.class)) {
					synchronized (OTUGridView.mAdapterLock) {
		    			while (!OTUGridView.mAdapterLock.tryLock()) {
		    				DebugLog.e("Mydebug", "wait");
		    				OTUGridView.mAdapterLock.wait();
		    			}
		    			mFileBrowse.getAdapter().put(path);
		    			OTUGridView.mAdapterLock.unlock();
		    			OTUGridView.mAdapterLock.notifyAll();		    			
		    		}    	
				}
				if(view.getClass().equals(OTUListView.class)) {
					synchronized (OTUListView.mAdapterLock) {
		    			while (!OTUListView.mAdapterLock.tryLock()) {
		    				OTUListView.mAdapterLock.wait();
		    			}
		    			mFileBrowse.getAdapter().put(path);
		    			OTUListView.mAdapterLock.unlock();
		    			OTUListView.mAdapterLock.notifyAll();		    			
		    		}    	
				}
               
            }

            // A stopped load sends no end message; an interrupted wait jumps to the catch and
            // skips it too.
            if (isContinue != STOP)
                sendEndMsg();

        } catch (InterruptedException e) {
            ExceptionPrint.printStackTrace(e);
        }

        // Resets to END, so a later stop() is a no-op until the next load starts; the button
        // update is posted to the main looper because it touches views.
        isContinue = END;     
        ButtonEventing.allCancel();
        if(mFileBrowse.getActivityContext() instanceof FileManager){
        	final FileManager FM=(FileManager) mFileBrowse.getActivityContext();
        	Handler h=new Handler(FM.getMainLooper());
        	h.post(new Runnable() {
				@Override
				public void run() {
					FM.changeButtonStatus();		
				}
			});
         
        }
		return 0;
    }

    public void setPath(String path) {
        mPath = path;
    }

    private void sendRefreshMsg() {
        Bundle bundle = new Bundle();
        bundle.putString(FileBrowseData.MSG_TAG, FileBrowseData.MSG_TEXT_START);
        // A refresh message carries 0 under the start key.
        bundle.putInt(FileBrowseData.MSG_TEXT_START, 0);
        sendMsg(bundle);
    }

    private void sendEndMsg() {
        Bundle bundle = new Bundle();
        bundle.putString(FileBrowseData.MSG_TAG, FileBrowseData.MSG_TEXT_START);
        // An end message carries -2 under the start key.
        bundle.putInt(FileBrowseData.MSG_TEXT_START, -2);
        sendMsg(bundle);
    }

    /**
     * Goes to the activity's handler, not to this thread's handler.
     */
    private void sendMsg(Bundle bundle) {
        Message msg = mFileBrowse.getActivityHandler().obtainMessage();
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Only a running load is switched to STOP, so an idle handler stays at END.
     */
    public void stop() {
        if (isContinue == CONTINUE)
            isContinue = STOP;
    }

}
