/*
 * Base activity for the file manager screens: it holds the file list, directory tree, directory
 * index, history, spinner and button objects that subclasses create, and keeps them in step when
 * paths are renamed, deleted or lose their storage. Rename and delete turn each path into a
 * virtual form for the index and tree and a real form for the file list. They then update the
 * shared ActivityData.CurPath and refresh button and menu state. onCreate reads the debug switch,
 * initialises storage paths and builds a mount receiver whose callback passes a storage index to
 * unmountStorageEvent. The back key is routed through changeToParent, which moves to the parent
 * directory or finishes the activity.
 */
package com.bradalor.FileManager.Activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.BroadcastReceiver.MountReceiver;
import com.bradalor.FileManager.Com.ActivityConfig;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.Button.FileManagerButton;
import com.bradalor.FileManager.Process.ChangeEvent;
import com.bradalor.FileManager.Process.PathChangeData;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.Button.MenuButton;
import com.bradalor.FileManager.View.Com.ResultDialog;
import com.bradalor.FileManager.View.DirectoryIndex.DirectoryIndex;
import com.bradalor.FileManager.View.DirectoryTree.DirectoryTree;
import com.bradalor.FileManager.View.DirectoryTree.Popup.PopupDirectoryTree;
import com.bradalor.FileManager.View.FileBrowse.FileBrowse;
import com.bradalor.FileManager.View.History.History;
import com.bradalor.FileManager.View.Search.SearchEdit;
import com.bradalor.FileManager.View.SortType;
import com.bradalor.FileManager.View.Spinner.FileManagerSpinner;
import com.bradalor.FileManager.View.SplitButton.SplitButton;
import com.bradalor.FileManager.View.Touch.FileManagerViewTouch;
import com.bradalor.FileManager.View.UpToParent.UpToParent;
import com.bradalor.FileManager.View.ViewType;

import java.io.File;

public abstract class BaseActivity extends Activity{
	
	//text id
	protected final int ERR_TITLE_ID = R.string.BaseActivity_ERR_TITLE;
	/**
	 * Message ids chosen by changeError according to which storage root failed to open.
	 */
	protected final int ERR_DIRECTORY_CANNOT_ACCESS_ID = R.string.BaseActivity_ERR_DIRECTORY_CANNOT_ACCESS;
	protected final int ERR_ANDROID_CANNOT_ACCESS_ID = R.string.BaseActivity_ERR_ANDROID_CANNOT_ACCESS;
	protected final int ERR_SDCARD_CANNOT_ACCESS_ID = R.string.BaseActivity_ERR_SDCARD_CANNOT_ACCESS;
	protected final int ERR_USB_CANNOT_ACCESS_ID = R.string.BaseActivity_ERR_USB_CANNOT_ACCESS;

	protected final int MSG_PICTURE_SETTO_OK_ID = R.string.BaseActivity_MSG_PICTURE_SETTO_OK_ID;
	protected final int MSG_PICTURE_SETTO_ERR_ID = R.string.BaseActivity_MSG_PICTURE_SETTO_ERR_ID;
	protected final int MSG_PICTURE_SAVE_VCF_OK_ID = R.string.BaseActivity_MSG_PICTURE_SAVE_VCF_OK_ID;
	protected final int MSG_PICTURE_SAVE_VCF_ERR_ID = R.string.BaseActivity_MSG_PICTURE_SAVE_VCF_ERR_ID;
	
	//activity object
	protected FileBrowse mFileBrowse = null;
	protected DirectoryTree mDirectoryTree = null;
	protected DirectoryIndex mDirectoryIndex = null;
	protected History mHistory = null;
	protected UpToParent mUpToParent = null;
	/**
	 * Navigation handler that receives PathChangeData; used by unmountStorageEvent and
	 * changeToParent, and null-checked only in changeToParent.
	 */
	protected ChangeEvent mPathChange = null;
	protected SplitButton mSplitButton = null;
	protected FileManagerSpinner mSpinner = null;
	protected FileManagerButton mButton = null;
	protected PopupDirectoryTree mPopWindow = null;
	protected SearchEdit mSearchEdit = null;
	
