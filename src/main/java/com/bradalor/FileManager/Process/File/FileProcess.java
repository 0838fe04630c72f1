/*
 * Carries out the file manager's file operations: renaming, copying and cutting with progress,
 * deleting, zipping and unzipping, opening and sharing files, and setting images, videos or audio
 * as wallpaper, video or ringtone. Long-running loops poll the shared volatile flags doProcessFlg
 * and doProcessPauseFlg. copyStartFlgSetting, copyCancelFlgSetting and doProcessPause let another
 * thread start, cancel or pause these loops. Results go back through the return value, a progress
 * Handler message or a toast posted on the main looper. The media store and media-scanner
 * broadcasts are updated after files change, so gallery and music apps see the new state. Folder
 * display names come from a local SQLite table and are cached per path in a static map.
 */
package com.bradalor.FileManager.Process.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.ActionMode;
import android.widget.AbsListView;
import android.widget.Toast;

import com.bradalor.FileManager.Activity.BaseActivity;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Database.DBHelper;
import com.bradalor.FileManager.Database.DBManager;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.FileInfo;
import com.bradalor.FileManager.FileCom.FileOpenList;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.PathChangeData;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.Com.ResultDialog;
import com.bradalor.FileManager.View.FileBrowse.FileBrowse;
import com.bradalor.FileManager.View.FileManagerToast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * Holds only static members; the fields below are process-wide state that every caller shares.
 */
public class FileProcess {
	private static String TAG = "FileProcess";

	//Handle Storage
	public static final int CARD_1 = 0;
	/**
	 * Values of the sub argument in the ringtone code; setRingtone compares against them to pick
	 * the settings key for the first or second card.
	 */
	public static final int CARD_2 = 1;
    
    /**
     * Returned by doRename when another file already has the requested name; callers tell it apart
     * from -1, the general failure result.
     */
    public static final int ERR_NAME_REPEAT = -2;

	
	private static final int OPENFILE_TITLE_ID = R.string.FileProcess_OPENFILE_TITLE;
	private static final int OPENFILE_WITH_TITLE_ID = R.string.FileProcess_OPENFILE_WITH_TITLE;
	private static final int CANNOT_DO_IT_TITLE_ID = R.string.FileProcess_CANNOT_DO_IT_TITLE;
	private static final int CANNOT_DO_IT_MSG_ID = R.string.FileProcess_CANNOT_DO_IT_MSG;
	private static final int SHARE_TITLE_ID = R.string.FileProcess_SHARE_TITLE;
	private static final int ERR_MSG_NO_SOURCE_FILE_ID = R.string.FileProcess_ERR_MSG_NO_SOURCE_FILE;
	private static final int ERR_MSG_SRCDIR_EQUAL_DSTDIR_COPY_ID = R.string.FileProcess_ERR_MSG_SRCDIR_EQUAL_DSTDIR_COPY;
	private static final int ERR_MSG_SRCDIR_EQUAL_DSTDIR_CUT_ID = R.string.FileProcess_ERR_MSG_SRCDIR_EQUAL_DSTDIR_CUT;
	private static final int ERR_MSG_SRCDIR_CONTAIN_DSTDIR_COPY_ID = R.string.FileProcess_ERR_MSG_SRCDIR_CONTAIN_DSTDIR_COPY;
	private static final int ERR_MSG_SRCDIR_CONTAIN_DSTDIR_CUT_ID = R.string.FileProcess_ERR_MSG_SRCDIR_CONTAIN_DSTDIR_CUT;
	private static final int ERR_MSG_NOT_FOUND_ACTIVITY_ID = R.string.FileProcess_ERR_MSG_NOT_FOUND_ACTIVITY;

	/**
	 * Space that must remain free after a copy: 50 KiB for storage index 0, 1 MiB for any other
	 * storage. isCanCopyToStorage picks one of these.
	 */
	private static final long LOW_STORAGE_THRESHOLD_LOCAL = 50 * 1024L;
	private static final long LOW_STORAGE_THRESHOLD_SDCARD = 1024 * 1024L;

	//Import
	private static final int IMPORT_VCF_MSG_ID = R.string.FileProcess_IMPORT_VCF_MSG;
	private static final int IMPORT_VCF_TITLE_ID = R.string.FileProcess_HINT_TITLE;
	private static final int IMPORT_VCALENDER_MSG_ID = R.string.FileProcess_IMPORT_VCALENDER_MSG;
	private static final int IMPORT_VCALENDER_TITLE_ID = R.string.FileProcess_IMPORT_VCALENDER_TITLE;
	private static final int IMPORT_VCALENDER_OK_ID = R.string.FileProcess_IMPORT_VCALENDER_OK;
	private static final int IMPORT_VCALENDER_ERR_ID = R.string.FileProcess_IMPORT_VCALENDER_ERR;
	private static final int IMPORT_VCALENDER_NOT_IMPORT_ID = R.string.FileProcess_IMPORT_VCALENDER_NOT_IMPORT;
	/**
	 * Menu labels for the "open with" chooser. Entry n pairs with entry n of
	 * OPENFILE_WITH_TYPE_LIST, so both arrays must keep the same length and order.
	 */
	private static final int[] OPENFILE_WITH_ID_LIST = {
		R.string.FileProcess_OPENFILE_WITH_TEXT,
		R.string.FileProcess_OPENFILE_WITH_PICTURE,
		R.string.FileProcess_OPENFILE_WITH_AUDIO,
		R.string.FileProcess_OPENFILE_WITH_VIDEO,
		R.string.FileProcess_OPENFILE_WITH_APP,
		R.string.FileProcess_OPENFILE_WITH_ALL};
	
	private static final String[] OPENFILE_WITH_TYPE_LIST = {
		"text/*","image/*","audio/*","video/*","application/*","*/*"};
	
	/**
	 * Written by every isCanCopyToStorage call and then read right away, so it holds the threshold
	 * of the most recently checked storage.
	 */
	public static long LOW_STORAGE_THRESHOLD = LOW_STORAGE_THRESHOLD_LOCAL;
	
	/**
	 * doProcessFlg is the cancel switch: while it is false, the delete, copy, cut, zip and unzip
	 * loops stop at their next check. The pause flag makes copy and cut loops sleep in 100 ms
	 * steps. The low-priority flag slows the copy loop down.
	 */
	public static volatile boolean doProcessFlg = false;
	public static volatile boolean doCopyProcessFlg = false;
	public static volatile boolean doProcessPauseFlg = false;
	/**
	 * Holds the pause state saved by doProcessPause, or null when no timed pause is pending. While
	 * it is non-null, further doProcessPause calls are ignored.
	 */
	public static volatile Boolean doProcessPauseFlg_Old = null;
	public static volatile boolean doLowPriorityFlg = false;
	public static volatile boolean LowSpaceWaring=false;
	
	private static boolean isCreateSrcDir = true;
	public static boolean mOTAUpdate = false;
	public static boolean mLocalOTAUpdate = false;
	
	//Chinese folder name lookup
	public static SQLiteDatabase db = null;
	/**
	 * Shared scratch state for getFolderChineseNameNew. Because it is static and unguarded, that
	 * method is meant to be called from one thread at a time.
	 */
	public static DBHelper dbHelperForDB;
	public static Cursor cursorForDB;
	public static String retForDB = null;
	public static String nameCnInTableForDB = "";
	public static String nameFormatForDB = "";	
	/**
	 * Keyed by path. It also stores empty results, so each path hits the database only once per
	 * process lifetime.
	 */
	private static HashMap<String,String> ChineseNameCache = new HashMap<String,String>();

	/**
	 * Selects which media flags and which system setting setRingtone writes; only the
	 * incoming-call type is used by doAudioSetTo.
	 */
	private static final int RINGTONE_INCALL = 1;
	private static final int RINGTONE_NOTIFY = 2;
	private static final int RINGTONE_ALARM = 3;
	//set to ringtone with double card
	private static final String SET_DEFAULT_RINGTONE_METHOD = "setActualDefaultRingtoneUri";
	/**
	 * Name of the reflected RingtoneManager method. It takes a context, ringtone type, Uri and
	 * card index, and is looked up at run time because the platform class may lack it.
	 */
	private static final String SET_ACTUAL_DEFAULT_RINGTONE_METHOD = "setActualDefaultRingtoneUri1";
	
