/*
 * Builds a PopupWindow of the given content and pixel size through the plain superclass
 * constructor, adding nothing.
 */
package com.bradalor.FileManager.View.DirectoryTree.Popup;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup window that holds the pop-up directory tree.
 */
public class FileManagerPopupWin extends PopupWindow {

	public FileManagerPopupWin(View contentView, int width, int height) {
		super(contentView, width, height);
	}
}
