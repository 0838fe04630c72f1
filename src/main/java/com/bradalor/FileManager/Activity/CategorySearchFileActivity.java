/*
 * Lists the files of one media category (music, video, picture, apk, document or zip) and runs
 * file operations on them, either on one file from a context menu or on a multi-selection inside a
 * modal action mode. onCreate reads the category from the intent extras, builds the views and
 * queues a query on a background HandlerThread. searchHandlerMessage fills mSearchMap under the
 * activity's lock and posts SEARCH_MSG to the main handler, and mainHandlerMessage copies that map
 * into the adapter. The chosen operation, the choice mode and the selected paths live in static
 * ActivityData fields that the menus, the action mode and multipleOperation all read and reset. A
 * content observer registered in onPause sets the static mForceRefresh flag, and onResume re-runs
 * the query when that flag is set.
 */
package com.bradalor.FileManager.Activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AbsListView.MultiChoiceModeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Category.FileCategoryHelper;
import com.bradalor.FileManager.Category.FileCategoryHelper.FileCategory;
import com.bradalor.FileManager.Category.FileSortHelper.SortMethod;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Database.DBHelper;
import com.bradalor.FileManager.FileCom.FileInfo;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.File.FileCopyOrCut;
import com.bradalor.FileManager.Process.File.FileDelete;
import com.bradalor.FileManager.Process.File.FileOpen;
import com.bradalor.FileManager.Process.File.FileProcess;
import com.bradalor.FileManager.Process.File.FileProperty;
import com.bradalor.FileManager.Process.File.FileRename;
import com.bradalor.FileManager.Process.File.FileSetTo;
import com.bradalor.FileManager.Process.File.FileShare;
import com.bradalor.FileManager.Process.File.FileUnzip;
import com.bradalor.FileManager.Process.File.FileZip;
import com.bradalor.FileManager.Process.ProcessCom;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.Search.SearchFileAdapter;
import com.bradalor.FileManager.Search.SearchFileMap;
import com.bradalor.FileManager.View.Button.ButtonStatus;
import com.bradalor.FileManager.View.Button.MenuButton;
import com.bradalor.FileManager.View.DirectoryIndex.DirectoryIndex;
import com.bradalor.FileManager.View.DirectoryTree.DirectoryTree;
import com.bradalor.FileManager.View.FileManagerToast;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Implements OnMenuItemClickListener for the popup menu of devices without a permanent menu key,
 * and OnTouchListener so a touch can reset the list's choice mode once a multi-selection has
 * ended.
 */
public class CategorySearchFileActivity extends BaseActivity implements OnMenuItemClickListener, OnTouchListener {

    private static final int ACTION_MULTI_DELETE = 1;
    /**
     * Name of the HandlerThread that runs the category query; a new thread with this name is
     * created for every search.
     */
    private static final String SEARCH_THREAD_NAME = "SearchFileThread";
    private static String TAG = "mydebug";
    public static String SEARCH_ACTION_EXTRA = "allpath";

    private SearchView mSearchView = null;
    /**
     * Its mSreachFileMap is never edited in place: refresh, reName and mainHandlerMessage each
     * build a new SearchFileMap and swap it in, then call notifyDataSetChanged.
     */
    public SearchFileAdapter mAdapter = null;

    /**
     * Built in initSearchHandlerAndThread on the main thread, so its messages run
     * mainHandlerMessage on the UI thread.
     */
    Handler mMainHandler = null;
    /**
     * Bound to searchThread's looper, so searchHandlerMessage and its cursor work stay off the UI
     * thread.
     */
    Handler mSearchHandler = null;
    AbsListView mListView = null;

    /**
     * The same what value is used on both handlers, so removeMessages(SEARCH_MSG) drops every
     * pending search or pending list update on that handler.
     */
    private final int SEARCH_MSG = 1;

    private String mLastQuery = null;
    /**
     * Set from the "user_query" extra by checkSearchIntent when the intent is not a VIEW action.
     */
    private String mUserQuery = null;

    /**
     * Created on the search thread at the start of each query and left null until then;
     * registerContentObserver registers nothing while it is null.
     */
    private FileCategoryHelper mFileCagetoryHelper;
    /**
     * Stays null when the "category" extra is missing or holds an unknown id; it is passed
     * unchanged to the query and to the title lookup.
     */
    private FileCategory mCategory;
    private DBHelper mDBHelper;
    /**
     * Read from the display metrics in onCreate before initSearchResList hands it to the adapter,
     * so that order must be kept.
     */
    private float density;
    private ActionBar mActionBar; // for ACTION_BAR_CATEGORY

    public final int EVT_EXIT_MULTIPLE_STATE = 100;

    /**
     * Static, so every instance shares it: CustObserver sets it on a content change and
     * unregisterContentObserver clears it.
     */
    private static boolean mForceRefresh = false;
    private CustObserver mContentObserver;
    /**
     * Replaced on every search; initSearchHandlerAndThread quits the previous thread before
     * starting the next one, and onDestroy quits the last one.
     */
    private HandlerThread searchThread;

    /**
     * Each instance has its own, so a search that another instance still runs or dropped does not
     * stop this one. It is false from the moment a search is queued until searchHandlerMessage
     * finishes, which stops a second search from being started in that window.
     */
    private boolean mCanSearchThread = true;

    private TextView mOperateHint;
    private Button mOperationButton;
    private Button mCancelButton;
    private LinearLayout mMultipleLayout;
    private MainHandler mMainUiHandler;
    /**
     * Replaced by searchHandlerMessage on the search thread at the start of each query; additions
     * to it and reads of it go through synchronized(this).
     */
    private SearchFileMap mSearchMap;
    private ProgressDialog pd;