	protected FileManagerViewTouch mViewTouch = null;
	
	//broad cast receiver object
	protected MountReceiver mMountReceiver = null;
	
	//menu
	protected Menu mMenu = null;
	//menu button
	protected MenuButton mMenuButton = null;
	
	//dialog data
	protected DialogData.DialogDataStruct mDialogDataStruct = null;
	
	// true while no key down has been seen since the last key up
	protected boolean mKeyNoEvent = true;
	
	/**
	 * Search flags make changeToParent do nothing; the category, tab-search and classify flags
	 * make onDestroy skip destroying the directory index.
	 */
	protected boolean mIsFromSearch = false;
	protected boolean mIsFromSearchoftab = false;
	protected boolean mIsFromCategorySearch = false;
	protected boolean mIsFromClassify = false;

	/**
	 * Hook with an empty body here; del calls it with the deleted paths after the views and
	 * current path have been updated.
	 */
	public  void refresh(String[] inPath){
		
	}
	
	public ChangeEvent getPathChange()
	{
		return mPathChange;
	}
	
	public FileBrowse getFileBrowse()
	{
		return mFileBrowse;
	}
	
	public DirectoryTree getDirectoryTree()
	{
		return mDirectoryTree;
	}
	
	public DirectoryIndex getDirectoryIndex()
	{
		return mDirectoryIndex;
	}
	
    /**
     * File list adapter gets real paths while index and tree adapters get virtual ones, so each
     * name is converted both ways; mFileBrowse, mDirectoryIndex and mDirectoryTree must already be
     * set.
     */
    public void reName(String inOldName, String inNewName, boolean isCurrentPath)
    {
        // virtual path
    	String oldName_V = VirtualFileSystem.doR2V(inOldName);
        String newName_V = VirtualFileSystem.doR2V(inNewName);
        
        // real path
        String oldName_R = VirtualFileSystem.doV2R(inOldName, false);
        String newName_R = VirtualFileSystem.doV2R(inNewName, false);
        
        DebugLog.d("Mydebug", "------------reName----enter");
        
        mFileBrowse.getAdapter().reName(oldName_R, newName_R, isCurrentPath);
        if (isCurrentPath)
        {
            ActivityData.CurPath = newName_V;
        }
        mDirectoryIndex.getAdapter().reName(oldName_V, newName_V);
        mDirectoryTree.getAdapter().reName(oldName_V, newName_V);
        changeButtonStatus();
    }
    
    /**
     * With a null array nothing happens. For a current-path delete, CurPath stays on the path when
     * isCancel is set and it is still a directory; otherwise it moves to the parent, e.g. real
     * /x/a becomes the virtual form of /x.
     */
    public void del(String[] paths, boolean isCurrentPath, boolean isCancel)
    {
        // virtual path
        String path_V = null;
        // real path
        String path_R = null;
        
        DebugLog.d("Mydebug", "------------del----paths:" + paths);
        
        if(paths != null)
        {
            for (String element : paths) {
            	path_V = VirtualFileSystem.doR2V(element);
            	path_R = VirtualFileSystem.doV2R(element,false);
            	if (isCurrentPath)
            	{
            		File delPath = new File(path_R);
            		if (isCancel && delPath.isDirectory())
            		{
            			ActivityData.CurPath = path_V;
            		}
            		else
            		{
            			ActivityData.CurPath = VirtualFileSystem.doR2V(delPath.getParent());
            		}
            	}
            	else
            	{
            		// Once set here, isCancel stays true for all later elements and for the tree's
            		// DelData calls.
            		isCancel = true;
            	}
            	mDirectoryIndex.getAdapter().del(path_V);
            	if (mDirectoryTree.getAdapter() != null)
            	{
            		mDirectoryTree.getAdapter().DelData(path_V, isCancel);
            	}
			}
            // Built after the loop, so with several current-path entries only the last one decides
            // where the file list reloads.
            PathChangeData data = new PathChangeData(ActivityData.CurPath);
            if (mFileBrowse != null)
            {
            	mFileBrowse.setPath(data);
            }
            changeButtonStatus();
            refresh(paths);
        }
    }
    
