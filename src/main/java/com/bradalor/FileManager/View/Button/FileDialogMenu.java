/*
 * Builds the file-picker dialog's menu: three items (open, confirm, cancel) are looked up by id,
 * each is bound to a process event, and then each is shown, titled and enabled according to
 * DialogData.data's dialog type and the current path. Parallel arrays indexed 0 to 2 tie each item
 * id to its event and its flag, so their orders must stay in step. Selection changes reach the
 * menu through the static fileSelected and fileLongClickOpen, which post messages to a handler
 * installed by the latest instance. That handler re-enables items and, for a single selection,
 * fires the matching event at once.
 */
package com.bradalor.FileManager.View.Button;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.Button.DialogBackProcess;
import com.bradalor.FileManager.Process.File.FileOpen;
import com.bradalor.FileManager.Process.ProcessCom;
import com.bradalor.FileManager.Process.ProcessEvent;

public class FileDialogMenu {
	private final int OkButtonText_GETFILE_ID = R.string.Dialog_OkButtonText_GETFILE;
	private final int OkButtonText_SAVEFILE_ID = R.string.Dialog_OkButtonText_SAVEFILE;
	private final int CancelButtonText_BROWSEFILE_ID = R.string.Dialog_CancelButtonText_BROWSEFILE;
	/**
	 * Open shares index 0 with the directory-new index, Ok is 1 and Cancel is 2. This matches the
	 * order of mMenuIdList and of the events built in initProcessEvent.
	 */
	private final int BUTTON_DIRNEW_INDEX_OF_LIST = 0;
	private final int BUTTON_OPEN_INDEX_OF_LIST = BUTTON_DIRNEW_INDEX_OF_LIST;
	private final int BUTTON_OK_INDEX_OF_LIST = BUTTON_DIRNEW_INDEX_OF_LIST + 1;
	private final int BUTTON_CANCEL_INDEX_OF_LIST = BUTTON_DIRNEW_INDEX_OF_LIST + 2;
	public static final int MSG_LONGCLICK_OPEN = 1;
	public static final int MSG_SELECT = 2;

	private final int mMenuIdList[] = { R.id.Button_Open, R.id.Button_Ok, R.id.Button_Cancel };
	/**
	 * Per-item flag handed to FileMenuButtonClick. It is true for Open and Ok, which then receive
	 * the selection when one exists, and false for Cancel, which always receives null.
	 */
	private final boolean mMenuParList[] = { true, true, false };

	private Context mContext = null;
	/**
	 * Static so that fileSelected and fileLongClickOpen can reach it. Each new instance replaces
	 * it, so messages go to the most recently built menu, and an instance must have been built
	 * before either method is called.
	 */
	public static Handler mHandler = null;

	private MenuItem[] mMenuList = null;
	private ProcessEvent[] mProcessEvent = null;

	public FileDialogMenu(Context context, Menu menu) {
		init(context, menu);
	}

	private void init(Context context, Menu menu) {
		mContext = context;
		// The events must exist before initButton runs, because each listener captures
		// mProcessEvent[loop] when it is created.
		initHandler();
		initProcessEvent();
		initButton(menu);
	}

	private void initProcessEvent() {
		int i = 0;
		mProcessEvent = new ProcessEvent[mMenuIdList.length];
		mProcessEvent[i++] = new FileOpen(mContext);
		mProcessEvent[i++] = new DialogBackProcess(mContext, true);
		mProcessEvent[i++] = new DialogBackProcess(mContext, false);
	}

	private int initButton(Menu menu) {
		// Acquire the handles of the displayed buttons
		mMenuList = new MenuItem[mMenuIdList.length];
		for (int loop = 0; loop < mMenuList.length; loop++) {
			// findItem returns null if the menu lacks one of the ids, and the next call would then
			// throw, so the menu resource must contain all three items.
			mMenuList[loop] = menu.findItem(mMenuIdList[loop]);
			mMenuList[loop].setOnMenuItemClickListener(
				new FileMenuButtonClick(mContext, mProcessEvent[loop],
					mMenuParList[loop]));
		}

		// default no display the Open button
		if (!DialogData.data.DialogCanFileOpen) {
			mMenuList[BUTTON_OPEN_INDEX_OF_LIST].setVisible(false);
		}

		// Only these three dialog types set DialogOkText; any other type keeps whatever text is
		// already stored.
		switch (DialogData.data.DialogType) {
		case DialogData.DIALOG_TYPE_GETFILE:
		case DialogData.DIALOG_TYPE_BROWSEFILE:
			DialogData.data.DialogOkText = mContext.getString(OkButtonText_GETFILE_ID);
			break;
		case DialogData.DIALOG_TYPE_SAVEFILE:
			DialogData.data.DialogOkText = mContext.getString(OkButtonText_SAVEFILE_ID);
			break;
		}

		mMenuList[BUTTON_OK_INDEX_OF_LIST].setTitle(DialogData.data.DialogOkText);

		// modify the cancel button text and hide the Ok button
		if (DialogData.data.DialogType == DialogData.DIALOG_TYPE_BROWSEFILE) {
			mMenuList[BUTTON_OK_INDEX_OF_LIST].setVisible(false);
			mMenuList[BUTTON_CANCEL_INDEX_OF_LIST].setTitle(CancelButtonText_BROWSEFILE_ID);
		}

		// Sets the initial enabled state; for the browse type PathChang changes nothing, so the
		// items keep the state the menu defines.
		PathChang();
		return 0;
	}