    /**
     * Removes from the list every entry whose path equals one of paths. For example, a list of /a,
     * /b, /c with paths {/b} leaves /a, /c. When nothing is left, the no-result text and panel are
     * shown.
     */
    @Override
    public void refresh(String[] paths) 
    {
        DebugLog.d("Mydebug", "---------------CategorySearchFileActivity-------refresh");
        
        SearchFileMap map = new SearchFileMap();
        for(File f : mAdapter.mSreachFileMap) {
            String p = f.getPath();
            boolean isEqual = false ;
            for(String p1 : paths) {
                // Exact string comparison, so a path that differs only by a trailing slash or
                // letter case is kept.
                if(p.equals(p1)) {
                    isEqual = true ;
                    break;
                }
            } 
            if(!isEqual)
                map.add(f);
        }
        mAdapter.mSreachFileMap = map;
        mAdapter.notifyDataSetChanged();
        if(mAdapter.getCount() == 0) {
            mSearchResBegin.setText(R.string.no_search_res);
            View mSearchRes = this.findViewById(R.id.search_res);
            mSearchRes.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The entry whose path equals inOldName is renamed on disk, and a File for inNewName takes its
     * place at the same position; every other entry is carried over in order.
     */
    @Override
    public void reName(String inOldName, String inNewName, boolean isCurrentPath) 
    {   
        DebugLog.d("Mydebug", "---------------CategorySearchFileActivity-------reName");
        SearchFileMap map = new SearchFileMap();
        for(File f : mAdapter.mSreachFileMap) {
            String p = f.getPath();
            if(p.equals(inOldName)) {
                f.renameTo(new File(inNewName));
                map.add(new File(inNewName));
            } else {
                map.add(f);
            }
        }
        mAdapter.mSreachFileMap = map;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The activity closes whatever position is passed in.
     */
    @Override
    public void unmountStorageEvent(int position) {
        DebugLog.d("Mydebug", "---------------unmountStorageEvent");
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        DebugLog.d("Mydebug", "---------------CategorySearchFileActivity-------onCreate");
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() ;
        if(extras != null) 
        {
            // The stored value is a menu resource id, which cast2FileCategory maps to a
            // FileCategory.
            if (extras.containsKey("category")) {
               cast2FileCategory(extras.getInt("category"));
            }
            // An "OTAUpdate" extra overrides any category with Zip and sets a static FileProcess
            // flag, which onStop clears again.
            if (extras.containsKey("OTAUpdate")) 
            {
                mCategory = FileCategoryHelper.FileCategory.Zip;
                FileProcess.mOTAUpdate = true;
            }
        }
        
        // A VIEW intent only opens its file. finish only schedules the close, so the layout and
        // the search below are still set up for this pass.
        if(checkSearchIntent(getIntent())) {// for search
            finish();
        }
        
        Log.d(TAG, "---------onCreate");
        setContentView(R.layout.mainlayout_searchfile_category); // set searchfile activity layout
        // With a hardware menu key, the actions come from the options menu; without one, they come
        // from the popup shown by the action bar's menu button.
        if(ViewConfiguration.get(this).hasPermanentMenuKey())
            initActionBarPMK(); // set actionbar without popup menu button
        else
            initActionBar(); // set actionbar with popup menu button
        init();
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        density = dm.density;
        initSearchResList(); // set listview
        // A search is started only when none is running in this instance.
        if(mCanSearchThread) {
            mCanSearchThread = false;
            initSearchHandlerAndThread(); // set sub thread for all files search
            forceRefresh(); // start sub thread to search files
        }
        initNoActionBarIcon(); 
        // Opens the "latesttable" database; BuildDatabase prepares it with this activity as its
        // context.
        mDBHelper = new DBHelper(this, "latesttable");
        mDBHelper.BuildDatabase(this);
    }

    @Override
    protected void onStop() 
    {
        super.onStop();        
        FileProcess.mOTAUpdate = false;
        // Finishing the action mode runs onDestroyActionMode, which clears the shared selection
        // and the chosen operation before the activity goes into the background.
        if(mActionMode != null) {
            mActionMode.finish();
        }
    }
    
    @Override
    protected void onDestroy() {
       
        // Set on the base-class field before the search thread is quit and the observer released.
        mIsFromCategorySearch = true;
        if(searchThread != null) {
            searchThread.quit() ; 
        }
        
        // Also clears the static mForceRefresh, so a change seen by this instance does not carry
        // over to the next one.
        unregisterContentObserver() ;
        super.onDestroy();
    }

    /**
     * Installs the custom title layout and shows it through DISPLAY_SHOW_CUSTOM, sets the category
     * title, and wires the menu button to showPopupMenu. It returns true even when there is no
     * action bar.
     */
    private boolean initActionBar() {
        // set specially customview for ACTION_BAR_CATEGORY
        mActionBar = getActionBar();
        if (mActionBar != null) 
        {
            mActionBar.setDisplayHomeAsUpEnabled(true);               
            mActionBar.setCustomView(R.layout.acty_actionbar_custom);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);   
            
            setCategoryHint();

            // set act_btn_menu popup
            mBtnMenu = (ImageButton) findViewById(R.id.ImageButton_Menu) ;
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
     * Hides the home icon; returns false only when the window has no action bar.
     */
    private boolean initNoActionBarIcon() {
        boolean bRet = false ;
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(false);
            bRet = true ;
        }
        return bRet ;
    }
    
    /**
     * Variant for devices with a menu key: it sets the custom view and title but neither enables
     * DISPLAY_SHOW_CUSTOM nor wires a menu button, because onCreateOptionsMenu supplies the
     * actions instead.
     */
    private boolean initActionBarPMK() {
        // set specially customview for ACTION_BAR_CATEGORY
        mActionBar = getActionBar();
        if (mActionBar != null) 
        {
            mActionBar.setDisplayHomeAsUpEnabled(true);               
            mActionBar.setCustomView(R.layout.acty_actionbar_custom);
            setCategoryHint();

        }
        return true;
    }
    
    /**
     * Maps mCategory to its title string; a null or unlisted category leaves the current title
     * untouched.
     */
    private void setCategoryHint() {
        mActionBar = getActionBar();        
        if (mActionBar != null) {        
            if(mCategory == FileCategory.Music) {
                mActionBar.setTitle(R.string.category_music) ;
            } else if(mCategory == FileCategory.Picture) {
                mActionBar.setTitle(R.string.category_picture) ;
            } else if(mCategory == FileCategory.Apk) {
                mActionBar.setTitle(R.string.category_apk) ;
            } else if(mCategory == FileCategory.Doc) {
                mActionBar.setTitle(R.string.category_document) ;
            } else if(mCategory == FileCategory.Zip) {
                mActionBar.setTitle(R.string.category_zip) ;
            } else if(mCategory == FileCategory.Video) {                
                mActionBar.setTitle(R.string.category_video) ;                
            }
        } 
    }
    
    /**
     * Inflates actions_category into a popup anchored at v; item clicks come back to
     * onMenuItemClick on this activity.
     */
    public void showPopupMenu(View v) {
        
        PopupMenu  popup = new PopupMenu (CategorySearchFileActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(this);
        inflater.inflate(R.menu.actions_category, popup.getMenu());
        popup.show();
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_FileDel:
                ActivityData.mCurMenuId = R.id.action_FileDel ;
                enterMultiChoiceMode() ;
                break;
            case R.id.action_FileCopy:  
                ActivityData.mCurMenuId = R.id.action_FileCopy ;
                enterMultiChoiceMode() ;
                break;
            case R.id.action_FileCut:
                ActivityData.mCurMenuId = R.id.action_FileCut ;
                enterMultiChoiceMode() ;
                break;
            case R.id.action_FileShare:
                ActivityData.mCurMenuId = R.id.action_FileShare ;
                enterMultiChoiceMode() ;      
                break;
            default:
                break;
       }
       
       return true;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
        
        // In CHOICE_MODE_MULTIPLE, no items are inflated, so long press gives no context menu during
        // selection.
        if(ListView.CHOICE_MODE_MULTIPLE != ActivityData.mChoiceMode) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.context_menu, menu);
       
            AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
            File file = mAdapter.mSreachFileMap.get(info.position);
       
            // Set-to and Unzip start disabled and are enabled below only for matching files, so a
            // null entry leaves both off.
            MenuItem setto = menu.findItem(R.id.action_FileSetTo);
            setto.setEnabled(false);      
            MenuItem unzip = menu.findItem(R.id.action_FileUnzip);        
            unzip.setEnabled(false);
      
            if(file != null) {
                menu.setHeaderTitle(file.getName());
           
                if(file.isDirectory()) {
                    MenuItem share = menu.findItem(R.id.action_FileShare);
                    share.setEnabled(false);
                }
           
                String fileType = FileProcess.getFileType(file);
                String extStr = FileInfo.getExtensionLowerCase(file.getName());
                // Set-to is enabled for video and image files, and for audio only when
                // ButtonStatus.isVoice allows it for this context.
                if(fileType.startsWith("video/")||
                   fileType.startsWith("image/")||
                    ((fileType.startsWith("audio/")&&ButtonStatus.isVoice(CategorySearchFileActivity.this))))
                 {
                    MenuItem setto2 = menu.findItem(R.id.action_FileSetTo);
                    setto2.setEnabled(true);    
                }
           
                // Unzip depends on the lowercased extension and not on the MIME type, so "a.ZIP"
                // qualifies and a zip stored under another extension does not.
                if(extStr!=null&&extStr.equals("zip")) {
                    MenuItem unzip2 = menu.findItem(R.id.action_FileUnzip);        
                    unzip2.setEnabled(true);   
                }
            }
        }        
        super.onCreateContextMenu(menu, v, menuInfo);        
    }
   
    @Override  
    public boolean onContextItemSelected(MenuItem item) {
       
        // The long-pressed position indexes the adapter's current map, which a concurrent list
        // update may already have replaced.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        File file = mAdapter.mSreachFileMap.get(info.position);
        Log.d(TAG, "------onContextItemSelected path:"+file) ;
        
        // The shared selection is reset to just this file, and only if it still exists;
        // ProcessCom.getSelectFileList reads that selection back below.
        ActivityData.SelectedFileList.clear();
        if(file.exists()) {
            ActivityData.SelectedFileList.add(file.getPath());
        }
        
        ProcessEvent event = null;
        switch (item.getItemId()) {
        
        case R.id.action_FileDel:
            event = new FileDelete(this) ;
            break;
            
        case R.id.action_FileCopy:  
            event = new FileCopyOrCut(this, ActivityData.TYPE_COPY) ;
            break;
            
        case R.id.action_FileCut:
            event = new FileCopyOrCut(this, ActivityData.TYPE_CUT) ;
            break;
            
        case R.id.action_FileShare:
            event = new FileShare(this) ;
            break;
            
        case R.id.action_FileOpen:    
            DebugLog.d(TAG, "------ID_MENU_OPEN");
            event = new FileOpen(this) ;
            break;
            
        case R.id.action_FileRename:
            event = new FileRename(this, ActivityData.TYPE_RN) ;
            break;
            
        case R.id.action_FileUnzip:        
            event = new FileUnzip(this) ;
            break;  
            
        case R.id.action_FileZip:
            DebugLog.d(TAG, "------ID_MENU_ZIP");
            event = new FileZip(this) ;
            break;    
            
        case R.id.action_FileSetTo:
            event = new FileSetTo(this) ;
            break;  
            
        case R.id.action_FileProperty:
            event = new FileProperty(this) ;
            break;  
            
        default:
            break;
        }
        String[] list = ProcessCom.getSelectFileList(this) ;
        // An item id with no case leaves event null, so nothing runs; the same happens when no
        // selection list comes back.
        if(list != null && event != null) {
            event.event(list) ;
        }
        return super.onContextItemSelected(item);
    }
    
    
    /**
     * Despite the parameter name, the value comes from the "category" extra. An id not listed here
     * leaves mCategory unchanged, which is null on a fresh start.
     */
    private void cast2FileCategory(int menuId)
    {
        DebugLog.d("Mydebug", "---------------CategorySearchFileActivity-------cast2FileCategory");
        switch (menuId) {
        case R.id.category_music:
            mCategory = FileCategory.Music;
            break;
        case R.id.category_video:
            mCategory = FileCategory.Video;
            break;
        case R.id.category_picture:
            mCategory = FileCategory.Picture;
            break;
        case R.id.category_apk:
            mCategory = FileCategory.Apk;
            break;
        case R.id.category_document:
            mCategory = FileCategory.Doc;
            break;
        case R.id.category_zip:
            mCategory = FileCategory.Zip;
            break;
        default:
            break;
        }
    }
    
    /**
     * An empty override: any request to open the search UI from this activity does nothing.
     */
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery,
            Bundle appSearchData, boolean globalSearch) 
    {
    }
    
