/*
 * Shows a properties dialog for one or more paths, which may be virtual. The constructor inflates
 * the layout with its content hidden behind a spinner, then starts a worker thread. That thread
 * resolves each path through VirtualFileSystem, sums sizes, counts files and folders, picks the
 * newest modification time and classifies the selection. It stores the results in this object's
 * fields and sends an empty message to mHandler. handleMessage fills in the views, hides the rows
 * that don't apply to the chosen type, and swaps the spinner for the content.
 */
package com.bradalor.FileManager.View.Com;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.CategorySearchFileActivity;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.FileInfo;
import com.bradalor.FileManager.FileCom.FileSizeUnit;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.File.FileProcess;

import java.io.File;

public class FilePropDialog extends AlertDialog {
    private Context mContext = null;
    /**
     * Paths as handed in by the caller; each one is run through VirtualFileSystem.doV2R before it
     * touches the disk.
     */
    private String[] mFileNames = null; // /mnt/sdcard/aaa.mp3

    /**
     * Display name: the last element's getName() after the loop, replaced by a fixed string when
     * more than one path was given.
     */
    private String mFileName = null; // aaa.mp3
    private long mFileSize = 0;
    private int mFileNum = 0;
    private int mFileFolderNum = 0;

    private String mModifiedTimeStr = null;
    private long mStorageUsed = 0;
    private long mStorageTotal = 0;
    private long mStorageAvailable = 0;

    private final View mView;
    private final ScrollView mLayout;
    private final ProgressBar mProgressBar;
    private final Handler mHandler;

    /**
     * Selection types: the worker sets type and handleMessage reads it. It stays NONE only until
     * the worker has run.
     */
    private final int NONE          = 0;
    private final int SINGLE_FILE   = 1;
    private final int SINGLE_FOLDER = 2;
    private final int SINGLE_STORAGE= 3;
    private final int MULTI_FILES   = 4;
    /**
     * Progress bar scale for storage use; with this max, one step is one millionth of the bar.
     */
    private final int STORAGE_PROGRESSBAR_MAX   = 100000000;

    private final String STORAGE_SIZE_FORMAT_STRING = "( %20s )";

    private int type = NONE;

