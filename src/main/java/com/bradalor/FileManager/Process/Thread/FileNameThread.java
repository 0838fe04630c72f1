package com.bradalor.FileManager.Process.Thread;

import android.graphics.Paint;

import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.View.Com.OTUTextView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Updates only the name view of a row, using the same queue pattern as FileInfoThread. Its queue
 * and lock are static and separate from FileInfoThread's; adjuststr_oldtar belongs to the instance,
 * with the path it was fitted for.
 */
public class FileNameThread extends Thread {
	private static final String THREAD_NAME = "FileTextThread";
	private static HashSet<FileNameUpdateData> mMap = null;
	private static Boolean mMapMutex = null;
	/** Set by exit() under the lock; the worker then returns. */
	private boolean mExit = false;
	private String adjuststr_oldtar = "";
	private String setfileinfo_oldPath = new String();

	public FileNameThread() {
		super(THREAD_NAME);
		init(null, null, 0, 0, 0);
	}

	public FileNameThread(String threadName) {
		super(threadName);
		init(null, null, 0, 0, 0);
	}

	private int init(OTUTextView view, String path, int id, int nameTextLines, int nameTextViewSize) {
		if (mMap == null) {
			mMap = new LinkedHashSet<FileNameUpdateData>();
		}

		if (mMapMutex == null) {
			mMapMutex = new Boolean(true);
		}

		set(view, path, id, nameTextLines, nameTextViewSize);

		return 0;
	}

	public FileNameThread set(OTUTextView view, String path, int id, int nameTextLines, int nameTextViewSize) {
		final FileNameUpdateData data = new FileNameUpdateData(view, path, id, nameTextLines, nameTextViewSize);
		synchronized (mMapMutex) {
			mMap.add(data);
			mMapMutex.notifyAll();
			return this;
		}
	}

	public void cleanData() {
		synchronized (mMapMutex) {
			mMap.clear();
			mMapMutex.notifyAll();
		}
	}

	public void run() {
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

					for (final Iterator<FileNameUpdateData> it = mMap.iterator(); it.hasNext();) {
						final FileNameUpdateData data = it.next();

						if (data.mView != null) {
							setfileinfo(data, false);
						}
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

	public synchronized void setfileinfo(final FileNameUpdateData data, final boolean mainthread) {
		// Only recompute the display name when the path changed
		if (data.mId == 0 || setfileinfo_oldPath == null || !setfileinfo_oldPath.equals(data.mPath)) {
			setfileinfo_oldPath = data.mPath;

			String adjustPath = data.mPath;
			if( VirtualFileSystem.SupportVirtualFileSystem ) {
				adjustPath = VirtualFileSystem.doV2R(setfileinfo_oldPath, false);
				
				if (adjustPath == null) {
					adjustPath = setfileinfo_oldPath;
				}
			}
			String[] adjustPathArray = adjustPath.split(FileCom.FILE_OBLIQUE);

			// The fitted name is kept in adjuststr_oldtar, so a later call with the same path and
			// a non-zero id shows it again.
			adjuststr_oldtar = adjustTextView(data.mView, adjustPathArray[adjustPathArray.length - 1], data.mTestLines, data.mTextViewSize);
		}
		if (mainthread) {
			data.mView.setText(adjuststr_oldtar);
		} else {
			data.mView.upDateView(adjuststr_oldtar);
			data.mView.postInvalidate();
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

		public FileInfoUpdateData(OTUTextView view_Name, OTUTextView view_Size, OTUTextView view_type, OTUTextView view_time, String path, int id, int nameTextLines, int nameTextViewSize) {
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

	public static class FileNameUpdateData {
		OTUTextView mView;
		String mPath;
		int mId;
		int mTestLines = 0;
		int mTextViewSize = 0;

		public FileNameUpdateData(OTUTextView view, String path, int id, int testLines, int textViewSize) {
			super();
			this.mView = view;
			this.mPath = path;
			this.mId = id;
			this.mTestLines = testLines;
			this.mTextViewSize = textViewSize;
		}
	}

	// Wraps the text into at most maxlines lines of maxWidth and ends it with "..." if it still does not fit
	static String adjustTextView(OTUTextView textView, String string, int maxlines, float maxWidth) {
		// A negative width means no limit, and the text is returned unchanged.
		if (maxWidth < 0) {
			return string;
		}
		Paint paint = textView.getPaint();
		// Text narrower than maxWidth fits on one line and is returned as is.
		if (paint.measureText(string) < maxWidth) {
			return string;
		} else {
			float dot3Width = paint.measureText("...");
			int i = 0;
			int line_num = 1;
			float[] widths = new float[string.length()];
			int count = paint.getTextWidths(string, 0, string.length(), widths);
			float f_sum = 0.0f;
			char strChar[] = string.toCharArray();
			StringBuffer newStr = new StringBuffer(0);
			// Packs characters greedily. A character that would pass maxWidth starts a new line,
			// and the loop stops once the line count would pass maxlines. A maxlines of 0
			// therefore acts like 1.
			for (i = 0; i < count; i++) {
				if (f_sum + widths[i] <= maxWidth) {
					f_sum += widths[i];
					newStr.append(strChar[i]);
				} else {
					line_num++;
					if (line_num > maxlines) {
						break;
					} else {
						newStr.append('\n');
						newStr.append(strChar[i]);
						f_sum = widths[i];
					}

				}
			}
			// i < count means text was cut off, so room is made for "...".
			if (i < count) {
				f_sum = 0.0f;
				int j;
				// Counts back from the last kept character until the dropped widths exceed the
				// width of "...". Example: "..." is 12 wide and the last widths are 5, 5, 5, so j
				// reaches 3 and three characters are removed. If all kept characters together are
				// not wider, j stops at i and all of them go.
				for (j = 1; j < i; j++) {
					f_sum += widths[i - j];

					if (f_sum > dot3Width) {
						break;
					}
				}
				newStr.delete(Math.max(newStr.length() - j, 0), newStr.length());
				// If the kept text already ends in '.', only ".." is added, so the ending still
				// shows three dots.
				if (newStr.length() > 0 && newStr.charAt(newStr.length() - 1) == '.') {
					newStr.append("..");
				} else {
					newStr.append("...");
				}

			}

			return newStr.toString();

		}
	}

}
