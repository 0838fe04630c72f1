/*
 * Runs the file open, save and browse dialog that another app starts with an intent. onCreate
 * snapshots the shared ActivityData path and selection, turns the intent's action and extras into
 * DialogData and a starting ActivityData.CurPath, then builds the browser, search box, spinner,
 * directory index and buttons around one FileManagerChange listener. A path change from the
 * browser or the directory index goes through FileManagerChange.Change, which either checks the
 * directory asynchronously or refreshes at once. Refresh then pushes the new path into the views,
 * the buttons and the menu. onDestroy writes the snapshot back, so the caller's ActivityData state
 * survives the dialog.
 */
package com.bradalor.FileManager.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.Database.DBManager;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.ChangeEvent;
import com.bradalor.FileManager.Process.PathChangeData;
import com.bradalor.FileManager.View.Button.FileDialogButton;
import com.bradalor.FileManager.View.Button.FileDialogMenu;
import com.bradalor.FileManager.View.DirectoryIndex.DirectoryIndex;
import com.bradalor.FileManager.View.FileBrowse.FileBrowse;
import com.bradalor.FileManager.View.FileBrowse.FileBrowseSearch;
import com.bradalor.FileManager.View.Search.SearchEdit;
import com.bradalor.FileManager.View.Spinner.FileManagerSpinner;
import com.bradalor.FileManager.View.ViewType;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;

public class FileOpenAndSave extends BaseActivity {
    /**
     * String resource IDs for the default window title of each dialog type, used only when the
     * intent carries no "title" extra.
     */
    private final int Title_GETFILE_ID      = R.string.Dialog_Title_GETFILE;
    private final int Title_SAVEFILE_ID     = R.string.Dialog_Title_SAVEFILE;
    private final int Title_BROWSEFILE_ID   = R.string.Dialog_Title_BROWSEFILE;
    
    /**
     * Static, so it outlives each instance: onDestroy stores the path the dialog ended on here,
     * and a later instance falls back to it when CurPath is still null at the end of
     * initDialogData.
     */
    private static String mOldCurPath               = null;
    
    /**
     * Caller's shared ActivityData state, captured in onCreate and written back in onDestroy.
     */
    private String mOldSystemPath = null;
    private HashSet<String> mOldSelectedFileList = null;
    private boolean mOldSelectMode = false;

