/*
 * Binds a directory-tree list view to a DirectoryTreeAdapter and feeds paths to a background
 * DirectoryTreeThread, with a DirectoryTreeActivityHandler on the main looper updating the views.
 * Construction looks up or takes the views, installs the adapter and click listener, starts the
 * thread, then replays the current path from the root down through initPath. Taps reach toggle,
 * which opens an entry or closes the current one and reports the result through the ChangeEvent;
 * setPath hands a path to the thread.
 */
package com.bradalor.FileManager.View.DirectoryTree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.Process.ChangeEvent;
import com.bradalor.FileManager.Process.PathChangeData;
import com.bradalor.FileManager.View.Com.OTUListView;

import java.io.File;
import java.util.ArrayList;

public class DirectoryTree {

	/**
	 * Static, so one thread is shared by every DirectoryTree instance; threadCreate(true) or
	 * destroy on any instance quits it for all.
	 */
	private static DirectoryTreeThread 		mThread = null; // child thread
	/**
	 * Read by DirectoryTreeActivityHandler, which widens the list view to this value only when it
	 * is larger than the current layout width.
	 */
	public int MaxWidth = 0;
	public final static Object AdapterSignal = new Object();
	private DirectoryTreeActivityHandler  mActivityHandler = null; // child thread -> main ui thread

	private DirectoryTreeAdapter mAdapter = null;
	/**
	 * Optional second adapter, refreshed alongside mAdapter whenever the tree data changes; may
	 * stay null.
	 */
	private BaseAdapter mOtherAdapter = null;
	private OTUListView mListView = null;
	private View mPadView = null;
	private Context mContext = null; // for parent activity
	private ChangeEvent mPathChange = null;
	
	public DirectoryTree (Context context, int listViewID, int padViewID)
	{
		init(context, listViewID, padViewID);
	}
	
	public DirectoryTree (Context context, OTUListView listView, View padView)
	{
		init(context, listView, padView);		
	}

	// init
	private int init(Context context, int listViewID, int padViewID) {
		
		// The context must be an Activity, since both views are looked up through it; a missing ID
		// yields null, and the later init then skips most setup.
		mPadView = ((Activity)(context)).findViewById(padViewID);
		mListView = (OTUListView) ((Activity)(context)).findViewById(listViewID);
		
		return init(context, mListView, mPadView); // run by real init
	}

	// init
	private int init(Context context, OTUListView listView, View padView) {
		// Always returns 0; with a null list view only the adapter is created, with no handler,
		// thread or path replay.
		int ret = 0;
		
		mContext = context;
		mPadView = padView;
		mListView = listView;
		
		mAdapter = new DirectoryTreeAdapter(mContext, this); // init data & list
		mAdapter.setListView(mListView);
		
		if (mListView != null)
		{
			mListView.setAdapter(mAdapter);
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mListView.setCacheColorHint(Color.TRANSPARENT); // Transparent 
			{ // add click listener	
				mListView.setOnItemClickListener(new DirectoryTreeClickListener(this, false));
			}
			// init pad-listView 
			{
				mPadView.getLayoutParams();
				ViewGroup.LayoutParams listViewLayout = mListView.getLayoutParams();
				mListView.setLayoutParams(listViewLayout);
	
			}
			// init message handler
			mActivityHandler = new DirectoryTreeActivityHandler(((Activity)mContext).getMainLooper(), this);

			MaxWidth = -1;
			// init & start thread
			threadCreate(true);
			
			// set path
			initPath();
		}
		
		return ret;
	}

	
	/**
	 * Leaves a running thread in mThread: with newThread true any existing thread is quit and
	 * replaced, with false an existing one is reused. The loop's first pass constructs the thread;
	 * the second starts it and returns true.
	 */
	private boolean threadCreate (boolean newThread){
		int loop = 0;
		
		DebugLog.d("Mydebug", "--------threadCreate:");
		
		// init & start thread
		if (newThread && (mThread != null)){
			mThread.quit();
			mThread = null;
		}
		
		if (mThread == null) {
			do {			
				if (mThread != null) {
					mThread.start();
					return true ;
				} else {
					mThread = new DirectoryTreeThread (DirectoryTreeData.THREAD_NAME, this);
				}
			}
			while (++loop <= 10);
		}
		else
		{
			return true;
		}
	
		
		return false;
	}
	