	/**
	 * Renames a file in place, keeping its parent directory. oldFileName is a virtual path turned
	 * into a real one by doV2R; newFileName is only a name. Returns 0 on success or when the name
	 * is unchanged, ERR_NAME_REPEAT on a clash with another file, and -1 on any other failure,
	 * including a missing source.
	 */
	public static int doRename(String oldFileName, String newFileName){
		int ret = -1;

        DebugLog.d("Mydebug", "------------doRename----");
        DebugLog.d("Mydebug", "------------doRename----oldFileName:" + oldFileName + "  newFileName:" + newFileName);

        String oldPath = VirtualFileSystem.doV2R(oldFileName,true);
        File oldFile = null;
        if(oldPath != null){
        	oldFile = new File(oldPath);
        	File newFile = new File(oldFile.getParent(),newFileName);
            // The comparison is case-sensitive, so "a.txt" to "A.txt" goes on to the rename branch
            // below.
            if(oldFile.getName().equals(newFileName)) {  //NotChange
                ret = 0;
            }else {
	            try {
	            	if(oldFile.exists()) {
	            		if(newFile.exists()) {
	                        // An existing target whose path differs only in letter case is the
	                        // source itself on a case-insensitive file system. Renaming straight
	                        // to it would be a no-op, so the file first moves to a free temporary
	                        // name and then to the new one.
	                        if(oldFile.getPath().toLowerCase().equals(newFile.getPath().toLowerCase())){
	                            //put file into tmpFile
	                            File tmpFile = newFile;
	                            int tmpIndex = 0;
	                            // Appends .0, .1, … until a name is free. Example: "A.txt" tries
	                            // "A.txt.0", then "A.txt.1", and so on.
	                            while(tmpFile.exists()){
	                                String tmpName = newFile.getName()+"."+(tmpIndex++);
	                                // Keeps the last 254 characters so the temporary name stays
	                                // within common file-system name limits; the trimming drops
	                                // the start of the name, not the counter.
	                                if(tmpName.length()>=254){
	                                    tmpName = tmpName.substring(tmpName.length()-254);
	                                }
	                                tmpFile = new File(oldFile.getParent(),tmpName);
	                            }
	                            oldFile.renameTo(tmpFile);
	                            oldFile = tmpFile;
	                        }else {
	                            // Any other existing file with that name is left untouched, and
	                            // the caller gets the clash code.
	                            return ERR_NAME_REPEAT;
	                        }
	            		}
	            		// Either the original file or, after a case-only clash, the temporary file
	            		// is renamed here.
	            		if (oldFile.renameTo(newFile)) {
	            	        DebugLog.d("Mydebug", "------------renameTo succ---");
	            			ret = 0;
	            		} else {
	            	        DebugLog.d("Mydebug", "------------renameTo fail---");
	            	    }
	            	}
	            }catch(Exception e) {
	            	ExceptionPrint.printStackTrace(e);
	            }
            }
        }
		return ret;
	}
	
	/**
	 * Puts the selection on the shared clipboard in ActivityData, where a later paste reads it,
	 * and returns the label to show: the single path, or the multi-select text when more than one
	 * path is held.
	 */
	public static String doCopyOrCut(Context context, String[] CopyPath,
			int CopyType) {
        DebugLog.d("Mydebug", "------------doCopyOrCut----enter");
		if (ActivityData.CopyPath != null) {
			ActivityData.CopyPath = null;
		}
		ActivityData.CopyPath = CopyPath;
		ActivityData.CopyType = CopyType;

		// An empty array takes the multi-select branch, because only a length of exactly 1 shows a
		// path.
		return (ActivityData.CopyPath.length == 1 ? ActivityData.CopyPath[0]
				: context.getString(R.string.ActivityData_RET_MULTI_SELECT_STR));

	}

	/**
	 * Opens the last path of FilePathList. A pending OTA flag sends it to the local update action
	 * instead, and the flag is cleared so only one open is redirected. A file is opened with an
	 * app and logged in the recent-files table. A directory is browsed by a path change to
	 * FileBrowse.
	 */
	public static int doOpen(Context context, String[] FilePathList) {
		String path = FilePathList[FilePathList.length - 1];
		if (mLocalOTAUpdate) {
			Intent intent = new Intent("com.bradalor.action.LOCAL_OTA_UPDATE");
			intent.putExtra("OTAPath", path);
			context.startActivity(intent);
			mLocalOTAUpdate = false;
		} else if (mOTAUpdate) {
			Intent intent = new Intent("com.bradalor.action.LOCAL_OTA_UPDATE");
			intent.putExtra("OTAPath", path);
			context.startActivity(intent);
			mOTAUpdate = false;
			((Activity) context).finish();
		} else {
			
			String vPath;
			// Builds the virtual path that is shown and stored. If no mapping exists, the real
			// path stands in.
			vPath = VirtualFileSystem.doR2V(ActivityData.CurPath,
					FilePathList[FilePathList.length - 1]);
			if (vPath == null)
				vPath = path;
	
			DebugLog.d("Mydebug", "------------doOpen----path:" + vPath);
			File file = new File(path);
			// The file is handed to an app first; logging it as recent happens afterwards, whether
			// or not an app was found.
			if (file.isFile()) {
				doOpenFile(context, file);
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd    HH:mm:ss");
				String date = sDateFormat.format(new Date());
				Log.i("latest", "date:" + date);

				// The recent table stores name, real path, virtual parent folder and open time.
				DBHelper dBHelper = DBHelper.getInstance(context, "latesttable");
				int count=dBHelper.getCount();
				
				 // Cuts the name off, so only the folder of the file is stored. Example:
				 // "/Phone/Music/a.mp3" becomes "/Phone/Music".
				 vPath = vPath.substring(0,vPath.lastIndexOf("/"));
				// Up to a count of 10 a row is added; past that, the oldest row is dropped before
				// each insert, so the table size stays constant from then on.
				if (count<=10){
					dBHelper.Insert(file.getName(), path, vPath, date);
				}else {
					dBHelper.deleteTheOldest();					
					dBHelper.Insert(file.getName(), path, vPath, date);
				}
			} else {
				// Clears the previous path so the browser does not restore an older position for
				// the new folder.
				ActivityData.PrePath = null;
				((BaseActivity) context).getPathChange().Change(
						new PathChangeData(vPath), FileBrowse.class);
			}
		}
		return 0;
	}

	public static String getFileType(File con){
		String fileName = con.getName();
		String fileExtensionLowerCase = FileInfo.getExtensionLowerCase(fileName);
		String fileOpenTypeStr = "*/*";
		if(fileExtensionLowerCase != null){
			// An entry with a null mName is a fallback: it sets the result but does not stop the
			// loop, so a later match still replaces it.
			for (FileOpenList.FileOpenData fileopenData : FileOpenList.mFileOpenList) {
				if(fileopenData.mName != null){
					if(fileExtensionLowerCase.matches(fileopenData.mName)){
						fileOpenTypeStr = fileopenData.mOpenStr;
						break;
					}
				}else{
					fileOpenTypeStr = fileopenData.mOpenStr;
				}
			}
		}
		return fileOpenTypeStr;
	}
	
