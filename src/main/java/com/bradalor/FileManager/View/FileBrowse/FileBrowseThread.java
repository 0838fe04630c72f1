/*
 * Runs a looper thread whose handler loads directory listings away from the UI thread. start()
 * builds the handler on this thread's looper, so setPath and begin need start() to have run first.
 * Each setPath stores the path, stops any load in progress and queues a new start message.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bradalor.FileManager.BaseCom.DebugLog;

public class FileBrowseThread extends HandlerThread {
	private FileBrowseThreadHandler mHandler = null;
	private FileBrowse mFileBrowse = null;

	public FileBrowseThread(String name,FileBrowse fileBrowse) {
		super(name);
		mFileBrowse = fileBrowse;
	}

	@Override
	public void start(){
		super.start();
		DebugLog.d("Mydebug", "-------------start");
		// start() runs on the caller's thread; the priority is raised on this new thread.
		setPriority(Thread.MAX_PRIORITY);
		if(mHandler == null) mHandler = new FileBrowseThreadHandler(this.getLooper(),mFileBrowse);
	}
	
	
	/**
	 * The message carries only the start tag; the path is read from the handler's field when the
	 * message is handled.
	 */
	public void begin(){
		Message msg = mHandler.obtainMessage();
		
		Bundle bundle = new Bundle();
		bundle.putString(FileBrowseData.MSG_TAG, FileBrowseData.MSG_TEXT_START);
		
		msg.setData(bundle);
		
		// Asks a running load to stop before queuing, so its loop ends early and the new load runs
		// right after it on the same thread.
		mHandler.stop();
		msg.sendToTarget();
	}
	
	public Handler getHandler(){
		return mHandler;
	}
	public void setPath(String path){
		DebugLog.d("Mydebug", "-------------setPath:"+path);
		mHandler.setPath(path);
		begin();
	}
	
	@Override
	public boolean quit(){
		// obtainMessage leaves what at 0, so this drops queued start messages before the looper
		// quits.
		mHandler.removeMessages(0);
		return super.quit();
	}
}
