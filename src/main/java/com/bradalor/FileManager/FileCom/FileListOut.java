/*
 * Lists directory entries in two ways. A static cursor reads one directory's entries: call setPath
 * first, then nextFile or nextName to move through them. An instance runs a recursive walk on its
 * own thread and reports each entry to the debug log or, when a Handler is given, as Handler
 * messages. When virtual file system support is on, VirtualPathSearch classifies each path first:
 * it is then mapped to a real directory or served from a virtual table's fixed list, and out()
 * maps real paths back through the static mInputPath. The walk fills one shared FileData per
 * entry, sends it at once, and finishes with outEnd's closing record.
 */
package com.bradalor.FileManager.FileCom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.FileCom.Comparator.TheFileNameComparator;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VFileList;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathTable;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileListOut
{
    /**
     * Shared by setPath(File) and the background walk, so both order real directory listings the
     * same way.
     */
    private static final TheFileNameComparator mTheFileNameComparator = new TheFileNameComparator(true);
    /**
     * The path last requested through setPath(String) or a virtual-mode walk. out() passes it to
     * doR2V to turn real paths back into virtual ones.
     */
    private static String mInputPath = null;
    /**
     * The static listing the cursor reads. It is null before the first setPath and after
     * setPath(String) clears it. If the new path can't be listed it stays null, and getCurFile
     * then throws.
     */
    private static ArrayList<File> files = null;
    /**
     * Held while the static list is replaced or filled.
     */
    private static final Object filesMutex = new Object();
    /**
     * Cursor into files. -1 means nothing has been read yet; every setPath that lists successfully
     * puts it back to -1.
     */
    private static int nextFileIndex = -1;
    private static File mPath = null;

    /**
     * Names the walker thread so it can be picked out in thread dumps and logs.
     */
    private final String THREAD_NAME = "FileListOut.FileListOutThread";
    /**
     * Arguments handed from DirectoryList(String, int, int) to the thread, which reads them only
     * once it starts running.
     */
    private String mPath_Thread;
    private int mDepth_Thread;
    private int mLevel_Thread;

    /**
     * Returns the entry nextFile last moved to, without moving. The empty-list check comes before
     * the cursor check, so an empty list returns null even if nextFile was never called. Once the
     * cursor has passed the end, it also returns null.
     */
    public static File getCurFile() {
        File ret = null;
        if (files == null) {
            throw new IllegalArgumentException("files is null");
        }

        if (0 == files.size()) {
            return ret;
        }

        if (-1 == nextFileIndex) {
            throw new IllegalArgumentException("First Call nextFile() or nextName().");
        }

        if (files.size() > nextFileIndex) {
            ret = files.get(nextFileIndex);
        }
        return ret;
    }

    public static String getCurName() {
        File f = getCurFile();
        String ret = null;
        if (f != null) {
            ret = f.getName();
        }
        return ret;
    }

    /**
     * Takes the part of the path at index AllLevel after splitting on the separator. For a path
     * with a leading separator, index 0 is the empty part before it, so level 1 is the first name.
     * An index past the last part throws ArrayIndexOutOfBoundsException.
     */
    public static String getLevelPath(int AllLevel,String Allpath) {
    	
    	String[] path_arr = Allpath.split(FileCom.FILE_OBLIQUE);
        return path_arr[AllLevel];
    }

    /**
     * The first call returns index 0 and each later call moves one step. Past the end it returns
     * null, but the index keeps growing, so getCurFile also returns null from then on. With no
     * list it logs an exception and returns null instead of throwing.
     */
    public static File nextFile() {
        File ret = null;
        if (files == null) {
            ExceptionPrint.printStackTrace(new IllegalArgumentException("files is null"), true);
        } else if (0 != files.size()) {
            if (-1 == nextFileIndex) {
                nextFileIndex = 0;
                ret = files.get(nextFileIndex);
            } else {
                nextFileIndex++;
                if (files.size() > nextFileIndex) {
                    ret = files.get(nextFileIndex);
                }
            }
        }
        return ret;
    }

    public static String nextName() {
        File f = nextFile();
        String ret = null;
        if (f != null) {
            ret = f.getName();
        }
        return ret;
    }

	/**
	 * Lists the directory into a fresh list and sorts it while holding the lock. If listFiles
	 * returns null (not a directory, or unreadable), the list and cursor are left untouched. The
	 * result is always 0.
	 */
	@SuppressWarnings("null")
	public static int setPath(File path) {
		DebugLog.d("Mydebug", "DirectoryList------------setPath:"+path);
        mPath = path;
		File[] files_arr = mPath.listFiles();
        if (files_arr != null) {
            synchronized(filesMutex) {
                FileListOut.files = new ArrayList<File>();
                for (File f : files_arr) {
                    FileListOut.files.add(f);
                }
                Collections.sort(FileListOut.files, mTheFileNameComparator);
            }
            nextFileIndex = -1;
            files_arr = null;
        }
        
        return 0;
    }

    /**
     * The old list is dropped first, so a path that can't be listed leaves files null rather than
     * showing the previous directory.
     */
    public static int setPath(String path) {
        synchronized(filesMutex) {
            if (files != null) {
                files.clear();
                files = null;
            }
        }
        

        if (VirtualFileSystem.SupportVirtualFileSystem) {
            mInputPath = new String(path);
            return VFileSysSetPath(path);
        } else {
            return setPath(new File(path));
        }
    }
    
    /**
     * Resolves a possibly virtual path. VR is converted to a real path and handled like R. For V,
     * the table row at mTabLevel is scanned from mTabLoop. Each entry whose virtual path is a
     * prefix of set_path either lists its mapped real directory or builds the list from its fixed
     * names, so a later match replaces an earlier one. Any other type returns -1 and leaves files
     * null.
     */
    public static int VFileSysSetPath(String set_path) {
        int ret = -1;
        VirtualFileSystem.VFileSysRes mFileSysRes = VirtualFileSystem.VirtualPathSearch(set_path);

        switch (mFileSysRes.mPathType) {
            case VR:
                // No break: the converted path falls through and is listed like a real one.
                set_path = VirtualFileSystem.doV2R(set_path, false);
            case R:
                setPath(new File(set_path));
                ret = 0;
                break;
            case V:
                int Level     = mFileSysRes.mTabLevel;
                int VPathTableLoop = mFileSysRes.mTabLoop;
                VPathTable[] pVPathTable = VPathData.mPathTable[Level];
                for (; VPathTableLoop < pVPathTable.length; VPathTableLoop++) {
                    VPathTable mVPathTable = pVPathTable[VPathTableLoop];
                    if(set_path.startsWith(mVPathTable.mVPath.path)) {
                        switch (mVPathTable.mVType) {
                            case MapToRealPath:
                                setPath(new File(mVPathTable.mRPath.path));
                                break;
                            case VirtualFileList:
                                VFileList[] pVFileList = mVPathTable.mVFileList;
                                synchronized(filesMutex) {
                                    // Built in table order and not sorted, unlike a real listing.
                                    files                  = new ArrayList<File>();
                                    for (int i=0; i < pVFileList.length; i++) {
                                        files.add(new File(pVFileList[i].mName.path));
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                ret = 0;
                break;
            default:
                nextFileIndex = -1;
                break;
        }
        // Also needed for the virtual-list case, which fills files directly and never passes
        // through setPath(File).
        nextFileIndex = -1;
        return ret;
    }

    /**
     * One record reused for every entry. The walk fills it and out() reads it at once, so its
     * contents hold only until the next entry.
     */
    private FileData mData;
    /**
     * Null selects debug-log output in out().
     */
    private Handler mOutHandler;

    public FileListOut() {
		// output goes to the debug log

        mData = new FileData();
        mOutHandler = null;
    }

    public FileListOut(Handler outMsgHandler) {
		// output goes to the handler as messages

        mData = new FileData();
        mOutHandler = outMsgHandler;
    }

    /**
     * A depth limit of 0 lists only the directory's own entries, with no recursion.
     */
    public int DirectoryList(String path) {
        return DirectoryList(path, 0);
    }

    public int DirectoryList(String path, int depthLimit) {
        return DirectoryList(path, depthLimit, 0);
    }

    /**
     * Returns 0 at once, before any listing is done; results arrive later through out(). A
     * depthLimit of -1 walks the whole tree. A myLevel of 0 makes the thread work out the starting
     * level from the path.
     */
    public int DirectoryList(String path, int depthLimit, int myLevel) {
    	mPath_Thread = path;
        mDepth_Thread = depthLimit;
        mLevel_Thread = myLevel;
        new FileListOutThread(THREAD_NAME).start();
        return 0;
    }

    /**
     * Builds an indent of one '|' per level; for example, level 2 gives "||" followed by
     * OUT_FIRST. At level 0 only the begin and end records print. At deeper levels the path is
     * padded to 25 characters and marked F for a regular file, or D for anything else.
     */
    private void outDebugLog() {
        int i;
        String firststr = FileCom.OUT_FIRST;
        int loop_max = mData.file_level;
        for (i = 0; i < loop_max; i++) {
            firststr = '|' + firststr;
        }

        // An error record prints this line and then also goes through the level branch below, so
        // at level 1 or more it prints a second, normal line.
        if (mData.file_status == FileCom.FILE_ERR) {
            DebugLog.i("Mydebug", String.format("%-25s : " + mData.file_err_info, firststr + mData.file_path));
        }

        if (mData.file_level == 0) {
            switch (mData.file_status) {
                case FileCom.FILE_BEGIN:
                	DebugLog.i("Mydebug", mData.file_path+FileCom.FILE_OBLIQUE);
                    break;
                case FileCom.FILE_END:
                    DebugLog.i("Mydebug", "end");
                    break;
            }
        } else {
            int file_type;
            String out_str = String.format("%-25s", firststr + mData.file_path);
            // 1 = file, 2 = directory, 3 = neither
            if (new File(mData.file_path).isFile()) {
                file_type = FileCom.FILE_TYPE_FILE;
            } else if (new File(mData.file_path).isDirectory()) {
                file_type = FileCom.FILE_TYPE_DIRECTORY;
            } else {
                file_type = FileCom.FILE_TYPE_OTHER;
            }
            if (file_type == FileCom.FILE_TYPE_FILE) {
                out_str += " F ";
            } else {
                out_str += " D ";
            }
            DebugLog.i("Mydebug", out_str);
        }
    }

    /**
     * Copies the record's fields into a Bundle on a Message taken from the handler and sends it to
     * that handler. The values are read now, so refilling mData afterwards does not change a
     * message already sent. The FILE_INFO key holds its own name as a marker.
     */
    private void outMsg() {
        Message outMsg = mOutHandler.obtainMessage();
        Bundle outBundle = new Bundle();
        outBundle.putString(FileCom.FILE_INFO,FileCom.FILE_INFO);
        outBundle.putString(FileCom.OUT_FILE_PATH,mData.file_path);
        outBundle.putString(FileCom.OUT_FILE_ERR_INFO,mData.file_err_info);
        outBundle.putInt(FileCom.OUT_FILE_LEVEL,mData.file_level);
        outBundle.putInt(FileCom.OUT_FILE_STATUS,mData.file_status);
        DebugLog.d("Mydebug", "------outMsg:");
        DebugLog.d("Mydebug", "------file_path:"+mData.file_path);
        DebugLog.d("Mydebug", "------file_err_info:"+mData.file_err_info);
        DebugLog.d("Mydebug", "------file_level:"+mData.file_level);
        DebugLog.d("Mydebug", "------file_status:"+mData.file_status);

        outMsg.setData(outBundle);
        outMsg.sendToTarget();
    }

    /**
     * Shared last step for every record: it fills in the root for an empty path, maps the path
     * back to virtual form when enabled, then picks debug-log or message output.
     */
    private void out() {
        if (mData.file_path.length() == 0) {
            mData.file_path = FileCom.FILE_ROOT;
        }
        if (VirtualFileSystem.SupportVirtualFileSystem) {
            mData.file_path = VirtualFileSystem.doR2V(mInputPath, mData.file_path);
            // The level is recounted from the virtual path. With a leading separator and two names
            // the split gives 3 parts, so the level is 1. The root splits into no parts, so it keeps
            // its level, as outEnd's closing marker does.
            if (!mData.file_path.equals(FileCom.FILE_ROOT)) {
                mData.file_level = (mData.file_path.split(FileCom.FILE_OBLIQUE)).length - 2;
            }
        }
        if (mOutHandler == null) {
            outDebugLog();
        } else {
            outMsg();
        }
    }

    /**
     * Sends the closing record: the root path at level 0 with FILE_END status, which the debug log
     * prints as "end". The thread calls it after the walk.
     */
    public void outEnd() {
    	DebugLog.d("Mydebug", "------------outEnd:");
        mData.file_err_info = "";
        mData.file_path = FileCom.FILE_ROOT;
        mData.file_level = 0;
        mData.file_status = FileCom.FILE_END;
        out();
    }
    
    /**
     * Inner class, so it writes the outer object's mData and reads its mPath_Thread, mDepth_Thread
     * and mLevel_Thread.
     */
    public class FileListOutThread extends Thread {
        /**
         * Depth value meaning no limit; the recursion passes it down unchanged.
         */
        private final int OUT_ALL = -1;
        public FileListOutThread(String string) {
			super(string);
		}

		/**
		 * When myLevel is 0, the level is counted from the path. For a path with a leading
		 * separator and two names, the split gives 3 parts, so the level is 2. The root splits
		 * into no parts, so it stays 0. Children are visited at myLevel + 1, so they never count
		 * again. Returns -1 only when this directory itself can't be listed.
		 */
		public int DirectoryList(File path, int depthLimit, int myLevel)
        {
            int ret = 0;
            if (myLevel == 0) {
                String parts [] = path.getPath().split(FileCom.FILE_OBLIQUE);
                myLevel = parts.length == 0 ? 0 : parts.length - 1;
            }
            mData.file_level = myLevel;
            DebugLog.d("Mydebug", "DirectoryList------------path:"+path+"--depth:"+depthLimit+"--level:"+myLevel);
            File[] files_arr = path.listFiles();
            if (null != files_arr) {
                ArrayList<File> files;
                files = new ArrayList<File>();
                for (File f : files_arr) {
                    files.add(f);
                }
                Collections.sort(files, mTheFileNameComparator);
                int i;
                int loop_max = files.size();
            	DebugLog.d("Mydebug", "DirectoryList------------file num:"+loop_max);
                for (i = 0; i < loop_max; i++) {
                    mData.file_status = FileCom.FILE_BEGIN;
                    mData.file_err_info = "";
                    mData.file_path = files.get(i).getPath();
                    // 1 = file, 2 = directory, 3 = neither
                    int file_type;
                    if (files.get(i).isFile()) {
                        file_type = FileCom.FILE_TYPE_FILE;
                    } else if (files.get(i).isDirectory()) {
                        file_type = FileCom.FILE_TYPE_DIRECTORY;
                    } else {
                        file_type = FileCom.FILE_TYPE_OTHER;
                    }
                    mData.file_level = myLevel;
                    out();
                    if (file_type == FileCom.FILE_TYPE_DIRECTORY) {
                        // A positive limit recurses with one less, so 1 goes exactly one level
                        // down. Zero stops, and -1 recurses without limit. Values below -1 never
                        // recurse.
                        if (depthLimit > 0) {
                            DirectoryList(files.get(i), (depthLimit - 1), (myLevel + 1));
                        }
                        if (depthLimit == OUT_ALL) {
                            DirectoryList(files.get(i), OUT_ALL, (myLevel + 1));
                        }
                    }
                }
                // Only a walk that starts at level 0, such as the root, sends this extra end
                // record. Deeper starting points get only outEnd's record.
                if (myLevel == 0) {
                    mData.file_status = FileCom.FILE_END;
                    out();
                }
                if (files != null) {
                    files.clear();
                }
            } else {
                // Reported as a status -1 entry with this directory's path, so the listener sees
                // the failure in line with the other entries.
                mData.file_path = path.getPath();
                mData.file_status = FileCom.FILE_ERR;
                mData.file_err_info = FileCom.OUT_ERR_INFO_1;
                out();
                ret = -1;
            }
            return ret;
        }

        /**
         * Same path classification as VFileSysSetPath, but it reports entries instead of storing
         * them. Fixed virtual names are reported at myLevel and then walked again through this
         * method, so a name that resolves to a real directory is listed below it under the same
         * depth rules. Always returns 0.
         */
        public int VFileSysDirectoryList(String path, int depthLimit, int myLevel) {
            VirtualFileSystem.VFileSysRes mFileSysRes = VirtualFileSystem.VirtualPathSearch(path);
            DebugLog.d("Mydebug", "------------VFileSysDirectoryList---enter");

            switch (mFileSysRes.mPathType) {
            case VR:
                path = VirtualFileSystem.doV2R(path, false);
            case R:
                DirectoryList(new File(path), depthLimit, myLevel);
                break;
            case V:
                int Level = mFileSysRes.mTabLevel;
                int VPathTableLoop = mFileSysRes.mTabLoop;
                VPathTable[] pVPathTable = VPathData.mPathTable[Level];
                for (; VPathTableLoop < pVPathTable.length; VPathTableLoop++) {
                    VPathTable mVPathTable = pVPathTable[VPathTableLoop];
                    if (path.startsWith(mVPathTable.mVPath.path)) {
                        switch (mVPathTable.mVType) {
                        case MapToRealPath:
                            DirectoryList(new File(mVPathTable.mRPath.path), depthLimit, myLevel);
                            break;
                        case VirtualFileList:
                            VFileList[] pVFileList = mVPathTable.mVFileList;
                            for (int i = 0; i < pVFileList.length; i++) {
                                mData.file_status = FileCom.FILE_BEGIN;
                                mData.file_err_info = "";
                                mData.file_path = pVFileList[i].mName.path;
                                mData.file_level = myLevel;
                                out();
                                if (depthLimit > 0) {
                                    VFileSysDirectoryList(pVFileList[i].mName.path, depthLimit - 1, myLevel + 1);
                                }
                                if (depthLimit == OUT_ALL) {
                                    VFileSysDirectoryList(pVFileList[i].mName.path, OUT_ALL, myLevel + 1);
                                }
                            }
                            break;
                        default:
                            break;

                        }
                    }
                }
            // The V case has no break and falls into this empty default, so control ends up here
            // either way.
            default:
                break;
            }
            return 0;
        }

        @Override
        public void run() {
            // Raises the walker thread to the highest priority before listing.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DirectoryList_ThreadEvent();
        	super.run();
        }

        /**
         * Does nothing, not even the closing record, when no path was set. In virtual mode it sets
         * the static mInputPath, which setPath(String) also writes, so out() maps paths back
         * relative to this walk's root.
         */
        public void DirectoryList_ThreadEvent()
        {
            DebugLog.d("Mydebug", "------------DirectoryList_ThreadEvent---enter");
        	if (mPath_Thread != null) {
	            if (VirtualFileSystem.SupportVirtualFileSystem) {
	        		mInputPath = new String(mPath_Thread);
	                VFileSysDirectoryList(mPath_Thread, mDepth_Thread, mLevel_Thread);
	            } else {
	                DirectoryList(new File(mPath_Thread), mDepth_Thread, mLevel_Thread);
	            }
	            outEnd();
        	}
        }
    }
}
