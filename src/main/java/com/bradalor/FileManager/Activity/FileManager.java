/*
 * Runs the main file-browser screen: it builds the directory tree, file grid, directory index,
 * history and up-to-parent views and wires each to one FileManagerChange listener. That listener
 * writes the shared static ActivityData.CurPath and then pushes the new path into every view.
 * Popup, action-bar, tab and context menus start file operations. Copy, cut, delete and share
 * first record ActivityData.mCurMenuId and enter multi-choice mode, while the context menu acts on
 * one long-pressed item. onPause saves the split position and starts a FileObserver on the current
 * real directory. A deletion there sets a static flag that makes onResume force a refresh, and
 * onDestroy puts back the CurPath that was current before this activity started.
 */
package com.bradalor.FileManager.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.BroadcastReceiver.StorageLowReceiver;
import com.bradalor.FileManager.Com.ActivityConfig;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.Database.DBHelper;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.FileInfo;
import com.bradalor.FileManager.FileCom.FileOpenList;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.Button.FileManagerButton;
import com.bradalor.FileManager.Process.ButtonEventing;
import com.bradalor.FileManager.Process.ChangeEvent;
import com.bradalor.FileManager.Process.File.FileCopyOrCut;
import com.bradalor.FileManager.Process.File.FileDelete;
import com.bradalor.FileManager.Process.File.FileOpen;
import com.bradalor.FileManager.Process.File.FilePaste;
import com.bradalor.FileManager.Process.File.FileProcess;
import com.bradalor.FileManager.Process.File.FileProperty;
import com.bradalor.FileManager.Process.File.FileRename;
import com.bradalor.FileManager.Process.File.FileSetTo;
import com.bradalor.FileManager.Process.File.FileShare;
import com.bradalor.FileManager.Process.File.FileUnzip;
import com.bradalor.FileManager.Process.File.FileZip;
import com.bradalor.FileManager.Process.PathChangeData;
import com.bradalor.FileManager.Process.ProcessCom;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.Button.ButtonStatus;
import com.bradalor.FileManager.View.DirectoryIndex.DirectoryIndex;
import com.bradalor.FileManager.View.DirectoryTree.DirectoryTree;
import com.bradalor.FileManager.View.EllipsizeSubTitle;
import com.bradalor.FileManager.View.FileBrowse.FileBrowse;
import com.bradalor.FileManager.View.FileBrowse.FileBrowseSearch;
import com.bradalor.FileManager.View.History.History;
import com.bradalor.FileManager.View.Search.SearchEdit;
import com.bradalor.FileManager.View.Spinner.FileManagerSpinner;
import com.bradalor.FileManager.View.SplitButton.SplitTouch;
import com.bradalor.FileManager.View.Touch.FileManagerViewTouch;
import com.bradalor.FileManager.View.UesdWidthSearch;
import com.bradalor.FileManager.View.UpToParent.UpToParent;
import com.bradalor.FileManager.View.UpdateLayout;
import com.bradalor.FileManager.View.ViewTouchMove;
import com.bradalor.debug.DebugRec;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Listens for three kinds of input: menu ids routed from a parent FileManagerTab, popup menu
 * clicks, and the back key forwarded by that tab.
 */
public class FileManager extends BaseActivity implements FileManagerTab.OnMenuItemClickListener,	PopupMenu.OnMenuItemClickListener, FileManagerTab.OnKeyBackClickListener{
	private static String TAG = "FileManager";
	public static final String INTENT_EXTRA_OPENPATH = "openPath";
	public static final String INTENT_EXTRA_FROMSEARCH = "fromSearch";
	public static final String INTENT_EXTRA_FROMSEARCHOFTAB = "fromSearchfortab";
	
	/**
	 * Holds ActivityData.CurPath as it was before onCreate replaced it; onDestroy writes it back
	 * so the shared global returns to the caller's path.
	 */
	private String mOldSystemPath = null;
	private String mMainPath = null;
	private static String mOldCurPath = null;
	private FileObserver mFileObserver = null;
	/**
	 * Static, so a deletion seen by Observer while paused survives until onResume reads it;
	 * stopFileWatching clears it on every call.
	 */
	private static boolean mForceRefresh = false;
	
	/**
	 * The view currently registered for the context menu, kept so it can be unregistered when
	 * FileBrowse starts showing another view.
	 */
	private View mContextView = null;
	private StorageLowReceiver mStorageLowReceiver = null;	
    private ActionBar mActionBar;
    private ImageButton mBtnMenu;
    private LinearLayout LocalSearchLayout;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Used in setDiaplayer to choose the split offset; only four exact pixel counts are recognised
     * there.
     */
    private int screenWidthorHeight = 0;//获取较长的一边的长度
    private PopupMenu mPopupMenu;
    private DBHelper mDBHelper;
    private LinearLayout mLinearLayoutforImmerse;
    private boolean enteredland = false;
    private ImageButton mOptionMenuBtn;
    private final String mblueToothStr = "bluetooth";
    private final String mdownLoadStr = "Download";
    
    /**
     * Path captured in onPause and handed back to the directory index in onResume, then cleared;
     * both steps are skipped when launched from a tab search.
     */
    private PathChangeData mPathChangeDataThumb = null;
    private UpdateLayout updateLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: setDiaplayer runs before init, and checkStartIntent runs after init
		// because it needs mPathChange, which init creates.
		super.onCreate(savedInstanceState);
		DebugLog.d("Mydebug", "------------onCreate");
		setContentView(R.layout.mainlayout_filemanager);
		