    /**
     * Returns true for an ACTION_VIEW intent, opening the path from its data URI when that path is
     * non-empty; the caller then finishes the activity. Any other intent returns false after
     * keeping its "user_query" extra.
     */
    private boolean checkSearchIntent(Intent queryIntent) 
    {
        DebugLog.d("Mydebug", "---------------CategorySearchFileActivity-------checkSearchIntent");
        boolean ret = false ;
        String allPath = null ;
        String action = queryIntent.getAction() ;
        Uri uri = queryIntent.getData() ;
        if(uri != null) {
            allPath = uri.getPath() ;
        }
        
        if(action!=null&&action.equals(Intent.ACTION_VIEW)) {
            if(allPath!=null && !allPath.isEmpty()) {
                startFileManager(allPath) ;
            }
            ret = true ;
        } else {
            mUserQuery = queryIntent.getStringExtra("user_query");
        }
        return ret;        
    }

    @Override
    public void onNewIntent(Intent intent) 
    {
        DebugLog.d("Mydebug", "---------------CategorySearchFileActivity-------onNewIntent");
        super.onNewIntent(intent);
        
        final Intent queryIntent = getIntent() ;
        queryIntent.getAction() ;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is swallowed in CHOICE_MODE_MULTIPLE; otherwise the activity finishes on key down.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            if(ListView.CHOICE_MODE_MULTIPLE == ActivityData.mChoiceMode) {
                return true ;
            }
            else {
                finish() ; 
            }
        }

        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Back is consumed on key up as well, so the base class never sees the release; any other key
     * goes to the base class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        boolean bConsumed = false ;

