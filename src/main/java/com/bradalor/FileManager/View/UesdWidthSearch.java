/*
 * Answers UpdateLayout's query for the width a child needs, checking the view against the
 * directory tree's list view first and then falling back to the file buttons' summed width.
 */
package com.bradalor.FileManager.View;

import android.view.View;

import com.bradalor.FileManager.View.Button.FileButton;
import com.bradalor.FileManager.View.DirectoryTree.DirectoryTree;
import com.bradalor.FileManager.View.SplitButton.ChildViewUsedWidthSearch;

/**
 * Width that a split pane's content needs: the widest tree row for the tree list, the sum of the
 * button widths for the file button row.
 */
public class UesdWidthSearch implements ChildViewUsedWidthSearch {
	private DirectoryTree mDirectoryTree = null;
	private FileButton mFileButton = null;

	/**
	 * Either may be null when its pane is not there.
	 */
	public UesdWidthSearch(DirectoryTree directoryTree, FileButton fileButton) {
		mDirectoryTree = directoryTree;
		mFileButton = fileButton;
	}

	/**
	 * Used width of the view in pixels; 0 for a view of neither pane.
	 */
	@Override
	public int usedWidthSearch(View view) {
		// Matched by identity with the tree's list view; MaxWidth is read as the tree keeps it.
		if (mDirectoryTree != null && view == mDirectoryTree.getListView()) {
			return mDirectoryTree.MaxWidth;
		}
		// Any other view gets the button sum whenever a FileButton was given.
		if (mFileButton != null) {
			return mFileButton.mButtonWidthSum;
		}
		return 0;
	}
}
