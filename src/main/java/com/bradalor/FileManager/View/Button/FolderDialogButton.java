/*
 * Wires the folder-picker dialog's on-screen buttons (new directory, confirm, cancel), found in
 * the hosting Activity's layout, to their process events. It then sets visibility, the confirm
 * text and the confirm button's enabled state from DialogData.data and the current path. The id
 * array and the event array are parallel and indexed 0 to 2, so their orders must match. PathChang
 * is public so that the confirm button can be re-evaluated when the current path changes.
 */
package com.bradalor.FileManager.View.Button;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.Button.DialogBackProcess;
import com.bradalor.FileManager.Process.Directory.DirectoryNewOrRename;
import com.bradalor.FileManager.Process.ProcessEvent;

//文件处理其他按钮的实现类
public class FolderDialogButton {
	private final int OkButtonText_GETFOLDER_ID = R.string.Dialog_OkButtonText_GETFOLDER;

	private final int BUTTON_DIRNEW_INDEX_OF_LIST = 0;
	private final int BUTTON_OK_INDEX_OF_LIST = BUTTON_DIRNEW_INDEX_OF_LIST + 1;

	private final int[] mButtonIdList = { R.id.Button_DirectoryNew, R.id.Button_Ok, R.id.Button_Cancel };
	/**
	 * All three entries default to false, so every DialogButtonClick is built with false.
	 */
	private final boolean[] mButtonParList = new boolean[3];

	private Context mContext = null;
	private Button[] mButtonViewList = null;
	private ProcessEvent[] mProcessEvent = null;

	public FolderDialogButton(Context context) {
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Events are built before initButton because each click listener captures its event when
		// it is created.
		initProcessEvent();
		initButton();
	}

	private void initProcessEvent() {
		int i = 0;
		mProcessEvent = new ProcessEvent[mButtonIdList.length];
		mProcessEvent[i++] = new DirectoryNewOrRename(mContext,
				ActivityData.TYPE_NEW, true);
		mProcessEvent[i++] = new DialogBackProcess(mContext, true);
		mProcessEvent[i++] = new DialogBackProcess(mContext, false);
	}

	private int initButton() {
		// Acquire the handles of the displayed buttons
		mButtonViewList = new Button[mButtonIdList.length];
		for (int loop = 0; loop < mButtonViewList.length; loop++) {
			// Requires the context to be an Activity whose layout contains all three ids; a
			// missing id yields null and the next call throws.
			mButtonViewList[loop] = (Button) ((Activity) mContext)
					.findViewById(mButtonIdList[loop]);
			mButtonViewList[loop].setOnClickListener(
				new DialogButtonClick(mContext, mProcessEvent[loop],
					mButtonParList[loop]));
		}

		// default no display the New button
		if (!DialogData.data.DialogCanCreatDir) {
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			mButtonViewList[BUTTON_DIRNEW_INDEX_OF_LIST]
					.setVisibility(View.INVISIBLE);
		}

		// Fills in the default text only when none is set, so text already stored in
		// DialogData.data is kept.
		if (DialogData.data.DialogOkText == null) {
			DialogData.data.DialogOkText = mContext
					.getString(OkButtonText_GETFOLDER_ID);
		}

		mButtonViewList[BUTTON_OK_INDEX_OF_LIST]
				.setText(DialogData.data.DialogOkText);
		PathChang();
		return 0;
	}

	public void setButtonOkEnabled() {
		mButtonViewList[BUTTON_OK_INDEX_OF_LIST].setEnabled(true);
	}

	public void setButtonOkDisable() {
		mButtonViewList[BUTTON_OK_INDEX_OF_LIST].setEnabled(false);
	}

	public void PathChang() {
		// Ok is usable only when the current path maps to a real path.
		if (!VirtualFileSystem.hasRealPath(ActivityData.CurPath)) {
			setButtonOkDisable();
		} else {
			setButtonOkEnabled();
		}
	}
}