	private void initHandler() {
		// Created with the no-argument constructor, so it is bound to the looper of the thread
		// that builds the menu, and messages are handled there after the posting call returns.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SELECT:
					setButtonStatus(msg);
					break;
				case MSG_LONGCLICK_OPEN:
					setButtonAllEnabled();
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		};
	}
	
	
	//当处于多选模式时，只有当前选择文件只是一个文件时才能点击open，完成时只是多选时才能点击；在单选模式时只有当前选择文件不是文件夹和是否多选完成null时，
	//这两个功能才能使用
	public void setButtonStatus(Message msg){
		// In multi-select mode, Ok depends only on whether the selection maps to real paths. For
		// example, three selected files give Open disabled and give Ok enabled when getRealPaths
		// returns an array.
		if(ActivityData.SelectMode){
			if (ActivityData.SelectedFileList.size() == 1) {
				setButtonOpenEnabled();
			} else {
				setButtonOpenDisable();
			}
			String[] realPaths=ProcessCom.getRealPaths(ProcessCom.getSelectFileList(mContext));
			if (realPaths != null) {
				setButtonOkEnabled();
			} else {
				setButtonOkDisable();
			}}else{
				// In single-select mode, a non-null path enables the items and also dispatches an
				// event immediately: FileOpen for the browse type, and the confirming
				// DialogBackProcess otherwise. A null path disables Open and Ok.
				String path = (String) msg.obj;
				if (path != null) {
					setButtonAllEnabled();
					if (DialogData.data.DialogType == DialogData.DIALOG_TYPE_BROWSEFILE) {
						mProcessEvent[BUTTON_OPEN_INDEX_OF_LIST]
								.event(new String[] { path });
					} else {
						mProcessEvent[BUTTON_OK_INDEX_OF_LIST]
								.event(new String[] { path });
					}
				} else {
					setButtonAllDisable();
				}
			}
	}

	public void setButtonAllEnabled() {
		setButtonOpenEnabled();
		setButtonOkEnabled();
	}

	public void setButtonOpenEnabled() {
		mMenuList[BUTTON_OPEN_INDEX_OF_LIST].setEnabled(true);
	}

	public void setButtonOkEnabled() {
		mMenuList[BUTTON_OK_INDEX_OF_LIST].setEnabled(true);
	}

	public void setButtonAllDisable() {
		setButtonOpenDisable();
		setButtonOkDisable();
	}

	public void setButtonOpenDisable() {
		mMenuList[BUTTON_OPEN_INDEX_OF_LIST].setEnabled(false);
	}

	public void setButtonOkDisable() {
		mMenuList[BUTTON_OK_INDEX_OF_LIST].setEnabled(false);
	}

	public void PathChang() {
		// Recomputes enabled state for the current path. The get-file type disables both items
		// until a selection arrives. The save type keeps Open off and allows Ok only where
		// ActivityData.CurPath has a real path. Other types are left unchanged.
		switch (DialogData.data.DialogType) {
		case DialogData.DIALOG_TYPE_GETFILE:
			setButtonAllDisable();
			break;
		case DialogData.DIALOG_TYPE_SAVEFILE:
			setButtonOpenDisable();
			if (!VirtualFileSystem.hasRealPath(ActivityData.CurPath)) {
				setButtonOkDisable();
			} else {
				setButtonOkEnabled();
			}
			break;
		}
	}

	// 2. fileSelected 1. longClickOpen
			public static void fileSelected(String path) {
				// The path travels in msg.obj and is read back by setButtonStatus; arg1 and arg2
				// are left at 0.
				Message msg = mHandler.obtainMessage(MSG_SELECT, 0, 0, path);
				mHandler.sendMessage(msg);
			}

	public static void fileLongClickOpen() {
		Message msg = mHandler.obtainMessage(MSG_LONGCLICK_OPEN, 0, 0, null);
		mHandler.sendMessage(msg);
	}

	/**
	 * Listener bound to each dialog menu item; on each click it decides whether the event gets the
	 * selection list or null.
	 */
	private class FileMenuButtonClick implements MenuItem.OnMenuItemClickListener {

		private ProcessEvent mFileProcessEvent = null;
		private boolean mParaIsNull = false;
		private Context mContext = null;

		public FileMenuButtonClick(Context context, ProcessEvent fileProcessEvent, boolean paraIsNull) {
			mContext = context;
			mFileProcessEvent = fileProcessEvent;
			mParaIsNull = paraIsNull;
		}

		public void onClick(View v) {
			DebugLog.d("Mydebug", "------------onClick----");
			if (mParaIsNull) {
				mFileProcessEvent.event(null);
			} else {
				String[] list = ProcessCom.getSelectFileList(mContext);

				if (list != null) {
					mFileProcessEvent.event(list);
				}
			}
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			DebugLog.d("Mydebug", "------------onMenuItemClick----");
			String[] list = null;
			// Returns true to mark the click as handled. Items flagged true pass the selection
			// only when something is selected, so the event receives null with an empty selection,
			// and always for Cancel.
			if (mParaIsNull
					&& ActivityData.SelectedFileList.size() != 0) {
				list = ProcessCom.getSelectFileList(mContext);
			}
			mFileProcessEvent.event(list);
			return true;
		}
	}

}