    /**
     * Converts the path relative to the storage root with index 1 and updates only the directory
     * tree.
     */
    public void delForCut(String path, boolean isCancel)
    {
        DebugLog.d("Mydebug", "------------delForCut----paths:" + path);
        
        // inPath virtual index path
        String path_V = VirtualFileSystem.doR2V(VPathCom.getVPathWithIndex(1), path);
        
        mDirectoryTree.getAdapter().DelData(path_V, isCancel);
    }
    
    /**
     * Either target may be absent; each is updated only when it exists.
     */
    public void changeButtonStatus()
    {
        if(mButton != null)
        {
            mButton.changeButtonStatus();
        }
        
        if(mMenuButton != null)
        {
            mMenuButton.changMenuButton(mMenu);
        }
    }
    
    
	@Override
    protected void onDestroy() {
        // The receiver is the one created in onCreate.
        unregisterReceiver(mMountReceiver);
        
        if(mDirectoryTree != null)
        {
        	if (mDirectoryTree.getAdapter() != null)
        	{
        	    mDirectoryTree.getAdapter().clear();
        	    mDirectoryTree.destroy();
        	}
        }
        
        if (mPopWindow != null)
        {
        	mPopWindow.destroy();
        }
        
        if(mFileBrowse != null)
        {
             mFileBrowse.getAdapter().clear();
             mFileBrowse.destroy();
        }
        
        // At most one flag is cleared per call; the directory index is destroyed only when none of
        // the three flags is set.
        if (mIsFromCategorySearch)
        {
            mIsFromCategorySearch = false;
        }
        else if (mIsFromSearchoftab)
        {
        	mIsFromSearchoftab = false;
        }
        else if (mIsFromClassify)
        {
        	mIsFromClassify = false;
        }
        else if(mDirectoryIndex != null)
        {
        	mDirectoryIndex.destroy();
        }
        
        if(mHistory != null)
        {
            mHistory.destroy();
        }
        if (mSpinner != null)
        {
        	mSpinner.destroy();
        }
        
        super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityConfig.debugSwitchRead(this);

		// Done before the receiver is built, since the receiver's callback looks storage paths up
		// by index through VPathCom.
		VPathCom.initAllRealPath(this);
        
        mMountReceiver = new MountReceiver(BaseActivity.this,  new ProcessEvent() {
			
			@Override
			public Object event(Object obj) {
				// The event object must be an Integer storage index; a null would throw on
				// unboxing.
				int index = (Integer) obj;
				unmountStorageEvent(index);
				return null;
			}
		});
    }
    
    /**
     * Index 0 maps to the internal message, 1 to the external one, and indices from 2 up to 2 plus
     * the USB count minus one to the USB message; any other path keeps the generic directory
     * message.
     */
    public void changeError(PathChangeData data)
    {
        DebugLog.e("Mydebug", "Error from path change:" + data.newPath);
        
        int msg_id = ERR_DIRECTORY_CANNOT_ACCESS_ID;
        
        // no path given: generic directory error
        if(data.newPath != null)
        {
            if (data.newPath.equals(VPathCom.getVPathWithIndex(0)))
            {
                // internal sdcard
                msg_id = ERR_ANDROID_CANNOT_ACCESS_ID;
            }
            else if (data.newPath.equals(VPathCom.getVPathWithIndex(1)))
            {
                // external sdcard
                msg_id = ERR_SDCARD_CANNOT_ACCESS_ID;
            }
            else
            {
                // usb storage
                int loop_max = VPathCom.getUsbStorageMaxCount();
                int loop = 0;
                // With a USB count of 2, indices 2 and 3 are compared; the loop keeps running
                // after a match, but the result is the same.
                for(loop = 0; loop < loop_max; loop++)
                {
                    String storagePath = VPathCom.getVPathWithIndex(loop + 2);
                    if (data.newPath.equals(storagePath))
                    {
                        msg_id = ERR_USB_CANNOT_ACCESS_ID;
                    }
                }
            }
        }
        
        new ResultDialog(
                BaseActivity.this, 
                getString(ERR_TITLE_ID), 
                getString(msg_id));
    }
    
