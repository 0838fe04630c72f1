package com.bradalor.FileManager.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bradalor.FileManager.Process.ProcessEvent;

/**
 * 低空间通知
 *
 * 
 */
public class StorageLowReceiver extends BroadcastReceiver {

	/**
	 * Static so register and unregisterReceiver can be called without an instance. Only the most
	 * recently constructed receiver is held.
	 */
	private static Context        mContext = null;
	private static StorageLowReceiver mThis    = null;
	private        ProcessEvent   mEvent   = null;

	/**
	 * 构造方法
	 *
	 */
	public StorageLowReceiver(Context context) {
		super();

		init(context);
	}
	
	/**
	 * 初期化。
	 *
	 */
	private void init(Context context) {
		// An earlier receiver is unregistered from its own context before the statics move on.
		unregisterReceiver(false);
		mThis = this;
		mContext = context;
		mEvent  = new StorageReceiverEvent(mContext);

		register();
	}

	/**
	 * register
	 *
	 */
	public static boolean register() {
		boolean rtn = true;
		if (mContext != null) {
    		try {
				// Unregisters first while keeping the statics, so repeated calls leave one
				// registration. Returns false only when no context is held.
				unregisterReceiver(false);
		        IntentFilter filter = new IntentFilter();
		        filter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
		        filter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
		        mContext.registerReceiver(mThis, filter);
     		} catch(Exception e) {
     		}
		} else {
			rtn = false;
		}

		return rtn;
	}

	/**
	 * unregisterReceiver
	 *
	 */
	public static boolean unregisterReceiver() {
		return unregisterReceiver(true);
	}

	/**
	 * unregisterReceiver
	 *
	 */
	public static boolean unregisterReceiver(boolean cleanStatic) {
		boolean rtn = true;
		try {
			if (mContext != null) {
				mContext.unregisterReceiver(mThis);
			}
			// After clearing, register returns false until a new receiver is constructed.
			if (cleanStatic) {
    			mThis = null;
    			mContext = null;
			}
		} catch(Exception e) {
		}

		return rtn;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action   = intent.getAction();
		StorageReceiverEvent.isStorageLow = true;

		// Any other action, here ACTION_DEVICE_STORAGE_OK, clears the flag. Low storage runs the
		// event, which warns once and pauses a running paste until Continue.
		if (action.equals(Intent.ACTION_DEVICE_STORAGE_LOW)){
			// 空き容量不足通知
			StorageReceiverEvent.isStorageLow = true;
			mEvent.event(null);
		} else {
			StorageReceiverEvent.isStorageLow = false;
		}


	}
}
