/*
 * Queues requests to fill a row's name, size, type and time text views and serves them on a
 * low-priority worker, one request per pass with a 50 ms pause; setfileinfo may also be called
 * straight from the UI thread. set() adds to the static queue and notifies; run() waits on
 * mMapMutex, takes the oldest request and runs setfileinfo while still holding that lock.
 * setfileinfo fits the file name with FileNameThread.adjustTextView and reuses the last result
 * while the path is unchanged. It then either sets each text directly or stores it through
 * upDateView and posts an invalidate.
 */
package com.bradalor.FileManager.Process.Thread;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.FileInfo;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.File.FileProcess;
import com.bradalor.FileManager.View.Com.OTUTextView;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Fills a row's name, size, type and time views off the UI thread. The queue is a static
 * LinkedHashSet shared by all instances. FileInfoUpdateData does not override equals, so repeated
 * requests for one view are all kept, and they come out in the order they were set, the newest last.
 */
public class FileInfoThread extends Thread {
	private static final String THREAD_NAME = "FileInfoThread";
	private static HashSet<FileInfoUpdateData> mMap = null;
	private static Boolean mMapMutex = null;
	/** Set by exit() under the lock; the worker then returns. */
	private boolean mExit = false;
	private Context mContext = null;
	/**
	 * These strings carry results from one setfileinfo call of this instance to the next, for the
	 * path in setfileinfo_oldPath. setfileinfo is synchronized, as the worker and direct
	 * main-thread calls all read and write them.
	 */
	private String adjuststr_oldtar = "";
	private String adjuststr_newtar = "";

	private SpannableStringBuilder adjuststr_newtar_sb;
	private String setfileinfo_oldPath = new String();
	private StringBuilder sb = new StringBuilder();

	public FileInfoThread(Context context) {
		super(THREAD_NAME);
		init(context, null, null, null, null, null, 0, 0, 0);
	}

	public FileInfoThread(Context context, String threadName) {
		super(threadName);
		init(context, null, null, null, null, null, 0, 0, 0);
	}

	/**
	 * Creates the shared queue and lock on first use. The constructors pass all-null views, so
	 * set() queues a request that run() drops without calling setfileinfo.
	 */
	private int init(Context context, OTUTextView view_Name,
			OTUTextView view_Size, OTUTextView view_type,
			OTUTextView view_time, String path, int id, int nameTextLines, int nameTextViewSize) {
		mContext = context;

		if (mMap == null) {
			mMap = new LinkedHashSet<FileInfoUpdateData>();
		}

		if (mMapMutex == null) {
			mMapMutex = new Boolean(true);
		}

		set(view_Name, view_Size, view_type, view_time, path, id,
				nameTextLines, nameTextViewSize);

		return 0;
	}

	public FileInfoThread set(OTUTextView view_Name, OTUTextView view_Size,
			OTUTextView view_type, OTUTextView view_time, String path, int id,
			int nameTextLines, int nameTextViewSize) {
		final FileInfoUpdateData data = new FileInfoUpdateData(view_Name,
				view_Size, view_type, view_time, path, id, nameTextLines, nameTextViewSize);
		synchronized (mMapMutex) {
			mMap.add(data);
			mMapMutex.notifyAll();
			return this;
		}
	}

	/**
	 * Blocks while the worker is inside setfileinfo, since both hold mMapMutex.
	 */
	public void cleanData() {
		synchronized (mMapMutex) {
			mMap.clear();
			mMapMutex.notifyAll();
		}
	}

	public void run() {
		// MIN_PRIORITY + 2 is 3, below the default of 5.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY + 2);

		while (true) {
			try {
				synchronized (mMapMutex) {
					while (mMap.isEmpty() && !mExit) {
						mMapMutex.wait();
					}

					if (mExit) {
						return;
					}

					// Any non-null view sends the request on, but the background branch of
					// setfileinfo uses all four views, so requests carry either all four views or
					// none.
					for (final Iterator<FileInfoUpdateData> it = mMap
							.iterator(); it.hasNext();) {
						final FileInfoUpdateData data = it.next();

						if (data.mView_Name != null
								|| data.mView_Size != null
								|| data.mView_Type != null
								|| data.mView_Time != null) {

							setfileinfo(data, false);

						}
						// Removing through the set does not disturb the iteration, as the loop
						// breaks right after without calling the iterator again.
						mMap.remove(data);
						break;
					}
				}
				sleep(50);
			} catch (InterruptedException e) {
				ExceptionPrint.printStackTrace(e);
			}
			super.run();
		}
	}

	public void exit() {
		synchronized (mMapMutex) {
			mExit = true;
			mMapMutex.notifyAll();
		}
	}

