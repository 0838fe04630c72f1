/*
 * Builds one event object per common action and shares it between the menu ids and the button ids,
 * so a menu item and its button run the same instance. The constructor wires click listeners for
 * the ids found in the layout and remembers the new-folder button. PathChang re-reads the current
 * path, so it needs calling after each path change for that button's enabled state to stay in
 * step.
 */
package com.bradalor.FileManager.View.Button;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.Button.OptionProcess;
import com.bradalor.FileManager.Process.Button.SelectAllProcess;
import com.bradalor.FileManager.Process.Button.SelectModeProcess;
import com.bradalor.FileManager.Process.Directory.DirectoryNewOrRename;
import com.bradalor.FileManager.Process.ProcessEvent;

/**
 * The common actions: new folder, settings, select mode and select all, reached from the menu or
 * from the buttons whose ids are given. Ids missing from the layout are skipped.
 */
public class CommonButton {
	private static final String TAG = "CommonButton";

	private Context mContext = null;
	private ProcessEvent mDirectoryNewEvent = null;
	private ProcessEvent mOptionEvent = null;
	private ProcessEvent mSelectModeEvent = null;
	private ProcessEvent mSelectAllEvent = null;
	// The new-folder button, if the layout has it
	private View mDirectoryNewView = null;

	public CommonButton(Context context, int[] idList) {
		mContext = context;
		// null makes DirectoryNewOrRename create a folder in the current path
		mDirectoryNewEvent = new DirectoryNewOrRename(mContext, ActivityData.TYPE_NEW, true);
		mOptionEvent = new OptionProcess(mContext);
		mSelectModeEvent = new SelectModeProcess(mContext);
		mSelectAllEvent = new SelectAllProcess(mContext);

		for (int id : idList) {
			// Ids with no view in the layout get no listener; their actions are reached only
			// through onOptionsItemSelectedFromId.
			View view = ((Activity) mContext).findViewById(id);
			ProcessEvent event = getEvent(id);
			if (view != null && event != null) {
				// With false, the button's action gets null, never the selection.
				view.setOnClickListener(new DialogButtonClick(mContext, event, false));
			}
			if (id == R.id.ImageButton_DirectoryNew) {
				// Stored even when null, so PathChang then does nothing.
				mDirectoryNewView = view;
			}
		}
		// Sets the new-folder button's state for the starting path.
		PathChang();
	}

	private ProcessEvent getEvent(int id) {
		// The menu's add item and the new-folder button share one event.
		if (id == R.id.action_add || id == R.id.ImageButton_DirectoryNew) {
			return mDirectoryNewEvent;
		} else if (id == R.id.action_setting) {
			return mOptionEvent;
		} else if (id == R.id.ImageButton_Select) {
			return mSelectModeEvent;
		} else if (id == R.id.ImageButton_SelectAll) {
			return mSelectAllEvent;
		}
		return null;
	}

	/**
	 * A new folder can only be made where the current path has a real path.
	 */
	public void PathChang() {
		if (mDirectoryNewView != null) {
			mDirectoryNewView.setEnabled(VirtualFileSystem.hasRealPath(ActivityData.CurPath));
		}
	}

	/**
	 * Runs the action of a menu item; other items are ignored.
	 */
	public void onOptionsItemSelected(MenuItem item) {
		onOptionsItemSelectedFromId(item.getItemId());
	}

	/**
	 * Runs the action of a menu or button id; other ids are ignored.
	 */
	public void onOptionsItemSelectedFromId(int id) {
		ProcessEvent event = getEvent(id);
		DebugLog.d(TAG, "------onOptionsItemSelectedFromId:" + id);
		if (event != null) {
			// Run with null, as the button clicks are, so a menu item and its button behave alike.
			event.event(null);
		}
	}
}
