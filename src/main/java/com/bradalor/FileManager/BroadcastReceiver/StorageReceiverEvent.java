/*
 * Shows the low-storage dialog when the low-storage receiver runs this event. If FileProcess
 * reports a copy in progress and no low-space warning has been given, it pauses the copy through
 * FileProcess flags and offers Continue, which unpauses, or Cancel, which cancels the copy.
 * Otherwise a plain warning appears once, guarded by a static flag that nothing here resets.
 * register clears the low flag and registers the receiver again.
 */
package com.bradalor.FileManager.BroadcastReceiver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Process.File.FileProcess;
import com.bradalor.FileManager.Process.ProcessEvent;

/**
 * 空き容量チェックのイベント
 *
 * 
 */
public class StorageReceiverEvent extends ProcessEvent {

	private static int TITLE_ID           = R.string.StorageReceiverEvent_TITLE;
	private static int MSG_NORMAL_ID      = R.string.StorageReceiverEvent_MSG_NORMAL;
	private static int MSG_COPY_ID        = R.string.StorageReceiverEvent_MSG_COPY;
	private static int BUTTON_CONTINUE_ID = R.string.StorageReceiverEvent_BUTTON_CONTINUE;

	// 一回目警告表示
	private static boolean mWarningShowed = false;

	// 空き容量不足フラグ
	public static boolean isStorageLow = false;

	// Context
	private Context mContext = null;

	/**
	 * コンストラクタ。
	 *
	 */
	public StorageReceiverEvent(Context context) {
		mContext = context;
	}

	@Override
	public Object event(Object obj) {
		checkStorage(mContext);
		return null;
	}

	/**
	 * 空き領域チェック
	 *
	 */
	public static void checkStorage(Context context) {
    	// Does nothing unless the receiver has marked storage as low.
    	if (isStorageLow) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

			// The copy dialog needs a running copy and no earlier low-space warning, so each copy
			// is paused at most once.
			if (FileProcess.doCopyProcessFlg && !FileProcess.LowSpaceWaring) {
				// コピー処理中で、まだ警告していない場合のみ
				FileProcess.LowSpaceWaring     = true;
				FileProcess.doProcessPauseFlg  = true;
				// Set together with doProcessPauseFlg; Continue sets it to null, so it holds a
				// Boolean object rather than a primitive.
				FileProcess.doProcessPauseFlg_Old = true;
				String msg = context.getString(MSG_NORMAL_ID) + context.getString(MSG_COPY_ID);
				builder.setIconAttribute(android.R.attr.alertDialogIcon)
								.setTitle(TITLE_ID)
								.setMessage(msg)
								.setPositiveButton(BUTTON_CONTINUE_ID, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FileProcess.doProcessPauseFlg = false;
							FileProcess.doProcessPauseFlg_Old = null;
							dialog.dismiss();
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FileProcess.copyCancelFlgSetting();
							// LowSpaceWaring stays true after Cancel, so later low-storage events
							// show no second copy dialog.
							FileProcess.LowSpaceWaring = true;
							dialog.dismiss();
						}
					});
				builder.show();
			} else {
				// 容量が足りない場合のみ
				if (!mWarningShowed) {
					// Once set, later low-storage events outside a copy show nothing, because no
					// code here clears the flag.
					mWarningShowed = true; // 一回目警告表示のみ
					// 一回目警告表示
					builder.setIconAttribute(android.R.attr.alertDialogIcon)
									.setTitle(TITLE_ID)
									.setMessage(MSG_NORMAL_ID)
									.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
    	}
	}

	/**
	 * 初期化
	 *
	 */
	public static boolean register() {
		// Clears the low flag before registering again, so a stale low state does not trigger a
		// dialog until a new broadcast sets it.
		isStorageLow = false;
		StorageLowReceiver.register();
		return true;
	}
}
