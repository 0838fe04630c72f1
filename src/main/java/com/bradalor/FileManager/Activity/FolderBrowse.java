/*
 * Runs a folder-picking dialog started by an intent. init snapshots the shared ActivityData path
 * and selection, reads the intent's extras into DialogData and chooses a start path. It then wires
 * the directory tree and the directory index to one FileManagerChange listener. A path change from
 * either view is checked through isRefresh, and when accepted, Refresh sets ActivityData.CurPath
 * and updates the tree, the index, the dialog button and the options menu. FolderDialogMenu binds
 * the new-folder, OK and cancel items to process events through FolderMenuButtonClick, and enables
 * OK only while the current path maps to a real path.
 */
package com.bradalor.FileManager.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.Button.DialogBackProcess;
import com.bradalor.FileManager.Process.ChangeEvent;
import com.bradalor.FileManager.Process.Directory.DirectoryNewOrRename;
import com.bradalor.FileManager.Process.PathChangeData;
import com.bradalor.FileManager.Process.ProcessCom;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.Button.FolderDialogButton;
import com.bradalor.FileManager.View.DirectoryIndex.DirectoryIndex;
import com.bradalor.FileManager.View.DirectoryTree.DirectoryTree;
import com.bradalor.FileManager.View.FileBrowse.FileBrowse;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;

/**
 * Folder-picker dialog (DIALOG_TYPE_GETFOLDER). Like the file dialog, it borrows the shared
 * ActivityData state and restores it in onDestroy.
 */
public class FolderBrowse extends BaseActivity{
    private final int Dialog_Title_GETFOLDER_ID 	= R.string.Dialog_Title_GETFOLDER;
    
    /**
     * Static across instances: onDestroy saves the folder the dialog ended on, and the next
     * instance starts there when CurPath is still null after initDialogData.
     */
    private static String mOldCurPath 				= null;
    
    /**
     * Caller's shared state, captured in init and written back in onDestroy.
     */
    private String mOldSystemPath = null;
    private HashSet<String> mOldSelectedFileList = null;
    private boolean mOldSelectMode = false;

    private FolderDialogButton mDialogButton = null;
    