    public FilePropDialog(Context context, String[] fileNames) {
        super(context);
        mContext = context;

        DebugLog.d("Mydebug", "------------FilePropDialog----fileNames:" + fileNames);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dlglayout_property, null);
        this.setView(mView);
        mLayout = (ScrollView) mView.findViewById(R.id.layout_prop);
        // Kept invisible until handleMessage has filled every field, so the spinner alone shows
        // while the worker runs.
        mLayout.setVisibility(View.INVISIBLE);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_prop);

        mFileNames = fileNames;
        setTitle(R.string.FilePropDialog_prop_title);
        setCanceledOnTouchOutside(true);

        // A Handler built without a Looper binds to the thread running this constructor, so all
        // view updates below run there and not on the worker thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Only the three single types change the title; MULTI_FILES keeps the generic
                // title set in the constructor.
                switch(type){
                case SINGLE_FILE:
                    setTitle(R.string.FilePropDialog_file_title);
                    break;
                case SINGLE_FOLDER:
                    setTitle(R.string.FilePropDialog_folder_title);
                    break;
                case SINGLE_STORAGE:
                    setTitle(R.string.FilePropDialog_storage_title);
                    break;
                }

                ((TextView) mView.findViewById(R.id.file_name)).setText(mFileName);

                if(type != SINGLE_STORAGE) {
                    // Uses an exact class match on the context. From the search activity the path
                    // row is hidden; otherwise it shows the shared ActivityData.CurPath rather
                    // than a path derived from mFileNames.
                    if(!mContext.getClass().equals(com.bradalor.FileManager.Activity.CategorySearchFileActivity.class)) {
                        ((TextView) mView.findViewById(R.id.file_path)).setText(ActivityData.CurPath);
                    }else {
                        mView.findViewById(R.id.layout_file_path).setVisibility(View.GONE);
                    }
                    ((TextView) mView.findViewById(R.id.tv_file_large)).setText(FileInfo.getFileSize(mFileSize, FileSizeUnit.UNIT_B, true, true));
                }else {
                    mView.findViewById(R.id.layout_file_path).setVisibility(View.GONE);
                    mView.findViewById(R.id.layout_file_large).setVisibility(View.GONE);
                }
                ((TextView) mView.findViewById(R.id.tv_file_modified_time)).setText(mModifiedTimeStr);

                // File and folder counts appear for folders, storage roots and multiple
                // selections; a single file hides both rows.
                if(type != SINGLE_FILE) {
                    ((TextView) mView.findViewById(R.id.tv_file_num)).setText(String.valueOf(mFileNum));
                    ((TextView) mView.findViewById(R.id.tv_filefolder_num)).setText(String.valueOf(mFileFolderNum));
                } else {
                    mView.findViewById(R.id.layout_file_num).setVisibility(View.GONE);
                    mView.findViewById(R.id.layout_file_folder_num).setVisibility(View.GONE);
                }

                // The protected row is hidden for every type.
                mView.findViewById(R.id.layout_protected).setVisibility(View.GONE);

                if(type == SINGLE_STORAGE) {
                    ((TextView) mView.findViewById(R.id.tv_used_space)).setText(formatStorageSize(mStorageUsed));
                    ((TextView) mView.findViewById(R.id.tv_available_space)).setText(formatStorageSize(mStorageAvailable));
                    ((TextView) mView.findViewById(R.id.tv_total_space)).setText(formatStorageSize(mStorageTotal));

                    ((TextView) mView.findViewById(R.id.tv_used_space_long)).setText(formatStorageSizeLong(mStorageUsed));
                    ((TextView) mView.findViewById(R.id.tv_available_space_long)).setText(formatStorageSizeLong(mStorageAvailable));
                    ((TextView) mView.findViewById(R.id.tv_total_space_long)).setText(formatStorageSizeLong(mStorageTotal));

                    ProgressBar pb = (ProgressBar) mView.findViewById(R.id.progress_bar_space_storage);
                    pb.setMax(STORAGE_PROGRESSBAR_MAX);
                    // Example: 3 GB used of 12 GB gives 0.25 and progress 25,000,000. If the total
                    // is 0, the division yields NaN, which the int cast turns into 0.
                    double percent = ((double)mStorageUsed)/mStorageTotal;
                    int progress = (int)(percent*STORAGE_PROGRESSBAR_MAX);
                    pb.setProgress(progress);
                }else {
                    mView.findViewById(R.id.layout_used_space).setVisibility(View.GONE);
                    mView.findViewById(R.id.layout_available_space).setVisibility(View.GONE);
                    mView.findViewById(R.id.layout_total_space).setVisibility(View.GONE);
                    mView.findViewById(R.id.layout_progress_bar_space_storage).setVisibility(View.GONE);
                    mView.findViewById(R.id.layout_storage_div).setVisibility(View.GONE);
                }

                mLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        };



        // Runs the disk and virtual-table lookups off the constructing thread and reports back
        // only through mHandler.
        Thread waitThread = new Thread("FilePropDialog.waitThread"){
            public void run() {
                mFileSize = 0;
                mFileNum = 0;
                mFileFolderNum = 0;
                // Starts at -1 so that the first resolved file always wins, even when lastModified
                // returns 0.
                long modifiedTime = -1;
                File modifiedTimeFile = null;
                String fileName = null;
                File file = null;
                String realFileName = null;
                for(String name : mFileNames) {
                    fileName = name;
                    // A null result means the path has no real location; such a path is counted as
                    // a folder in the else branch.
                    realFileName = VirtualFileSystem.doV2R(fileName, true);
                    if(realFileName != null) {
                        file = new File(realFileName);
                        mFileSize += FileProcess.getFileSize(file);
                        long tmpModifiedTime = file.lastModified();
                        if(modifiedTime < tmpModifiedTime) {
                            modifiedTime = tmpModifiedTime;
                            modifiedTimeFile = file;
                        }

                        if(file.isDirectory()) {
                            mFileFolderNum++;
                        }else {
                            mFileNum++;
                        }
                    }else {
                        // no real path: counted as a (virtual) folder
                        file = new File(fileName);
                        // Assigned without a time comparison, so an unresolved path replaces
                        // whatever file was chosen as newest so far.
                        modifiedTimeFile = file;
                        mFileFolderNum++;
                    }
                    mFileName = (new File(fileName)).getName();
                }

                mModifiedTimeStr = FileInfo.getFileTime(mContext, modifiedTimeFile);

                // Order matters: several paths always mean MULTI_FILES. A single path is a folder
                // if it was counted as one; otherwise it is a file.
                if(mFileNames.length > 1) {
                    type = MULTI_FILES;
                    mFileName = mContext.getString(R.string.FilePropDialog_multifile_name);

                }else if(mFileFolderNum > 0) {
                    type = SINGLE_FOLDER;
                    // Counts are reset so that, for a single folder, they describe its children
                    // instead of the selection itself.
                    mFileNum = 0;
                    mFileFolderNum = 0;
                    // file still refers to the only selected path here, because this branch runs
                    // only for a single path.
                    File[] fileArray = file.listFiles();
                    if(fileArray != null) {    //    /mnt/sdcard/Pictures
                        for(File f : fileArray) {
                            if(f.isDirectory()) {
                                mFileFolderNum++;
                            }else {
                                mFileNum++;
                            }
                        }
                    }else { //        /Sdcard_Storage/aa/aa.txt/bb  or  /Sdcard_Storage/Images/Picturess
                        // When listing fails and the path is virtual, the folder count comes from
                        // that path's entry in VPathData.mPathTable. Any exception is logged, and
                        // the counts stay 0.
                        if(VirtualFileSystem.isVirtualPath(mFileNames[0]) == VirtualFileSystem.PathType.V){
                            try{
                                VirtualFileSystem.VFileSysRes fileSysRes = VirtualFileSystem.VirtualPathSearch(mFileNames[0]);
                                if(VPathData.mPathTable[fileSysRes.mTabLevel][fileSysRes.mTabLoop].mVFileList != null) {
                                    mFileFolderNum = VPathData.mPathTable[fileSysRes.mTabLevel][fileSysRes.mTabLoop].mVFileList.length;
                                }
                            }catch(Exception exp){
                                DebugLog.d("Mydebug", "-----------------handleMessage---exp:"+exp);
                             }
                        }
                    }
                }else {
                    type = SINGLE_FILE;
                }

                //=============storage================

                if(type != MULTI_FILES) {
                    // Checks storage indexes 0 to 5. The first virtual root equal to the selected
                    // path turns the type into SINGLE_STORAGE, and break stops the search.
                    int size = 6;
                    for(int i=0;i<size;i++) {
                        String curVPath = VPathCom.getVPathWithIndex(i);
                        String curRPath = VPathCom.getRPathWithIndex(i);

                        if(curVPath.equals(mFileNames[0])) {  // storage root folder
                            type = SINGLE_STORAGE;
                            // Real space figures are read only when the resolved path equals that
                            // root's real path; otherwise all three are zero.
                            if(file.getPath().equals(curRPath)) {
                                mStorageTotal = FileProcess.getTotalAnySpace(curRPath);
                                mStorageAvailable = FileProcess.getAvailableAnySpace(curRPath);
                                mStorageUsed = mStorageTotal - mStorageAvailable;
                            }else {
                                mStorageTotal = 0;
                                mStorageAvailable = 0;
                                mStorageUsed = 0;
                            }
                            // All three values being zero means no space data was found, so the
                            // file and folder counts are cleared as well.
                            if(mStorageTotal + mStorageAvailable + mStorageUsed == 0) {
                                mFileNum = 0;
                                mFileFolderNum = 0;
                            }
                            break;
                        }
                    }
                }

                // The message's what value is not read; handleMessage decides from type alone.
                mHandler.sendEmptyMessage(0);
            }
        };
        waitThread.start();
    }

    /**
     * Short form passes true for both flags of FileInfo.getFileSize.
     */
    private String formatStorageSize(long size) {
        return FileInfo.getFileSize(size, FileSizeUnit.UNIT_B, true, true);
    }
    /**
     * Long form passes false for both flags and wraps the result in parentheses, for example "(" +
     * text + ")".
     */
    private String formatStorageSizeLong(long size) {
        String sizeStr = FileInfo.getFileSize(size, FileSizeUnit.UNIT_B, false, false);
        return "(" + sizeStr+ ")";
    }

    /**
     * True only for a non-directory whose lowercased name starts with "fl" and ends with ".fl.dm".
     * Example: "FLsong.fl.dm" gives true, while a folder with that name gives false.
     */
    public static boolean isDrm(File file) {
        boolean ret = false;
        if (!file.isDirectory()) {
            String filename = file.getName();
            filename = filename.toLowerCase();
            if (filename.startsWith("fl") && filename.endsWith(".fl.dm"))
                ret = true;
        }
        return ret;
    }
}
