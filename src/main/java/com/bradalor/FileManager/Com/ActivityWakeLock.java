/*
 * Holds at most one screen-dim wake lock. setWakeLock releases any existing lock before acquiring
 * a new one. release frees the lock and nulls the reference, so calling it again does nothing.
 */
package com.bradalor.FileManager.Com;

import android.content.Context;
import android.os.PowerManager;

public class ActivityWakeLock {
	private static PowerManager.WakeLock wl = null;
	private final static int WAKE_LOCK_TYPE = PowerManager.SCREEN_DIM_WAKE_LOCK;
	private final static String TAG = "FileManager.WakeLock";
	
	public static boolean setWakeLock(Context context){
		if(wl != null){
			release();
		}
		
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		wl =  pm.newWakeLock(WAKE_LOCK_TYPE, TAG);
		wl.acquire();
		return true;
	}

	public static boolean release(){
		if(wl != null){
			wl.release();
			wl = null;
		}
		return true;
	}
}
