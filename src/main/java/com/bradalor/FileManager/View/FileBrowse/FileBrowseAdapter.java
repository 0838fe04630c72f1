/*
 * Backs a list or grid of files. mNameMap holds every File put for the current folder, and
 * mSearchMap holds the subset whose lowercased name matches the current search pattern; readers
 * use the search list whenever the search string is non-empty. getCount reports zero until the
 * caller sets mLoadingFlag, so entries can be put and sorted first. Rows are built by
 * createChildView in the current view type and take their position as view id, so selection
 * updates can later find them with findViewById. The selection itself is kept as path strings in
 * ActivityData.SelectedFileList.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.FileCom.Comparator.TheFileNameComparator;
import com.bradalor.FileManager.FileCom.Comparator.TheFileSizeComparator;
import com.bradalor.FileManager.FileCom.Comparator.TheFileTimeComparator;
import com.bradalor.FileManager.FileCom.Comparator.TheFileTypeComparator;
import com.bradalor.FileManager.Search.SearchFileCom;
import com.bradalor.FileManager.View.SortType;
import com.bradalor.FileManager.View.ViewType;
import com.bradalor.debug.LogPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileBrowseAdapter extends BaseAdapter
{
    private Object mMapMutex = new Object();

    /**
     * The full folder list and its filtered copy; get, getCount and getFilePosition choose between
     * them by whether mSearchStr is empty.
     */
    private volatile ArrayList<File> mNameMap = new ArrayList<File>();
    private volatile ArrayList<File> mSearchMap = new ArrayList<File>();

    private TheFileNameComparator mTheFileNameAscComp           = new TheFileNameComparator(true);
    /**
     * The type comparators need the activity context, so they are built in the constructor instead
     * of here.
     */
    private TheFileTypeComparator mTheFileTypeAscComp           = null;
    private TheFileSizeComparator mTheFileSizeAscComp           = new TheFileSizeComparator(true);
    private TheFileTimeComparator mTheFileTimeAscComp           = new TheFileTimeComparator(true);

    private TheFileNameComparator mTheFileNameDecComp           = new TheFileNameComparator(false);
    private TheFileTypeComparator mTheFileTypeDecComp           = null;
    private TheFileSizeComparator mTheFileSizeDecComp           = new TheFileSizeComparator(false);
    private TheFileTimeComparator mTheFileTimeDecComp           = new TheFileTimeComparator(false);

    /**
     * Public gate read by getCount: while false the view sees zero rows, and clear sets it back to
     * false.
     */
    public boolean                mLoadingFlag                  = false;
    private FileBrowse mFileBrowse                              = null;
    private String                mSearchStr                    = "";
    private String                mPattern                      = null;

    private SortType              mSortType                     = SortType.NAME_ASC;

    private ViewType              mViewType                     = ViewType.ICON;

    /**
     * While true, each bound row reloads its path even when it is unchanged; see createChildView
     * for when it turns off.
     */
    private boolean               isforceSetPath                = false;

    private final int FORCESET_TIME = 1000;

    private Handler               isforceSetHandler = new Handler();

    private Runnable              isforceSetRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            isforceSetPath = false;

        }
    };

    public FileBrowseAdapter(FileBrowse fileBrowse)
    {
        super();
        mFileBrowse = fileBrowse;

        mTheFileTypeDecComp = new TheFileTypeComparator(false, mFileBrowse.getActivityContext());
        mTheFileTypeAscComp = new TheFileTypeComparator(true, mFileBrowse.getActivityContext());
    }

    /**
     * Returns false when the file was not added. Under the file-share menu only regular files
     * enter mNameMap, and so the search list. Holds mMapMutex, which putSearchMap relies on.
     */
    public boolean put(String path)
    {
        File file = new File(path);
        synchronized(mMapMutex) {
            boolean ret = false;
            LogPool.ModuleLog.FileBrowse.addLog("put path:" + file);

            if (ActivityData.mCurMenuId == R.id.action_FileShare) {
                if (file.isFile()) {
                    ret = mNameMap.add(file);
                }
            }
            else {
                ret = mNameMap.add(file);
            }

            if (ret) {
                putSearchMap(file);
            }
            return ret;
        }
    }

    /**
     * Path at index in the list currently shown, or "" when index is at or past its end.
     */
    public String get(int index)
    {
        ArrayList<File> map = mSearchStr.isEmpty() ? mNameMap : mSearchMap;
        synchronized(mMapMutex) {
            return index >= map.size() ? "" : map.get(index).getPath();
        }
    }

    @Override
    public int getCount()
    {
        DebugLog.d("Mydebug", "-----------------------getCount");
        int size = 0;

        // Zero until loading is flagged, so the view does not draw rows from a list that is still
        // being filled.
        if (mLoadingFlag) {
            ArrayList<File> map = mSearchStr.isEmpty() ? mNameMap : mSearchMap;
            synchronized(mMapMutex) {
                size = map.size();
            }
        }
        return size;
    }

    @Override
    public Object getItem(int position)
    {
        // The position itself, boxed; callers use get to obtain the path.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DebugLog.d("Mydebug", "-----------------------getView---position:"+position);
        return createChildView(position, convertView);
    }

    /**
     * Does nothing when the type is unchanged. The full list is sorted, and the search list too
     * while a search string is set.
     */
    public void sort(SortType sortType)
    {
        // An unchanged type returns at once, which is why putSort first resets mSortType.
        if (mSortType != sortType) {
            mSortType = sortType;
            Comparator<? super File> comp = null;
            switch(mSortType)
            {
                case NAME_DEC:
                    comp = mTheFileNameDecComp;
                    break;
                case TYPE_ASC:
                    comp = mTheFileTypeAscComp;
                    break;
                case TYPE_DEC:
                    comp = mTheFileTypeDecComp;
                    break;
                case SIZE_ASC:
                    comp = mTheFileSizeAscComp;
                    break;
                case SIZE_DEC:
                    comp = mTheFileSizeDecComp;
                    break;
                case TIME_ASC:
                    comp = mTheFileTimeAscComp;
                    break;
                case TIME_DEC:
                    comp = mTheFileTimeDecComp;
                    break;
                // NAME_ASC and any unlisted type use ascending name order.
                default:
                    comp = mTheFileNameAscComp;
                    break;
            }

            synchronized(mMapMutex) {
                if (!mSearchStr.isEmpty()) {
                    Collections.sort(mSearchMap, comp);
                }
                Collections.sort(mNameMap, comp);
            }
        }
    }

    /**
     * Re-applies the current sort after new entries were put. It sets mSortType to NAME_ASC so
     * that sort sees a change; for example, SIZE_DEC becomes NAME_ASC, then sort(SIZE_DEC)
     * re-sorts both lists. Under NAME_ASC nothing is done here.
     */
    public void putSort()
    {
        switch(mSortType)
        {
            case NAME_DEC:
            case TYPE_ASC:
            case TYPE_DEC:
            case SIZE_ASC:
            case SIZE_DEC:
            case TIME_ASC:
            case TIME_DEC:
                SortType sortType = mSortType;
                mSortType = SortType.NAME_ASC;
                sort(sortType);
            // The other cases fall through to this break after sorting.
            case NAME_ASC:
            default:
                break;
        }
    }

    public void setSearchStr(String searchStr, boolean isUserDef)
    {
        // The progress bar shown here is hidden again by reSetSearchMap once the search list is
        // rebuilt.
        mFileBrowse.getProgressBar().ProgressBarShow();
        mSearchStr = searchStr;
        // True only for a user-defined string containing neither '?' nor '*'; it is passed with
        // the string to SearchFileCom.getSearchText to build mPattern.
        boolean isWildcardEnable =  (isUserDef == true) &&
                                    searchStr.indexOf('?') == -1 &&
                                    searchStr.indexOf('*') == -1;

        mPattern = SearchFileCom.getSearchText(mSearchStr, isWildcardEnable);
        reSetSearchMap();
    }

    public void putSearchMap(File file)
    {
        // With no search string or no pattern, the search list is emptied instead of filtered.
        if (mSearchStr.isEmpty() || mPattern == null) {
            mSearchMap.clear();
        }
        else {
            String fileName = file.getName().toLowerCase();
            String searchStr = mPattern.toLowerCase();
            // String.matches needs the whole lowercased name to match the lowercased pattern; for
            // example, the name "Notes.TXT" becomes "notes.txt", which a pattern ".*\.txt"
            // matches. In dialog theme, anything that is not a regular file, such as a folder, is
            // kept whatever the pattern.
            if (fileName.matches(searchStr) || (DialogData.data.DialogTheme && !file.isFile()))
            {
                mSearchMap.add(file);
                LogPool.ModuleLog.FileBrowse.addLog("putSearchMap path:" + file);
            }
        }
    }

    /**
     * Rebuilds the search list from the full list in order, so it keeps the full list's sort. It
     * then refreshes the view and the empty-content view and hides the progress bar.
     */
    public void reSetSearchMap()
    {
        synchronized(mMapMutex) {
            int loopMax = mNameMap.size();
            mSearchMap.clear();
            for (int loop=0; loop<loopMax; loop++) {
                putSearchMap(mNameMap.get(loop));
            }

            notifyDataSetChanged();
            mFileBrowse.showEmptyContentView();
            mFileBrowse.getProgressBar().ProgressBarUnShow();
        }
    }

    /**
     * Empties the folder list, and the search list only while a search string is set. It sets
     * mLoadingFlag false, so getCount reports zero until loading is flagged again.
     */
    public void clear()
    {
        synchronized(mMapMutex) {
            mNameMap.clear();
            if (!mSearchStr.isEmpty()) {
                mSearchMap.clear();
            }

            mLoadingFlag = false;
        }
    }

    public void setViewType(ViewType viewType)
    {
        mViewType = viewType;
    }

    /**
     * Reuses convertView when one is given and builds a new child of the current view type only
     * otherwise; setPath then rebinds the child to this position, whose value also becomes its id.
     */
    private View createChildView(int position, View convertView)
    {
        FileBrowseChildView childView = (FileBrowseChildView)convertView;
        if (childView == null) {
            switch(mViewType)
            {
                case LIST:
                    childView = new FileBrowseChildView_List_View(mFileBrowse, get(position), position);
                    break;
                case LISTINFO:
                    childView = new FileBrowseChildView_Info_View(mFileBrowse, get(position), position);
                    break;
                case ICON:
                default:
                    childView = new FileBrowseChildView_Icon_View(mFileBrowse, get(position), position);
                    break;
            }
        }

        childView.setPath(get(position), position, isforceSetPath);
        childView.setSelectMode();

        // Every bound row reposts the runnable, so the force flag clears FORCESET_TIME (1000 ms)
        // after the last row is bound.
        if(isforceSetPath){
            isforceSetHandler.removeCallbacks(isforceSetRunnable);
            isforceSetHandler.postDelayed(isforceSetRunnable, FORCESET_TIME);
        }

        return childView;
    }

    public void setforceSetPath(boolean isforce){
        isforceSetPath = isforce;
    }

    /**
     * Toggles the path in the shared selection list, then redraws the checkbox of the row whose id
     * is position. Returns that row, or null when it is not attached.
     */
    public View clickSelect(int position)
    {
        String path = get(position);
        if (ActivityData.SelectedFileList.contains(path)) {
            ActivityData.SelectedFileList.remove(path);
        }
        else {
            ActivityData.SelectedFileList.add(path);
        }

        return setSelectFlg(position);
    }

    public View setSelectFlg(int position)
    {
        FileBrowseChildView childView = (FileBrowseChildView)mFileBrowse.getShowView().findViewById(position);
        return childView == null ? null : childView.setSelectFlg();
    }

    /**
     * Walks ids 0 to getCount()-1 and updates only rows that findViewById finds, meaning rows
     * currently attached.
     */
    public void clickSelectModeChang()
    {
        FileBrowseChildView childView = null;
        for (int loop = 0; loop < getCount(); loop++) {
            childView = (FileBrowseChildView)mFileBrowse.getShowView().findViewById(loop);
            if (childView != null) {
                childView.setSelectMode();
            }
        }
    }

    /**
     * With isCurrentPath, every entry's path has oldPath replaced by newPath; for example,
     * "/a/b/x" with old "/a/b" and new "/a/c" becomes "/a/c/x". Otherwise only the entry equal to
     * oldPath is swapped for newPath, in the search list too while a search is set. Always returns
     * 0.
     */
    public int reName(String oldPath, String newPath, boolean isCurrentPath)
    {
        synchronized(mMapMutex) {
            if (isCurrentPath) {
                reNameReSet(mNameMap, oldPath, newPath);
                reNameReSet(mSearchMap, oldPath, newPath);
            }
            else {
                if (!oldPath.equals(newPath)) {
                    int index = mNameMap.indexOf(new File(oldPath));
                    mNameMap.set(index, new File(newPath));
                    if (!mSearchStr.isEmpty()) {
                        index = mSearchMap.indexOf(new File(oldPath));
                        mSearchMap.set(index, new File(newPath));
                    }
                }

                notifyDataSetChanged();
            }

            return 0;
        }

    }

    private int reNameReSet(ArrayList<File> map, String oldPath, String newPath)
    {
        String path;
        int loopMax = map.size();
        for (int loop=0; loop<loopMax; loop++) {
            path = map.get(loop).getPath();
            // String.replace swaps every occurrence of oldPath in the path, not only a leading
            // one.
            path = path.replace(oldPath, newPath);
            map.set(loop, new File(path));
        }

        return 0;
    }

    /**
     * Index in the list currently shown, or -1 from indexOf when no entry has this path; File
     * equality compares paths.
     */
    public int getFilePosition(String path)
    {
        ArrayList<File> map = mSearchStr.isEmpty() ? mNameMap : mSearchMap;
        int position = 0;
        synchronized(mMapMutex) {
            position = map.indexOf(new File(path));
        }
        return position;
    }
}
