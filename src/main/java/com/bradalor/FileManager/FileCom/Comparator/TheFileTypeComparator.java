/*
 * Adds a type key to the name order: same-kind pairs compare their type labels first, and ties and
 * mixed pairs go to the parent's comp.
 */
package com.bradalor.FileManager.FileCom.Comparator;

import android.content.Context;

import com.bradalor.FileManager.FileCom.FileInfo;

import java.io.File;

/**
 * Sorts directories before files, then by the type label the info view shows
 * (FileInfo.getFileType), then by name ignoring case; the flag picks ascending or descending.
 */
public class TheFileTypeComparator extends TheFileNameComparator {
	private final Context mContext;

	public TheFileTypeComparator(boolean isAsc, Context activityCtx) {
		super(isAsc);
		this.mContext = activityCtx;
	}

	@Override
	protected int comp(File f1, File f2) {
		int ret = 0;
		// Mixed pairs skip the type test, so the parent still puts the directory first.
		if (f1.isDirectory() == f2.isDirectory())
			ret = FileInfo.getFileType(mContext, f1).compareToIgnoreCase(FileInfo.getFileType(mContext, f2));
		return ret != 0 ? ret : super.comp(f1, f2);
	}
}