        if(KeyEvent.KEYCODE_BACK == keyCode) {
           return true ;
        } else {
            bConsumed = super.onKeyUp(keyCode, event);
        }

        return bConsumed;
    }
    
    /**
     * DirectoryTree and DirectoryIndex are bound to their view ids in the current layout, so this
     * must run after setContentView.
     */
    private boolean init()
    {
        DebugLog.d("Mydebug", "---------------CategorySearchFileActivity-------init");
        mDirectoryTree = new DirectoryTree(this,R.id.ListView_DirectoryTree, R.id.HSV_DirectoryTree);
        mDirectoryIndex = new DirectoryIndex(this,R.id.Gallery_DirectoryIndex);
        initTextView();        
        mMainUiHandler = new MainHandler() ;

        return true;
    }
    
    private TextView mSearchResBegin = null;
    private ImageButton mBtnMenu ;
    
    /**
     * Called again by forceRefresh, so the result label reads "0" each time a new query is queued.
     */
    private void initTextView() {        
        mSearchResBegin = (TextView) findViewById(R.id.search_res_begin);
        mSearchResBegin.setText("0");
    }
    
    /**
     * The multi-choice listener is created here but only attached in enterMultiChoiceMode. A tap
     * goes through startFileManager, which opens the file, or adds it to the selection while
     * ActivityData.mChoiceMode is CHOICE_MODE_MULTIPLE.
     */
    private boolean initSearchResList()
    {
        mListView = (AbsListView)findViewById(R.id.ListView_Search_Res) ;
        mAdapter = new SearchFileAdapter(this, R.id.ListView_Search_Res, mListView, density);
        mListView.setAdapter(mAdapter);
        mListView.setOnCreateContextMenuListener(this);
        mMultiChoiceModeListener = new CategorySearchFileMultiChoiceMode();
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                String allPath  = mAdapter.getItem(position).getPath() ;
                
                startFileManager(allPath);
            }
        });        
        return true;
    }
    
    protected boolean isAlwaysExpanded() {
        return false;
    }
    
    private boolean initSearchHandlerAndThread() {
        // A Handler built without a looper uses the calling thread's looper; this method is called
        // only from onCreate and onResume, so that is the main thread.
        mMainHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                mainHandlerMessage(msg) ;                            
            }

        };
        
        // Quitting the old looper discards any search still queued on it. Callers only get here
        // while mCanSearchThread is true, so no query of this instance is mid-run.
        if(searchThread != null) {
            searchThread.quit() ; 
        }
        searchThread = new HandlerThread(SEARCH_THREAD_NAME) ;
        searchThread.start() ;

        mSearchHandler = new Handler(searchThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                searchHandlerMessage(msg);
            }
        };
        
        return true;
    }
    
    /**
     * Runs on the UI thread for each SEARCH_MSG. It copies mSearchMap under the same lock the
     * search thread adds with, so the adapter receives a private snapshot that later additions
     * cannot change while it is being drawn.
     */
    private boolean mainHandlerMessage(Message msg) {
        DebugLog.d("Mydebug", "---------------CategorySearchFileActivity-------mainHandlerMessage");
        SearchFileMap map = new SearchFileMap() ;
        
        // The search thread adds to mSearchMap under the same lock.
        synchronized (this) {
            map.addAll(mSearchMap) ;
        }
  
        mAdapter.mSreachFileMap = map ;
        mAdapter.notifyDataSetChanged() ;
        final int count = mAdapter.getCount();
        DebugLog.d("Mydebug", "------------SreachFileMap----count:" + count);
        
        // An empty result shows the no-result panel; nothing in this class hides it again after a
        // later non-empty update.
        if(count == 0) {
            mSearchResBegin.setText(R.string.no_search_res);
            View mSearchRes = this.findViewById(R.id.search_res);
            mSearchRes.setVisibility(View.VISIBLE);
        }
        
        return true;
    }
    
    /**
     * Runs on the search thread: it queries the category sorted by name, reads the "_data" column
     * of each row, and keeps only paths that exist on disk as regular files. It posts updates to
     * the main handler as it goes, then sets mCanSearchThread back to true so another search can
     * start.
     */
    private boolean searchHandlerMessage(Message msg) {
        DebugLog.d("Mydebug", "---------------CategorySearchFileActivity-------searchHandlerMessage");
        mSearchMap = new SearchFileMap();
        
        mFileCagetoryHelper = new FileCategoryHelper(CategorySearchFileActivity.this) ;
        Cursor mCursor = mFileCagetoryHelper.query(mCategory, SortMethod.name) ;
        if(mCursor != null) {
            final int count = mCursor.getCount();
            for (int i=0; i<count; i++) {
                mCursor.moveToPosition(i);
                    String path  = mCursor.getString(mCursor.getColumnIndex("_data"));
                    File f = new File(path);  
                    if(f != null && f.exists() && f.isFile())
                        synchronized (this) {
                            mSearchMap.add(new File(path));
                        }
                
                    // post partial results while the query is still running
                    if(i % 100 == 5) {
                        mMainHandler.removeMessages(SEARCH_MSG);
                        mMainHandler.sendEmptyMessage(SEARCH_MSG);
                        mMainHandler.sendEmptyMessageDelayed(SEARCH_MSG, 1000);
                    }                    
                }  
            
                // The final update uses the same pattern, so the list is drawn once at the end and
                // again a second later. When the cursor is null, no update is posted at all.
                mMainHandler.removeMessages(SEARCH_MSG);
                mMainHandler.sendEmptyMessage(SEARCH_MSG);
                mMainHandler.sendEmptyMessageDelayed(SEARCH_MSG, 1000);
                mCursor.close() ; 
            }

            mCanSearchThread = true;
            return true;
    }
    
    /**
     * The virtual path is first mapped to a real one by VirtualFileSystem.doV2R. A missing file
     * shows an access-error toast. In CHOICE_MODE_MULTIPLE, an existing file is added to the
     * shared selection instead of being opened.
     */
    private boolean startFileManager(String allPath)
    {
        DebugLog.d("Mydebug", "---------------CategorySearchFileActivity-------checkSearchIntent");
        String openRPath = VirtualFileSystem.doV2R(allPath, true) ;
        File file = new File(openRPath) ;
        
        if(file.exists()) {
            if(ListView.CHOICE_MODE_MULTIPLE == ActivityData.mChoiceMode) {
                ActivityData.SelectedFileList.add(file.getPath()) ;
            } else {
                FileProcess.doOpen(CategorySearchFileActivity.this, new String[]{openRPath});
            }
        } else {
            FileManagerToast.Toast.makeText(this, R.string.BaseActivity_ERR_DIRECTORY_CANNOT_ACCESS, Toast.LENGTH_LONG).show();          
        }
        
            
        return true;
    }
    
    private class MainHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
    
    @Override
    public void onBackPressed() {
        finish(); 
    }
    
    /**
     * Unchecks every row and redraws the visible ones without touching
     * ActivityData.SelectedFileList.
     */
    private void clearSelect(AbsListView abv)
    {
        abv.clearChoices();
        abv.invalidateViews();
    }
    
    private boolean mIsSelectAll = false;
    /**
     * Toggles the selection: if every row is checked, all are cleared together with the shared
     * list; otherwise every unchecked row is checked and its path added. For example, with 3 rows
     * and 1 checked, the other 2 are checked and their 2 paths are appended. mIsSelectAll stays
     * true during the loop so onItemCheckedStateChanged does not rebuild the whole selection once
     * per row.
     */
    private void MultiChoiceSelectAll() 
    {
        mIsSelectAll = true;
        if(null != mListView && null != mAdapter) {
            final int totalNum = mAdapter.getCount() ;
            final int selectedNum = mListView.getCheckedItemCount();
            if (selectedNum == totalNum) {
                mListView.clearChoices();
                ActivityData.SelectedFileList.clear();
            } else {
                for(int i = 0; i < totalNum; i++) {
                    if(mListView.isItemChecked(i) != true) {
                        mListView.setItemChecked(i, true);
                        File file = mAdapter.getItem(i);
                        ActivityData.SelectedFileList.add(file.getPath());
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        mIsSelectAll = false;
        refreshMultipleButton(mOperationButton);
    }
    
    /**
     * The icon and text offer the opposite of the current state: "select all" while some rows are
     * unchecked, the reselect text once all are checked. With an empty list, 0 equals 0, so the
     * reselect text shows.
     */
    private void refreshMultiChoiceCheckBox() 
    {
        if(null == mListView || null == mAdapter) {
            return ;
        }
        final int totalNum = mAdapter.getCount() ;
        final int selectedNum = mListView.getCheckedItemCount() ;
        
        if(selectedNum != totalNum) {
            mSelectBtn.setImageResource(R.drawable.action_btn_check_on);
            mSelectAllBtn.setText(getString(R.string.Action_bar_selectall));
        } else {
            mSelectBtn.setImageResource(R.drawable.action_btn_check_off);
            mSelectAllBtn.setText(getString(R.string.Action_bar_reselectall));
        }
    }
    
    private LinearLayout mOperateHintCancel;
    private CheckBox mSelectAllCheckBox;    
    /**
     * Inflates the operator bar into the mode's title area. Cancel finishes the mode, and both the
     * select button and its icon toggle select-all and then refresh their own look. The views are
     * wired only when mode is non-null.
     */
    private void setMultiChoiceActionBar(ActionMode mode) 
    {       
        View v = LayoutInflater.from(CategorySearchFileActivity.this).inflate(R.layout.operator_cust_action_bar, null);
        if (mode != null) {            
            mode.setCustomView(v);
            
            mOperateHintCancel = (LinearLayout)v.findViewById(R.id.linearlayout_operate_up);
            mSelectAllBtn = (Button)v.findViewById(R.id.operate_select_btn);
            mSelectBtn = (ImageView)v.findViewById(R.id.operate_select);
            mOperateHint = (TextView)v.findViewById(R.id.operate_type);
            
            mOperateHintCancel.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mActionMode.finish();
                }
            });
            mSelectAllBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    MultiChoiceSelectAll();
                    refreshMultiChoiceCheckBox();
                }
            });
            mSelectBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    MultiChoiceSelectAll();
                    refreshMultiChoiceCheckBox();
                }
            });
            
            refreshMultiChoiceCheckBox();
        }
    }
    
    /**
     * Clearing mForceRefresh here means only changes seen between onPause and the next onResume
     * trigger a new search.
     */
    private void unregisterContentObserver() 
    {
        if(mContentObserver != null) {
            getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
        
        mForceRefresh = false;
    }
    
    @Override
    protected void onResume()
    {
        Log.d(TAG, "--------------onResume");
        super.onResume(); 
        // The flag is checked before unregisterContentObserver below, because that call clears it.
        // mCanSearchThread keeps a second search from starting while one is still running.
        if(mCanSearchThread && mForceRefresh) {
            mCanSearchThread = false;
            initSearchHandlerAndThread(); // set sub thread for all files search
            forceRefresh(); // start sub thread to search files
        }
        
        unregisterContentObserver() ;
    }
    
    @Override
    protected void onPause() {
        Log.d(TAG, "--------------onPause");
        super.onPause();        
        registerContentObserver() ; 
    }

    /**
     * The observer is registered only after a search has created mFileCagetoryHelper and only for
     * a category with a content URI. Its Handler is made on the main thread, so onChange runs
     * there. The true argument makes changes to descendant URIs count too.
     */
    private void registerContentObserver()
    {
        if(mFileCagetoryHelper != null) {
            Uri uri = mFileCagetoryHelper.getContentUriByCategory(mCategory) ;
            if(uri != null) {
                mContentObserver = new CustObserver(new Handler()) ;
                getContentResolver().registerContentObserver(uri, true, mContentObserver);
             }
        }   
    }

    private CheckBox mCheckBox;
    private Button mSelectAllBtn;
    private ImageView mSelectBtn;
    /**
     * Requires mSearchHandler, so initSearchHandlerAndThread must run first. A search already
     * queued but not yet started is dropped, so only one is pending at a time.
     */
    private void forceRefresh() 
    {
        Log.d("Mydebug", "---------------forceRefresh");
            
        initTextView() ;
        mSearchHandler.removeMessages(SEARCH_MSG);
        Message msg=mSearchHandler.obtainMessage();
        msg.what=SEARCH_MSG;
        mSearchHandler.sendMessage(msg);
    }

    /**
     * Builds the operation chosen in mCurMenuId and runs it on the shared selection. The action
     * mode is finished only after event.event returns, because onDestroyActionMode clears the
     * selection and resets mCurMenuId to 0.
     */
    private void multipleOperation() 
    {
        ProcessEvent event = null;
        switch (ActivityData.mCurMenuId) {
            
            case R.id.action_FileDel:
                event = new FileDelete(CategorySearchFileActivity.this) ;
                break;
                
            case R.id.action_FileCopy:                
                event = new FileCopyOrCut(CategorySearchFileActivity.this, ActivityData.TYPE_COPY) ;
                break;
                
            case R.id.action_FileCut:
                event = new FileCopyOrCut(CategorySearchFileActivity.this, ActivityData.TYPE_CUT) ;
                break;
                
            case R.id.action_FileShare:
                event = new FileShare(CategorySearchFileActivity.this) ; 
                break;
                
            default:
                break;
        }
        String[] list = ProcessCom.getSelectFileList(CategorySearchFileActivity.this) ;
        if(list != null && event != null) {
            event.event(list) ;
        }
        
        if(mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Labels the bottom button with the chosen operation and the checked count. For example, copy
     * with 3 rows checked reads "Copy (3)", and with none checked just "Copy". An unknown or zero
     * mCurMenuId leaves the text as it was.
     */
    private void refreshMultipleButton(Button button) 
    {
        int selectNum = 0 ;
        
        if(null != mListView) {
            selectNum = mListView.getCheckedItemCount() ;
        }
        
        Log.d(TAG, "-----------refreshMultipleMenu---mCurMenuId:"+ActivityData.mCurMenuId);
        StringBuilder str = new StringBuilder();  
        int strId = 0 ;
        if(ActivityData.mCurMenuId == R.id.action_FileCopy) {
            strId = R.string.Button_FileCopy ;
        } else if(ActivityData.mCurMenuId == R.id.action_FileCut) {
            strId = R.string.Button_FileCut ;
        } else if(ActivityData.mCurMenuId == R.id.action_FileDel) {
            strId = R.string.Button_FileDel ;
        } else if(ActivityData.mCurMenuId == R.id.action_FileShare) {
            strId = R.string.Button_FileShare ;
        } else {
            return ;
        }
        
        str.append(getString(strId)) ;
        if(selectNum >0) {
            str.append(" ") ;
            str.append("(") ;
            str.append(String.valueOf(selectNum)) ;
            str.append(")") ;
        }
        
        // Delete is drawn with an opaque red span over the whole label, count included.
        if(ActivityData.mCurMenuId == R.id.action_FileDel) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
            stringBuilder.setSpan(new ForegroundColorSpan(0xFFFF2727), 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            button.setText(stringBuilder);
        } else {
            button.setText(str.toString()) ;
        }        
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The try blocks guard mBtnMenu, which is assigned only by initActionBar; any exception in
        // either branch is swallowed.
        if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
            try {
                mBtnMenu.setVisibility(View.GONE);
            } catch (Exception e) {
            }
            Log.i(TAG, "onConfigurationChanged:hasPermanentMenuKey");
        } else {
            try {
                initActionBar();
            } catch (Exception e) {
            }
            Log.i(TAG, "onConfigurationChanged:!hasPermanentMenuKey");
        }
    }
   
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        Log.d(TAG, "-----------onRestoreInstanceState");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "-----------onSaveInstanceState");
    }

    private ActionMode mActionMode;
    /**
     * Switches the list to modal multi-choice and starts the action mode right away, so
     * onCreateActionMode runs before any row is checked. Removing the touch listener keeps onTouch
     * from resetting the choice mode during selection.
     */
    private void enterMultiChoiceMode() 
    {
        if (null != mListView && null != mMultiChoiceModeListener) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            ActionMode am =  mListView.startActionMode(mMultiChoiceModeListener);
            // store the action mode in AbsListView's private field so the list treats it as its own
            try {
                 // getSuperclass on the list's runtime class is taken to be AbsListView, where
                 // that private field is declared; on any other hierarchy the lookup throws and is
                 // ignored.
                 Class cls = mListView.getClass().getSuperclass();
                 Field field = cls.getDeclaredField("mChoiceActionMode");
                 field.setAccessible(true);
                 field.set(mListView, am);
            } catch (Exception e) {
             }
             mListView.setMultiChoiceModeListener(mMultiChoiceModeListener);
        }
        
        mListView.setOnTouchListener(null);
    }
    
    /**
     * Clears the checks, the shared selection and mCurMenuId, then reattaches this as the touch
     * listener so the next touch sets the choice mode back to NONE.
     */
    private void exitMultiChoiceMode() {
        mListView.clearChoices();
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        ActivityData.SelectedFileList.clear();
        
        FileProcess.setActionMode(mListView, null) ;
        ActivityData.mCurMenuId = 0 ;        
        mListView.setOnTouchListener(this);
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent evt) {
        if(null != mListView && ListView.CHOICE_MODE_NONE != mListView.getChoiceMode()) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "") ;
        boolean bReturn = false;
        // With a hardware menu key, the operations appear in the options menu; without one, the
        // popup provides them and only the base class's items are added.
        if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
            MenuInflater inflater = getMenuInflater() ;
            inflater.inflate(R.menu.actions_category, menu) ;

            bReturn = super.onCreateOptionsMenu(menu);
        } else {
            bReturn = super.onCreateOptionsMenu(menu);
         }

        return bReturn;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean bReturn = false ;
        if(ViewConfiguration.get(this).hasPermanentMenuKey()) {
            // The menu is cleared before inflating so the actions do not pile up each time it is
            // prepared.
            menu.clear() ;
            MenuInflater inflater = getMenuInflater() ;
            inflater.inflate(R.menu.actions_category, menu) ;
            bReturn = super.onPrepareOptionsMenu(menu);
        } else {
            bReturn = super.onPrepareOptionsMenu(menu);
        }
        return bReturn ;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Home closes the activity; the four operations behave as in onMenuItemClick. Every item
        // counts as handled.
        switch (item.getItemId()) {
                
            case android.R.id.home:
                finish();
                break;
                
            case R.id.action_FileDel:
                ActivityData.mCurMenuId = R.id.action_FileDel ;
                enterMultiChoiceMode() ;
                break;
                
            case R.id.action_FileCopy:       
                ActivityData.mCurMenuId = R.id.action_FileCopy ;
                enterMultiChoiceMode() ;
                break;
                
            case R.id.action_FileCut:
                ActivityData.mCurMenuId = R.id.action_FileCut ;
                enterMultiChoiceMode() ;      
                break;
                
            case R.id.action_FileShare:
                ActivityData.mCurMenuId = R.id.action_FileShare ;
                enterMultiChoiceMode() ;      
                break;

            default:              
                break;
        }
        return true;
    }
          
    private CategorySearchFileMultiChoiceMode mMultiChoiceModeListener;
    /**
     * Every callback is a no-op. Because onCreateActionMode returns false, the framework cancels
     * any action mode started with this listener.
     */
    public class AvalidChoiceModeListener implements MultiChoiceModeListener 
    {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu){
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int pos, long id, boolean checked) {
        }
    }
    
    
    /**
     * Drives the modal selection: it shows the bottom operation bar and the custom title bar while
     * the mode lives, and keeps ActivityData.SelectedFileList in step with the checked rows.
     */
    private class CategorySearchFileMultiChoiceMode implements MultiChoiceModeListener{

        private TextView mTitleView = null;
        private TextView mSubTitleView = null;
        private ImageButton mSelectAllButton = null;
        private MenuButton mMenuButton = null;
        private Drawable mSelector = null;

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            DebugLog.d("Mydebug", "---------------CategorySearchFileMultiChoiceMode-------onActionItemClicked");
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            DebugLog.d("Mydebug", "---------------CategorySearchFileMultiChoiceMode-------onCreateActionMode");
            // Kept in mActionMode so the cancel buttons, onStop and multipleOperation can finish
            // this mode.
            mActionMode = mode;
            LinearLayout mMultiLayout = (LinearLayout)findViewById(R.id.Multilpe_Mode_Button);
            mMultiLayout.setVisibility(View.VISIBLE);
            mOperationButton = (Button)findViewById(R.id.Button_Operation);
            mCancelButton = (Button)findViewById(R.id.Button_Cancel);
            refreshMultipleButton(mOperationButton);
            mCancelButton.setOnClickListener(new View.OnClickListener() 
            {   
                @Override
                public void onClick(View v) 
                {
                    mActionMode.finish();
                }
            });
             mOperationButton.setOnClickListener(new View.OnClickListener() 
              {   
                  @Override
                  public void onClick(View v) 
                  {
                     multipleOperation();   
                  }
              });
            // setMultiChoiceActionBar must come before setOperateTypeHint, because it assigns the
            // mOperateHint view that the hint is written into.
            setMultiChoiceActionBar(mode);
            setOperateTypeHint();
            ActivityData.startCategorySelectMode(mode, true) ;
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            DebugLog.d("Mydebug", "---------------CategorySearchFileMultiChoiceMode-------onDestoryActionMode");
            ActivityData.CurActionMode = null ;
            ActivityData.clearCategorySelect() ;
            mActionMode = null;
            exitMultiChoiceMode() ;
            mAdapter.notifyDataSetChanged();
            LinearLayout mMultiLayout = (LinearLayout)findViewById(R.id.Multilpe_Mode_Button);
            mMultiLayout.setVisibility(View.GONE);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            DebugLog.d("Mydebug", "---------------CategorySearchFileMultiChoiceMode-------onPrepareActionMode");
            // Returns false because the mode's menu is not changed here; only the list selector
            // drawable is swapped.
            mListView.setSelector(R.drawable.action_btn_checkbox_off) ;
            return false;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int pos, long id, boolean checked) {
            DebugLog.d("Mydebug", "---------------CategorySearchFileMultiChoiceMode-------onItemCheckedStateChanged");
            if(!ActivityData.mSelectAllFlag) {              
                if(null == mListView) {
                   return ; 
                }
                
                if(!mIsSelectAll) {
                    doItemCheckedStateChanged() ; 
                }
                             
                refreshMultipleButton(mOperationButton) ;
                refreshMultiChoiceCheckBox() ;
                
                // keep the list's checked count from reaching 0, which would end the action mode
                if(mListView.getCheckedItemCount() == 0) {
                    try {
                        Field f = Class.forName("android.widget.AbsListView").getDeclaredField("mCheckedItemCount");
                        f.setAccessible(true);
                        // The modal wrapper finishes the action mode when it sees a count of 0
                        // after this callback. The count is set to 1 just for that check, and the
                        // posted runnable writes 0 back once the current call stack unwinds, so
                        // getCheckedItemCount reports the real value afterwards.
                        f.setInt(mListView, 1); 
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    f.setInt(mListView, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        Log.d("Mydebug", "onItemCheckedStateChanged setValue Exception = "+e);
                    }
                    
                }             
            }
            
            
        }
        
        /**
         * An unlisted mCurMenuId, or a hint view not yet inflated, leaves the hint text unchanged.
         */
        private void setOperateTypeHint(){
            int txtId = 0 ;
            switch (ActivityData.mCurMenuId) {
            
                case R.id.action_FileDel:
                    txtId = R.string.Button_FileDel;
                    break;
                case R.id.action_FileCopy:
                    txtId = R.string.Button_FileCopy;
                    break;
                case R.id.action_FileCut:
                    txtId = R.string.Button_FileCut;
                    break;                    
                case R.id.action_FileShare:
                    txtId = R.string.Button_FileShare;       
                    break;
            
                default:
                    break;
           }
            if(mOperateHint != null && txtId != 0)
                mOperateHint.setText(txtId);
        }
        
        /**
         * Rebuilds the shared selection from scratch by scanning every list position, so each
         * check change costs one pass over the list. Checked files that no longer exist on disk
         * are left out.
         */
        private void doItemCheckedStateChanged() {
             DebugLog.d("Mydebug", "---------------CategorySearchFileMultiChoiceMode-------doItemCheckedStateChanged");
             
             mListView.getCheckedItemCount();
             mListView.getAdapter().getCount();
             
             ActivityData.SelectedFileList.clear();           
             for(int i = 0; i < mListView.getCount(); i++) {
                 if(mListView.isItemChecked(i)) {                     
                     File file = mAdapter.mSreachFileMap.get(i);
                     if(file.exists()) {
                         ActivityData.SelectedFileList.add(file.getPath());
                     }
                 }
             }
             if(mAdapter!=null){
                 mAdapter.notifyDataSetChanged();
             }
             
         }
 
    }
    
    /**
     * Runs onChange on the Handler it was built with, which registerContentObserver creates on the
     * main thread.
     */
    private class CustObserver extends ContentObserver {

        public CustObserver(Handler handler) {
            super(handler);
        }
        
        @Override
        public void onChange(boolean selfChange) {
               super.onChange(selfChange);
               Log.d("Mydebug", "---------------onChange----selfChange:"+selfChange) ;
               // Only sets the static flag; the search itself waits until the next onResume.
               mForceRefresh = true;
           } 
     }
}
