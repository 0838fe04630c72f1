/*
 * Reacts to media mounted, unmounted and eject broadcasts by mapping the volume path to a storage
 * index through VPathCom and resetting that index's real path. Index 0 is the internal volume, 1
 * the SD card and 2 to 5 USB drives; any other index is ignored. Unmounts also fire the
 * ProcessEvent with the index before the path reset. SD card and USB changes show a toast,
 * internal-volume changes stay silent. init registers the receiver and may be called again, since
 * it unregisters first.
 */
package com.bradalor.FileManager.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.FileManagerToast;

public class MountReceiver extends BroadcastReceiver {

	private final int MSG_ANDROID_MOUNT_ID   = R.string.BaseActivity_MSG_ANDROID_MOUNT;
	private final int MSG_SDCARD_MOUNT_ID    = R.string.BaseActivity_MSG_SDCARD_MOUNT;
	private final int MSG_USB_MOUNT_ID       = R.string.BaseActivity_MSG_USB_MOUNT;
	private final int MSG_ANDROID_UNMOUNT_ID = R.string.BaseActivity_MSG_ANDROID_UNMOUNT;
	private final int MSG_SDCARD_UNMOUNT_ID  = R.string.BaseActivity_MSG_SDCARD_UNMOUNT;
	private final int MSG_USB_UNMOUNT_ID     = R.string.BaseActivity_MSG_USB_UNMOUNT;

	private Context mContext = null;
	private ProcessEvent mEvent = null;

	/**
	 * コンストラクタ。
	 *
	 */
	public MountReceiver(Context context, ProcessEvent event) {
		init(context, event);
	}

	/**
	 * 初期化。
	 * 
	 */
	public void init(Context context, ProcessEvent event) {
	    mContext = context;
	    mEvent = event;
		IntentFilter ft = new IntentFilter();
		ft.addAction(Intent.ACTION_MEDIA_MOUNTED);    // 媒体挂载消息
		ft.addAction(Intent.ACTION_MEDIA_UNMOUNTED);  // 媒体取消挂载消息
		ft.addAction(Intent.ACTION_MEDIA_EJECT);      // 媒体弹出消息
		// Media broadcasts carry a file: URI as data, and a filter with no data scheme would not
		// match intents that have data.
		ft.addDataScheme("file");
		// Unregistering a receiver that is not registered throws, which is ignored here; the
		// unregister keeps repeated init calls from leaving two registrations.
		try{
			mContext.unregisterReceiver(this);
    	}catch(Exception e){
    	}
		mContext.registerReceiver(this, ft);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action   = intent.getAction();
		int    msgID    = -1;
		int    index    = -1;
		Uri    uri      = intent.getData();

		// A mounted broadcast carrying a "FileChange" extra is skipped, so it neither resets paths
		// nor shows a toast.
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED) && intent.getStringExtra("FileChange") == null){
        	index = VPathCom.getMountStorageIndex(uri.getPath());
			msgID = doStorageMount(index);
    	}
		if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
			 || action.equals(Intent.ACTION_MEDIA_EJECT)){       
        	index = VPathCom.getUnmountStorageIndex(uri.getPath());
			msgID = doStorageUnmount(index);
    	}
		// msgID stays -1 for other actions and unknown indexes; internal-volume messages are
		// resolved but never shown.
		if (msgID != -1 && msgID != MSG_ANDROID_MOUNT_ID && msgID != MSG_ANDROID_UNMOUNT_ID) {
			String msg = null;
			if (msgID == MSG_USB_MOUNT_ID || msgID == MSG_USB_UNMOUNT_ID) {
				// Turns USB index 2 to 5 into drive number 1 to 4 for the message, e.g. index 3
				// shows as drive 2.
				msg = mContext.getString(msgID, index - 2 + 1);
			} else {
				msg = mContext.getString(msgID);
			}
			FileManagerToast.Toast.makeText(mContext, msg, FileManagerToast.Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 挂载处理
	 *
	 */
	private int doStorageMount(int index) {
		int msgID = 0;

		switch (index) {
		case 0:
			// Android Volume
			msgID = MSG_ANDROID_MOUNT_ID;
			break;
		case 1:
			// SDカード Volume
			msgID = MSG_SDCARD_MOUNT_ID;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			// USBドライブ Volume
			msgID = MSG_USB_MOUNT_ID;
			break;
		default:
			return -1;
		}
		// Reached only for indexes 0 to 5; an unknown index returns -1 before any path reset.
		VPathCom.resetRealPathWithIndex(index);

		return msgID;
	}

	/**
	 * 离载处理
	 *
	 */
	private int doStorageUnmount(int index) {
		int msgID = 0;

		switch (index) {
		case 0:
			// Android Volume
			msgID = MSG_ANDROID_UNMOUNT_ID;
			break;
		case 1:
			// SDカード Volume
			msgID = MSG_SDCARD_UNMOUNT_ID;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			// USBドライブ Volume
			msgID = MSG_USB_UNMOUNT_ID;
			break;
		default:
			return -1;
		}
		// The event receives the index before the path for that index is reset.
		mEvent.event(index);
		VPathCom.resetRealPathWithIndex(index);

		return msgID;
	}
}
