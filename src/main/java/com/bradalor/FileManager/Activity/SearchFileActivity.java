/*
 * Searches for files by name under the current browse location and lists the matches, or hands a
 * VIEW intent straight to the file manager. SearchView text goes to eventQuery, which posts the
 * query to a background HandlerThread. There, searchHandlerMessage maps the current virtual path
 * to real directories and runs FindFileEvent.find into a new SearchFileMap. Its progress and
 * finish callbacks post refresh messages to the main-thread handler, whose mainHandlerMessage
 * copies the shared map under its lock for the adapter and updates the count labels. Tapping a
 * result opens the tabbed file manager and then the file's path.
 */
package com.bradalor.FileManager.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.Search.FindFileEvent;
import com.bradalor.FileManager.Search.SearchFileAdapter;
import com.bradalor.FileManager.Search.SearchFileMap;
import com.bradalor.FileManager.View.EllipsizeSubTitle;

public class SearchFileActivity extends Activity implements
		SearchView.OnQueryTextListener, SearchView.OnCloseListener {

	public static final String SEARCH_ACTION_EXTRA = "allpath";
	private static final String SEARCH_THREAD_NAME = "SearchFileThread";
	
	private SearchView mSearchView = null;
	private TextView mSearchAt = null;
	private TextView mSearchResBegin = null;
	private TextView mSearchResEnd = null;
	/**
	 * Read from the display metrics in onCreate and passed to the adapter constructor, so it must
	 * be set before init.
	 */
	private float density;
	public SearchFileAdapter mAdapter = null;
	Handler mMainHandler = null;
	Handler mSearchHandler = null;
	
	AbsListView mListView = null;
	/**
	 * The same what-code is used on both handlers, so removeMessages(SEARCH_MSG) coalesces pending
	 * searches and pending refreshes.
	 */
	private final int SEARCH_MSG=1;
	/**
	 * Last query posted to the worker; eventQuery ignores a query equal to it.
	 */
	private String mLastQuery = null;
	/**
	 * Taken from the launching intent and put into the SearchView once the menu is built.
	 */
	private String mUserQuery = null;
	/**
	 * Replaced by the worker at the start of each search and filled by FindFileEvent; the main
	 * handler only reads it under its lock.
	 */
	private SearchFileMap sreachFileMap = null;
	/** The worker of mSearchHandler, quit when the screen is destroyed. */
	private HandlerThread mSearchThread = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() does not return from onCreate, so the layout and the search thread are still
		// set up and onDestroy can quit a non-null thread.
		if(checkSearchIntent(getIntent()))
		{
			finish();
		}

		setContentView(R.layout.mainlayout_searchfile);

		// Construct DisplayMetrics
		DisplayMetrics dm = new DisplayMetrics();
		// Retrieve current screen size
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Store density of current device
		density = dm.density;

		// Runs after density is known, because the adapter is built with it.
		init();
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A search still running ends first; a queued one is dropped.
		mSearchThread.quit();
		super.onDestroy();
	}

	/**
	 * Overrides Activity.startSearch, which would otherwise open the system search UI; here it
	 * only logs, since searching goes through the action-bar SearchView.
	 */
	public void startSearch(String initialQuery, boolean selectInitialQuery,
            Bundle appSearchData, boolean globalSearch)
	{
		DebugLog.d("Mydebug", "---------------startSearch");
	}
	
	private boolean checkSearchIntent(Intent intent)
	{
		boolean retRunningIntent = false;
		
		String action = intent.getAction();
        Uri data = intent.getData();
		String path = null;

        if (data != null) {
            path = data.getPath();
        }
		// a VIEW intent opens the file manager at the given path
        if (action != null && action.equals("android.intent.action.VIEW"))
        {
	        if(path != null && !path.isEmpty())
	        {
	        	startFileManager(path);
	        }
	        retRunningIntent = true;
        }
        else
        {
        	mUserQuery = intent.getStringExtra(SearchManager.USER_QUERY);
        }
		
		return retRunningIntent;
	}
	
	/**
	 * Only replaces getIntent() and logs a SEARCH query; it does not start a search.
	 */
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		String action = intent.getAction();
		if (Intent.ACTION_SEARCH.equals(action)) {
			DebugLog.e("Mydebug", intent.getStringExtra(SearchManager.QUERY));
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.searchfile_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		initSearchView(searchItem);
		return true;
	}
	
	/**
	 * Listeners are registered before setQuery(mUserQuery, true), so the submitted initial query
	 * reaches onQueryTextSubmit and starts a search. Since isAlwaysExpanded is false here, the
	 * item is shown as an action only if there is room.
	 */
	private boolean initSearchView(MenuItem searchItem)
	{
		
		mSearchView = (SearchView) (searchItem.getActionView());        
        mSearchView.setIconified(false);
		if (isAlwaysExpanded()) {
			mSearchView.setIconifiedByDefault(false);
		} else {
			searchItem
					.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);
		mSearchView.setQuery(mUserQuery, true);
		return true;

	}
	
	/**
	 * initTextView runs before initSearchResList, so mAdapter is still null then and the labels
	 * start as "0" with the single-result unit.
	 */
	private boolean init(){
		initActionBar();//create action bar
		initTextView();//init textView
		initSearchResList();//init search res list window
		initSearchHandlerAndThread();//init thread for search file
		return true;
	}
	
	private void initTextView(){
		mSearchAt = (TextView) findViewById(R.id.search_at);
		mSearchAt.setText(ActivityData.CurPath);
		EllipsizeSubTitle.setEllipsizeDefaultSubTitle(mSearchAt);
		mSearchResBegin = (TextView) findViewById(R.id.search_res_begin);
		mSearchResBegin.setText("0"); 
		mSearchResEnd = (TextView) findViewById(R.id.search_res_end);
		String unit = getString(R.string.Search_File_Res_end_one);
		if(mAdapter != null)
		{
			if(mAdapter.getCount() > 1)
			{
				unit = getString(R.string.Search_File_Res_end_mulit);
			}
		}
		mSearchResEnd.setText(unit);
	}
	
	private boolean initActionBar(){
		// set Back button in ActionBar
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case android.R.id.home:// Back button
			finish();
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

	private boolean initSearchResList(){
		mListView = (AbsListView) findViewById(R.id.ListView_Search_Res);
		View emptyView = findViewById(R.id.EmptyContent);
		// The adapter starts empty; mainHandlerMessage later swaps in copies of the result map.
		mAdapter = new SearchFileAdapter(this, R.id.ListView_Search_Res,mListView,density);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(emptyView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the clicked result's path through the tabbed file manager and closes the
                // search screen.
                startFileManagerForTab(mAdapter.getItem(position).getPath());		
						
			}
		});
		
		return true;
	}
	
	@Override
	public boolean onQueryTextChange(String query) {
		eventQuery(query);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		eventQuery(query);
		return true;
	}
	
	/**
	 * Returns false and sends nothing for a null query or one equal to mLastQuery. For a new
	 * query, the labels are reset to 0 with the single unit; count is always 0 here. Any queued
	 * search that has not started is dropped, then the new one is posted. Typing "ab" then "abc"
	 * quickly removes "ab" if the worker has not taken it; if it is running, "abc" waits behind
	 * it.
	 */
	public boolean eventQuery(String query)
	{
		boolean isUpdate = false;
		DebugLog.d("Mydebug", "------------eventQuery----query:"+query);
		if(query != null)
		{
			if(mLastQuery == null || !mLastQuery.equals(query))
			{
				isUpdate = true;
			}
		}
		
		if(isUpdate)
		{
			int count = 0;

			String unit = getString(R.string.Search_File_Res_end_one);
			if(count > 1)
			{
				unit = getString(R.string.Search_File_Res_end_mulit);
			}
			mSearchResBegin.setText(String.valueOf(count)); 
			mSearchResEnd.setText(unit);
			// removeMessages only drops queued messages; a search already running on the worker is
			// not interrupted.
			mSearchHandler.removeMessages(SEARCH_MSG);
			Message msg = mSearchHandler.obtainMessage();
			msg.what = SEARCH_MSG;
			msg.obj = query;
			mSearchHandler.sendMessage(msg);
			mLastQuery = query;
		}
		return isUpdate;
	}

	@Override
	public boolean onClose() {

		return false;
	}

	protected boolean isAlwaysExpanded() {
		return false;
	}
	
	private boolean initSearchHandlerAndThread() {
		// Created on the UI thread in onCreate, so it runs refreshes on the main looper and can
		// touch views.
		mMainHandler = new Handler(){
			@Override
            public void handleMessage(Message msg) {
				mainHandlerMessage(msg);
			}
		};
		mSearchThread = new HandlerThread(SEARCH_THREAD_NAME);
		// The thread must be started before getLooper, which waits until the worker's looper
		// exists.
		mSearchThread.start();
		mSearchHandler = new Handler(mSearchThread.getLooper()){
			@Override
            public void handleMessage(Message msg) {
				searchHandlerMessage(msg);
			}
		};
		return true;
	}
	
	/**
	 * Runs on the UI thread for every refresh message and swaps a snapshot into the adapter, so
	 * the list and the count always match one copy.
	 */
	private boolean mainHandlerMessage(Message msg){
		DebugLog.d("Mydebug", "------------mainHandlerMessage----enter");
		SearchFileMap newmap = new SearchFileMap();
		// The adapter gets a new map object rather than sreachFileMap, which the worker thread
		// keeps adding to, under the map's lock (FindFileEvent).
		SearchFileMap found = sreachFileMap;
		synchronized (found) {
			newmap.addAll(found);
		}

		mAdapter.mSreachFileMap = newmap;
		mAdapter.notifyDataSetChanged();
		int count = mAdapter.getCount();
		DebugLog.d("Mydebug", "------------SreachFileMap----count:"+count);
		String unit = getString(R.string.Search_File_Res_end_one);
		if(count > 1)
		{
			unit = getString(R.string.Search_File_Res_end_mulit);
		}
		mSearchResBegin.setText(String.valueOf(count)); 
		mSearchResEnd.setText(unit);
		return true;
	}
	/**
	 * Runs on the worker thread. The root path searches every root child with isRootPath true.
	 * Otherwise the virtual path is converted with doV2R, and the two fixed USB directories are
	 * used when that gives null.
	 */
	private boolean searchHandlerMessage(Message msg) {
		
		DebugLog.d("Mydebug", "------------searchHandlerMessage----enter -- ActivityData.CurPath"+ActivityData.CurPath);		
		String[] pathSearch;		 
		boolean isRootPath;
		if (ActivityData.CurPath.equals(FileCom.FILE_ROOT)) {
			pathSearch = VPathData.getRootChildsBySearch();
			isRootPath = true;
		} else {
			if (VirtualFileSystem.doV2R(ActivityData.CurPath, true) == null) {
				pathSearch = new String[]{
						"/storage/usbdrive",
						"/storage/usbdrive1" };
			} else {
				pathSearch = new String[]{VirtualFileSystem
						.doV2R(ActivityData.CurPath, true)};
			}

			isRootPath = false;
		}
		// A new map per search means refreshes after this point show only this query's results.
		sreachFileMap = new SearchFileMap();
		FindFileEvent.find(pathSearch,(String) msg.obj,sreachFileMap, new ProcessEvent(){
			int Count = 0;
			@Override
			public Object event(Object obj) {
				// refresh the result list every 100 found files
				Count++;
				// Fires on the 1st, 101st, 201st... found file. Each time it drops pending
				// refreshes, refreshes now and again after one second, so files found after the
				// trigger still appear without a later hit.
				if((Count%100) == 1){
					mMainHandler.removeMessages(SEARCH_MSG);
					mMainHandler.sendEmptyMessage(SEARCH_MSG);
					mMainHandler.sendEmptyMessageDelayed(SEARCH_MSG, 1000);
				}
				return null;
			}}, new ProcessEvent(){

				@Override
				public Object event(Object obj) {
					DebugLog.d("Mydebug", "------------scan finish-----refresh");
					// On scan end the same pair of refreshes is posted, so the final count is
					// shown even if fewer than 100 files followed the last refresh.
					mMainHandler.removeMessages(SEARCH_MSG);
					mMainHandler.sendEmptyMessage(SEARCH_MSG);
					mMainHandler.sendEmptyMessageDelayed(SEARCH_MSG, 1000);
					return null;
				}}, isRootPath);
		return true;
	}

	/**
	 * Passes the path as "openPath" with "fromSearch" as the string "false", then closes this
	 * screen.
	 */
	private boolean startFileManager(String path){
		DebugLog.d("Mydebug", "------------startFileManager----path:"+path);
		Intent intent = new Intent(SearchFileActivity.this,FileManager.class);
		intent.putExtra("openPath", path);
		intent.putExtra("fromSearch", "false");
		startActivity(intent);
		finish();
		return true;
	}
	
	/**
	 * Starts FileManagerTab first, then FileManager with the path and "fromSearchfortab" set to
	 * "true", in that order, then finishes.
	 */
	private boolean startFileManagerForTab(String path){
		DebugLog.d("Mydebug", "------------startFileManagerTab----path:"+path);
		
        Intent intenttab = new Intent(SearchFileActivity.this,FileManagerTab.class);
        startActivity(intenttab);
		Intent intent = new Intent(SearchFileActivity.this, FileManager.class);
		intent.putExtra("openPath", path);
		intent.putExtra("fromSearchfortab", "true");
		startActivity(intent);
		finish();
		return true;
	}
}
