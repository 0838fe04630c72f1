/*
 * A GridView that defers data changes to the next draw. upDateView stores an object and raises a
 * flag; the next onDraw runs onDrawData instead of drawing. Otherwise a draw happens only if the
 * shared lock can be taken at once, after which the visible child counts are recomputed.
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

public class OTUGridView extends GridView implements OThreaDUpdateEvent{
	/**
	 * Static, so one lock is shared by every instance of this class. The first instance's init
	 * creates it.
	 */
	public static SimpleLock mAdapterLock=null;
	public int mShowChildCount=0;				//显示子窗口的数量
	public int mShowChildCountOfLine=0;			//一行显示的子窗口数量
	
	private Object mData=null;
	private volatile boolean mDataUpdate=false;
	public OTUGridView(Context context) {
		super(context);
		init();
	}
	
	public OTUGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public OTUGridView(Context context, AttributeSet attrs, int defStyle) {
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
	    // A frame with a pending update only notifies the adapter and returns without drawing; the
	    // redraw that follows draws normally.
	    if(mDataUpdate){
	    	mDataUpdate=false;
	    	onDrawData();
	    	return;
	    }
		    
		   // If another holder has the lock, this frame is skipped. notifyAll must be called
		   // inside the synchronized block because it needs the monitor.
		   if(mAdapterLock.tryLock()){
			   synchronized (mAdapterLock) {
				   super.onDraw(canvas);
				   mAdapterLock.unlock();
				   mAdapterLock.notifyAll();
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
	public int onDrawData()  {
		
		if(mData!=null)
		{
		  // Exact class match only, so a subclass of either adapter type triggers nothing. The
		  // notify goes to this view's own adapter, not to mData.
		  if(mData.getClass().equals(FileBrowseAdapter.class))
		    ((FileBrowseAdapter)getAdapter()).notifyDataSetChanged();
		  if(mData.getClass().equals(DirectoryTreeAdapter.class))
			  ((DirectoryTreeAdapter)this.getAdapter()).notifyDataSetChanged(); 
		}
		
		return 0;
	}
}