		mLinearLayoutforImmerse = (LinearLayout) findViewById(R.id.LinearLayout_for_Immerse);
		// Immersive mode is only tried for a top-level activity; when hosted inside a parent such
		// as the tab activity, the spacer layout is hidden instead.
		if(VPathCom.isSupportImmerse() && getParent() == null){
			// enable immersive mode through the platform's hidden method when available
			try {
				// The hidden method is looked up by reflection. If it is absent, the exception is
				// only printed and the translucent status flag is still added.
				Class activityClass = Class.forName("android.app.Activity");
				Method setForceImmerse = activityClass.getDeclaredMethod("setForceImmerse", new Class[0]);
				setForceImmerse.invoke(this, new Object[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			mLinearLayoutforImmerse.setVisibility(View.GONE);
		}
		// The action-bar menu button is only built on devices without a hardware menu key.
		if(!ViewConfiguration.get(this).hasPermanentMenuKey()){
			initActionBar();
		}
		setDiaplayer();
		
		mOldSystemPath = ActivityData.CurPath;
		
		Intent intent = getIntent();
		// A "filePath" extra becomes the starting path; without it the browser opens at
		// FileCom.FILE_ROOT.
		if(intent.getStringExtra("filePath")!=null){
			mMainPath = intent.getStringExtra("filePath");
			ActivityData.CurPath = intent.getStringExtra("filePath");
		}else{
			ActivityData.CurPath = FileCom.FILE_ROOT;
		}
		if(intent.getStringExtra(FileManager.INTENT_EXTRA_FROMSEARCH)!=null){
			mIsFromSearch = true;
		}
		if(intent.getStringExtra(FileManager.INTENT_EXTRA_FROMSEARCHOFTAB)!=null){
			mIsFromSearchoftab = true;
		}
		if(intent.getStringExtra("isFromClassify")!=null){
			mIsFromClassify = true;
		}			
		
		DialogData.data.DialogTheme = false;
		init();
		mStorageLowReceiver = new StorageLowReceiver(this);
		ButtonEventing.allCancel();
		// Handles an openPath extra in the launching intent the same way onNewIntent does for
		// later intents.
		checkStartIntent(getIntent());
		
		//getScreensize
        DisplayMetrics dm = new DisplayMetrics();
        // The broadcast carries the longer screen side, whatever the orientation. For example,
        // 1080x1920 and 1920x1080 both send width 1920 and store 1920 in screenWidthorHeight.
        getWindowManager().getDefaultDisplay().getMetrics(dm);//得到上下文的屏幕尺寸
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Intent intentWidth = new Intent("screenWidth");
        if (screenWidth > screenHeight) {
        	screenWidthorHeight = screenWidth;
        	intentWidth.putExtra("width", screenWidth);
        } else {
        	screenWidthorHeight = screenHeight;
        	intentWidth.putExtra("width", screenHeight);
        }
        sendBroadcast(intentWidth);
		initNoActionBarIcon();
		
		mDBHelper = new DBHelper(this, "latesttable");
		mDBHelper.BuildDatabase(this);
		
	}
	
	/**
	 * Sends any platform search request to SearchFileActivity instead of the system search UI,
	 * whatever arguments are passed.
	 */
	@Override
	public void startSearch(String initialQuery, boolean selectInitialQuery,
			Bundle appSearchData, boolean globalSearch) {
		DebugLog.d("Mydebug", "---------------startSearch");
		startSearchActivity();
	}

	DebugHandler debugHandler = new DebugHandler();
	/**
	 * Registered with DebugRec in init and removed in onDestroy; each message dumps whichever view
	 * DebugRec.getDumpType names, and any exception is swallowed so a dump can never crash the
	 * screen.
	 */
	private class DebugHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			try{
				switch (DebugRec.getDumpType()){
				case FILE:
					if(mFileBrowse != null){
						mFileBrowse.dump();
					}
					break;
				case TREE:
					if(mDirectoryTree != null){
						mDirectoryTree.dump();
					}
					break;
				case INDEX:
					if(mDirectoryIndex != null){
						mDirectoryIndex.dump();
					}
					break;
				default:
					break;
				}
			}catch(Exception ex){
				
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent newintent) {
		DebugLog.d("Mydebug", "--------onNewIntent---->enter");
		super.onNewIntent(newintent);
		checkStartIntent(newintent);
	}
	
	private boolean checkStartIntent(Intent intent){
		hideKeyboard();
		String openPath = intent.getStringExtra(INTENT_EXTRA_OPENPATH);
		
		DebugLog.d("Mydebug", "--------checkStartIntent----openPath:"+openPath);
		
		if (openPath != null) {
			String openRPath = VirtualFileSystem.doV2R(openPath, true);
	        if (openRPath != null) {
	            File file = new File(openRPath);
	            String newRPath = "";
	            String newVPath = null;
				String oldCurPath = ActivityData.CurPath;
	            if (file.isFile()) {
	            	newRPath = file.getParent();
	            } else {
	            	newRPath = file.getPath();
	            }
	            newVPath = VirtualFileSystem.doR2V(newRPath);

	            // No navigation when the real path has no virtual form or is already the current
	            // path; the change is reported as coming from FileBrowse so FileManagerChange
	            // accepts it.
	            if ((newVPath != null) && !newVPath.equals(ActivityData.CurPath)) {
	            	mPathChange.Change(new PathChangeData(newVPath), FileBrowse.class);
	            }
	            if (file.isFile()) {
	            	FileProcess.doOpen(this, new String[] { openRPath });
	            	String fileOpenTypeStr = getFileType(file);
	            	if(mIsFromSearch && fileOpenTypeStr.equals("null")){
	            		//do noting
	            	}else if(mIsFromSearch && fileOpenTypeStr.equals("*/*")){
	            		
	            	}else if(mIsFromSearch){
	            		finish();
	            	}
	            }
	        }
		}
		return true;
	}
	
	public static String getFileType(File file) {
        String fileOpenTypeStr = "*/*";
        String fileName = file.getName();
        String fileExtension = FileInfo.getExtensionLowerCase(fileName);
        if (fileExtension == null) {
            return fileOpenTypeStr;
        }

        Iterator<FileOpenList.FileOpenData> fileOpenIter = Arrays.asList(FileOpenList.mFileOpenList).iterator();
        while(fileOpenIter.hasNext()) {
            FileOpenList.FileOpenData mFileOpenData = fileOpenIter.next();
            if (mFileOpenData.mName != null) {
                if (fileExtension.matches(mFileOpenData.mName)) {
                    fileOpenTypeStr = mFileOpenData.mOpenStr;
                    break;
                }
            } else {
                fileOpenTypeStr = mFileOpenData.mOpenStr;
            }
        }
        return fileOpenTypeStr;
    }
	//隐藏输入法
	private final void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Also called on every orientation change from setDiaplayer, which sets the custom view and
	 * click listener again. Always returns true, even when there is no action bar.
	 */
	private boolean initActionBar(){
		mActionBar = getActionBar();
			if(mActionBar != null){
				mActionBar.setDisplayHomeAsUpEnabled(true);
				mActionBar.setCustomView(R.layout.acty_actionbar_custom);
				mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,ActionBar.DISPLAY_SHOW_CUSTOM);
				mBtnMenu = (ImageButton) findViewById(R.id.ImageButton_Menu);
				mBtnMenu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showPopupMenu(v);
					}
				});
			}
		return true;
	}
	/**
	 * Returns whether an action bar exists; when it does, the home icon is hidden.
	 */
	private boolean initNoActionBarIcon(){
		boolean ret = false;
		if(null != (mActionBar =getActionBar())){
			mActionBar.setDisplayShowHomeEnabled(false);
			ret = true;
		}
		return ret;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugLog.d("Mydebug", "--------onConfigurationChanged----newConfig:"+newConfig);
		super.onConfigurationChanged(newConfig);
		// Re-applies the portrait or landscape pane layout to the existing views.
		setDiaplayer();
	}
	@Override
	protected void onDestroy() {		
		// Watching and receivers stop first, then settings are written before
		// ActivityConfig.destroy clears them. When ActivityData.IFTest is set, the shared static
		// data is kept and the flag is reset instead.
		stopFileWatching();
		StorageLowReceiver.unregisterReceiver();
		ViewTouchMove.stopDragging();
		ActivityConfig.settingWrite(this);
		if (!ActivityData.IFTest) {
			ActivityConfig.destroy();
			ActivityData.destroy();
		}else{
			ActivityData.IFTest = false;
		}

		// CurPath is saved in the static field and then replaced with the path from before
		// onCreate.
		mOldCurPath = ActivityData.CurPath;
		ActivityData.CurPath = mOldSystemPath;
		DebugRec.setHandler(null);
		
		super.onDestroy();
	}
	/**
	 * Portrait hides the directory pane and saves SplitTouch.curPosition; landscape shows the pane
	 * and restores the saved position. In portrait, when mSplitButton exists, every left-side view
	 * is shrunk to width 0 and the containers are made visible again, so they stay in the layout
	 * but take no space.
	 */
	private void setDiaplayer(){
		
		/** 获取当前屏幕为横屏还是竖屏 */
		mCurrentOrientation = getResources().getConfiguration().orientation;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT)// 竖屏
		{
			findViewById(R.id.LinearLayout_Directory).setVisibility(View.GONE);
			findViewById(R.id.ImageButton_Split).setVisibility(View.GONE);
			findViewById(R.id.Gallery_DirectoryIndex).setVisibility(View.VISIBLE);
			findViewById(R.id.ListView_DirectoryTree).setVisibility(View.GONE);
			findViewById(R.id.HSV_DirectoryTree).setVisibility(View.GONE);
			findViewById(R.id.LinearLayout_DirectoryTree).setVisibility(View.GONE);		
			SharedPreferences splitPos = getPreferences(MODE_PRIVATE);
	        SharedPreferences.Editor editor = splitPos.edit();
	        //get current split position
	        int splitPosition = SplitTouch.curPosition;	
	        editor.putInt("splitpos", splitPosition);
	        editor.commit();
	        if (mSplitButton != null) {
				for (View curView : mSplitButton.mSplitTouch.mLeftViewList) {
		            ViewGroup.LayoutParams params = curView.getLayoutParams();
		            params.width = 0;
		            curView.setLayoutParams(params);
				}

				findViewById(R.id.LinearLayout_Directory).setVisibility(View.VISIBLE);
				findViewById(R.id.ImageButton_Split).setVisibility(View.GONE);
				findViewById(R.id.Gallery_DirectoryIndex).setVisibility(View.VISIBLE);
				findViewById(R.id.ListView_DirectoryTree).setVisibility(View.VISIBLE);
				findViewById(R.id.HSV_DirectoryTree).setVisibility(View.VISIBLE);
				findViewById(R.id.LinearLayout_DirectoryTree).setVisibility(View.VISIBLE);
	        }	
	        // A hardware menu key hides the action-bar button. Exceptions are ignored here, so a
	        // button that was never created does not stop the layout change.
	        if(ViewConfiguration.get(this).hasPermanentMenuKey()){
				try{
					mBtnMenu.setVisibility(View.GONE);
				} catch (Exception e){}
			}else{
				try{
					initActionBar();
				} catch (Exception e){}
			}
		} 
		else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE)// 横屏
		{
			findViewById(R.id.LinearLayout_Directory).setVisibility(View.VISIBLE);
			findViewById(R.id.ImageButton_Split).setVisibility(View.VISIBLE);
			findViewById(R.id.Empty_View).setVisibility(View.GONE);
			findViewById(R.id.Gallery_DirectoryIndex).setVisibility(View.VISIBLE);
			findViewById(R.id.ListView_DirectoryTree).setVisibility(View.VISIBLE);
			findViewById(R.id.HSV_DirectoryTree).setVisibility(View.VISIBLE);
			findViewById(R.id.LinearLayout_DirectoryTree).setVisibility(View.VISIBLE);

			// If the left pane is collapsed (width 0), the saved split plus a per-screen offset
			// reopens it; otherwise updateLayout(0) is used. For example, a longer side of 1920
			// with saved position 50 gives updateLayout(420). Screens with any other longer side
			// leave the split alone.
			if (mSplitButton != null)
			{
				SharedPreferences splitPos = getPreferences(MODE_PRIVATE);
				int splitPosition = splitPos.getInt("splitpos", 0);
				if (screenWidthorHeight == 1280) {
					if (mSplitButton.mSplitTouch.mLeftViewList[0].getLayoutParams().width == 0) {
						mSplitButton.mSplitTouch.updateLayout(splitPosition + 173);
					} else {
						mSplitButton.mSplitTouch.updateLayout(0);
					}
				} else if (screenWidthorHeight == 1920) {
					if (mSplitButton.mSplitTouch.mLeftViewList[0].getLayoutParams().width == 0) {
						mSplitButton.mSplitTouch.updateLayout(splitPosition + 370);
					} else {
						mSplitButton.mSplitTouch.updateLayout(0);
					}
				} else if (screenWidthorHeight == 1824) {
					if (mSplitButton.mSplitTouch.mLeftViewList[0].getLayoutParams().width == 0) {
						mSplitButton.mSplitTouch.updateLayout(splitPosition + 360);
					} else {
						mSplitButton.mSplitTouch.updateLayout(0);
					}
				} else if (screenWidthorHeight == 1836) {
					if (mSplitButton.mSplitTouch.mLeftViewList[0].getLayoutParams().width == 0) {
						mSplitButton.mSplitTouch.updateLayout(splitPosition + 360);
					} else {
						mSplitButton.mSplitTouch.updateLayout(0);
					}
				}
			}
			// An open popup window is dismissed when switching to landscape.
			if (mPopWindow != null) {
    			if (mPopWindow.getPopupWin().isShowing()) {
    				mPopWindow.getPopupWin().dismiss();
    			}
			}
			if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
				try{
					mBtnMenu.setVisibility(View.GONE);
				} catch (Exception e){}
			}else {
				try{
					initActionBar();
				} catch (Exception e){}
			}
		}
	}
	private void init()
	{
		DebugLog.d("Mydebug", "--------init---->enter");
		
		// mPathChange is created before the tree, browse, index and history components so each can
		// be given it as its path-change listener.
		mButton = new FileManagerButton(this);
		mPathChange = new FileManagerChange();
		
		mDirectoryTree = new DirectoryTree(this, R.id.ListView_DirectoryTree, R.id.HSV_DirectoryTree);
		mDirectoryTree.setPathChangeEvent(mPathChange);
		updateLayout = new UpdateLayout(this,
				new int[]{R.id.HSV_DirectoryTree,R.id.HSV_FileButton},
				new int[]{R.id.ListView_DirectoryTree,R.id.LinearLayout_FileButton},
				new int[]{1,-1});
		// The width search reads from the directory tree and the file button row.
		updateLayout.setViewUsedWidthSearch(new UesdWidthSearch(mDirectoryTree,mButton.mFileButton));
		
		getPreferences(MODE_PRIVATE).getInt("splitpos", 0);
	
		mFileBrowse = new FileBrowse(this, R.id.GridView_FileBrowse,R.id.LinearLayout_Progress);
		
		mFileBrowse.setPathChangeEvent(mPathChange);

		mSearchEdit = new SearchEdit(this, R.id.EditText_Search, R.id.Spinner_Search);
		LocalSearchLayout = (LinearLayout)findViewById(R.id.layout_local_search);
		ImageButton cancelBtn = (ImageButton)findViewById(R.id.local_search_cancel);
		// Cancel hides the local search bar and clears the typed filter.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalSearchLayout.setVisibility(View.GONE);
				mSearchEdit.clean();
			}
		});
		
		// Keys typed in the search field filter the file grid through FileBrowseSearch.
		mSearchEdit.setOnKeyProcessEvent(new FileBrowseSearch(mFileBrowse));
		
		mSpinner = new FileManagerSpinner(this);
		mSpinner.setChangeEvent(new BaseActivity.FileManagerSpinnerChange());		

		// Settings must be read before the spinner is given the stored sort and view types.
		ActivityConfig.settingRead(this);		
		mSpinner.setSortType(ActivityConfig.mSortType);
		mSpinner.setViewType(ActivityConfig.mViewType);

		mHistory = new History(this);
		mHistory.setPathChange(mPathChange);
		mUpToParent = new UpToParent(this);
		Log.i("index","FileManager init");
		mDirectoryIndex = new DirectoryIndex(this, R.id.Gallery_DirectoryIndex);
		mDirectoryIndex.setPathChange(mPathChange);
		
		mViewTouch = new FileManagerViewTouch(this,mDirectoryTree,mFileBrowse);
		// Runs only after every component exists, since button states depend on them.
		changeButtonStatus();
		
		EllipsizeSubTitle.setEllipsizeDefaultSubTitle(this);
		
		DebugRec.setHandler(debugHandler);
		ImageButton searchBtn = (ImageButton)findViewById(R.id.search_button);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startSearchActivity();
				
			}
		});
		mOptionMenuBtn = (ImageButton)findViewById(R.id.optionmunu_button);
		mOptionMenuBtn.setOnClickListener(new onOptionMenuButtonClickListener());
	}

		class onOptionMenuButtonClickListener implements  View.OnClickListener{

			@Override
			public void onClick(View v) {
				showMenu();
			}		
		}			
	
	
	/**
	 * The popup is built once and reused. On reuse the paste item's and the edit items' states are
	 * recomputed each time, because the clipboard and the path can change between openings.
	 */
	public void showMenu() {
		// Built on first use; the else branch covers later openings.
		if (mPopupMenu == null) {
			mPopupMenu = constructPopupMenu();
		} else {
			Menu menu = mPopupMenu.getMenu();
			if (!ButtonStatus.getPasteBtnEnableState()) {
				MenuItem mFilePastMenuItem = menu.findItem(R.id.action_FilePaste);
				mFilePastMenuItem.setEnabled(false);
			}else {
				MenuItem mFilePastMenuItem = menu.findItem(R.id.action_FilePaste);
				mFilePastMenuItem.setEnabled(true);
			}
			// Set both ways, so they are enabled again once the path is real.
			boolean realPath = VirtualFileSystem.hasRealPath(ActivityData.CurPath);
			MenuItem mFileCopy = menu.findItem(R.id.action_FileCopy);
			MenuItem mFileDel = menu.findItem(R.id.action_FileDel);
			MenuItem mFileCut = menu.findItem(R.id.action_FileCut);
			MenuItem mFileAdd =  menu.findItem(R.id.action_add);
			MenuItem mFileShare =  menu.findItem(R.id.action_FileShare);
			mFileCopy.setEnabled(realPath);
			mFileDel.setEnabled(realPath);
			mFileCut.setEnabled(realPath);
			mFileAdd.setEnabled(realPath);
			mFileShare.setEnabled(realPath);
		}
		mPopupMenu.show();
	}
	
	/**
	 * Builds the menu first if none exists, so dismiss never runs on null.
	 */
	public void dismissMenu() {
		if (mPopupMenu == null) {
			mPopupMenu = constructPopupMenu();
		}
		mPopupMenu.dismiss();
	}
			
	/**
	 * Anchored to the option-menu button. Items start in their inflated state and are only
	 * disabled here: paste when the paste button is off, and the edit items when the current path
	 * has no real directory.
	 */
	private PopupMenu constructPopupMenu() {
		PopupMenu popupMenu = new PopupMenu(this, mOptionMenuBtn);
		Menu menu = popupMenu.getMenu();
		popupMenu.inflate(R.menu.actions);
		if (!ButtonStatus.getPasteBtnEnableState()) {
			MenuItem mFilePastMenuItem = menu.findItem(R.id.action_FilePaste);
			mFilePastMenuItem.setEnabled(false);
		}		
		if (!VirtualFileSystem.hasRealPath(ActivityData.CurPath)) {
			MenuItem mFileCopy = menu.findItem(R.id.action_FileCopy);
			MenuItem mFileDel = menu.findItem(R.id.action_FileDel);
			MenuItem mFileCut = menu.findItem(R.id.action_FileCut);
			MenuItem mFileAdd =  menu.findItem(R.id.action_add);
			MenuItem mFileShare =  menu.findItem(R.id.action_FileShare);
			mFileCopy.setEnabled(false);
			mFileDel.setEnabled(false);
			mFileCut.setEnabled(false);
			mFileAdd.setEnabled(false);
			mFileShare.setEnabled(false);
		}		
		popupMenu.setOnMenuItemClickListener(new onCategoryMenuItemClickListener());
		return popupMenu;
	}
	/**
	 * Copy, cut, delete and share only record ActivityData.mCurMenuId and enter multi-choice mode,
	 * so the action runs later on the chosen items. Paste runs at once with a null list.
	 * New-folder and settings go to the common button. Share refreshes the listing first. Returns
	 * true only for home, which finishes the activity; every other item returns false.
	 */
	class onCategoryMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {	
		@Override
		public boolean onMenuItemClick(MenuItem item){	
		boolean mBooleanRet= false;
		ProcessEvent mProcessEvent = null;
		
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				mBooleanRet = true;
				break;
			case R.id.action_FileDel:
				DebugLog.d(TAG, "------ID_MENU_DELETE");
				ActivityData.mCurMenuId = R.id.action_FileDel;
				enterMultiChoiceMode();
				break;

		    case R.id.action_FileCopy:
		    	DebugLog.d(TAG, "------ID_MENU_COPY");
		    	ActivityData.mCurMenuId = R.id.action_FileCopy;
		    	enterMultiChoiceMode();
		    	break;
		    
		   case R.id.action_FileCut:
		    	DebugLog.d(TAG, "------ID_MENU_CUT");
		    	ActivityData.mCurMenuId = R.id.action_FileCut;
		    	enterMultiChoiceMode();
		    	break;		    	
		    	
		   case R.id.action_add:
			   DebugLog.d(TAG, "------ID_MENU_NEW_FOLDER");
			   Log.i("newdir","the new folder button is clicked");
			   mButton.mCommonButton.onOptionsItemSelected(item);
		 		  break;
		 		
		    
			 case R.id.action_FilePaste:
			 	   DebugLog.d(TAG, "------ID_MENU_PASTE");
			 	   mProcessEvent = new FilePaste(FileManager.this);
			 	   mProcessEvent.event(null);
			 	   break;

		     
		    case R.id.action_FileShare:
		       	   DebugLog.d(TAG, "------ID_MENU_SHARE");
		       	   ActivityData.mCurMenuId =R.id.action_FileShare;
		       	   forceRefresh();
		       	   enterMultiChoiceMode();
		       	   break;	
		    case R.id.action_LocalCategorySearch:
				LocalSearchLayout.setVisibility(View.VISIBLE);
		    	   break;
		    case R.id.action_setting:
		    	   DebugLog.d(TAG, "------ID_MENU_NEW_SETTING");
		    	   mButton.mCommonButton.onOptionsItemSelected(item);
		    	   break;
			default:
				break;
		}
		
		return mBooleanRet;}
	}
	/**
	 * The set-to-picture and save-vcf request codes are consumed here without reaching the base
	 * class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ActivityData.REQUEST_CODE_SETTO_PICTURE:
		case ActivityData.REQUEST_CODE_SAVE_VCF:
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onResume() {
		// Clears the low-priority flag that onPause set, and re-registers the context menu on the
		// view currently shown.
		FileProcess.doLowPriorityFlg = false;
		registerForContextMenu();
		super.onResume();
		// Only a deletion in the watched directory while paused triggers the refresh.
		// stopFileWatching then drops the observer and clears the flag, so it fires once.
		if (mForceRefresh) {
			forceRefresh();
		}
		stopFileWatching();
		// When hosted in FileManagerTab, this activity becomes the tab's target for menu ids and
		// back presses.
		if(getParent() instanceof FileManagerTab){
			((FileManagerTab)getParent()).setOnMenuItemClickListener(this);
		}
		if(getParent() instanceof FileManagerTab){
			((FileManagerTab)getParent()).setOnKeyBackClickListener(this);
		}
		
		if(mPathChangeDataThumb!= null&&!mIsFromSearchoftab){
			mDirectoryIndex.setPath(mPathChangeDataThumb);
			mPathChangeDataThumb = null;
		}
	}
	
	@Override
	protected void onPause() {
		// The split position is saved here as well as in portrait layout, so a landscape position
		// is kept across pauses.
		SharedPreferences splitPos = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = splitPos.edit();
		int splitPosition = SplitTouch.curPosition;
	    editor.putInt("splitpos", splitPosition);
	    editor.commit();
		// Set while paused so FileProcess work can run at lower priority; onResume clears it.
		FileProcess.doLowPriorityFlg = true;
		
		if(mPathChangeDataThumb== null&&!mIsFromSearchoftab){
			mPathChangeDataThumb =  new PathChangeData(ActivityData.CurPath);
		}
		
		super.onPause();
		// Watching starts after super.onPause and only for the path that is current at pause time.
		startFileWatching(ActivityData.CurPath);
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mBooleanRet = true;
		// Back finishes the activity at a storage root, "/" plus the Android or SD directory name.
		// When opened from a category, the bluetooth and Download folders under either root also
		// count, for example "/" + SD name + "/Download". Anywhere else the base class handles
		// back.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			String DirectoryAndroidName = getString(R.string.Directory_NAME_ANDROID);
			String DirectorySDName = getString(R.string.Directory_NAME_SD);
			if (ActivityData.CurPath.equals("/"+DirectoryAndroidName)
				|| ActivityData.CurPath.equals("/"+DirectorySDName)
				|| (mIsFromClassify&&ActivityData.CurPath.equals("/"+DirectoryAndroidName+"/"+mblueToothStr))
				|| (mIsFromClassify&&ActivityData.CurPath.equals("/"+DirectorySDName+"/"+mblueToothStr))
				|| (mIsFromClassify&&ActivityData.CurPath.equals("/"+DirectoryAndroidName+"/"+mdownLoadStr))
				|| (mIsFromClassify&&ActivityData.CurPath.equals("/"+DirectorySDName+"/"+mdownLoadStr))) {
				this.finish();
			} else {
				mBooleanRet = super.onKeyDown(keyCode, event);
			}
		} else {
			// With mKeyNoEvent set, the search key opens the search screen and keeps the flag; any
			// other key clears it before going to the base class.
			if(mKeyNoEvent){
				mKeyNoEvent = true;
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_SEARCH:
					startSearchActivity();
					return mBooleanRet;

				default:
					mKeyNoEvent = false;
					break;
				}
			}
			mBooleanRet = super.onKeyDown(keyCode, event);
		}
		return mBooleanRet;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	private boolean startSearchActivity(){
		Intent intent = new Intent(this,SearchFileActivity.class);
		 startActivity(intent); 
		return true ;
	}
	
	/**
	 * Reloads the current path into the tree, grid, history and up-to-parent button without the
	 * directory check or source filter used by FileManagerChange; the directory index is not
	 * updated here.
	 */
	public void forceRefresh(){
		PathChangeData newPath = new PathChangeData(ActivityData.CurPath);
		ActivityData.CurPath = ActivityData.CurPath;
		mDirectoryTree.setPath(newPath);
		mFileBrowse.setPath(newPath);
		mHistory.addHistory(newPath.newPath);
		mUpToParent.setPath(newPath.newPath);
		changeButtonStatus();			
	}
	
	/**
	 * The single path-change listener shared by the tree, grid, index and history components.
	 */
	private class FileManagerChange implements ChangeEvent{
		void Refresh(Class<? extends Object> classObject, PathChangeData newPath){
			// Only changes reported by one of these four component classes are applied; others are
			// ignored. CurPath is written first because the views read it while updating.
			if (classObject.equals(mDirectoryTree.getClass()) 
					|| classObject.equals(mFileBrowse.getClass()) 
					|| classObject.equals(mDirectoryIndex.getClass()) 
					|| classObject.equals(mHistory.getClass())) {
				DebugLog.d("Mydebug", "--------Refresh---newPath "+newPath.newPath );
				ActivityData.CurPath = newPath.newPath;
				// The directory index is not told again when it reported the change itself.
				if(!classObject.equals(mDirectoryIndex.getClass())){
					mDirectoryIndex.setPath(newPath);
				}
				mDirectoryTree.setPath(newPath);				
				mFileBrowse.setPath(newPath);
				mHistory.addHistory(newPath.newPath);
				mUpToParent.setPath(newPath.newPath);
				if(mSearchEdit != null){
					mSearchEdit.clean();
				}
				changeButtonStatus();
			}
		}		
		
		@Override
		public void Change(Object obj,final Class<? extends Object> classObject){
			final PathChangeData newPath = (PathChangeData)obj;
			registerForContextMenu();
			// ActivityData.isRefresh decides the outcome: NO_REFRESH ignores the path, REFRESH
			// clears the selection (unless noCleanSelect) and checks the directory asynchronously,
			// and FORCE_REFRESH applies the path at once.
			switch(ActivityData.isRefresh(newPath.newPath)){
			case ActivityData.NO_REFRESH:
				DebugLog.d("Mydebug", "--------ActivityData.NO_REFRESH");
				break;
			case ActivityData.REFRESH:
				DebugLog.d("Mydebug", "--------ActivityData.REFRESH");
				if(!newPath.noCleanSelect){
				  	ActivityData.clearSelect();
				}
				// The handler is bound to the calling thread's looper. isDirectoryOK reports failure,
				// which calls changeError, or success, which calls Refresh.
				Handler h = new Handler(){
					@Override
					public void dispatchMessage(Message msg) {
						switch(msg.what){
						case VirtualFileSystem.isDirectoryOK_ERR:
							changeError(newPath);
							break;
						case VirtualFileSystem.isDirectoryOK_OK:
							Refresh(classObject, newPath);
							break;
						default:
							break;
						}
					}					
				};				
				VirtualFileSystem.isDirectoryOK(newPath.newPath, h);								
				break;
			case ActivityData.FORCE_REFRESH:
				DebugLog.d("Mydebug", "--------ActivityData.FORCE_REFRESH");
				Refresh(classObject, newPath);
				break;
			default:
				break;			
			}
		}
	}
	
	/**
	 * Replaces any existing observer. A null path or a virtual path with no real directory leaves
	 * nothing watched. Only deletions are observed.
	 */
	private void startFileWatching(String curPath) {
		Log.d("Mydebug", "------------startFileWatching");
		stopFileWatching();
		if (curPath == null) {
			return;
		}
		if (!VirtualFileSystem.hasRealPath(curPath)) {
			return;
		}
		String realPath = VirtualFileSystem.doV2R(curPath, true);
		Log.d("Mydebug", "------------realPath:"+realPath);
		mFileObserver = new Observer(realPath);
		mFileObserver.startWatching();
	}

	private void stopFileWatching() {		
		Log.d("Mydebug", "------------stopFileWatching");
		mForceRefresh = false;
		if (mFileObserver != null) {
			mFileObserver.stopWatching();
			mFileObserver = null;
		}
	}
	
	/**
	 * Records in mPath the real directory it watches, compared on each event with the real form of
	 * CurPath.
	 */
	private class Observer extends FileObserver {
		private final String mPath;

		public Observer(String path) {
			super(path, FileObserver.DELETE);
			mPath = path;
		}

		@Override
		public void onEvent(int event, String path) {
			Log.d("Mydebug", "---------------------------------external modification to " + path + "; event=" + event);
			if ((event & FileObserver.DELETE) > 0) {
				Log.d("Mydebug", "-------FileObserver.DELETE");
				String realPath = VirtualFileSystem.doV2R(ActivityData.CurPath, true);
				Log.d("Mydebug", "-------realPath:"+realPath);
				if ((mPath != null) && mPath.equals(realPath)) {
					mForceRefresh = true;
					Log.d("Mydebug", "-------mForceRefresh:"+mForceRefresh);
				} else {
					mForceRefresh = false;
					Log.d("Mydebug", "-------mForceRefresh:"+mForceRefresh);
				}
			}
		}
	}
	
  @Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo gridInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		String path = mFileBrowse.getAdapter().get(gridInfo.position);
		DebugLog.d(TAG, "------onContextItemSelected"+" "+"path:"+path);
		ActivityData.SelectedFileList.clear();
		ActivityData.SelectedFileList.add(path);
		ProcessEvent mProcessEvent = null; 
		switch (item.getItemId()) {
		case R.id.action_FileDel:
			DebugLog.d(TAG, "------ID_MENU_DELETE");
			mProcessEvent = new FileDelete(this);
			break;
	    case R.id.action_FileCopy:
	    	DebugLog.d(TAG, "------ID_MENU_DELETE");
	    	mProcessEvent = new FileCopyOrCut(this,ActivityData.TYPE_COPY);
	    	break;
	    case R.id.action_FileCut:
	    	DebugLog.d(TAG, "------ID_MENU_DELETE");
	    	mProcessEvent = new FileCopyOrCut(this,ActivityData.TYPE_CUT);
	    	break;	
	    case R.id.action_FileShare:
	       	DebugLog.d(TAG, "------ID_MENU_SHARE");
	       	mProcessEvent = new FileShare(this);
	       	break;	   
		case R.id.action_FileOpen:
			DebugLog.d(TAG, "------ID_MENU_OPEN");
			mProcessEvent = new FileOpen(this);
			break;
		case R.id.action_FileRename:
			DebugLog.d(TAG, "------ID_MENU_RENAME");
			mProcessEvent = new FileRename(this,ActivityData.TYPE_RN);
			break;
		case R.id.action_FileUnzip:
			DebugLog.d(TAG, "------ID_MENU_UNZIP");
			mProcessEvent = new FileUnzip(this);
			break;
		case R.id.action_FileZip:
			DebugLog.d(TAG, "------ID_MENU_ZIP");
			mProcessEvent = new FileZip(this);
			break;
		case R.id.action_FileSetTo:
			DebugLog.d(TAG, "------ID_MENU_DELETE");
			mProcessEvent = new FileSetTo(this);
			break;
		case R.id.action_FileProperty:
			DebugLog.d(TAG, "------ID_MENU_PROP");
			mProcessEvent = new FileProperty(this);
			break;
		case R.id.action_OTAUpdate:
			DebugLog.d(TAG, "------ID_MENU_OTA");
			FileProcess.mLocalOTAUpdate = true;
			mProcessEvent = new FileOpen(this);
			break;
		default:
			break;	
		}
		String[] selectFileList = ProcessCom.getSelectFileList(this);
		if(selectFileList != null&&mProcessEvent != null){
			mProcessEvent.event(selectFileList);
		}
		return super.onContextItemSelected(item);
	}
  
  @Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		DebugLog.d(TAG, "------onCreateContextMenu");
		if(AbsListView.CHOICE_MODE_MULTIPLE_MODAL != ActivityData.mChoiceMode){
			MenuInflater inflater= getMenuInflater();
			inflater.inflate(R.menu.context_menu, menu);
			menu.findItem(R.id.action_FileSetTo).setEnabled(false);
			menu.findItem(R.id.action_FileUnzip).setEnabled(false);

			AdapterView.AdapterContextMenuInfo gridInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
			String path = mFileBrowse.getAdapter().get(gridInfo.position);
			// In a virtual directory the title is the last segment after splitting on
			// FileCom.FILE_OBLIQUE; every action that changes or sends the file is disabled and
			// OTA update is hidden.
			if (!VirtualFileSystem.hasRealPath(ActivityData.CurPath)) {
				String[] temp = path.split(FileCom.FILE_OBLIQUE);
				menu.setHeaderTitle(temp[temp.length-1]);
				//disable delete copy move share rename and zip menu
				menu.findItem(R.id.action_FileDel).setEnabled(false);
				menu.findItem(R.id.action_FileCopy).setEnabled(false);
				menu.findItem(R.id.action_FileCut).setEnabled(false);
				menu.findItem(R.id.action_FileShare).setEnabled(false);
				menu.findItem(R.id.action_FileRename).setEnabled(false);
				menu.findItem(R.id.action_FileZip).setEnabled(false);
				menu.findItem(R.id.action_OTAUpdate).setVisible(false);
			}else if (path!= null){
				File tempFile = new File(path);
				menu.setHeaderTitle(tempFile.getName());
				  if(tempFile.isDirectory()){
				  	menu.findItem(R.id.action_FileShare).setEnabled(false);
				  }
				String fileType = FileProcess.getFileType(tempFile);
				String exName = FileInfo.getExtensionLowerCase( tempFile.getName());
				String fileName = new File(path).getName().toLowerCase();
				// Set-to is offered for video and image files, and for audio when
				// ButtonStatus.isVoice allows it, except for files named folder.jpg or
				// albumartsmall.jpg.
				if (fileType.startsWith("video/") || fileType.startsWith("image/")||(fileType.startsWith("audio/") && ButtonStatus.isVoice(this))) {
					if(fileName.equals("folder.jpg") || fileName.equals("albumartsmall.jpg")){
						menu.findItem(R.id.action_FileSetTo).setEnabled(false);
					}else{
						menu.findItem(R.id.action_FileSetTo).setEnabled(true);
					}	
				}
				if(exName !=null && exName.equals("zip")){
					menu.findItem(R.id.action_FileUnzip).setEnabled(true);
					
					// OTA update is shown only for a zip file sitting directly in the phone
					// directory on a device without TF card support.
					if (tempFile.getParent().equals(VPathCom.getPhoneDirectory()) && !tempFile.isDirectory() && !VPathCom.isTFCardSupported()) {
						
						menu.findItem(R.id.action_OTAUpdate).setVisible(true);
						menu.findItem(R.id.action_OTAUpdate).setEnabled(true);
						
					}
				}
				
			}
		}
		
	}
	
	/**
	 * Always re-reads FileBrowse.getShowView and moves the registration there, unregistering the
	 * previous view, so only the view on screen raises the context menu.
	 */
	private void registerForContextMenu(){
		DebugLog.d(TAG, "------registerForContextMenu");
		if(null == mContextView){
			mContextView = mFileBrowse.getShowView();
			registerForContextMenu(mFileBrowse.getShowView());
		}else{
			unregisterForContextMenu(mContextView);
			mContextView = mFileBrowse.getShowView();
			registerForContextMenu(mFileBrowse.getShowView());
		}
	}
	/**
	 * Builds a new popup on every call, anchored to the tapped view, with clicks going to this
	 * activity's onMenuItemClick; paste and the edit items are disabled under the same rules as
	 * constructPopupMenu.
	 */
	public void showPopupMenu(View v){
		
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		popup.setOnMenuItemClickListener(this);
		inflater.inflate(R.menu.actions, popup.getMenu());
		
		if (!ButtonStatus.getPasteBtnEnableState()) {
			MenuItem mFilePastMenuItem = popup.getMenu().findItem(R.id.action_FilePaste);
			mFilePastMenuItem.setEnabled(false);
		}		
		if (!VirtualFileSystem.hasRealPath(ActivityData.CurPath)) {
			popup.getMenu().findItem(R.id.action_FileDel).setEnabled(false);
			popup.getMenu().findItem(R.id.action_FileCut).setEnabled(false);
			popup.getMenu().findItem(R.id.action_FileCopy).setEnabled(false);
			popup.getMenu().findItem(R.id.action_add).setEnabled(false);
			popup.getMenu().findItem(R.id.action_FileShare).setEnabled(false);
		}
		
		popup.show();
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_FileDel:
			DebugLog.d(TAG, "------ID_MENU_DELETE");
			ActivityData.mCurMenuId = R.id.action_FileDel;
			enterMultiChoiceMode();
			break;
	    case R.id.action_FileCopy:
	    	DebugLog.d(TAG, "------ID_MENU_COPY");
	    	ActivityData.mCurMenuId = R.id.action_FileCopy;
	    	enterMultiChoiceMode();
	    	break;
	   case R.id.action_FileCut:
	    	DebugLog.d(TAG, "------ID_MENU_CUT");
	    	ActivityData.mCurMenuId = R.id.action_FileCut;
	    	enterMultiChoiceMode();
	    	break;		    	
	    case R.id.action_add:
	    	DebugLog.d(TAG, "------ID_MENU_NEW_FOLDER");
	    	mButton.mCommonButton.onOptionsItemSelected(item);
	    	break;
		  	 case R.id.action_FilePaste:
		  	 	   DebugLog.d(TAG, "------ID_MENU_PASTE");		  	 	   
		  	 	   new FilePaste(FileManager.this).event(null);		  	 	 
		  	 	   break;
		     
		    case R.id.action_FileShare:
		       	   DebugLog.d(TAG, "------ID_MENU_SHARE");
		       	   ActivityData.mCurMenuId =R.id.action_FileShare;
		       	   forceRefresh();
		       	   enterMultiChoiceMode();
		       	   break;
		   case R.id.action_LocalCategorySearch:
				LocalSearchLayout.setVisibility(View.VISIBLE);
		    	 break;
		    case R.id.action_setting:
		    	   DebugLog.d(TAG, "------ID_MENU_NEW_SETTING");
		    	   mButton.mCommonButton.onOptionsItemSelected(item);
		    	   break;
			default:
				break;
		}
		
		return true;
	}
	
	public void enterMultiChoiceMode()
	{
		mFileBrowse.enterMultiChoiceMode();
	}
	public void changeMultipleSelectStatus() {
		DebugLog.d(TAG, "------changeMultipleSelectStatus");
	}

	@Override
	public boolean MenuItemClick(int IDMenuId) {
		switch (IDMenuId) {
		case R.id.action_FileDel:
			DebugLog.d(TAG, "------ID_MENU_DELETE");
			ActivityData.mCurMenuId = R.id.action_FileDel;
			enterMultiChoiceMode();
			break;
	    case R.id.action_FileCopy:
	    	DebugLog.d(TAG, "------ID_MENU_COPY");
	    	ActivityData.mCurMenuId = R.id.action_FileCopy;
	    	enterMultiChoiceMode();
	    	break;
	   case R.id.action_FileCut:
	    	DebugLog.d(TAG, "------ID_MENU_CUT");
	    	ActivityData.mCurMenuId = R.id.action_FileCut;
	    	enterMultiChoiceMode();
	    	break;		    	
	      case R.id.action_add:
	    	DebugLog.d(TAG, "------ID_MENU_NEW_FOLDER");
	    	mButton.mCommonButton.onOptionsItemSelectedFromId(IDMenuId);
	    	break;
		  	 case R.id.action_FilePaste:
		  	 	   DebugLog.d(TAG, "------ID_MENU_PASTE");
		  	 	   new FilePaste(FileManager.this).event(null);		  	 	 
		  	 	   break;
		     
		    case R.id.action_FileShare:
		       	   DebugLog.d(TAG, "------ID_MENU_SHARE");
		       	   ActivityData.mCurMenuId =R.id.action_FileShare;
		       	   forceRefresh();
		       	   enterMultiChoiceMode();
		       	   break;
		   case R.id.action_LocalCategorySearch:
				LocalSearchLayout.setVisibility(View.VISIBLE);
		    	 break;
		    case R.id.action_setting:
		    	   DebugLog.d(TAG, "------ID_MENU_NEW_SETTING");
		    	   mButton.mCommonButton.onOptionsItemSelectedFromId(IDMenuId);
		    	   break;
			default:
				break;
		}
		return true;
	}
	@Override
	public boolean KeyBackClick(int KeyId,Context context) {
		switch (KeyId) {
		case KeyEvent.KEYCODE_BACK:
			String DirectoryAndroidName = getString(R.string.Directory_NAME_ANDROID);
			String DirectorySDName = getString(R.string.Directory_NAME_SD);
			String DirectoryUSB = getString(R.string.Directory_NAME_USB);
			if (ActivityData.CurPath.equals("/"+DirectoryAndroidName)|| ActivityData.CurPath.equals("/"+DirectorySDName)
					|| ActivityData.CurPath.equals("/"+DirectoryUSB)){
				((Activity)context).finish();
			}else{
				if(!changeToParent()){
					if(DialogData.data.DialogTheme){
					}
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
	
}