	/**
	 * Synchronized on this instance, not on mMapMutex. With mainthread true it calls setText, so
	 * it must then run on the UI thread.
	 */
	public synchronized void setfileinfo(final FileInfoUpdateData data,
			final boolean mainthread) {
		DebugLog.d("Mydebug", "--------------setfileinfo---enter");
		// Only recompute the display name when the path changed
		if (data.mId == 0 || setfileinfo_oldPath == null || !setfileinfo_oldPath.equals(data.mPath)) {
			setfileinfo_oldPath = data.mPath;
			String adjustPath = data.mPath;
			if( VirtualFileSystem.SupportVirtualFileSystem ) {
				adjustPath = VirtualFileSystem.doV2R(setfileinfo_oldPath, false);
				
				// A null result from doV2R falls back to the path as given.
				if (adjustPath == null) {
					adjustPath = setfileinfo_oldPath;
				}
			}
			// split drops trailing empty strings, so the last element is the final non-empty
			// segment, e.g. with a separator "/" both "a/b/" and "a/b" give "b".
			String[] adjustPathArray = adjustPath.split(FileCom.FILE_OBLIQUE);

			adjuststr_oldtar = FileNameThread.adjustTextView(data.mView_Name,
					adjustPathArray[adjustPathArray.length - 1],
					data.mTestLines, data.mTextViewSize);
			adjuststr_newtar = "";

			// The dir_name key is the path under its storage root: with the root
			// "/storage/emulated/0", "/storage/emulated/0/Music" gives "/Music".
			int storageIndex = VPathCom.getStorageIndexWithPath(adjustPath);
			if (storageIndex >= 0) {
				adjuststr_newtar = adjustPath.substring(VPathCom.getRPathWithIndex(storageIndex).length());
			}
		}
		final File file = new File(data.mPath);

		if (mainthread) {
			data.mView_Time.setText(FileInfo.getFileTime(mContext, file));

			String chineseName = FileProcess.getFolderChineseNameNew(mContext,
					adjuststr_newtar, file);

			
			// A non-empty folder label is appended to the fitted name; if the text holds "|", the
			// part from the first "|" to the end is drawn in grey at 12 dp.
			if (!chineseName.equals("")) {
				sb.append(adjuststr_oldtar + chineseName);
				
				adjuststr_newtar_sb = new SpannableStringBuilder(sb);
				if (sb.indexOf("|") != -1) {
                    adjuststr_newtar_sb.setSpan(  
                    new ForegroundColorSpan(0xFF8C8C8C), sb.indexOf("|"), sb.length(),  
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE );  
                    adjuststr_newtar_sb.setSpan(  
                    new AbsoluteSizeSpan(12, true), sb.indexOf("|"), sb.length(),  
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );  
				
				data.mView_Name.setText(adjuststr_newtar_sb);
				sb.delete(0, sb.length());//清空数据  
				}
			} else {
				// With no label the fitted name shows alone.
				data.mView_Name.setText(adjuststr_oldtar);
			}

			data.mView_Size
					.setText(FileProcess.getFolderContainNumInfo(mContext,
							file));
			data.mView_Type.setText(FileInfo.getFileType(mContext, file));

		} else {
			// Off the UI thread each text goes through upDateView and postInvalidate asks for
			// redraws; only the fitted name is used here, without the folder label.
			data.mView_Time.upDateView(FileInfo.getFileTime(mContext, file));
			data.mView_Name.upDateView(adjuststr_oldtar);
			data.mView_Size
					.upDateView(FileProcess.getFolderContainNumInfo(mContext,
							file));
			data.mView_Type.upDateView(FileInfo.getFileType(mContext, file));

			data.mView_Name.postInvalidate();
			data.mView_Size.postInvalidate();
			data.mView_Type.postInvalidate();
			data.mView_Time.postInvalidate();
		}
	}

	public static class FileInfoUpdateData {
		OTUTextView mView_Name;
		OTUTextView mView_Size;
		OTUTextView mView_Type;
		OTUTextView mView_Time;
		String mPath;
		int mId;
		int mTestLines;
		int mTextViewSize;

		public FileInfoUpdateData(OTUTextView view_Name,
				OTUTextView view_Size, OTUTextView view_type,
				OTUTextView view_time, String path, int id,
				int nameTextLines, int nameTextViewSize) {
			super();
			this.mView_Name = view_Name;
			this.mView_Size = view_Size;
			this.mView_Type = view_type;
			this.mView_Time = view_time;
			this.mPath = path;
			this.mId = id;
			this.mTestLines = nameTextLines;
			this.mTextViewSize = nameTextViewSize;
		}
	}
}
