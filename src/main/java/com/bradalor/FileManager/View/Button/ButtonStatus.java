/*
 * Derives an enabled flag for each file button from the selection count, whether the current path
 * has a real path, the clipboard and, for a single selected file, its type string and extension.
 * getButtonStatus is the entry point; the other two methods are its helpers and can also be called
 * alone.
 */
package com.bradalor.FileManager.View.Button;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.FileInfo;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.File.FileProcess;

import java.io.File;

/**
 * Enabled state of the file buttons, computed from the selection, the clipboard and the current
 * path.
 */
public class ButtonStatus {

	/**
	 * One flag per button, indexed like FileButton's INDEX_OF_BUTTON_* constants. Editing actions
	 * need a current path with a real path behind it.
	 */
	public static boolean[] getButtonStatus(Context context) {
		// Flags start false, so SETTO and UNZIP stay off unless exactly one regular file is
		// selected.
		boolean[] status = new boolean[FileButton.INDEX_MAX];
		int count = ActivityData.SelectedFileList.size();
		boolean one = (count == 1);
		boolean any = (count > 0);
		boolean real = VirtualFileSystem.hasRealPath(ActivityData.CurPath);
		File file = one ? new File(ActivityData.SelectedFileList.iterator().next()) : null;

		status[FileButton.INDEX_OF_BUTTON_OPEN] = one;
		// Example: two files selected in a real path give OPEN and RENAME false but COPY, CUT,
		// DEL, SHARE, PROPERTY and ZIP true; the same selection in a path without a real path
		// leaves only PROPERTY on.
		status[FileButton.INDEX_OF_BUTTON_RENAME] = real && one;
		status[FileButton.INDEX_OF_BUTTON_COPY] = real && any;
		status[FileButton.INDEX_OF_BUTTON_CUT] = real && any;
		// Paste depends on the clipboard, not the selection, so it can be on with nothing
		// selected.
		status[FileButton.INDEX_OF_BUTTON_PASTE] = real && getPasteBtnEnableState();
		status[FileButton.INDEX_OF_BUTTON_DEL] = real && any;
		status[FileButton.INDEX_OF_BUTTON_SHARE] = real && any;
		status[FileButton.INDEX_OF_BUTTON_PROPERTY] = any;
		status[FileButton.INDEX_OF_BUTTON_ZIP] = real && any;
		if (file != null && file.isFile()) {
			// Same rules as the context menu: media can be set to something (audio only on a
			// voice-capable device), and a zip can be extracted.
			String type = FileProcess.getFileType(file);
			status[FileButton.INDEX_OF_BUTTON_SETTO] = type.startsWith("image/")
					|| type.startsWith("video/") || (type.startsWith("audio/") && isVoice(context));
			status[FileButton.INDEX_OF_BUTTON_UNZIP] = real
					&& "zip".equals(FileInfo.getExtensionLowerCase(file.getName()));
		}
		return status;
	}

	/**
	 * True when a copy or cut has left something to paste.
	 */
	public static boolean getPasteBtnEnableState() {
		return ActivityData.CopyPath != null && ActivityData.CopyPath.length > 0;
	}

	/**
	 * True when the device can make voice calls, so audio may be set as a ringtone.
	 */
	public static boolean isVoice(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.isVoiceCapable();
	}
}