	// walks the thread through each ancestor of the current path, one message at a time
	public static Handler mInitPathHandler = null;
	/**
	 * Builds the ancestor list, root first: "/a/b/" loses its trailing separator, "/a" is inserted
	 * in front, the loop stops when the last separator is at index 0, and FILE_ROOT goes first,
	 * giving [FILE_ROOT, "/a", "/a/b"]. A null current path counts as FILE_ROOT.
	 */
	private void initPath() {
		final ArrayList<String> pathList = new ArrayList<String>();
		{
			int sepIndex = 0;
			String path = ActivityData.CurPath;
			DebugLog.d("Mydebug", "-----initPath----path:" + path);
		
			if (path == null) {
				path = FileCom.FILE_ROOT;
			}
			
			if(path.equals(FileCom.FILE_ROOT) == false){
			
				int length = path.length();
				if (path.charAt(length-1) ==File.separatorChar) {
					path =path.substring(0,length-1);
				}
	
				pathList.add(path);
				
				while((sepIndex = path.lastIndexOf(File.separatorChar)) > 0){
					path = path.substring(0, sepIndex);
					DebugLog.d("Mydebug", "------------path:" + path);
					pathList.add(0,path);
				}

				pathList.add(0, FileCom.FILE_ROOT);
			}
			else
			{
				pathList.add(path);
			}
		}
		// A replay already in progress is not restarted, because the handler is static and only
		// cleared after its final step.
		if (mInitPathHandler == null)
		{
			mInitPathHandler = new Handler(){
				int loop = 0;
				// Each handled message advances loop by one, restarting the thread with the next
				// path. The message after the last path refreshes the adapters, reports the
				// deepest path unless it is the root, and clears the handler.
				public void handleMessage(Message msg) {
					if (loop < pathList.size()) {
						String p = pathList.get(loop);
						DebugLog.d("Mydebug", p);
						threadCreate(true);
						mThread.setPath(p, DirectoryTree.this);
						++loop;
					} 
					else if (loop == pathList.size()) {
						String p = pathList.get(loop -1);
						if(p.equals(FileCom.FILE_ROOT) == false){
							PathChangeData data  = new PathChangeData ();
							data.newPath = p;
							mAdapter.notifyDataSetChanged();
							if(mOtherAdapter != null)
							{mOtherAdapter.notifyDataSetChanged();}
							DebugLog.d("Mydebug", "--------pathChange");
							// mPathChange must already be set when this step runs.
							mPathChange.Change(data, getClass());
						}
						mInitPathHandler = null;
					}
				}			
			};
	
			mInitPathHandler.sendEmptyMessage(0);
						
		}
		 
	}
	
	public OTUListView getListView()
	{
		return mListView;
	}
	
	/**
	 * posTo is an adapter position. Tapping the current path closes it: its row data is removed,
	 * the adapters refresh, and the reported path becomes its parent, cut at the last
	 * FileCom.FILE_OBLIQUE, or FILE_ROOT when that separator is missing or at index 0. Any other
	 * entry is reported unchanged as an open.
	 */
	public void toggle (int posTo)
	{
		PathChangeData data  = new PathChangeData ();
		data.newPath = mAdapter.getData(posTo).FileData.file_path;
		
		
		DebugLog.d("Mydebug", "--------toggle-----newPath:" + data.newPath);			
		if (data.newPath != null && data.newPath.equals(ActivityData.CurPath)) { // pos of current path 
			mAdapter.DelData(posTo, false);
			mAdapter.notifyDataSetChanged();
			if(mOtherAdapter != null)
			{mOtherAdapter.notifyDataSetChanged();}
			int index = data.newPath.lastIndexOf(FileCom.FILE_OBLIQUE);
			
			data.newPath = ((index == -1)|| (index == 0)) ? FileCom.FILE_ROOT :   data.newPath.substring(0, index);
			data.isClose = true;
		}
		
		if (mPathChange != null){
		
			mPathChange.Change(data, this.getClass());
		}
	}
	
	
	/**
	 * Reuses the running thread and starts a new one only if none exists.
	 */
	public void setPath(PathChangeData data){
		DebugLog.d("Mydebug", "--------setPath-----newPath:" + data.newPath);
		threadCreate(false);
		mThread.setPath(data.newPath, this);
	}
	
	public void setPathChangeEvent(ChangeEvent pathChange)
	{
		mPathChange = pathChange;
	}
	
	public  DirectoryTreeAdapter getAdapter ()
	{
		return mAdapter;
	}
	
	public  DirectoryTreeActivityHandler getActivityHandler ()
	{
		return mActivityHandler;
	}
	
	public void setOtherAdapter(BaseAdapter otherAdapter)
	{
		mOtherAdapter = otherAdapter;
	}
	
	public BaseAdapter getOtherAdapter()
	{
		return mOtherAdapter;
	}
	
	public Context getContext ()
	{
		return mContext;
	}

	/**
	 * Quits the shared static thread, which also stops it for any other instance.
	 */
	public void destroy (){
		
		if (mThread != null){
			mThread.quit();
			mThread = null;
		}
	}


	/**
	 * Logs every adapter entry with a zero-padded index, so entry 7 appears as (007), and always
	 * returns true.
	 */
	public boolean dump (){
		
		int MAX = 0;
		
		DebugLog.MethodBegin ("Mydebug");
		
		String line = " =================================== ";
		
		DebugLog.d("Mydebug", line);
		
		MAX = mAdapter.getCount();
		DebugLog.d("Mydebug", "[Count] " + MAX);
		DebugLog.d("Mydebug", "[Data] ");
		
		for (int index = 0; index < MAX; index ++) {
			
			DirectoryTreeData data = mAdapter.getData(index);
			
			String out = String.format("  (%03d): \"%s\"", index, data.FileData.file_path);
			DebugLog.d("Mydebug", out );
		}
		
		DebugLog.d("Mydebug", line);
		DebugLog.MethodEnd ("Mydebug");
		
		return true;
	}
	
}
