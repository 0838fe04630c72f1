/*
 * Runs a file-browsing screen by binding one adapter and one set of click listeners to three
 * alternate views: an icon grid, a list grid and an info list with a header row. ChangView shows
 * one of them at a time, and most queries act on whichever is visible. setPath clears the
 * selection and the adapter, flushes three static worker threads and passes the new path to a
 * FileBrowseThread. The FileBrowseActivityHandler made in init later reports the finished load and
 * calls back into sorting, the progress bar, selectPreItem and the empty view. Selection state
 * lives in static ActivityData fields, which toggle, selectAll and the multi-choice methods keep
 * in step with the views' checked rows.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.ChangeEvent;
import com.bradalor.FileManager.Process.File.FileProcess;
import com.bradalor.FileManager.Process.PathChangeData;
import com.bradalor.FileManager.Process.Thread.FileIconThread;
import com.bradalor.FileManager.Process.Thread.FileInfoThread;
import com.bradalor.FileManager.Process.Thread.FileNameThread;
import com.bradalor.FileManager.View.Button.FileDialogButton;
import com.bradalor.FileManager.View.Button.FileDialogMenu;
import com.bradalor.FileManager.View.Com.OTUGridView;
import com.bradalor.FileManager.View.Menu.FileManagerFileMenu;
import com.bradalor.FileManager.View.SortType;
import com.bradalor.FileManager.View.ViewType;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FileBrowse 
{
	/**
	 * These three workers are static and are started only when still null, so every FileBrowse
	 * instance shares one of each; setPath clears their queued data on each path change, and
	 * destroy does not stop them.
	 */
	public static FileIconThread mIconThread = null;
	public static FileNameThread mNameThread =null;
	public static FileInfoThread mInfoThread =null;
	public Context mActivityContext = null;
	private Handler mActivityHandler = null;
	/**
	 * The single adapter feeds all three views below, so sorting or clearing it affects whichever
	 * view is shown.
	 */
	private FileBrowseAdapter mAdapter = null;
	private OTUGridView mGridView = null;
	private OTUGridView mGridView_List = null;
	private OTUGridView mListView_Info = null;
	/**
	 * Holds the header above mListView_Info; pointToPosition subtracts its height from touch
	 * coordinates for that view.
	 */
	private LinearLayout mListView_Info_Header = null;
	/**
	 * Title tool bar, hidden while multi-choice mode is active and shown again on exit.
	 */
	private LinearLayout mLinearLayout_Tools ;
	private FileBrowseProgressBar mProgressBar = null;
	private FileBrowseClickListener mClickListener = null;
	private FileBrowseClickLongListener mClickLongListener = null;
	private FileBrowseMultiChoiceMode mMultiChoiceMode = null;
	private ChangeEvent mPathChange = null;
	private FileBrowseThread mThread = null;
	private FileManagerFileMenu mMenu = null;
	private Button mOperationButton ;
	private TextView mEmptyView = null;
	
	
	public FileBrowse(final Context context,final int GridViewID,final int ProgressId)
	{
		init(context,GridViewID,ProgressId);
	}
	
	/**
	 * Order matters: the adapter and listeners must exist before initGridView attaches them, and
	 * the browse thread is created after the views so it can be handed ActivityData.CurPath.
	 * Always returns 0.
	 */
	private int init(final Context context,final int GridViewID,final int ProgressId)
	{
		DebugLog.d("Mydebug","------------init");
		mActivityContext = context;
		if(mIconThread==null)
		{
			mIconThread = new FileIconThread();
			mIconThread.start();
		}
		if(mNameThread==null)
		{
			mNameThread = new FileNameThread();
			mNameThread.start();
		}
		if(mInfoThread==null)
		{
			mInfoThread = new FileInfoThread(mActivityContext);
			mInfoThread.start();
		}
		mActivityHandler = new FileBrowseActivityHandler(this);
		// Starts an empty stack of first-visible positions: toggle pushes one before opening a
		// folder, and selectPreItem pops it after the new folder loads.
		ActivityData.PreFirstIndex = new ArrayList<Integer>();
		mAdapter = new FileBrowseAdapter(this);
        mClickListener = new FileBrowseClickListener(this,false);
        mClickLongListener = new FileBrowseClickLongListener(this);
        mMultiChoiceMode = new FileBrowseMultiChoiceMode(this);
        mLinearLayout_Tools = (LinearLayout)((Activity)mActivityContext).findViewById(R.id.LinearLayout_Title);
        mGridView = (OTUGridView)((Activity)mActivityContext).findViewById(GridViewID);
        initGridView(mGridView);
        mGridView_List = (OTUGridView)((Activity)mActivityContext).findViewById(R.id.GridView_FileBrowse_List);
        initGridView(mGridView_List);
        // The list and info views start hidden, so the view given by GridViewID is the one shown
        // until ChangView is called.
        mGridView_List.setVisibility(View.GONE);
        mListView_Info_Header = (LinearLayout)((Activity)mActivityContext).findViewById( R.id.LinearLayout_FileBrowse_Info_Header);
        mListView_Info_Header.addView(new FileBrowseChildView_InfoHeader_View(this), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mListView_Info = (OTUGridView)((Activity)mActivityContext).findViewById(R.id.ListView_FileBrowse_Info);
        initGridView(mListView_Info);
        mListView_Info.setVisibility(View.GONE);
        mProgressBar = new FileBrowseProgressBar(mActivityContext,ProgressId);
        // With true, any existing browse thread is quit before a new one is built and started; the
        // path is then handed to it to begin the first load.
        threadCreate(true);
        mThread.setPath(ActivityData.CurPath);
        mMenu = new FileManagerFileMenu(mActivityContext);
        mOperationButton = (Button)((Activity)(getActivityContext())).findViewById(R.id.Button_Operation);
        mEmptyView = (TextView) ((Activity)mActivityContext).findViewById(R.id.EmptyContent);
		return 0;
	}
	//set up the multi-select action bar
	public void setMultiChoiceActionBar(){
		if(mMultiChoiceMode == null)
		{
			return;
		}
		if(ActivityData.SelectMode)
		{
			mMultiChoiceMode.setMultiChoiceActionBar();
			mMultiChoiceMode.refreshMultiChoiceCheckBox();
		}
	}
	//init grid view
	private boolean initGridView(final OTUGridView gridView)
	{
		// Long clicks are wired only in dialog theme; plain item clicks are always wired.
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(mClickListener);;
		if(DialogData.data.DialogTheme)gridView.setOnItemLongClickListener(mClickLongListener);
		if(DialogData.data.DialogTheme && DialogData.data.DialogCanMultiSelect)
		{
		}
		return true;
	}
	//show the empty view
	public void showEmptyContentView() {
		// Shown only when the adapter exists and holds zero items; a null adapter hides the empty
		// view.
		if (mAdapter != null && mAdapter.getCount() == 0) {
				mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * With isInit false an existing thread is kept and true is returned. Otherwise the first pass
	 * of the loop constructs the thread and the second pass starts it and breaks, so tryCount ends
	 * at 1.
	 */
	private boolean threadCreate(final boolean isInit)
	{
		DebugLog.d("Mydebug","------------threadCreate");
		if(true==isInit)
		{
			if(mThread != null)
			{
				mThread.quit();
				mThread = null;
			}
		}
		if(mThread == null)
		{
			int tryCount = 0;
			while(true)
			{
				if(mThread!=null)
				{
					mThread.start();
					break;
				}
				mThread = new FileBrowseThread(FileBrowseData.THREAD_NAME,this);
				if (++tryCount > 10)
					return false;
			}
		}
		return true;
	}
	//get activity context
	public Context getActivityContext()
	{
		return mActivityContext;
	}
	//handler
	public Handler getActivityHandler()
	{
		return mActivityHandler;
	}
	//获取Adapter
	public FileBrowseAdapter getAdapter(){
		return mAdapter;
	}
	//获取thread
	public FileBrowseThread getThread(){
		return mThread;
	}
	//获取Menu
	public FileManagerFileMenu getMenu()
	{
		return mMenu;
	}

	//update path
	public void setPath(final PathChangeData newPath)
	{
		DebugLog.d("Mydebug","------------setPath----newPath:"+newPath.newPath);
		mProgressBar.ProgressBarShow();
		if(!newPath.noCleanSelect)
		{
			ActivityData.clearSelect();
			mMultiChoiceMode.finish();
		}
		getAdapter().clear();
		getAdapter().notifyDataSetChanged();
		mIconThread.cleanData();
		mNameThread.cleanData();
		mInfoThread.cleanData();
		DebugLog.d("Mydebug","------------setPath----mThread:"+mThread);
		if(mThread != null)
		{
			mThread.setPath(newPath.newPath);		
		}
	}
	//sort
	public void ChangSort(final SortType sort)
	{
		getAdapter().sort(sort);
		getAdapter().notifyDataSetChanged();
	}
	//view type
	public void ChangView(final ViewType view)
	{
		getAdapter().setViewType(view);
		int mainV = View.GONE;
		int listV = View.GONE;
		int infoV = View.GONE;
		switch (view) {
		case LIST:
			listV = View.VISIBLE;
			break;
		case LISTINFO:
			infoV = View.VISIBLE;
			break;
		default:
			mainV = View.VISIBLE;
			break;
		}
		mGridView.setVisibility(mainV);
        mGridView_List.setVisibility(listV);
        mListView_Info.setVisibility(infoV);
	}
	public FileBrowseProgressBar getProgressBar()
	{
		return mProgressBar;
	}
	public int getShowChildCount()
	{
		// Checks visibility in the order main, list, info and falls back to the main grid when
		// none is visible; getShowChildCountOfLine, getShowView and pointToPosition use the same
		// order.
		return mGridView.getVisibility()==View.VISIBLE?mGridView.mShowChildCount:mGridView_List.getVisibility()==View.VISIBLE?mGridView_List.mShowChildCount:mListView_Info.getVisibility()==View.VISIBLE?mListView_Info.mShowChildCount:mGridView.mShowChildCount;
	}
	public int getShowChildCountOfLine()
	{
		return mGridView.getVisibility()==View.VISIBLE?mGridView.mShowChildCountOfLine:mGridView_List.getVisibility()==View.VISIBLE?mGridView_List.mShowChildCountOfLine:mListView_Info.getVisibility()==View.VISIBLE?mListView_Info.mShowChildCountOfLine:mGridView.mShowChildCountOfLine;
	}
	public View getShowView()
	{
		return mGridView.getVisibility()==View.VISIBLE?mGridView:mGridView_List.getVisibility()==View.VISIBLE?mGridView_List:mListView_Info.getVisibility()==View.VISIBLE?mListView_Info:mGridView;
	}
	//use gridview 
	public boolean startMultiChoiceMode()
	{
		View v = getShowView();
		if(v instanceof OTUGridView)
		{
			OTUGridView gridView = (OTUGridView)v;
			android.view.ActionMode am;
			am = gridView.startActionMode(mMultiChoiceMode);
			DebugLog.d("Mydebug","------startMultiChoiceMode---1:"+am);
			setActionMode(gridView, am);
			am = getActionMode(gridView);
			DebugLog.d("Mydebug","------startMultiChoiceMode---2:"+am);
			DebugLog.d("Mydebug","------startMultiChoiceMode---3:"+gridView.getChoiceMode());
		}
		return true;
	}
	private boolean setChoiceActionMode(Object gridView,android.view.ActionMode actionMode)
	{
		boolean isSuccess = false;        
        try {
            Class clz = gridView.getClass();
			// getDeclaredField sees only fields declared on the exact runtime class, not inherited
			// ones; any exception is printed and false returned.
			Field f = clz.getDeclaredField("mChoiceActionMode");
			f.set(gridView, actionMode);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return isSuccess; 
    }
	private android.view.ActionMode getActionMode(Object gridView)
	{
		android.view.ActionMode actionMode = null;        
        try {
            Class clz = gridView.getClass();
            // getMethod finds only public methods; on any failure the exception is printed and
            // null is returned.
            Method met = clz.getMethod("getActionMode");
			actionMode = (android.view.ActionMode)met.invoke(gridView);
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return actionMode; 
	}
	private boolean setActionMode(Object gridView,android.view.ActionMode actionMode)
	{
		boolean isSuccess = false;        
        try {
            Class clz = gridView.getClass();
			// Looks up a public setActionMode(ActionMode) on the runtime class; failures are
			// printed and give false.
			Method met = clz.getMethod("setActionMode",new Class[]{android.view.ActionMode.class});
			met.invoke(gridView,actionMode);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return isSuccess; 
	}
	public int pointToPosition(final int x,final int y)
	{
		return mGridView.getVisibility()==View.VISIBLE?mGridView.pointToPosition(x, y):
		mGridView_List.getVisibility()==View.VISIBLE?mGridView_List.pointToPosition(x, y):
			mListView_Info.getVisibility()==View.VISIBLE?mListView_Info.pointToPosition(x, y-mListView_Info_Header.getHeight()):mGridView.pointToPosition(x, y);
	}
	/**
	 * Outside select mode, and when the choice mode is not multiple-modal, a click makes the item
	 * the sole selection, pushes the current first visible position and opens the path. In select
	 * mode it instead records the position, toggles that row in the adapter, refreshes the
	 * operation button's label and clears the dialog's current selection.
	 */
	public void toggle(final int position, final boolean isLongClickChange)
	{
		DebugLog.d("Mydebug","------------toggle----SelectMode:"+ActivityData.SelectMode);
		if(!ActivityData.SelectMode && ActivityData.mChoiceMode != AbsListView.CHOICE_MODE_MULTIPLE_MODAL)
	    {
			final String path = getAdapter().get(position);	    
			ActivityData.CurIndex =0;
			DebugLog.d("Mydebug","------------toggle----path:"+path);
			ActivityData.SelectedFileList.clear();
		 	ActivityData.SelectedFileList.add(path);
			AbsListView ListView = (AbsListView) getShowView();
			if (ListView != null) {
				ActivityData.PreFirstIndex.add(ListView.getFirstVisiblePosition());
				ListView.invalidateViews();
			}
		 	if (!isLongClickChange && DialogData.data.DialogTheme)
		    {
		         	String path_R = VirtualFileSystem.doV2R(path,true);
		         	// A null result from the virtual-to-real mapping means the path is used as it
		         	// stands.
		         	if (path_R == null)
		            {
	                	path_R = path;
	                }
		         	final File file = new File(path_R);  	 		  
		         	// In dialog theme, clicking a plain file selects it for the dialog and returns
		         	// without opening it. Directories, and all long-click changes, fall through to
		         	// doOpen. The buttons run the dialog's action once; the menu only enables its items.
		         	if(file.isFile())
		         	{
		        		FileDialogButton.fileSelected(path_R);
		        		FileDialogMenu.fileLongClickOpen();
		        		// The folder stays, so the scroll position pushed above is dropped again.
		        		ActivityData.PreFirstIndex.remove(ActivityData.PreFirstIndex.size()-1);
		        		return;
		        	}
		    }
		 	FileProcess.doOpen(mActivityContext, new String[]{path});
	    }
		else
		{
			ActivityData.CurIndex =position;
			getAdapter().clickSelect(position);
			refreshMultipleButton(mOperationButton);
			if(DialogData.data.DialogTheme)
			{
				FileDialogButton.fileSelected(null);
        		FileDialogMenu.fileSelected(null);
			}	
		}	
	}
	
	/**
	 * The label comes from the current menu id (copy, cut, delete or share); any other id leaves
	 * the button unchanged. With 3 selected for copy the text is the copy label followed by "
	 * (3)"; with 0 no count is added. selectNum stays 0 when no list view is shown.
	 */
	private void refreshMultipleButton(Button multipleButton){
		int selectNum = 0;
		AbsListView absListView = getAbsListView();
		if(absListView != null ){
			selectNum = ActivityData.SelectedFileList.size();
			
		}
		StringBuilder builder = new StringBuilder();
		int stringResId;
		if (ActivityData.mCurMenuId == R.id.action_FileCopy) {
			stringResId = R.string.Button_FileCopy;
		} else if (ActivityData.mCurMenuId == R.id.action_FileCut) {
			stringResId = R.string.Button_FileCut;
		} else if (ActivityData.mCurMenuId == R.id.action_FileDel) {
			stringResId = R.string.Button_FileDel;
		} else if (ActivityData.mCurMenuId == R.id.action_FileShare) {
			stringResId = R.string.Button_FileShare;
		} else {
			return;
		}
		
		builder.append(mActivityContext.getString(stringResId));		
		if (selectNum > 0) {
			builder.append(" ");
			builder.append("(");
			builder.append(String.valueOf(selectNum));
			builder.append(")");
		}
		//red font for delete 
		if (ActivityData.mCurMenuId == R.id.action_FileDel) {
			SpannableStringBuilder style = new SpannableStringBuilder(builder);
			style.setSpan(new ForegroundColorSpan(0xFFFF2727), 0, builder.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			multipleButton.setText(style);
		} else {
			multipleButton.setText(builder.toString());
		}
	}

	
    /**
     * Plain click entry, treated as a change that did not come from a long click.
     */
    public void toggle(final int position)
	{
		toggle(position, false);
	}
	//select pre item
	public void selectPreItem()
	{
		DebugLog.d("Mydebug","------------selectPreItem----PrePath:"+ActivityData.PrePath);
		if(ActivityData.PrePath != null && !ActivityData.PrePath.equals(ActivityData.CurPath)) 
		{
			View v = getShowView();
			AbsListView listView = null;
			if(v instanceof AbsListView)
			{
				listView = (AbsListView)v;
			}
			try
			{
				String openRPath = VirtualFileSystem.doV2R(ActivityData.PrePath, true);
				DebugLog.d("Mydebug","------------selectPreItem----openRPath:"+openRPath);
				if(openRPath != null)
				{
					// An empty stack or a null list view throws here or below; the exception is
					// logged, and PrePath is still cleared afterwards.
					int index = ActivityData.PreFirstIndex.get(ActivityData.PreFirstIndex.size()-1);
					DebugLog.d("Mydebug","------------selectPreItem----index:"+index);
					if( -1 != index)
					{
						listView.setSelection(index);
					}
					else
					{
						if(mAdapter.getCount()>0)
						{
							DebugLog.d("Mydebug","------------selectPreItem----item-0--:"+mAdapter.get(0));
							listView.setSelection(0);
						}
					}
				}
				ActivityData.PreFirstIndex.remove(ActivityData.PreFirstIndex.size()-1);
			}
			catch(Exception exp)
			{
				DebugLog.d("Mydebug","------------selectPreItem----exp:"+exp);
			}
			ActivityData.PrePath = null;
		}
		else
		{
			try
			{
				AbsListView absListView = (AbsListView) getShowView();
				if(ActivityData.CurIndex>0)
					absListView.setSelection(ActivityData.CurIndex);
			}
			catch(Exception exp)
			{
				DebugLog.d("Mydebug","---------------exp:"+exp);
			}
			ActivityData.CurIndex = 0;
		}
	}
	/**
	 * Acts as a toggle: with 5 items and 5 selected it clears all checks and the list; with 5
	 * items and 2 selected it checks every row and rebuilds the list as all 5 paths in adapter
	 * order. mSelectAllFlag brackets the bulk change. Returns false only when no list view is
	 * shown.
	 */
	public boolean selectAll()
	{
		DebugLog.d("Mydebug","-----------------selectAll");
		View v = getShowView();
		AbsListView listView = null;
		if(v instanceof AbsListView)
		{
			listView = (AbsListView)v;
		}
		if(listView == null)
		{
			DebugLog.d("Mydebug","-----------------listView is null");
			return false;
		}
		ActivityData.mSelectAllFlag = true;
		int count = mAdapter.getCount();
		if(count == ActivityData.SelectedFileList.size())
		{
			ActivityData.startSelectMode(null,true);
			listView.clearChoices();
			ActivityData.SelectedFileList.clear();
		}
		else
		{
			ActivityData.startSelectMode(null,false);
			ActivityData.SelectedFileList.clear();
			for (int index = 0; index < count; ++index) {
				listView.setItemChecked(index, true);
				ActivityData.SelectedFileList.add(mAdapter.get(index));
			}
		}
		ActivityData.mSelectAllFlag = false;
		DebugLog.d("Mydebug","-----------------end");
		listView.invalidateViews();
		return true;
	}
	//获取path change event
	public void setPathChangeEvent(ChangeEvent changePath)
	{
		mPathChange = changePath;
	}
	/**
	 * Quits only the browse thread; the static workers keep running.
	 */
	public void destroy()
	{
		DebugLog.d("Mydebug","------------destroy");
		if(mThread!=null)
		{
			mThread.quit();
			mThread = null;
		}
	}
	public AbsListView getAbsListView()
	{
		View v = getShowView();
		AbsListView listView = null;
		if(v instanceof AbsListView)
		{
			listView = (AbsListView)v;
		}
		return listView;
	}
	//multiple select 
	public boolean multipleSelectAll(){
		AbsListView listView = getAbsListView();
		if(listView != null){
			int count = mAdapter.getCount();
			// As in selectAll, the flag keeps the per-item callbacks from toggling the rows back.
			ActivityData.mSelectAllFlag = true;
			for (int index = 0; index < count; ++index) {
				// Checks the unchecked rows and appends their paths.
				if (!listView.isItemChecked(index)) {
					listView.setItemChecked(index, true);
					ActivityData.SelectedFileList.add(mAdapter.get(index));
				}
			}
			ActivityData.mSelectAllFlag = false;
			mAdapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	//multiple list clear select
	public boolean multipleClearSelect(){
		AbsListView listView = getAbsListView();
		if(listView != null){
			listView.clearChoices();
			ActivityData.SelectedFileList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			return true;
		}return false;
	}
	//multiple select
	public void enterMultiChoiceMode(){
		final AbsListView listView = (AbsListView)getShowView();
		mLinearLayout_Tools.setVisibility(View.GONE);
        if (listView != null && mMultiChoiceMode != null) {
        	listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setMultiChoiceModeListener(mMultiChoiceMode);
            FileProcess.startMultiChoiceMode(listView, mMultiChoiceMode);
            listView.setOnTouchListener(null);
            mAdapter.notifyDataSetChanged();
        }
	}
	/**
	 * Restores the tool bar, clears the checks, the selection list and the action mode, and resets
	 * mCurMenuId to 0 so refreshMultipleButton leaves the button unchanged.
	 */
	public void exitMultiChoiceMode(){
		mLinearLayout_Tools.setVisibility(View.VISIBLE);
		AbsListView listView = (AbsListView)getShowView();
		if (listView != null) {
			listView.clearChoices();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		ActivityData.SelectedFileList.clear();
		FileProcess.setActionMode(listView, null);
		ActivityData.mCurMenuId = 0;
		// On the next touch the choice mode is set back to none; returning false lets the touch
		// still reach the view's normal handling.
		listView.setOnTouchListener(new View.OnTouchListener(){
			@Override
            public boolean onTouch(View v, MotionEvent event) {
				if (listView != null) {
					if (listView.getChoiceMode() != AbsListView.CHOICE_MODE_NONE) {
						listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
					}
				}
				return false;
			}});
	}
	/**
	 * Logs the item count and each adapter entry with a three-digit zero-padded index, e.g. index
	 * 7 as "(007)". Always returns true.
	 */
	public boolean dump()
    {
        DebugLog.MethodBegin("Mydebug");
        final String line = " =================================== ";
        DebugLog.d("Mydebug", line);
        final int MAX = mAdapter.getCount();
        DebugLog.d("Mydebug", "[Count] "+MAX);
        DebugLog.d("Mydebug", "[Data] ");
        for (int index = 0; index < MAX; ++index) {
            String name = mAdapter.get(index);
            final String out = String.format("  (%03d): \"%s\"", index, name);
            DebugLog.d("Mydebug", out);
        }
        DebugLog.d("Mydebug", line);
        DebugLog.MethodEnd("Mydebug");
        return true;
    }
}
