/*
 * A GridView subclass that defers data changes to drawing time. upDateView stores an object and
 * raises a flag; the next onDraw consumes it by notifying the adapter and skips drawing. Otherwise
 * drawing happens only when the class's lock can be taken at once, followed by a recount of
 * visible children.
 */
package com.bradalor.FileManager.View.Com;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

import com.bradalor.FileManager.Process.SimpleLock;
import com.bradalor.FileManager.View.DirectoryTree.DirectoryTreeAdapter;
import com.bradalor.FileManager.View.FileBrowse.FileBrowseAdapter;
import com.bradalor.FileManager.View.ViewCalc;

public class OTUListView extends GridView implements OThreaDUpdateEvent{
	/**
	 * Static and separate from OTUGridView's lock, so the two view classes never block each other.
	 */
	public static SimpleLock mAdapterLock=null;
	public int mShowChildCount=0;				//显示子窗口的数量
	public int mShowChildCountOfLine=0;			//一行显示的子窗口数量
	
	private Object mData=null;
	private volatile boolean mDataUpdate=false;
	public OTUListView(Context context) {
		super(context);
		init();
	}
	
	public OTUListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public OTUListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private int init(){
		if(mAdapterLock==null)
			mAdapterLock=new SimpleLock();
		return 0;
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
	                
		// Returns right after handling the update, so this frame draws nothing; the adapter notify
		// is expected to bring a redraw.
		if(mDataUpdate){
		    mDataUpdate=false;
			onDrawData();
	    	return;
	    }
		
		   // tryLock does not wait: if another holder has the lock, this frame is dropped.
		   if(mAdapterLock.tryLock()){
		    synchronized (mAdapterLock) {
			   super.onDraw(canvas);
			   mAdapterLock.unlock();
			   mAdapterLock.notifyAll(); //唤醒等待锁的线程
		    }
		      
		     mShowChildCount=ViewCalc.calcShowChildCount(mShowChildCount, this);
		     mShowChildCountOfLine=ViewCalc.calcShowChildCountOfLine(mShowChildCountOfLine, this);
		   }
	}

	@Override
	public int upDateView(Object data) {
		mData=data;
		mDataUpdate=true;
		return 0;
	}

	@Override
	public int onDrawData() {
		
		if(mData!=null)
		{
		  // Compares exact classes, then notifies this view's current adapter, which must be of
		  // that same type for the cast to succeed.
		  if(mData.getClass().equals(FileBrowseAdapter.class))
		    ((FileBrowseAdapter)getAdapter()).notifyDataSetChanged();
		  
		  if(mData.getClass().equals(DirectoryTreeAdapter.class))
			  ((DirectoryTreeAdapter)this.getAdapter()).notifyDataSetChanged(); 
		}
		return 0;
	}
}
