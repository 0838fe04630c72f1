/*
 * Gives file-row image views their icons, loading thumbnails of images, videos and apks on a
 * worker thread. For any other file, set() sets the icon at once on the calling thread. For a
 * media file, set() first sets an icon loaded without the file image, then queues the full
 * request. The queue is a static map keyed by view id, shared by all instances and guarded by the
 * static mMapMutex lock. run() takes one queued entry per pass, loads it through setIcon and hands
 * the bitmap to the view, pausing 100 ms between entries until exit() is called.
 */
package com.bradalor.FileManager.Process.Thread;

import android.graphics.Bitmap;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.FileCom.FileStaticType;
import com.bradalor.FileManager.FileCom.LoadPicture;
import com.bradalor.FileManager.Process.File.FileProcess;
import com.bradalor.FileManager.View.Com.OTUImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class FileIconThread extends Thread {
	private static final String THREAD_NAME = "FileIconThread";
	/**
	 * A later request for the same view id overwrites the pending one, so a reused row loads only
	 * its newest file.
	 */
	private static HashMap<Integer, FileIconUpdateData> mMap = null;
	private static Boolean mMapMutex = null;
	/** Set by exit() under the lock; the worker then returns. */
	private boolean mExit = false;

	public FileIconThread() {
		super(THREAD_NAME);
		init(null, null, 0, true);
	}

	public FileIconThread(String threadName) {
		super(threadName);
		init(null, null, 0, true);
	}

	private int init(OTUImageView view, String path, int size,
			boolean loadFileImgEnable) {
		if (mMap == null) {
			mMap = new HashMap<Integer, FileIconUpdateData>();
		}

		if (mMapMutex == null) {
			mMapMutex = new Boolean(true);
		}

		set(view, path, size, loadFileImgEnable);

		return 0;
	}

	public FileIconThread set(OTUImageView view, String path, int size,
			boolean loadFileImgEnable) {
		if (view != null) {
			// Non-media files get their icon right away; images, videos and
			// apks get a plain icon now and are queued for the worker thread
			if (path != null) {
				final File file = new File(path);

				final String type = FileProcess.getFileType(file);

				if (!type.startsWith("image")
						&& !type.startsWith("video")
						&& !type.startsWith("application/vnd.android.package-archive")) {
					synchronized (mMapMutex) {
						// Drops any pending media request for this view, so the worker cannot
						// later replace the icon set here.
						mMap.remove(view.getId());

						view.upDateView(null);
						setIcon(new FileIconUpdateData(view, path, size,
								loadFileImgEnable), true);

						return this;
					}
				}
				setIcon(new FileIconUpdateData(view, path, size, false), true);
			}

			final FileIconUpdateData data = new FileIconUpdateData(view, path,
					size, loadFileImgEnable);
			synchronized (mMapMutex) {
				mMap.put(view.getId(), data);
				mMapMutex.notifyAll();
			}
		}

		return this;
	}

	public void cleanData() {
		mMap.clear();
	}

	public void run() {
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		while (true) {
			try {
				synchronized (mMapMutex) {
					while (mMap.isEmpty() && !mExit) {
						mMapMutex.notifyAll();
						mMapMutex.wait();
					}

					// exit() wakes an idle worker too, which then returns.
					if (mExit) {
						return;
					}

					// Takes a single entry per pass, in HashMap order rather than request order,
					// and loads it while holding the lock, so set() waits in the meantime.
					for (final Iterator<Integer> it = mMap.keySet().iterator(); it
							.hasNext();) {
						final int id = it.next();
						final FileIconUpdateData data = mMap.get(id);
						mMap.remove(id);
						setIcon(data, false);
						break;
					}
				}
				sleep(100);
			} catch (InterruptedException e) {
				// An interrupt is only logged and the loop goes on; exit() is what stops the
				// worker.
				ExceptionPrint.printStackTrace(e);
			}
			super.run();
		}
	}

	/**
	 * With mainthread true this calls setImageBitmap and must run on the UI thread; with false it
	 * stores the bitmap through upDateView and postInvalidate asks for a redraw. A null bitmap
	 * leaves the view as it was.
	 */
	public void setIcon(final FileIconUpdateData data, final boolean mainthread) {
		DebugLog.d("Mydebug", "-------setIcon");
		if (data != null && data.mView != null) {
			final Bitmap mbitmap = LoadPicture.loadIcon(data.mView.getContext(),
					data.mPath, data.mSize, FileStaticType.NORMAL,
					data.mLoadFileImgEnable);
			if (mbitmap != null) {
				if (mainthread) {
					data.mView.upDateView(null);
					data.mView.setImageBitmap(mbitmap);
				} else {
					data.mView.upDateView(mbitmap);
					data.mView.postInvalidate();
				}
			}
		}
	}

	public void exit() {
		synchronized (mMapMutex) {
			mExit = true;
			mMapMutex.notifyAll();
		}
	}

	public static class FileIconUpdateData {
		OTUImageView mView;
		String mPath;
		int mSize;
		boolean mLoadFileImgEnable;

		public FileIconUpdateData(OTUImageView view, String path, int size,
				boolean loadFileImgEnable) {
			super();
			this.mView = view;
			this.mPath = path;
			this.mSize = size;
			this.mLoadFileImgEnable = loadFileImgEnable;
		}
	}
}
