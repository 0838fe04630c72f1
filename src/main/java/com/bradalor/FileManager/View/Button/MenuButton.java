/*
 * Binds the file-action items of an action-mode menu (open, rename, copy, cut, paste, delete,
 * share, set-to, property, unzip, zip) to their process events and keeps their enabled state
 * current. BUTTON_ID_LIST, mFileEvent and the boolean array from ButtonStatus.getButtonStatus are
 * all read by the same index, so their orders must agree. changeStatus refreshes every bound item
 * at once. changMenuButton separately updates the add and paste items of a given menu.
 */
package com.bradalor.FileManager.View.Button;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.File.FileCopyOrCut;
import com.bradalor.FileManager.Process.File.FileDelete;
import com.bradalor.FileManager.Process.File.FileOpen;
import com.bradalor.FileManager.Process.File.FilePaste;
import com.bradalor.FileManager.Process.File.FileProperty;
import com.bradalor.FileManager.Process.File.FileRename;
import com.bradalor.FileManager.Process.File.FileSetTo;
import com.bradalor.FileManager.Process.File.FileShare;
import com.bradalor.FileManager.Process.File.FileUnzip;
import com.bradalor.FileManager.Process.File.FileZip;
import com.bradalor.FileManager.Process.ProcessEvent;

public class MenuButton {
	private Context mContext = null;

	private MenuItem[] mButtonList = null;

	private ProcessEvent[] mFileEvent = null;

	// 所有文件操作按键ID
	private final int[] BUTTON_ID_LIST = { R.id.action_FileOpen, R.id.action_FileRename,
			R.id.action_FileCopy, R.id.action_FileCut, R.id.action_FilePaste,
			R.id.action_FileDel, R.id.action_FileShare,
			R.id.action_FileSetTo, R.id.action_FileProperty ,R.id.action_FileUnzip, R.id.action_FileZip};

	public MenuButton(Context context, Menu menu, ActionMode mode) {
		init(context, menu, mode);
	}

	// 建立所有文件操作按键和操作的对应

	private int init(Context context, Menu menu, ActionMode mode) {
		int i = 0;

		mContext = context;

		// 文件操作按键点击需要的类
		mFileEvent = new ProcessEvent[BUTTON_ID_LIST.length];
		// Eleven events, one per id, created in the same order as BUTTON_ID_LIST; copy and cut
		// both use FileCopyOrCut and differ only by the type constant.
		mFileEvent[i++] = new FileOpen(mContext);
		mFileEvent[i++] = new FileRename(mContext,
				ActivityData.TYPE_RN);
		mFileEvent[i++] = new FileCopyOrCut(mContext,
				ActivityData.TYPE_COPY);
		mFileEvent[i++] = new FileCopyOrCut(mContext,
				ActivityData.TYPE_CUT);
		mFileEvent[i++] = new FilePaste(mContext);
		mFileEvent[i++] = new FileDelete(mContext);
		mFileEvent[i++] = new FileShare(mContext);
		mFileEvent[i++] = new FileSetTo(mContext);
		mFileEvent[i++] = new FileProperty(mContext);
		mFileEvent[i++] = new FileUnzip(mContext);
		mFileEvent[i++] = new FileZip(mContext);

		// 建立所有文件操作显示按键和操作的对应
		initView(menu, mode);

		return 0;
	}

	// 将所有显示按键和文件操作对应
	private int initView(Menu menu, ActionMode mode) {
		mButtonList = new MenuItem[BUTTON_ID_LIST.length];

		for (int loop = 0; loop < BUTTON_ID_LIST.length; loop++) {
			boolean ParaIsNull = false;

			// Paste is the only item flagged true, so its click passes null instead of the
			// selected file list.
			if (FileButton.INDEX_OF_BUTTON_PASTE == loop) {
				ParaIsNull = true;
			}

			// With a null menu nothing is bound and mButtonList stays all null, which makes
			// changeStatus do nothing.
			if (null == menu) {
				continue;
			} else {
				// 设置文件操作点击事件
				mButtonList[loop] = menu.findItem(BUTTON_ID_LIST[loop]);
				// Ids absent from this menu stay null and are skipped here and in changeStatus.
				if (null != mButtonList[loop])
					mButtonList[loop].setOnMenuItemClickListener(
						new MenuButtonClick(mContext, mFileEvent[loop],
							ParaIsNull, mode));
			}
		}
		return 0;
	}

	// 设置文件操作的显示可用情况
	public int changeStatus() {
		// Each found item is made visible and then enabled from its status entry; for example,
		// false at index 5 disables delete.
		boolean[] ButtonStatic = ButtonStatus.getButtonStatus(mContext);
		for (int loop = 0; loop < mButtonList.length; loop++) {
			MenuItem item = mButtonList[loop];

			if (null != item) {
				item.setVisible(true);
				item.setEnabled(ButtonStatic[loop]);
			}
		}
		return 0;
	}

	public boolean changMenuButton(Menu menu) {
		// Both items are updated on every call. Since changePasteButton always returns true, the
		// result is always true.
		return changeAddButton(menu) | changePasteButton(menu);
	}

	private boolean changeAddButton(Menu menu) {
		boolean enabled;
		// Returns true only when it flips the item. For example, with a real current path and the
		// item disabled, it enables the item and returns true; if the item is already enabled, it
		// returns false. The menu must contain action_add, or the isEnabled call fails on null.
		if (null != menu) {
			MenuItem addItem = menu.findItem(R.id.action_add);
			enabled = addItem.isEnabled();
			if (VirtualFileSystem.hasRealPath(ActivityData.CurPath)) {
				if (enabled != true) {
					addItem.setEnabled(true);
					return true;
				}
			} else {
				if (enabled != false) {
					addItem.setEnabled(false);
					return true;
				}
			}
		}
		return false;
	}

	private boolean changePasteButton(Menu menu) {
		boolean enabled;
		if (null != menu) {
			MenuItem pasteItem = menu.findItem(R.id.action_FilePaste);
			enabled = pasteItem.isEnabled();
			boolean newEnabled = ButtonStatus.getButtonStatus(mContext)[FileButton.INDEX_OF_BUTTON_PASTE];
			// Writes only when the state differs, though the method returns true either way.
			if (newEnabled != enabled) {
				pasteItem.setEnabled(newEnabled);
			}
		}
		return true;
	}
}