    private FileDialogButton mDialogButton = null;
    /**
     * Null until onCreateOptionsMenu builds it.
     */
    private FileDialogMenu mFileMenu;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainlayout_fileopenandsave);
        LinearLayout bg_buttonPanel = (LinearLayout)findViewById(R.id.buttonPanel);
        Drawable themeDrawable = VPathCom.getThemeDrawable(this);
        if (null != themeDrawable) {
            bg_buttonPanel.setBackgroundDrawable(themeDrawable);
        }
        // The snapshot has to be taken before clearSelect and initDialogData change the shared
        // state; the selection is copied into a new set, so later changes to
        // ActivityData.SelectedFileList don't reach the copy.
        mOldSystemPath = ActivityData.CurPath;
        mOldSelectedFileList = new HashSet<String>(ActivityData.SelectedFileList);
        mOldSelectMode = ActivityData.SelectMode;
        ActivityData.clearSelect();
        
        // DialogData and CurPath are filled in before init() creates the views and buttons.
        initDialogData();
        // The database stays open only long enough for BuildDataBase and is closed before the
        // views are built.
        dbHelper = new DBManager(this);
        dbHelper.openDatabase();
        // As in FileManagerTab: opening a file (BROWSE_FILE) counts the recent-files table.
        dbHelper.BuildDataBase();
        dbHelper.closeDatabase();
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
        // Order matters here: the dialog's own path is saved to the static mOldCurPath before
        // CurPath is overwritten with the caller's path. Swapping the two lines would save the
        // caller's path instead.
        mOldCurPath = ActivityData.CurPath;
        ActivityData.CurPath = mOldSystemPath;
        ActivityData.SelectedFileList = mOldSelectedFileList;
        ActivityData.SelectMode = mOldSelectMode;
        DialogData.data.destroy();
        super.onDestroy();
    }
    
    public DBManager dbHelper ;
    
    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back away from the root "/" is passed to the base class but still reported unhandled,
        // because ret stays false. At the root it is consumed here, and onKeyUp finishes the
        // activity. Other keys go through the mKeyNoEvent filter first.
        boolean ret = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            this.getString(R.string.str_root);
            if (!ActivityData.CurPath.equals("/")) {
                super.onKeyDown(keyCode, event);
            }else{
                ret = true;
            }
        }else{
            // While mKeyNoEvent is set, a search key is swallowed with true and the flag stays
            // set. The first other key clears the flag and then reaches the base class as usual.
            if (mKeyNoEvent) {
                mKeyNoEvent = true;
                
                switch(event.getKeyCode()){
                case KeyEvent.KEYCODE_SEARCH:
                    return true;
                default:
                    mKeyNoEvent = false;
                    break;
                }
            }
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            this.getString(R.string.str_root);
            // Only at the root does this handler finish the activity itself; away from the root,
            // back is left to the base class in both key handlers.
            if (ActivityData.CurPath.equals("/")) {
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private void init(){
        // One FileManagerChange instance is shared by the browser and the directory index, so a
        // path chosen in either reaches Refresh. It has to exist before setPathChangeEvent and
        // setPathChange receive it.
        mPathChange     = new FileManagerChange();
        mFileBrowse     = new FileBrowse(this, R.id.GridView_FileBrowse, R.id.LinearLayout_Progress);
        mFileBrowse.setPathChangeEvent(mPathChange);
        // As in FileManager: the search spinner preselects the file_type pattern and filters the list.
        mSearchEdit     = new SearchEdit(this, R.id.EditText_Search, R.id.Spinner_Search);
        mSearchEdit.setOnKeyProcessEvent(new FileBrowseSearch(mFileBrowse));
        mSpinner        = new FileManagerSpinner(this);
        mSpinner.setChangeEvent(new FileManagerSpinnerChange());
        mSpinner.setViewType(ViewType.LISTINFO);
        mDirectoryIndex = new DirectoryIndex(this, R.id.Gallery_DirectoryIndex);
        mDirectoryIndex.setPathChange(mPathChange);
        mDialogButton   = new FileDialogButton(this);
    }

    private class FileManagerChange implements ChangeEvent{
        /**
         * cls names the view that started the change. The directory index is not sent back a path
         * it reported itself, while the browser is always updated. CurPath is assigned before any
         * view, button or menu is touched.
         */
        void Refresh(final Class<? extends Object> cls, final PathChangeData data){
            ActivityData.CurPath = data.newPath;
            if (!cls.equals(mDirectoryIndex.getClass())) {
                mDirectoryIndex.setPath(data);
            }
            mFileBrowse.setPath(data);
            mDialogButton.PathChang();
            // The menu reads the path when it is created, which may come after this change.
            if (mFileMenu != null) {
                mFileMenu.PathChang();
            }
        }
        public void Change(Object parameter, final Class<? extends Object> cls){
            // parameter must be a PathChangeData; any other type throws ClassCastException at this
            // cast.
            final PathChangeData data = (PathChangeData)parameter;
    		// REFRESH checks the directory asynchronously before refreshing, FORCE_REFRESH
    		// refreshes at once. NO_REFRESH leaves the view unchanged.
            switch (ActivityData.isRefresh(data.newPath)) {
            case ActivityData.REFRESH:
                // Real path: check the directory asynchronously before refreshing
                Handler h = new Handler() {
                    @Override
                    public void dispatchMessage(Message msg) {
                        // isDirectoryOK_ERR reports the path as an error, isDirectoryOK_OK applies
                        // it; other values are ignored.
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
    
    private void initDialogData() {
        // A cancel result with an empty intent is set first, so leaving the dialog without
        // choosing anything reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED, (new Intent()));
        Intent intent = getIntent();
        // GET_FILE and GET_CONTENT map to the open type, SAVE_FILE to the save type, any other
        // action to browse only.
        if (("android.filemanager.action.GET_FILE".equals(intent.getAction())) ||
            ("android.intent.action.GET_CONTENT".equals(intent.getAction()))) {
            DialogData.data.DialogType = DialogData.DIALOG_TYPE_GETFILE;
        } else if ("android.filemanager.action.SAVE_FILE".equals(intent.getAction())) {
            DialogData.data.DialogType = DialogData.DIALOG_TYPE_SAVEFILE;
        } else {
            DialogData.data.DialogType = DialogData.DIALOG_TYPE_BROWSEFILE;
        }
        
        // getStringExtra gives null for an absent extra. A null title is replaced below, and a
        // null file_path leaves the start path to the fallback at the end.
        DialogData.data.DialogInputPath      = intent.getStringExtra("file_path");
        DialogData.data.DialogInputFileName  = intent.getStringExtra("file_name");
        DialogData.data.DialogSearchText     = intent.getStringExtra("file_type");
        DialogData.data.DialogTitle          = intent.getStringExtra("title");
        DialogData.data.DialogOkText         = intent.getStringExtra("ok_text");
        
        // GETFILE defaults to single select, opening allowed, no new folders. SAVEFILE forces
        // single select and allows new folders by default. BROWSEFILE turns all three off
        // regardless of extras.
        switch (DialogData.data.DialogType) {
        case DialogData.DIALOG_TYPE_GETFILE:
            DialogData.data.DialogCanMultiSelect = intent.getBooleanExtra("can_multi_select", false);
            DialogData.data.DialogCanFileOpen    = intent.getBooleanExtra("can_file_open",    true);
            DialogData.data.DialogCanCreatDir    = intent.getBooleanExtra("can_create_dir",  false);
            break;
        case DialogData.DIALOG_TYPE_SAVEFILE:
            DialogData.data.DialogCanMultiSelect     = false;
            DialogData.data.DialogCanFileOpen        = intent.getBooleanExtra("can_file_open",    true);
            DialogData.data.DialogCanCreatDir        = intent.getBooleanExtra("can_create_dir",   true);
            break;
        case DialogData.DIALOG_TYPE_BROWSEFILE:
            DialogData.data.DialogCanCreatDir        = false;
            DialogData.data.DialogCanMultiSelect     = false;
            DialogData.data.DialogCanFileOpen        = false;
            break;
        }

        //Title
        if (null == DialogData.data.DialogTitle) {
            switch (DialogData.data.DialogType) {
            case DialogData.DIALOG_TYPE_GETFILE:
                DialogData.data.DialogTitle = getString(Title_GETFILE_ID);
                break;
            case DialogData.DIALOG_TYPE_SAVEFILE:
                DialogData.data.DialogTitle = getString(Title_SAVEFILE_ID);
                break;
            case DialogData.DIALOG_TYPE_BROWSEFILE:
                DialogData.data.DialogTitle = getString(Title_BROWSEFILE_ID);
                break;
            }
        }
        setTitle(DialogData.data.DialogTitle);

        DialogData.data.DialogTheme = true;
        
        if(null != DialogData.data.DialogInputPath){

            String inPath = new String(DialogData.data.DialogInputPath); 

            // Only the leading prefix is rewritten: "/sdcard/Music" becomes "/mnt/sdcard/Music".
            // "/sdcardX" becomes "/mnt/sdcardX" as well, because the test is a plain prefix match.
            if (inPath.startsWith("/sdcard")) {
                inPath = inPath.replaceFirst("/sdcard", "/mnt/sdcard");
            }
            
            String realInPath = VirtualFileSystem.doV2R(inPath, true);
            
            // FILE_ROOT is the start whenever a file_path was given but can't be used, either
            // because doV2R returned null or because the result isn't a directory.
            ActivityData.CurPath = FileCom.FILE_ROOT;
            if(null != realInPath){
                File inFilePath = new File(realInPath);
                
                // The input is turned back into a virtual path relative to the first entry from
                // getVPathWithIndex. A directory becomes the start path; anything else is passed
                // to changeError, and the dialog stays at FILE_ROOT.
                String path = VPathCom.getVPathWithIndex(1);
                String virtualPath = VirtualFileSystem.doR2V(path, inFilePath.getPath());
                if(inFilePath.isDirectory()){
                    ActivityData.CurPath = virtualPath;
                }else{
                    PathChangeData changeData = new PathChangeData(virtualPath);
                    changeError(changeData);
                }
            }
        }

        // With a file_path extra, CurPath was set above. Without one it keeps its earlier value,
        // and if that is null the previous instance's end path is used, else FILE_ROOT.
        if(ActivityData.CurPath == null){
            ActivityData.CurPath = mOldCurPath == null ? FileCom.FILE_ROOT : mOldCurPath;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
         super.onConfigurationChanged(newConfig);
    }

    /**
     * Looks up Resources.getThemeColor(String) by reflection and calls it with "background". The
     * result is 0 when the platform has no such method or the call throws.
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
        // The menu is always inflated and wrapped in FileDialogMenu, so mFileMenu becomes non-null
        // and Refresh updates it. Only a SAVE_FILE dialog returns the base class's result; the
        // false returned for other actions keeps the menu from being displayed.
        getMenuInflater().inflate(R.menu.file_open_and_save_actions, menu);
        mFileMenu = new FileDialogMenu(this, menu);
        
        Intent intent = getIntent();
        if("android.filemanager.action.SAVE_FILE".equals(intent.getAction()))
        {
            return super.onCreateOptionsMenu(menu);
        }
        else
            return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    /************************************************************ Invoke Class *************************************************************/
    public static final class Invoke {
        /**
         * Returns null when no class of that name can be loaded.
         */
        public static Class<?> getClass(String cName) {
            Class<?> mClass = null;
            try {
                mClass = Class.forName(cName);
            } catch (ClassNotFoundException e) {
            }
            return mClass;
        }
        
        /**
         * getMethod finds only public methods, including inherited ones. Null comes back when
         * mClass is null, the name is null or empty, no such method exists, or access is denied.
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
         * Returns defaultValue unchanged when the method is null or the call throws; otherwise
         * returns the call's result.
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
