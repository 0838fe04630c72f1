/*
 * Orders files: comp ranks directories first, then names ignoring case. compare flips its sign for
 * descending order, and subclasses override comp.
 */
package com.bradalor.FileManager.FileCom.Comparator;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts directories before files, then by name ignoring case; the flag picks ascending or
 * descending.
 */
public class TheFileNameComparator implements Comparator<File> {
	private final boolean mIsAsc;

	public TheFileNameComparator(boolean isAsc) {
		this.mIsAsc = isAsc;
	}

	@Override
	public int compare(File f1, File f2) {
		int ret = comp(f1, f2);
		// Negating the result also sends directories after files in descending order.
		return mIsAsc ? ret : -ret;
	}

	protected int comp(File f1, File f2) {
		// A path that is neither a file nor a directory, such as a missing one, falls through to
		// the name test.
		if (f1.isDirectory() && f2.isFile())
			return -1;
		else if (f1.isFile() && f2.isDirectory())
			return 1;
		else
			return f1.getName().compareToIgnoreCase(f2.getName());
	}
}
