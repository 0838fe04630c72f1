package com.bradalor.FileManager.FileCom.Comparator;

import android.content.Context;

import com.bradalor.FileManager.FileCom.FileInfo;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts directories before files, then by the type label the info view shows
 * (FileInfo.getFileType), then by name ignoring case; the flag picks ascending or descending.
 */
public class TheFileTypeComparator implements Comparator<File> {
	private final boolean mIsAsc;
	private final Context mContext;

	public TheFileTypeComparator(boolean isAsc, Context activityCtx) {
		this.mIsAsc = isAsc;
		this.mContext = activityCtx;
	}

	@Override
	public int compare(File f1, File f2) {
		int ret = comp(f1, f2);
		// Negating the result also sends directories after files in descending order.
		return mIsAsc ? ret : -ret;
	}

	private int comp(File f1, File f2) {
		if (f1.isDirectory() && f2.isFile())
			return -1;
		else if (f1.isFile() && f2.isDirectory())
			return 1;
		int ret = FileInfo.getFileType(mContext, f1).compareToIgnoreCase(FileInfo.getFileType(mContext, f2));
		if (ret == 0)
			ret = f1.getName().compareToIgnoreCase(f2.getName());
		return ret;
	}
}