    /**
     * Removes the storage's tree entry with cancel set, then leaves the storage when the current
     * path lies under it.
     */
    public void unmountStorageEvent(int index)
    {
        String storagePath = VPathCom.getVPathWithIndex(index);
        
        DebugLog.d("Mydebug", "------------unmountStorageEvent----storagePath:" + storagePath);
        
        if (mDirectoryTree != null) {
        	mDirectoryTree.getAdapter().DelData(storagePath,true);
        }
        // if the current path is on the unmounted storage, go back to the file root
        if (ActivityData.CurPath.startsWith(storagePath)){
        	// Refresh is set before the change so the root listing is reloaded rather than reused.
        	ActivityData.Refresh = true;
        	mPathChange.Change(new PathChangeData(FileCom.FILE_ROOT,true), FileBrowse.class);
        }
    }
    
    public FileManagerSpinner getSpinner() {
	
    	return mSpinner;
    }
    
	/**
	 * Lets the spinner forward sort and view choices to the file list; inWhere decides how
	 * changeData is cast.
	 */
	public class FileManagerSpinnerChange implements ChangeEvent
	{

		@Override
		public void Change(Object changeData, Class<? extends Object> inWhere) {
			// changeData carries a SortType or ViewType according to inWhere; any other class is
			// ignored.
			if(inWhere.equals(SortType.class))
			{
				DebugLog.d("Mydebug", "------------ChangSort----enter");
				mFileBrowse.ChangSort((SortType) changeData);
			}
			else if(inWhere.equals(ViewType.class))
			{
				DebugLog.d("Mydebug", "------------ChangView----enter");
				mFileBrowse.ChangView((ViewType) changeData);
			}
		}
	}
	 
	@Override
    protected void onResume() {
        // The snapshot taken in onPause is reapplied only when both it and the current
        // DialogData.data exist.
        if(mDialogDataStruct != null)
        {
            if(DialogData.data != null)
            {
                mDialogDataStruct.setData(mDialogDataStruct, DialogData.data);
            }
        }
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        // DialogData.data is captured on each pause so onResume can restore it.
        mDialogDataStruct = new DialogData.DialogDataStruct(DialogData.data);
        
        super.onPause();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Marks that a key down arrived, so the next key up is handled.
        mKeyNoEvent = false;
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a key up that follows a key down is handled; the flag is reset, and it is set back
        // to false when the back key is not consumed here.
        if(!mKeyNoEvent)
        {
            mKeyNoEvent = true;
            
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back is consumed only when a parent move was made and the dialog theme is
                    // off; otherwise the default back handling runs.
                    if(changeToParent() && !DialogData.data.DialogTheme)
                    {
                        return true;
                    }
                    break;
                default:
                    break;
            }
            mKeyNoEvent = false;
        }
        
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    
	/**
	 * Returns true whenever no search flag is set and the current path has a parent, even if the
	 * activity finishes or mPathChange is null. For CurPath "/a/b" the parent is "/a"; for "/" it
	 * is null, so false is returned.
	 */
	public boolean changeToParent()
	{
		boolean ret = false;

		String parentPath = new File(ActivityData.CurPath).getParent();
		
		DebugLog.d("Mydebug", "------------changeToParent----parentPath:" + parentPath);
		
		if (!mIsFromSearch && !mIsFromSearchoftab && parentPath != null)
		{
			// The path being left is saved before navigation starts.
			ActivityData.PrePath = ActivityData.CurPath;
			
			if(mPathChange != null)
			{
				if (VirtualFileSystem.isDirectoryOK(parentPath))
				{
					mPathChange.Change(new PathChangeData(parentPath, true), FileBrowse.class);
				}
				else
				{
					// An unopenable parent closes the activity instead of navigating.
					finish();
				}
			}
			
			ret = true;
		}

		return ret;
	}
	
	public boolean isFromSearchOfFileManagerTab(){
		return mIsFromSearchoftab;
	}
	
	public boolean isFromSearch()
    {
        return mIsFromSearch;
    }
	
	/**
	 * Static, so a single value is shared by every instance of every subclass; it starts at 0.
	 */
	public static int mCurrentOrientation = 0;
}