    /**
     * Built in onCreateOptionsMenu.
     */
    private FolderDialogMenu mFolderMenu;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainlayout_folderbrowse);
        
        int mThemeColor = getThemeColor(this);
        LinearLayout layout = (LinearLayout)findViewById(R.id.LinearLayout_Tools);
        LinearLayout bg_buttonPanel = (LinearLayout)findViewById(R.id.buttonPanel);
        Drawable themeDrawable = VPathCom.getThemeDrawable(this);
        if (null != themeDrawable) {
            bg_buttonPanel.setBackgroundDrawable(themeDrawable);
        }
        init();
        FileManagerTab.changeToTab1 = true;
    }

    @Override
    protected void onResume(){
        super.onResume();
        FileManagerTab.changeToTab1 = true;
    }
    
    @Override
    protected void onDestroy(){
        // The end path goes into mOldCurPath before CurPath is reset to the caller's value.
        // Reversing these two lines would save the caller's path instead.
        mOldCurPath = ActivityData.CurPath;
        ActivityData.CurPath = mOldSystemPath;
        ActivityData.SelectedFileList = mOldSelectedFileList;
        ActivityData.SelectMode = mOldSelectMode;
        DialogData.data.destroy();
        super.onDestroy();
    }

    private void init(){
        // The snapshot is taken before clearSelect and initDialogData change the shared state. The
        // selection is copied into a new set, so later changes to the shared set don't reach it.
        mOldSystemPath = ActivityData.CurPath;
        mOldSelectedFileList = new HashSet<String>(ActivityData.SelectedFileList);
        mOldSelectMode = ActivityData.SelectMode;
        ActivityData.clearSelect();
        
        initDialogData();
        // One listener serves both the tree and the index, so a path change from either view
        // reaches Refresh.
        mPathChange = new FileManagerChange();
        mDirectoryTree = new DirectoryTree(this, R.id.ListView_DirectoryTree, R.id.HSV_DirectoryTree);
        mDirectoryTree.setPathChangeEvent(mPathChange);
        mDirectoryIndex = new DirectoryIndex(this, R.id.Gallery_DirectoryIndex);
        mDirectoryIndex.setPathChange(mPathChange);
        
        mDialogButton   = new FolderDialogButton(this);
    }

    private class FileManagerChange implements ChangeEvent{
        void Refresh(final Class<? extends Object> cls, final PathChangeData data){
            // Changes from any other source class are ignored. The index is not given back a path
            // it reported itself. CurPath is set before the button and menu update, because
            // FolderDialogMenu.PathChang decides OK from ActivityData.CurPath.
            if(cls.equals(mDirectoryTree.getClass()) || cls.equals(mDirectoryIndex.getClass()) || cls.equals(FileBrowse.class)){
                ActivityData.CurPath = data.newPath;
                if (!cls.equals(mDirectoryIndex.getClass())) {
                    mDirectoryIndex.setPath(data);
                }
                mDirectoryTree.setPath(data);
                mDialogButton.PathChang();
                mFolderMenu.PathChang();
            }
        }
        
        public void Change(Object parameter, final Class<? extends Object> cls){
            final PathChangeData data = (PathChangeData)parameter;
    		// REFRESH checks the directory asynchronously first, FORCE_REFRESH refreshes at once,
    		// NO_REFRESH does nothing.
            switch (ActivityData.isRefresh(data.newPath)) {
            case ActivityData.REFRESH:
                // Real path: check the directory asynchronously before refreshing
                Handler h = new Handler() {
                    @Override
                    public void dispatchMessage(Message msg) {
                        // isDirectoryOK_ERR reports the path as an error, isDirectoryOK_OK applies it.
                        switch (msg.what) {
                        case VirtualFileSystem.isDirectoryOK_ERR:
                            changeError(data);
                            break;
                        case VirtualFileSystem.isDirectoryOK_OK:
                            Refresh(cls, data);
                            break;
                        }
                    }
                };
                VirtualFileSystem.isDirectoryOK(data.newPath, h);
                break;
            case ActivityData.FORCE_REFRESH:
                Refresh(cls, data);
                break;
            }
        }
    }

    private void initDialogData(){
        // Cancel is preset, so backing out of the dialog returns RESULT_CANCELED with an empty
        // intent.
        setResult(RESULT_CANCELED, (new Intent()));
        
        // Type is fixed at GETFOLDER. Of the capabilities, only new-folder creation is read from
        // the intent, defaulting to false.
        DialogData.data.DialogType           = DialogData.DIALOG_TYPE_GETFOLDER;
        Intent intent = getIntent();
        DialogData.data.DialogInputPath      = intent.getStringExtra("file_path");
        DialogData.data.DialogTitle          = intent.getStringExtra("title");
        DialogData.data.DialogOkText         = intent.getStringExtra("ok_text");
        DialogData.data.DialogCanCreatDir    = intent.getBooleanExtra("can_create_dir", false);
        
        if (null == DialogData.data.DialogTitle) {
            DialogData.data.DialogTitle = getString(Dialog_Title_GETFOLDER_ID);
        }
        
        setTitle(DialogData.data.DialogTitle);

        DialogData.data.DialogTheme = true;
        
        // Unlike the file dialog, the input is not rewritten from /sdcard, and doR2V is given only
        // the real path. A directory becomes the start path. Anything else is reported through
        // changeError and leaves CurPath at FILE_ROOT, which also stays when doV2R returns null.
        if(null != DialogData.data.DialogInputPath){
            String inPath =  new String(DialogData.data.DialogInputPath);
            String realInPath = VirtualFileSystem.doV2R(inPath, true);

            ActivityData.CurPath = FileCom.FILE_ROOT;
            if(null != realInPath){
                File inFilePath = new File(realInPath);
                String path = inFilePath.getPath();
                String virtualPath = VirtualFileSystem.doR2V(path);
                if(inFilePath.isDirectory()){
                    ActivityData.CurPath = virtualPath;
                }else{
                    PathChangeData changeData = new PathChangeData(virtualPath);
                    changeError(changeData);
                }
            }
        }
        
        // CurPath can only still be null here when no file_path extra was given. The last
        // instance's end path is used then, else FILE_ROOT.
        if(ActivityData.CurPath == null){
            ActivityData.CurPath = mOldCurPath == null ? FileCom.FILE_ROOT : mOldCurPath;
        }
    }


    /**
     * Calls Resources.getThemeColor("background") through reflection and yields 0 when that method
     * is missing or the call throws.
     */
    int getThemeColor(Context context) {
        Resources rs = context.getResources();
        
        Class<?> resourcesClass = Invoke.getClass("android.content.res.Resources");
        Method mGetMethod = Invoke.getMethod(resourcesClass, "getThemeColor", String.class);
        
        int mThemeColor = 0;
        if(mGetMethod != null){
            mThemeColor =  (Integer) Invoke.invoke(rs,0, mGetMethod, "background");
        }
        return mThemeColor;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always returns the base class's result, so the folder menu is offered whatever the
        // intent action.
        getMenuInflater().inflate(R.menu.folder_actions, menu);
        mFolderMenu = new FolderDialogMenu(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


/**
 * Drives the options menu's three items. mMenuIdList and the events built in initProcessEvent are
 * matched by position, and the index constants assume that order: 0 new folder, 1 OK, 2 cancel.
 */
public class FolderDialogMenu{
    private final int OkButtonText_GETFOLDER_ID     = R.string.Dialog_OkButtonText_GETFOLDER;
    private final int BUTTON_DIRNEW_INDEX_OF_LIST   = 0;
    private final int BUTTON_OK_INDEX_OF_LIST       = 1;
    private final int[] mMenuIdList                = {
        R.id.Button_DirectoryNew, 
        R.id.Button_Ok, 
        R.id.Button_Cancel,
    };
    
    private final boolean[] mButtonParList         = new boolean[3];
    
    private Context mContext                  =  null;
    private MenuItem[] mMenuwList           =  null;
    private ProcessEvent[] mProcessEvent         =  null;
    
    public FolderDialogMenu(Context context, Menu menu) {
        super();
        init(context, menu);
    }

    private void init(Context context, Menu menu){
        mContext = context;
        initProcessEvent();
        initButton(menu);
    }

    private void initProcessEvent(){
        mProcessEvent = new ProcessEvent[mMenuIdList.length];
        int index = 0;
        // These increments must follow mMenuIdList order, because initButton pairs
        // mProcessEvent[loop] with mMenuIdList[loop].
        mProcessEvent[index++] = new DirectoryNewOrRename(mContext, ActivityData.TYPE_NEW, true);//BUTTON_DIRNEW_INDEX_OF_LIST
        mProcessEvent[index++] = new DialogBackProcess(mContext, true);//BUTTON_OK_INDEX_OF_LIST
        mProcessEvent[index++] = new DialogBackProcess(mContext, false);//cancel
    }
    
    private int initButton(Menu menu){
        int ret = 0;
        
        mMenuwList = new MenuItem[mMenuIdList.length];
        
        for(int loop = 0; loop < mMenuwList.length; loop++){
            // findItem returns null for an id that the inflated menu lacks, so every id in
            // mMenuIdList must exist in folder_actions before its listener is set.
            mMenuwList[loop] = menu.findItem(mMenuIdList[loop]);
            // aParaIsNull is false here, so onMenuItemClick never fetches the selection and passes
            // null to each event.
            mMenuwList[loop].setOnMenuItemClickListener(new FolderMenuButtonClick(mContext, mProcessEvent[loop], false));
        }

        // The new-folder item stays visible only when the can_create_dir extra was true.
        if (!DialogData.data.DialogCanCreatDir) {
            mMenuwList[BUTTON_DIRNEW_INDEX_OF_LIST].setVisible(false);
        }  
        // The default OK text is written back into DialogData, so later readers of DialogOkText
        // get it rather than null.
        if (null == DialogData.data.DialogOkText) {
            DialogData.data.DialogOkText = mContext.getString(OkButtonText_GETFOLDER_ID);
        }
        mMenuwList[BUTTON_OK_INDEX_OF_LIST].setTitle(DialogData.data.DialogOkText);
        
        // Sets OK's initial enabled state for the start path chosen in initDialogData.
        PathChang();
        
        // The return value is always 0.
        return ret;
    }
    
    public void setButtonOkEnabled(){
        mMenuwList[BUTTON_OK_INDEX_OF_LIST].setEnabled(true);
    }

    public void setButtonOkDisable(){
        mMenuwList[BUTTON_OK_INDEX_OF_LIST].setEnabled(false);
    }

    /**
     * OK is enabled only while hasRealPath reports a real path for ActivityData.CurPath; Refresh
     * calls this after every accepted change.
     */
    public void PathChang(){
        if(!VirtualFileSystem.hasRealPath(ActivityData.CurPath)){
            setButtonOkDisable();
        }else{
            setButtonOkEnabled();
        }
    }
}
    
    /**
     * Adapts a ProcessEvent to view clicks and menu clicks. mParaIsNull decides whether the
     * current selection is passed, with opposite meanings in the two handlers.
     */
    private class FolderMenuButtonClick implements MenuItem.OnMenuItemClickListener{
    	private ProcessEvent mFileProcessEvent = null;
        private boolean mParaIsNull = false;
    	
        private Context mContext = null;
        
        public FolderMenuButtonClick(Context context,ProcessEvent fileProcessEvent, boolean aParaIsNull){
    		super();
            mContext = context;
    		mFileProcessEvent = fileProcessEvent;
            mParaIsNull = aParaIsNull;
    	}

        /**
         * When mParaIsNull is true the event gets null; otherwise the selection list is fetched,
         * and the event fires only if that list is non-null.
         */
        public void onClick(View v){
            DebugLog.d("Mydebug","------------onClick----");
            if (mParaIsNull) {
                mFileProcessEvent.event(null);
            } else {
                String[] list = ProcessCom.getSelectFileList(mContext);
                if(list != null){
                    mFileProcessEvent.event(list);
                }
            }
        }

        /**
         * The selection is fetched only when mParaIsNull is true and something is selected;
         * otherwise the event gets null. Returning true marks the click as consumed.
         */
        public boolean onMenuItemClick(MenuItem item) {
            DebugLog.d("Mydebug","------------onMenuItemClick----");
            String[] list = null;
            if(mParaIsNull && ActivityData.SelectedFileList.size()!=0)
            {
                list = ProcessCom.getSelectFileList(mContext);
            }       
            mFileProcessEvent.event(list);
            return true;
        }
    }
    
    
    /************************************************************ Invoke Class *************************************************************/
    public static final class Invoke {
        public static Class<?> getClass(String cName) {
            Class<?> mClass = null;
            try {
                mClass = Class.forName(cName);
            } catch (ClassNotFoundException e) {
            }
            return mClass;
        }
        
        /**
         * Null for a null class, a null or empty name, a missing public method, or denied access.
         */
        public static Method getMethod(Class<?> mClass, String cName, Class<?>... args) {
            Method mMethod = null;
            if(mClass != null && !TextUtils.isEmpty(cName)){
                try {
                    mMethod = mClass.getMethod(cName, args);
                } catch (SecurityException e) {
                } catch (NoSuchMethodException e) {
                }
            }
            return mMethod;
        }
        
        /**
         * defaultValue is the fallback returned when the method is null or invocation throws.
         */
        public static Object invoke(Object object, Object defaultValue, Method mMethod, Object...args) {
            if(mMethod != null){
                try {
                    defaultValue = mMethod.invoke(object, args);
                } catch (Exception e) {
                }
            }
            return defaultValue;
        }
        
    }
}
