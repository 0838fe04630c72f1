/*
 * Checks search text against two fixed codes; either one sets DebugLog's flag and opens HideInfo.
 */
package com.bradalor.FileManager.View;

import android.content.Context;
import android.content.Intent;

import com.bradalor.FileManager.Activity.HideInfo;
import com.bradalor.FileManager.BaseCom.DebugLog;

/**
 * Hook on the search field's text. The hidden codes switch debug logging on or off and open
 * HideInfo, as DirectoryNewOrRename.handleHideProcess does for the name dialog (that method is
 * private, so the check is repeated here).
 */
public class ViewPE {
	private static final String TAG = "ViewPE";
	private static final String ID_LOG_SWITCH_ON = "*#0001#";
	private static final String ID_LOG_SWITCH_OFF = "*#0000#";

	/**
	 * Any text other than the two codes is ignored; a failed launch is only logged.
	 */
	public void event(Context context, String text) {
		boolean on = ID_LOG_SWITCH_ON.equals(text);
		if (!on && !ID_LOG_SWITCH_OFF.equals(text)) {
			return;
		}
		// The on code turns logging on and the off code turns it off; both then open HideInfo.
		DebugLog.bDebug = on;
		// The launch error is caught, so a failed start does not end the text handling.
		try {
			Intent intent = new Intent();
			intent.setClass(context, HideInfo.class);
			context.startActivity(intent);
		} catch (Exception e) {
			DebugLog.e(TAG, "start HideInfo failed: " + e);
		}
	}
}