	public static int doOpenFile(final Context context, File con) {
		final String ClassName;
		ClassName = context.getClass().toString();
		// Compared by full class name, so a subclass of that activity does not match.
		if (ClassName.equals("class com.bradalor.FileManager.Activity.FileManager")) {
			// Drops the last saved list position for the main activity; an empty list throws, and
			// that exception is ignored.
			try {
				ActivityData.PreFirstIndex
						.remove(ActivityData.PreFirstIndex.size() - 1);
			} catch (Exception e) {
			}
		}
		String fileOpenTypeStr = getFileType(con);
		final Uri uri;
		uri = Uri.fromFile(con);
        DebugLog.d("Mydebug", "------------doOpenFile----uri:" + uri.getPath());
		final Intent intent;
		intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		// The type strings are compared exactly as FileOpenList spells them, case included.
		if (fileOpenTypeStr.equals("text/x-vCalendar")) {
			saveVcal(context, uri);
		} else if (fileOpenTypeStr.equals("text/x-vCard")) {
			saveVcf(context, uri);
		} else {
			if (fileOpenTypeStr.equals("null")
					|| fileOpenTypeStr.equals(OPENFILE_WITH_TYPE_LIST[5])) {

				String[] Menu_str = new String[OPENFILE_WITH_ID_LIST.length];
				for (int loop = 0; loop < Menu_str.length; loop++) {
					Menu_str[loop] = context
							.getString(OPENFILE_WITH_ID_LIST[loop]);
				}
				// The intent and uri are final so the dialog callback can use them after this
				// method has already returned.
				new AlertDialog.Builder(context)
						.setTitle(
								context.getString(OPENFILE_WITH_TITLE_ID))
						.setItems(Menu_str, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								intent.setDataAndType(uri,OPENFILE_WITH_TYPE_LIST[which]);
								startActivitySafe(context,intent);
							}
						}).show();
			} else {
                DebugLog.d("Mydebug", "------------fileOpenTypeStr" + fileOpenTypeStr);
				intent.setDataAndType(uri, fileOpenTypeStr);
				DebugLog.d("Mydebug", "------------setDataAndType" + fileOpenTypeStr);
				startActivitySafe(context, intent);
            }
		}
		return 0;
	}
	/**
	 * Starts the intent; if no activity can handle it, a short toast appears instead of a crash.
	 */
	private static void startActivitySafe(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			FileManagerToast.Toast.makeText(context, ERR_MSG_NOT_FOUND_ACTIVITY_ID, Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Same as startActivitySafe but with a result; the context must be an Activity, or the cast
	 * throws ClassCastException, which is not caught.
	 */
	private static void startActivityForResultSafe(Context context, Intent intent, int requestCode) {
		try {
			((Activity) context).startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			FileManagerToast.Toast.makeText(context, ERR_MSG_NOT_FOUND_ACTIVITY_ID, Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Asks the user first. Only the positive event launches a chooser for the vCard import action,
	 * with ActivityData.REQUEST_CODE_SAVE_VCF as the request code; the negative event does
	 * nothing.
	 */
	private static void saveVcf(final Context context,final Uri uri){
		new ResultDialog(context,
				context.getString(IMPORT_VCF_TITLE_ID),
				context.getString(IMPORT_VCF_MSG_ID),
				new ProcessEvent() {
					@Override
					public Object event(Object obj) {
			Intent importIntent=new Intent("android.intent.action.IMPORT_VCARD");
			importIntent.setDataAndType(uri, "*/*");

			((Activity) context).startActivityForResult(
							Intent.createChooser(importIntent,context.getString(R.string.FileSetTo_TITLE_STR)), ActivityData.REQUEST_CODE_SAVE_VCF);
						return null;
					}
				}, new ProcessEvent() {

					@Override
					public Object event(Object obj) {
						return null;
					}
				});
	}
	/**
	 * Starts the vCalendar import chooser at once, with no confirm dialog. Any failure, including
	 * a context that is not an Activity, is only logged.
	 */
	private static void saveVcal(final Context context,final Uri uri) {
		try {
			Intent importIntent = new Intent("android.intent.action.IMPORT_VCALENDAR");
			importIntent.setDataAndType(uri, "*/*");

			((Activity) context).startActivityForResult(
					Intent.createChooser(importIntent,
							context.getString(R.string.FileSetTo_TITLE_STR)),
					101);
		}catch(Exception e) {
			ExceptionPrint.printStackTrace(e);
		}
	}

	/**
	 * Deletes a file or a whole tree and removes each deleted path from the media store.
	 * Precondition: doProcessFlg must be true, for example after copyStartFlgSetting; otherwise
	 * the method does nothing and returns false.
	 */
	public static boolean deleteDir(Context context, File dir) {
		try {
			// A cancel that happened before the call is honoured here, before any file is touched.
			if(!doProcessFlg)
				return false;
			deleteDirEx(context,dir);
			return true;
		} catch (Exception e) {
            e.printStackTrace();
		}
		return false;
    }
    
    /**
     * Empties a directory but keeps it. It stops and returns false at the first child that fails
     * or at a cancel. A directory that cannot be listed counts as empty and returns true.
     */
    public static boolean deleteFilesInDir (Context context, File dir) {
    	File[] files = dir.listFiles();
    	if(files != null) {
    		for(File f:files) {
    			if(!doProcessFlg)
    				return false;
    			if(!deleteDir (context, f))
    				return false;
    		}
    	}
    	return true;
    }

    /**
     * Children are deleted first, through deleteDir, which catches their failures. A child that
     * stays behind therefore makes this directory's own delete fail, and the exception that
     * follows reaches the caller's deleteDir as false.
     */
    private static void deleteDirEx(Context context, File dir) throws Exception {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if(children != null){
		        for (int i = 0; i < children.length; i++) {
		        	// A cancel during the walk returns at once, leaving the remaining children and
		        	// the directory itself in place.
		        	if(!doProcessFlg)
		        		return;
		            deleteDir(context, new File(dir, children[i]));
	        	}
            }
            // Checked again so a cancel that came during the last child does not remove the
            // parent.
            if(doProcessFlg){
	            if (!dir.delete()) {
	                throw new Exception("Delete dir fail, file path : "+ dir.getPath());
	            } else {
	            	// The media store row goes only after the real delete succeeded, so it never
	            	// points at a file that still exists.
	            	deleteFileInDb (context, dir);
	            }	
	        }
        } else {
            if (!dir.delete()) {
                throw new Exception("Delete file fail, file path : "+ dir.getPath());
            } else {
            	deleteFileInDb (context, dir);
            }
        }
    }

    /**
     * Removes media-store rows whose DATA column equals the exact path. It returns true whenever
     * the call does not throw, even if no row matched; rows of files inside a deleted folder are
     * removed one by one by the recursion above.
     */
    public static boolean deleteFileInDb (Context context, File dir) {
    	String where = MediaStore.Files.FileColumns.DATA + "=?" ;
		boolean result = false;
		DebugLog.w("Mydebug", "deleteFileInDb -- where" + where);
		try {
			Uri mExtraUri = MediaStore.Files.getContentUri("external");
			// The path is passed as a selection argument, so quotes in file names need no
			// escaping.
			int index = context.getContentResolver().delete(mExtraUri, where, new String[]{dir.getPath()});
			DebugLog.w("Mydebug", "deleteFileInDb -- index" + index);
			result = true;
        } catch (Exception e) {
                e.printStackTrace();
        }
		return result;
    }
    
    /**
     * Context-free form of deleteDir: the same cancel rules and deletion order, but no media-store
     * updates, and exceptions are dropped without logging.
     */
    public static boolean deleteDir(File dir) {
    	try {
	    	if(doProcessFlg) {
				deleteDirEx(dir);
				return true;
			}
    	}catch(Exception e) {
    	}
    	return false;
    }
    
    //For deleteDir can stop
    public static boolean deleteFilesInDir (File dir) {
    	// Lists the directory once; files added after this call are not deleted.
    	File[] files = dir.listFiles();
    	if(files != null) {    		
    		for(File f:files) {
        		if(!doProcessFlg)
        			return false;
    			if(!deleteDir (f))
    				return false;
    		}
    	}
    	return true;
    } 
    
    /**
     * Mirror of the context-taking deleteDirEx without the media-store step; see that method for
     * the rules on order and cancelling.
     */
    private static void deleteDirEx(File dir) throws Exception {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if(children != null){
		        for (int i = 0; i < children.length; i++) {
		        	if(!doProcessFlg)
		        		return;
		            deleteDir(new File(dir, children[i]));
	        	}
            }
            if(doProcessFlg){
	            if (!dir.delete()) {
	                throw new Exception("Delete dir fail, file path : "+ dir.getPath());
	            } 
	        }
        } else {
            if (!dir.delete()) {
                throw new Exception("Delete file fail, file path : "+ dir.getPath());
            }
        }
    }
    
	/**
	 * Shares one or more files through ACTION_SEND or ACTION_SEND_MULTIPLE with file Uris.
	 * PathList must hold at least one path, or list.get(0) throws. Always returns true, even when
	 * no app could take the intent.
	 */
	public static boolean doShare(Context context, String[] PathList) {
		Intent intent = new Intent();
		ArrayList<Parcelable> list = new ArrayList<Parcelable>(PathList.length);
		for (int i = 0; i < PathList.length; i++) {
			File file = new File(PathList[i]);
			Uri fileUri = Uri.fromFile(file);
			// The MIME type comes from the extension in the Uri text. Unknown or missing
			// extensions fall back to application/octet-stream.
			String extension = FileMimeTypeMap.getFileExtensionFromUrl(fileUri
					.toString());
			String fileOpenTypeStr = "application/octet-stream";
			if (extension != null) {
				if (FileMimeTypeMap.getSingleton().hasExtension(
						extension.toLowerCase())) {
					fileOpenTypeStr = FileMimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(extension.toLowerCase());
				}
			}
			list.add(Uri.fromFile(file));
			// Each loop pass overwrites the type, so with one file the intent carries that file's
			// type.
			intent.setType(fileOpenTypeStr);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		if (list.size() > 1) {
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.putExtra(android.content.Intent.EXTRA_STREAM, list);
			intent.setType("*/*");
		} else {
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_STREAM, list.get(0));
		}
		startActivitySafe(context,intent);
		return true;
	}
	
	/**
	 * Checks whether src may be pasted into the directory path and returns false with a toast when
	 * it may not: the source is missing, the folder is pasted into itself, or the folder is pasted
	 * into its own subfolder. isCN is not used here. The toast goes through a main-looper Handler,
	 * so this may be called from a worker thread.
	 */
	public static boolean isFileCanPaste(final Context context, File src, File path,boolean isCN,int CopyType){

		// A final holder object lets the Handler read the message id chosen after the Handler was
		// created.
		class TextID {
			public int ID = 0;
		}
		final TextID strText_ID = new TextID();
		
		// Each call builds a new Handler, and it only posts if one of the checks sets an id.
		Handler HandleErrToast = new Handler(context.getMainLooper()) {
			public void handleMessage(Message msg) {
				FileManagerToast.Toast.makeText(context, strText_ID.ID, Toast.LENGTH_SHORT).show();
			}
		};
		
		boolean isCanDo = true;
		if(!src.exists()){
			strText_ID.ID = ERR_MSG_NO_SOURCE_FILE_ID;
			HandleErrToast.sendEmptyMessage(0);
			isCanDo = false;
		}else if(src.isDirectory() && src.compareTo(path) == 0){
			if(CopyType == ActivityData.TYPE_COPY){
				strText_ID.ID = ERR_MSG_SRCDIR_EQUAL_DSTDIR_COPY_ID;
			}else{
				strText_ID.ID = ERR_MSG_SRCDIR_EQUAL_DSTDIR_CUT_ID;
			}
			HandleErrToast.sendEmptyMessage(0);
			isCanDo = false;
		}else if(src.isDirectory() && isParentFile(src, path)){
			if(CopyType == ActivityData.TYPE_COPY){
				strText_ID.ID = ERR_MSG_SRCDIR_CONTAIN_DSTDIR_COPY_ID;
			}else{
				strText_ID.ID = ERR_MSG_SRCDIR_CONTAIN_DSTDIR_CUT_ID;
			}
			HandleErrToast.sendEmptyMessage(0);
			isCanDo = false;
		}
		
		return isCanDo;
	}
	
	/**
	 * Returns true when child lies below parent. The "/" is appended so a sibling sharing a prefix
	 * does not match. Example: parent "/a/b" and child "/a/bc" gives false; child "/a/b/c" gives
	 * true; child "/a/b" itself gives false.
	 */
	public static boolean isParentFile(File parent, File child){
		String strchild = child.getPath();
		String strparent = (parent.getPath() + "/");
		return strchild.startsWith(strparent) ? true : false;
	}
	
	/**
	 * Convenience form that measures the file or folder first; for a folder this walks the whole
	 * tree, see getFileSize.
	 */
	public static boolean isCanCopyToStorage(String path,File file){
		return isCanCopyToStorage(path,getFileSize(file));
	}
	
	/**
	 * Returns true when, after writing fileSize bytes, the storage holding path still has at least
	 * the threshold free. Example: on storage 0 with 1,000,000 bytes free, a 900,000-byte file
	 * leaves 100,000, which is at least 51,200, so the copy is allowed. A path on no known storage
	 * (index -1) returns false.
	 */
	public static boolean isCanCopyToStorage(String path,long fileSize){
		int storageIndex = VPathCom.getStorageIndexWithPath(path);
		String storagePath = VPathCom.getRPathWithIndex(storageIndex);
		
		boolean isCan = false;
		// Side effect: the chosen threshold is kept in the public static field for other readers.
		if(storageIndex > -1){
			LOW_STORAGE_THRESHOLD =
					storageIndex == 0 ? LOW_STORAGE_THRESHOLD_LOCAL : LOW_STORAGE_THRESHOLD_SDCARD;
			// If StatFs fails, free space reads as 0, and the check fails for any file size of 0
			// or more.
			isCan = getAvailableAnySpace(storagePath) - fileSize >= LOW_STORAGE_THRESHOLD;
		}
		
		return isCan;
	}

	/**
	 * Free bytes available to the app on the file system holding filePath, or 0 if StatFs throws.
	 */
	public static long getAvailableAnySpace(String filePath) {
		long freeSpace = 0;
		try {
			StatFs statfs = new StatFs(filePath);
			
			// The cast to long comes before the multiply, so large volumes do not overflow int
			// arithmetic.
			freeSpace = (long) statfs.getAvailableBlocks()
					* statfs.getBlockSize();
		} catch (Exception e) {
		}
		return freeSpace;
	}
	
	/**
	 * Total bytes of the file system holding filePath, or 0 if StatFs throws; the local is named
	 * freeSpace but holds total size.
	 */
	public static long getTotalAnySpace(String filePath) {
		long freeSpace = 0;
		try {
			StatFs statfs = new StatFs(filePath);
			
			freeSpace = (long) statfs.getBlockCount()
					* statfs.getBlockSize();
		} catch (Exception e) {
		}
		
		return freeSpace;
	}
	
	/**
	 * A plain file gives its length. Anything else, including a missing path, is treated as a
	 * folder, and its contents are summed.
	 */
	public static long getFileSize(File file){
		long size = 0;
		if(file.isFile()){
			size = file.length();
		}else{
			size = getFileSize(file.listFiles());
		}
		return size;
	}

	/**
	 * Returns the localized folder label shown after a name, as "   |   " plus the name from the
	 * dir_name table row whose path matches. The label is returned only when file is a directory
	 * and the locale is zh_CN; otherwise the result is empty. Results are cached per path.
	 */
	public static String getFolderChineseNameNew(Context context,String path,File file){
		String ret;
		String databasePath = DBManager.DB_PATH;
		String table = "dir_name";
		// The cache decides only by path, so a later locale change or a file that turns into a
		// folder does not change an already cached answer.
		if(ChineseNameCache.containsKey(path)){
			retForDB = ChineseNameCache.get(path);
			ret = retForDB != null ? retForDB : "";
		}else{
			// Built on every cache miss; the lookup itself goes through the db field opened below.
			dbHelperForDB = new DBHelper(context,
					"app_dir_name_48", null, 1);
			try {
				// Opened once and then kept open in the static field for the rest of the process.
				if(db == null) {
					db = SQLiteDatabase.openOrCreateDatabase(databasePath + "/" + "app_dir_name_48.db", null);
				}
				cursorForDB = db.query(table, null, "path=?" , new String[] {path}, null, null, null);
			}catch(Exception e) {
				Log.e(TAG," DB Exception = "+e);
			}
			// If the query threw, cursorForDB keeps whatever the earlier call left in it.
			if(cursorForDB != null){
				if(cursorForDB.getCount() != 0){
					cursorForDB.moveToFirst();
					nameCnInTableForDB = cursorForDB.getString(cursorForDB.getColumnIndex("name"));
					nameFormatForDB = "   |   " + nameCnInTableForDB;
				}

				// nameFormatForDB is cleared on both branches, so one path's label never leaks
				// into the next lookup.
				if(file.isDirectory() && iszhCN() ){
					retForDB = nameFormatForDB;
					nameFormatForDB = "";
				}else{
					retForDB = "";
					nameFormatForDB = "";
				}
			}else{
				retForDB = "";
			}

			// Stores a separate copy of the result string in the cache.
			ChineseNameCache.put(path,new String(retForDB));
			ret = retForDB;
		}
		return ret;
	}
	
	/**
	 * Matches only the exact locale string "zh_CN", so other Chinese locales return false.
	 */
	public static boolean iszhCN(){
		Locale locale = Locale.getDefault();
		return (locale.toString().equals("zh_CN"));
	}
	
	/**
	 * Returns the hint shown under a folder: the empty-folder text, the item count, or the
	 * system-type text when the folder cannot be listed. A plain file gives null.
	 */
	public static String getFolderContainNumInfo(Context context,File file){
		String ret = null;
		if(file.isDirectory()){
			File[] fileList = file.listFiles();
			if(fileList != null){
				if(fileList.length == 0){
					ret = context.getString(R.string.folder_empty_hint);
				}else{
					ret = context.getString(R.string.folder_count_hint,Integer.toString(fileList.length));
				}
			}else{
				ret = context.getString(R.string.FileType_FILEINFOTYPE_STR_SYSTEM);
			}
		}
		
		return ret;
	}

    /**
     * Adds up the bytes of all files below the given list without recursion. Folders go into a
     * work list that is processed first-in first-out. A null list, as from an unreadable folder,
     * adds nothing.
     */
    public static long getFileSize(File[] fileList){
        long fileSize = 0;
        ArrayList<File> folderArrayList = new ArrayList<File>();

        while(true){
            if(fileList != null){
                for(File f:fileList){
                    if(f.isFile()){
                        fileSize += f.length();
                    }else{
                        // The root of storage index 1 is never entered. When it is mounted below
                        // another storage, this keeps its files from being counted in that
                        // storage's size.
                        if(!f.getPath().equals(VPathCom.getRPathWithIndex(1))){
                            folderArrayList.add(f);
                        }
                    }
                }
            }
            if(folderArrayList.size() == 0){
                break;
            }

            // Takes the oldest queued folder next. Example: a list of {x.txt, D}, where D holds
            // y.txt, adds x.txt, queues D, then lists D and adds y.txt.
            fileList = folderArrayList.get(0).listFiles();
            folderArrayList.remove(0);
        }
        return fileSize;
    }
	/**
	 * Asks for a media rescan of the whole storage that contains the virtual path, passing type as
	 * the "FileChange" extra. If the path maps to no real path, only a log line is written.
	 */
	public static void NotifyMediaToScanAll(Context context, String path,String type) {
		DebugLog.e("Mydebug", "---------------NotifyMediaToScanAll");
		DebugLog.e("Mydebug", "---------------path" + path);
		String rPath = VirtualFileSystem.doV2R(path, true);
		if (rPath != null) {
			// Storage indexes are tried from 6 down to 0, and the first root equal to or above
			// rPath is used. The FILE_OBLIQUE check after the root stops a sibling root that
			// merely shares a prefix from matching.
			for(int i=6;i>=0;i--){
				String StoragePath = VPathCom.getRPathWithIndex(i);
				if(rPath.equals(StoragePath) || rPath.startsWith(StoragePath + FileCom.FILE_OBLIQUE)){
					int currenttapiVersion = Build.VERSION.SDK_INT;
					Log.d("currentver",
							">>>>>>>>>>currenttapiVersion = "
									+ currenttapiVersion);
					int Android44tapVersion = Build.VERSION_CODES.KITKAT;
					// From KitKat on a custom scan-all action is sent; before it, a media-mounted
					// broadcast triggers the scan.
					if (currenttapiVersion >= Android44tapVersion) {
						Intent intent = new Intent(
								"com.android.fileexplorer.action.MEDIA_SCANNER_SCAN_ALL",
								Uri.fromFile(new File(StoragePath)));
						intent.putExtra("FileChange", type);
						context.sendBroadcast(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
								Uri.fromFile(new File(StoragePath)));
						intent.putExtra("FileChange", type);
						context.sendBroadcast(intent);
					}
					DebugLog.e("Mydebug",
							"---------------ACTION_MEDIA_MOUNTED");
					break;
				}				
			}
		} else {
			DebugLog.e("Mydebug", "path err!");
		}
	}

    /**
     * Deletes from the media store every row for the given paths and for everything below them,
     * using one OR-joined WHERE clause. The clause is built as text, not with selection arguments,
     * so the escaping below must be kept.
     */
    public static void SyncToDataBase(Context context,String[] path){
		StringBuilder where = new StringBuilder();
		for(int i=0; i<path.length; i++){
			// Paths are written as escaped SQL string literals
			String quoted = "'" + String.valueOf(path[i]).replace("'", "''");
			// '\' escapes the LIKE wildcards '%' and '_' that a name may hold
			String like = quoted.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
			where.append(MediaStore.Files.FileColumns.DATA + " LIKE " + like + "/%' ESCAPE '\\'");
			where.append(" OR " + MediaStore.Files.FileColumns.DATA + " = " + quoted + "'");
			// Joins the per-path conditions. Example: for paths "/a" and "/b" the clause reads
			// roughly "(LIKE '/a/%' OR = '/a') OR (LIKE '/b/%' OR = '/b')", without the grouping
			// parentheses.
			if(i < path.length-1){
				where.append(" OR ");
			}
		}
		try{
	        Uri mExtraUri = MediaStore.Files.getContentUri("external");
            // Only SQLiteException is caught; any other failure of the provider reaches the
            // caller.
            context.getContentResolver().delete(mExtraUri, where.toString(), null);
		}catch (SQLiteException e) {
			e.printStackTrace();
		}

    }

	/**
	 * Sends the standard scan-file broadcast for one path, so the media store picks up a new or
	 * changed file.
	 */
	public static void NotifyMediaToScanByFile(Context context,File file){
		Intent intent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(file));
		context.sendBroadcast(intent);
	}

	/**
	 * Walks a folder depth first and sends one scan-file broadcast per file. Folders themselves
	 * are not broadcast; only their files are.
	 */
	private static void NotifyMediaToScanByFileSystem(Context context,File inFile) {
        DebugLog.d("Mydebug", "------------NotifyMediaToScanByFileSystem----enter");

		if (inFile.isDirectory()) {
			File[] files = inFile.listFiles();

			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						NotifyMediaToScanByFileSystem(context,file);

					} else {
						NotifyMediaToScanByFile(context,file);

					}
					try {
						// Waits half a second after each entry, including folders, which spreads
						// out the broadcasts but makes large trees slow; this is why the walk runs
						// on its own thread.
						Thread.sleep(500);
					} catch (InterruptedException e) {
					    ExceptionPrint.printStackTrace(e);
					}
				}
			}
		} else {
			NotifyMediaToScanByFile(context,inFile);
		}

	}

	/**
	 * Runs the scan walk on a new minimum-priority thread and returns at once; the caller is not
	 * told when the walk ends.
	 */
	public static void NotifyMediaToScan(final Context context,final File inFile){
		Thread t = new Thread("NotifyMediaToScanThread"){
			@Override
			public synchronized void start() {
				super.start();
				// The priority is lowered right after the thread starts, so the first moments of
				// the walk may still run at normal priority.
				this.setPriority(Thread.MIN_PRIORITY);
			}

			@Override
			public void run() {
				NotifyMediaToScanByFileSystem(context, inFile);
				// The call to super.run() has no effect here, because the thread was made without
				// a Runnable.
				super.run();
			}
		};
		t.start();
	}

	/**
	 * Turns copied bytes into percent-style steps for the progress handler. One object is shared
	 * by a whole copy or cut job, so fileSize must be the total of all files in the job.
	 */
	public static class FileCopyProgress{
		private long haveCopied = 0;
		private long fileSize = 0;
		
		/**
		 * Progress tops out at 99 as long as haveCopied does not exceed fileSize.
		 */
		private final int RET_MAX = 99;
		private int currentProgress = 0; 
		
		private boolean addRunFlg = false;
		
		public FileCopyProgress(long filesize){
			fileSize = filesize;
			haveCopied = 0;
			currentProgress = 0;
			addRunFlg = false;
		}
		
		/**
		 * Adds bytes done. A call with 0 still marks progress as started, which matters for jobs
		 * of total size 0.
		 */
		public void add(long haveCopy){
			haveCopied += haveCopy;
			addRunFlg = true;
		}
		
		/**
		 * Returns the new progress value only when it went up since the last call, and -1
		 * otherwise, so callers send a handler message only on change.
		 */
		public int getProgress(){
			int progress;
			// A job of total size 0 jumps straight from 0 to 99 after the first add call.
			if(fileSize <= 0){
				progress = addRunFlg ? RET_MAX : 0;
			}else{
				// Multiplies before dividing, so whole percent steps are not lost. Example:
				// fileSize 1000 and haveCopied 500 give 500*99/1000 = 49.
				progress = (int)((haveCopied * RET_MAX / fileSize));
			}
			
			int RetProgress = -1;
			// Because currentProgress only grows, a later lower value can never be reported.
			if(progress > currentProgress){
				currentProgress = progress;
				RetProgress = currentProgress;
			}else{
				RetProgress = -1;
			}
			return RetProgress;
		}
	}
	
	/**
	 * Copies a file or folder tree into dest, named name or by default source's name, and reports
	 * progress to progressHandler as messages with what=callBackId and arg1 = progress. buf is the
	 * caller's read buffer and sets the chunk size. It honours cancel, pause and low priority
	 * between chunks and between folder entries. On cancel, a partly written file is deleted.
	 */
	public static void copyWithProgress(File source,File dest,String name,
			FileCopyProgress copyProgress,Handler progressHandler,int callBackId,byte[] buf) throws IOException,FileNotFoundException{
		if(name == null){
			name = source.getName();
		}
		File toFile = new File(dest,name);
		// A folder target that already exists is reused, so copying into an existing folder merges
		// the trees.
		if(!source.isFile()){
			if(!toFile.exists()){
				if(!toFile.mkdir()){
					throw new IOException("mkdir fail, direction path : " + toFile.getPath());
				}
			}
			
			String[] subFiles = source.list();
			if(subFiles != null){
				int fileCount = subFiles.length;
				for(int i=0;i<fileCount;i++){
					if(!doProcessFlg){
						break;
					}
					// While paused, any queued progress message is dropped, so the UI does not
					// update during the pause.
					while(doProcessPauseFlg){
						progressHandler.removeMessages(callBackId);
						try{
							Thread.sleep(100);
						}catch(InterruptedException e) {
							e.printStackTrace();
                            ExceptionPrint.printStackTrace(e);
						}
					}
					
					File subFile = new File(source,subFiles[i]);
					copyWithProgress(subFile,toFile,null,copyProgress,progressHandler, callBackId, buf);
				}
			}
		}else{
			// Existing target files are overwritten from the start, because FileOutputStream
			// truncates.
			InputStream from = new FileInputStream(source);
			OutputStream to = new FileOutputStream(toFile);
			int realCount = 0;
			int RetProgress;
			try{
				while(true){
					// The cancel check comes after the read but before the write, so a cancelled
					// chunk is never written.
					if (-1 != (realCount = from.read(buf))) {
						if(!doProcessFlg){
                            break;
						}
						to.write(buf, 0, realCount);
						// A pause that starts mid-file holds the loop after the current chunk has
						// been written.
						while(doProcessPauseFlg){
							progressHandler.removeMessages(callBackId);
							Thread.sleep(100);
						}
						// Low-priority mode sleeps 10 ms per chunk; otherwise the thread runs at
						// priority 3. The priority stays on the copying thread after the copy
						// ends.
						if(doLowPriorityFlg){
							Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
							Thread.sleep(10);
						} else {
							Thread.currentThread().setPriority(3);
						}
						copyProgress.add(realCount);
						
					} else {
						// An empty source never reads a byte, so at end of stream it still calls
						// add(0). This marks the job as started, so a job of zero total size can
						// report 99.
						if(source.length() == 0){
							copyProgress.add(0);
							
							RetProgress = copyProgress.getProgress();
							if(RetProgress != -1 && progressHandler != null){
								// Any earlier queued progress message is removed first, so only
								// the newest value waits in the queue.
								progressHandler.removeMessages(callBackId);
								progressHandler.sendMessage(progressHandler.obtainMessage(callBackId, RetProgress, 0));
							}
						}
						break;
					}

					RetProgress = copyProgress.getProgress();
					if(RetProgress != -1 && progressHandler != null){
						progressHandler.removeMessages(callBackId);
						progressHandler.sendMessage(progressHandler.obtainMessage(callBackId, RetProgress, 0));
					}
				}
				
			}catch (IOException ex) {
				throw new IOException(ex.toString());
			}catch (Exception e) {
				e.printStackTrace();
                ExceptionPrint.printStackTrace(e);
			}finally {
				to.close();
				from.close();
				// Runs after the streams are closed: on cancel the partly written target file is
				// removed. A file that was copied completely before the cancel is deleted too,
				// because only the flag is checked here.
				if(!doProcessFlg && !toFile.isDirectory()){
					toFile.delete();
				}
			}
		}
	}
	
	/**
	 * Moves a file or folder within one storage by renaming, so no bytes are copied. Progress goes
	 * up by the moved size after each successful rename. An existing target folder is merged entry
	 * by entry and the emptied source folder is removed afterwards. An existing target file of the
	 * same kind is replaced.
	 */
	public static void cutOneStorageWithProgress(File source,File dest,String name,
			FileCopyProgress cutProgress,Handler progressHandler,int callBackId,byte[] buf) throws IOException{
		try{
			if(name == null){
				name = source.getName();
			}
			File toFile = new File(dest,name);
			
			int RetProgress = -1;
			// The pause is checked once per entry, before the cancel check, so a cancel sent
			// during a pause takes effect as soon as the pause ends.
			while(doProcessPauseFlg){
				progressHandler.removeMessages(callBackId);
				Thread.sleep(100);
			}
			if(!doProcessFlg){
				return;
			}
			
			if(toFile.exists()){
				// A folder cannot replace a file or the reverse; this mismatch throws an
				// IOException to the caller.
				if((!source.isFile() && toFile.isFile()) || (source.isFile() && !toFile.isFile())){
					throw new IOException("File type error. source:" + source.getPath() + " toFile:" + toFile.getPath());
				}
				
				// Folders are merged by moving every child into the existing target. The recursion
				// uses the child's own name.
				if(!source.isFile()){
					String[] subFiles = source.list();
					if(subFiles != null){
						int fileCount = subFiles.length;
						for(int i=0;i<fileCount;i++){
							if(!doProcessFlg){
								return;
							}
							
							File subFile = new File(source,subFiles[i]);
							cutOneStorageWithProgress(subFile,toFile,null,cutProgress,progressHandler, callBackId, buf);
						}
					}
					
					// Removes the source folder only if the recursion emptied it; leftover
					// children keep it in place without an error.
					source.delete();
					
					return;
				}else{
					// The old target file is deleted first, so the rename below does not clash
					// with it.
					if(toFile.isFile()){
						toFile.delete();
					}
				}
			}
			
			// If the rename fails, the method returns without moving anything and without adding
			// progress.
			if(source.renameTo(toFile)){
				
				cutProgress.add(getFileSize(toFile));
				RetProgress = cutProgress.getProgress();
				if(RetProgress != -1 && progressHandler != null){
					progressHandler.removeMessages(callBackId);
					progressHandler.sendMessage(progressHandler.obtainMessage(callBackId, RetProgress, 0));
				}
				// Waits 300 ms after each successful rename, which keeps large moves from flooding
				// the UI with updates.
				Thread.sleep(300);
				return;
			}
		}catch (InterruptedException e) {
            ExceptionPrint.printStackTrace(e);
		}
	}

	/*
	 * Looks up the media store Uri of an image, external storage first, then internal.
	 */
	private static Uri getImageUri(Context context,String filePath){
		Uri ret = null;
		Uri imgsUri = Uri.parse("content://media/external/images/media");
		String where = MediaStore.Images.ImageColumns.DATA + "=?";
		DebugLog.w("Mydebug", where);

		// Only the first row's _id is used if more than one image has the same path. The content
		// Uri is built from that id.
		Cursor cursor = context.getContentResolver().query(imgsUri, new String[]{"_id"}, where, new String[]{filePath}, null);
		if(cursor != null && cursor.getCount() != 0){
			cursor.moveToFirst();

			long imageId = cursor.getLong(0);
			cursor.close();

			ret = Uri.parse("content://media/external/images/media/" + imageId);
			DebugLog.w("Mydebug","______" + ret.toString());
		}else{
			if(cursor != null){
				cursor.close();
			}
			DebugLog.w("Mydebug", "_____getImageUri() external return null");
			// The internal volume is searched only when external storage has no row.
			Uri imgsUri_internal = Uri.parse("content://media/internal/images/media");
			DebugLog.w("Mydebug",where);
			Cursor cursor_internal = context.getContentResolver().query(imgsUri_internal,
			new String[]{"_id"}, where, new String[]{filePath}, null);
			if(cursor_internal != null && cursor_internal.getCount() != 0){
				cursor_internal.moveToFirst();

				long imageId = cursor_internal.getLong(0);
				cursor_internal.close();

				ret = Uri.parse("content://media/internal/images/media/" + imageId);
				DebugLog.w("Mydebug", "______" + ret.toString());
			}else{
				DebugLog.w("Mydebug", "_________________getImageUri() internal return null");
			}
		}

		return ret;
	}

	/**
	 * Offers an image to "set as" targets through ACTION_ATTACH_DATA. The media store Uri is
	 * needed; if the image is not indexed yet, a rescan is started instead and the user is asked
	 * to wait and try again.
	 */
	public static void doImageSetTo(Context context, String path){
        DebugLog.d("Mydebug", "------------doImageSetTo----path:" + path);
		Uri uri = getImageUri(context,path);
		
		// The scan runs in the background, so this call does not retry; the user must choose the
		// action again.
		if(uri == null){
			NotifyMediaToScan(context, new File(path));
		    FileManagerToast.Toast.makeText(context, R.string.wait_database_scan, Toast.LENGTH_SHORT).show();
		}else{
		    String mime = "image/*";
		    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(uri, mime);
            intent.putExtra("mimeType", mime);
		    ((Activity)context).startActivityForResult(
					Intent.createChooser(intent, context.getString(R.string.FileSetTo_TITLE_STR)), ActivityData.REQUEST_CODE_SETTO_PICTURE);
		}
	}

    /**
     * Same two-step lookup as getImageUri but for the video table: external volume first, then
     * internal.
     */
    private static Uri getVideoUri(Context context,String filePath){
        Uri ret = null;
        Uri videoUri = Uri.parse("content://media/external/video/media");
        String where = MediaStore.Video.Media.DATA + "=?";
        DebugLog.w("Mydebug", where);

        Cursor cursor = context.getContentResolver().query(videoUri, new String[]{"_id"}, where, new String[]{filePath}, null);
        if(cursor != null && cursor.getCount() != 0){
            cursor.moveToFirst();

            long imageId = cursor.getLong(0);
            cursor.close();

            ret = Uri.parse("content://media/external/video/media/" + imageId);
            DebugLog.w("Mydebug","______" + ret.toString());
        }else{
            if(cursor != null){
                cursor.close();
            }
            DebugLog.w("Mydebug", "_____getVideoUri() external return null");
            Uri videoUri_internal = Uri.parse("content://media/internal/video/media");
            DebugLog.w("Mydebug", where);
            Cursor cursor_internal = context.getContentResolver().query(videoUri_internal,
                    new String[]{"_id"}, where, new String[]{filePath}, null);
            if(cursor_internal != null && cursor_internal.getCount() != 0){
                cursor_internal.moveToFirst();

                long imageId = cursor_internal.getLong(0);
                cursor_internal.close();

                ret = Uri.parse("content://media/internal/video/media/" + imageId);
                DebugLog.w("Mydebug", "______" + ret.toString());
            }else{
                DebugLog.w("Mydebug", "_________________getVideoUri() internal return null");
            }
        }

        return ret;
    }

    /**
     * Returns true when at least one installed activity accepts ACTION_ATTACH_DATA for video
     * content.
     */
    public static boolean isSupportVideoPic(Context context){
		boolean ret = false;
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("video/*");

        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if(list != null && list.size() > 0){
            ret = true;
        }
        return ret;
    }

	/**
	 * Video version of doImageSetTo. It also marks the request as coming from the file manager and
	 * uses request code 100 for the result.
	 */
	public static void doVideoSetTo(Context context, String path){
        DebugLog.d("Mydebug", "------------doVideoSetTo----path:" + path);
        Uri uri = getVideoUri(context,path);

        if(uri == null){
            NotifyMediaToScan(context, new File(path));
            FileManagerToast.Toast.makeText(context, R.string.wait_database_scan, Toast.LENGTH_SHORT).show();
        }else{
            String mime = "video/*";
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(uri, mime);
            intent.putExtra("mimeType", mime);
			intent.putExtra("from", "FileManager");
            ((Activity)context).startActivityForResult(
                    Intent.createChooser(intent, context.getString(R.string.FileSetTo_TITLE_STR)), 100);
        }
	}

	/**
	 * Unpacks every entry of the zip at zipFilePath below targetDir. encoding decodes the entry
	 * names. It stops between entries and between 1 KiB chunks when doProcessFlg goes false. Any
	 * failure, the outside-path check included, is rethrown as a RuntimeException that carries
	 * only the message.
	 */
	public static void doFileUnzip(final Context context,String zipFilePath,
			final String targetDir, String encoding) throws RuntimeException{
		try{
			int readCount = 0;
			byte[] readContent = new byte[1024];
			// The Ant ZipFile takes the name encoding explicitly, so archives with non-UTF-8 entry
			// names unpack with readable names.
			ZipFile zf = new ZipFile(zipFilePath,encoding);
			Enumeration e = zf.getEntries();
			while(e.hasMoreElements() && doProcessFlg) {
				ZipEntry zipEntry = (ZipEntry)e.nextElement();
				String entryName = zipEntry.getName();
				String path = targetDir + "/" + entryName;
				// Every entry is checked before anything is written, so a name such as "../x" that
				// resolves outside targetDir stops the whole unzip.
				if(!isInsideDir(new File(targetDir), new File(path))) {
					throw new IOException("Entry is outside of the target dir: " + entryName);
				}
				if(zipEntry.isDirectory()) {
					File decompressDirFile = new File(path);
					if(!decompressDirFile.exists()) {
						decompressDirFile.mkdirs();
					}
				} else {
					// Parent folders are made on demand, because archives may hold file entries
					// without a separate entry for their folder.
					String fileDir = path.substring(0, path.lastIndexOf("/"));
					File fileDirFile = new File(fileDir);
					if(!fileDirFile.exists()) {
						fileDirFile.mkdirs();
					}
				
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(targetDir + "/" + entryName));
					BufferedInputStream bi = new BufferedInputStream(zf.getInputStream(zipEntry));
					
					readCount = bi.read(readContent);
					// On cancel the current file is closed half-written and left on disk, unlike
					// the copy path, which deletes it.
					while(readCount != -1 && doProcessFlg){
						bos.write(readContent, 0, readCount);
						readCount = bi.read(readContent);
					}
					bos.close();
				}
			}
			zf.close();
		}catch(Exception exp){
			throw new RuntimeException(exp.getMessage());
		}
	}
	
	/**
	 * Compares canonical paths, so ".." parts and symbolic links are resolved first. The separator
	 * is appended so "/t/ab" is not taken to lie inside "/t/a". Example: dir "/t", entry
	 * "/t/../etc" resolves to "/etc" and returns false.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// A base that already ends in a separator, such as the root "/", is used unchanged, to
		// avoid doubling it.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
	
	/**
	 * Writes all given files and folders into one zip at targetPath. Each top-level item is stored
	 * under its own name, and folders keep their relative layout. On cancel the stream is closed
	 * and the partial archive is left in place. Failures come back as RuntimeException.
	 */
	public static void doFileZip(Context context,String[] sourceFilePathList,String targetPath) throws RuntimeException{
		// A null or empty source list, or an empty target path, returns before any file is
		// created.
		if(sourceFilePathList == null || sourceFilePathList.length == 0 || targetPath.isEmpty()){
			return;
		}
		
		File[] sourceFileList = new File[sourceFilePathList.length];
		
		File targetFile = new File(targetPath);
		try{
			FileOutputStream out = new FileOutputStream(targetFile);
			CheckedOutputStream cos = new CheckedOutputStream(out,new CRC32());
			ZipOutputStream zos = new ZipOutputStream(cos);
			// Entry names are written in GBK, so tools that read archive names in that code page
			// show them as intended.
			zos.setEncoding("GBK");
			String dir = "";
			for(int i=0;i<=sourceFilePathList.length-1;i++){
				// Cancel is checked only between top-level items here; compressDirectory and
				// compressFile check it further down.
				if(!doProcessFlg){
					if(zos != null){
						zos.close();
					}
					
					return;
				}
				sourceFileList[i] = new File(sourceFilePathList[i]);
				compress(sourceFileList[i],zos,dir);
			}
			zos.close();
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}
	
	private static File zipFile;
	/**
	 * Dispatches one item to the folder or file writer. basedir is the entry-name prefix built up
	 * so far, empty at the top level.
	 */
	private static void compress(File file, ZipOutputStream out, String basedir) {
		try {
			if (file.isDirectory()) {
				DebugLog.d("Mydebug", ">>>>>>>>>>>>>>>>compressDirectory ZIP:" + basedir + file.getName());
				compressDirectory(file, out, basedir);
			} else {
				DebugLog.d("Mydebug", ">>>>>>>>>>>>>>>>compressFile  ZIP:" + basedir + file.getName());
				compressFile(file, out, basedir);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Adds a folder's contents with the prefix extended by the folder name. Example: zipping
	 * folder "A" with "b.txt" gives entry "A/b.txt".
	 */
	private static void compressDirectory(File dir, ZipOutputStream out, String basedir) throws RuntimeException{
		if ((dir == null) || !dir.exists()) {
			throw new RuntimeException();
		}
		File[] files = dir.listFiles();
		if (files != null){
			// An empty folder gets an explicit entry ending in "/", which is the only way it
			// survives in the archive; a folder with children gets no entry of its own.
			if(files.length == 0){
				try {
					out.putNextEntry(new ZipEntry(basedir + dir.getName() + "/"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				for (int i = 0; i < files.length && doProcessFlg; i++) {
					try {
						// Exceptions from children are rethrown with only the message, so the
						// original stack trace is lost past this point.
						compress(files[i], out, basedir + dir.getName() + "/");
					} catch (Exception e) {
						e.printStackTrace();
						throw new RuntimeException(e.getMessage());
					}
				}
			}
		}
	}
	
	/**
	 * Writes one file as entry dir + name, copying in chunks. If cancelled mid-file, the entry is
	 * left shorter than the file.
	 */
	private static void compressFile(File file, ZipOutputStream out, String dir) throws RuntimeException{
		if((file == null) || !file.exists()){
			throw new RuntimeException();
		}
		
		try {
			BufferedInputStream bi = new BufferedInputStream(new FileInputStream(file));
			ZipEntry entry = new ZipEntry(dir + file.getName());
			out.putNextEntry(entry);
			int count;
			byte[] data = new byte[4069];
			while ((count = bi.read(data, 0, 4069)) != -1) {
				// A cancel stops copying, but the input stream is still closed below.
				if(!doProcessFlg){
					break;
				}
				out.write(data, 0, count);
			}
			bi.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Sets the incoming-call ringtone for card sub through the reflected platform method. Returns
	 * false when uri is null or the method is missing or throws.
	 */
	public static boolean setActualDefaultRingtoneUri(Context context,Uri uri,int sub) {
		if (uri == null) {
			return false;
		}
		try {
			Method setUri = null;
			// The method is looked up on every call rather than cached.
			setUri = RingtoneManager.class.getMethod(
					SET_DEFAULT_RINGTONE_METHOD, new Class[] {
							Context.class, int.class, Uri.class,
							int.class });
			setUri.setAccessible(true);
			// The receiver is null because the target is static; the type argument is always
			// TYPE_RINGTONE.
			setUri.invoke(null, new Object[] { context,
					RingtoneManager.TYPE_RINGTONE, uri, sub });
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * True only when TelephonyManager reports multi-SIM enabled and RingtoneManager also reports
	 * dual-ringtone support; both come from reflection and count as false when unavailable.
	 */
	static boolean isSupportDualPhoneRingTone() {
		boolean isSupprotDualRingtongeFlag = false;
		// The result is compared as text, so any object whose string form is "true" counts.
		Object multiSimEnabled = ReflectHelper.callStaticMethod("android.telephony.TelephonyManager", "isMultiSimEnabled", null, null);
		if(multiSimEnabled != null && multiSimEnabled.toString().equals("true")){
			isSupprotDualRingtongeFlag = true;
		}
		
		// The second check runs only if the first passed.
		if(isSupprotDualRingtongeFlag){
			isSupprotDualRingtongeFlag = isDualRingtoneSurport();
		}
		
		return isSupprotDualRingtongeFlag;
	}
	
	/**
	 * True only when RingtoneManager has the four-argument method; setRingtone uses this to choose
	 * between that method and writing Settings keys directly.
	 */
	public static boolean isSupportDualPhoneRingToneMethod() {
		boolean isSupprotDualRingtongeFlag = false;
		try {
			RingtoneManager.class.getMethod(
					SET_DEFAULT_RINGTONE_METHOD, new Class[] {
							Context.class, int.class, Uri.class,
							int.class });
			isSupprotDualRingtongeFlag = true;
			DebugLog.d("Mydebug", ">>>>>>>>>>>>isSupportDualPhoneRingToneMethod>>>true");
		} catch (NoSuchMethodException ex) {
			isSupprotDualRingtongeFlag = false;
			DebugLog.d("Mydebug", ">>>>>>>>>>NoSuchMethodException>>>isSupportDualPhoneRingToneMethod:false");
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return isSupprotDualRingtongeFlag;
		
	}
	
	/**
	 * Sets the file at path as the incoming-call ringtone for card sub.
	 */
	public static void doAudioSetTo(Context context, String path,int sub) {
		File file = new File(path);
		setRingtone(context,file,RINGTONE_INCALL,sub);

	}
	
	/**
	 * Returns the MIME type the media store holds for the exact path, or null if there is no row
	 * or the query fails; the finally block closes the cursor on either path.
	 */
	public static String queryMimeType(Context context,File file) {
		String ret = null;
		String where = MediaStore.Files.FileColumns.DATA + "=?";
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns.MIME_TYPE}, where, new String[]{file.getPath()}, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ret = cursor.getString(0);
				cursor.close();
				cursor = null;
			}
		} catch(Exception e) {
		} finally {
			if (cursor!=null) {
				cursor.close();
			}
		}
		return ret;
	}
	
	/**
	 * Makes ringFile a system ringtone in four steps: reject unsupported formats, find or insert
	 * its media-store audio row with the ringtone flags set, build the row's content Uri, then
	 * write that Uri into the matching system setting. The result is shown as a toast.
	 */
	private static void setRingtone(Context context,File ringFile,int ringtoneType,int sub) {
    		String where = MediaStore.Files.FileColumns.DATA + "=?";
		Cursor cursor = null;
		Uri uri = null;
		String name = ringFile.getName().toLowerCase();

		// WMA files are always refused, and WAV files only on hardware platform 1; the toast names
		// the three-letter extension.
		if(name.endsWith("wma") || (phoneHardWarePlatform() == 1 && name.endsWith("wav"))){
			name = context.getString(R.string.wmatype,name.substring(name.length()-3));
			FileManagerToast.Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
		}else{
			try{
				cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DATA}, where, new String[]{ringFile.getPath()}, null);
				ContentValues cv = new ContentValues();
				// An indexed file keeps its row; only the flags are updated. A file not yet
				// indexed gets a new row with title, type and path.
				if(cursor != null && cursor.getCount() > 0){
					DebugLog.w("Mydebug", "_____setRingtone() ringtone has existed in the database.");
					cursor.moveToFirst();
					//Set the flag in the database to true
					long id = cursor.getLong(0);
					cursor.close();
					cursor = null;
					switch(ringtoneType){
					case RINGTONE_INCALL:
						cv.put(MediaStore.Audio.Media.IS_RINGTONE, "1");
						cv.put(MediaStore.Audio.Media.IS_ALARM, "1");
						cv.put(MediaStore.Audio.Media.IS_MUSIC, "1");
						break;
					case RINGTONE_NOTIFY:
						cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, "1");
						break;
					case RINGTONE_ALARM:
						cv.put(MediaStore.Audio.Media.IS_ALARM, "1");
						break;
					default://do nothing
						;
					}
					// The content Uri is built from the row id, so Settings stores a media-store
					// reference, not a file path.
					uri = Uri.parse("content://media/external/audio/media/" + id);
					if(-1 == context.getContentResolver().update(uri, cv, null, null)){
						DebugLog.w("Mydebug", "_____setRingtone() ringtone update fail.");
						uri = null;
					}
				}else{
					//The ringtone do not exist in the database.
					cv.put(MediaStore.Audio.Media.TITLE,ringFile.getName());
					switch(ringtoneType){
					case RINGTONE_INCALL:
						cv.put(MediaStore.Audio.Media.IS_RINGTONE, "1");
						cv.put(MediaStore.Audio.Media.IS_ALARM, "1");
						cv.put(MediaStore.Audio.Media.IS_MUSIC, "1");
						break;
					case RINGTONE_NOTIFY:
						cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, "1");
						break;
					case RINGTONE_ALARM:
						cv.put(MediaStore.Audio.Media.IS_ALARM, "1");
						break;
					default://do nothing
						;
					}
					cv.put(MediaStore.Audio.Media.MIME_TYPE, getFileType(ringFile));
					cv.put(MediaStore.Audio.Media.DATA, ringFile.getPath());
					// insert returns null on failure, which leads to the failure toast below.
					uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv);
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
			    if(cursor != null){
			        cursor.close();
			    }
			}

			// uri is null after a format reject is impossible here, since that branch is separate;
			// it is null only when lookup, insert or the exception path failed.
			if(uri == null){
				FileManagerToast.Toast.makeText(context, R.string.setRingtone_failed, Toast.LENGTH_SHORT).show();
			}else{
				boolean isSuccess = false;
				switch(ringtoneType){
				case RINGTONE_INCALL:
					// With dual-card support, the reflected method is preferred; otherwise the
					// per-card Settings key is written directly.
					if (isSupportDualPhoneRingTone()) {
						if (isSupportDualPhoneRingToneMethod()) {
							isSuccess = setActualDefaultRingtoneUri(context, uri, sub);
						} else {
							// A sub value other than CARD_1 or CARD_2 writes nothing and ends in
							// the failure toast.
							if(sub == CARD_1){
								isSuccess = Settings.System.putString(context.getContentResolver(),Settings.System.RINGTONE,uri.toString());
							}else if(sub == CARD_2){
								isSuccess = Settings.System.putString(context.getContentResolver(),"ringtone_2",uri.toString());
							}
						}
					} else {
						isSuccess = Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE, uri.toString());
					}
					break;
				case RINGTONE_NOTIFY:
					isSuccess = Settings.System.putString(context.getContentResolver(),Settings.System.NOTIFICATION_SOUND,uri.toString());
					break;
				case RINGTONE_ALARM:
					isSuccess = Settings.System.putString(context.getContentResolver(),Settings.System.NOTIFICATION_SOUND,uri.toString());
					break;
				default://do nothing
					;
				}
				if(isSuccess){
					FileManagerToast.Toast.makeText(context, R.string.setRingtone_Ok, Toast.LENGTH_SHORT).show();
				}else{
					FileManagerToast.Toast.makeText(context, R.string.setRingtone_failed, Toast.LENGTH_SHORT).show();
				}
				DebugLog.w("Mydebug", "_____ring uri : " + uri);
			}
		}
	}

	/**
	 * Shows a dialog with the fixed "cannot do it" title and message.
	 */
	public static void showCannotDoIt(Context context){
		new ResultDialog(context,context.getString(CANNOT_DO_IT_TITLE_ID),context.getString(CANNOT_DO_IT_MSG_ID));
	}
	
	/**
	 * Bound to the main looper, so the timed resume in doProcessPause runs on the UI thread
	 * whatever thread asked for the pause.
	 */
	static Handler doProcessPauseHandler = new Handler(Looper.getMainLooper());
	/**
	 * Puts back the pause state saved by doProcessPause and clears the saved slot, so a new timed
	 * pause can start.
	 */
	static Runnable doProcessPauseRunnable = new Runnable(){
		@Override
		public void run() {
			if(doProcessPauseFlg_Old != null){
				doProcessPauseFlg = doProcessPauseFlg_Old;
				doProcessPauseFlg_Old = null;
			}
		}
	};
	
	/**
	 * Pauses running work for 2000 ms, after which the earlier pause state comes back.
	 */
	public static void doProcessPause(){
		doProcessPause(2000);
	}
	
	/**
	 * Pauses the work loops for pauseTime ms by saving the current pause flag and setting it to
	 * true. The saved value is put back later by the runnable. A negative time pauses until
	 * someone clears the saved state or the flag.
	 */
	public static void doProcessPause(int pauseTime){
		// Only the first call saves state. A second call during a pending pause is ignored, and
		// its own time does not extend the first.
		if(doProcessPauseFlg_Old == null){
			doProcessPauseFlg_Old = doProcessPauseFlg;
			doProcessPauseFlg = true;
			
			doProcessPauseHandler.removeCallbacks(doProcessPauseRunnable);
			// With -1 nothing is scheduled, so doProcessPauseFlg_Old stays set and later calls to
			// this method are ignored until it is cleared elsewhere.
			if(pauseTime > -1){
				doProcessPauseHandler.postDelayed(doProcessPauseRunnable, pauseTime);
			}
		}
	}
	
	/**
	 * Must be called before a copy, delete, zip or unzip job: it turns the cancel switch on and
	 * clears the pause, low-priority and low-space flags.
	 */
	public static void copyStartFlgSetting(){
		doProcessFlg = true;
		doCopyProcessFlg = true;
		doProcessPauseFlg = false;
		doLowPriorityFlg = false;
		LowSpaceWaring=false;
	}
	
	/**
	 * Cancels the running job by turning off doProcessFlg, so loops stop at their next check, then
	 * resets the other flags.
	 */
	public static void copyCancelFlgSetting(){
		doProcessFlg = false;
		
		copyEndFlgSetting();
	}
	
	/**
	 * Resets the copy flags after a job but leaves doProcessFlg on; only copyCancelFlgSetting
	 * turns it off.
	 */
	public static void copyEndFlgSetting(){
		doCopyProcessFlg = false;
		doProcessPauseFlg = false;
		doLowPriorityFlg = false;
		LowSpaceWaring=false;
	}
	/**
	 * Reads a system property through the hidden SystemProperties class. It returns null rather
	 * than defaultValue if reflection fails.
	 */
	public static String systemPropertiesGet(String key, String defaultValue)
	{
	    String value = null;	   
	    try{
			Class cls = Class.forName("android.os.SystemProperties");
			Method method = cls.getMethod("get", String.class, String.class);
			method.setAccessible(true);
			value = (String)(method.invoke(null, key, defaultValue));
	    } catch (final Exception e) {
	        e.printStackTrace();
	    }
	    return value;
	} 
	
	//Platform type read from the ro.hardware system property.
	public static int phoneHardWarePlatform()
	{
		// The empty default means a missing property maps to type 0.
		String HardwareValue = systemPropertiesGet("ro.hardware","");	
		int type = 0;
	    // The result is 1, 2 or 3 by the prefix of the property value, and 0 for an empty, missing
	    // or unknown value.
	    if(HardwareValue!=null&&HardwareValue.length()>=1){
	    	if(HardwareValue.startsWith("qc"))
		    	type = 1;
		    else if(HardwareValue.startsWith("sc"))
		    	type = 2;
	        else if(HardwareValue.startsWith("mt"))
	    		type = 3;
	    }
	    return type;    
	} 
	
	/**
	 * Calls the reflected RingtoneManager flag. Any failure, including a missing method or a null
	 * result on unboxing, returns false.
	 */
	public static boolean isDualRingtoneSurport(){
		boolean ret = false;
		try{
			Method method = RingtoneManager.class.getMethod("isDualRingtoneSurport");
			ret = (Boolean) method.invoke(null);
		}catch(NoSuchMethodException e){
		}catch(Exception e){
			
		}
		
		return ret;
	}
	
	/**
	 * Starts the list's multi-select action mode with the given callback. The callback must also
	 * implement MultiChoiceModeListener, or the cast throws. A null list does nothing; the result
	 * is always true.
	 */
	public static boolean startMultiChoiceMode(AbsListView absListView,ActionMode.Callback multiChoiceModeCallback){
		
		boolean ret = true;
		if(absListView != null){
			//The action mode is injected into the list view by reflection.
			ActionMode actMode = absListView.startActionMode(multiChoiceModeCallback);
			setActionMode(absListView,actMode);
			absListView.setMultiChoiceModeListener((AbsListView.MultiChoiceModeListener)multiChoiceModeCallback);
		}
				
		return ret;
	}
	
	/**
	 * Writes the private AbsListView field mChoiceActionMode on listView, so the list sees the
	 * action mode as its own choice mode. Returns false, after logging, when the field cannot be
	 * found or set.
	 */
	public static boolean setActionMode(Object listView,ActionMode actionMode){
		boolean ret = false;
		try{
			// The field is looked up on AbsListView itself, so subclasses such as ListView or
			// GridView work too.
			Field mChoiceActionMode = AbsListView.class.getDeclaredField("mChoiceActionMode");
			mChoiceActionMode.setAccessible(true);
			mChoiceActionMode.set(listView, actionMode);
			ret = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
}
