/*
 * Keeps in-memory debug log buffers: three shared per-module pools, plus one static pool that
 * every instance also appends to. Each entry is stamped with the date, time and milliseconds.
 * Adding and printing do nothing unless DebugLog.bDebug is set. showLog prints one pool through
 * DebugLog.d with numbered lines, and showAllLog prints the combined pool.
 */
package com.bradalor.debug;

import android.text.format.DateFormat;

import com.bradalor.FileManager.BaseCom.DebugLog;

import java.util.ArrayList;
import java.util.Date;

public class LogPool {

	private final int LOCAL_MAX = 1800 ;
	private final int ALL_MAX = 3600 ;	
	
	private static ArrayList<String> mAllLogPool =  new ArrayList<String>();	
	private ArrayList<String> mLogPool = new ArrayList<String>();
	
	
	public static class ModuleLog {
		public static final LogPool Drag = new LogPool() ;
		public static final LogPool FileBrowse = new LogPool() ;
		public static final LogPool Tree = new LogPool() ;
	}
	
	public LogPool() {
		if (null == mAllLogPool) {
			mAllLogPool = new ArrayList<String>() ;
		}
	}	

	private static String formatDateTimeStr(Date now) {
		String strDate = DateFormat.format("yyyy-MM-dd kk:mm:ss", now).toString();
		// getTime() % 1000 yields the milliseconds, so a time ending in 123456 ms appends .456 and
		// a trailing space.
		strDate += "." + String.format("%03d",(now.getTime() % 1000)) + " " ; 
		return strDate ;
	}
	public boolean addLog(String s)
	{
		if (DebugLog.bDebug) {
			Date now = new Date();

			// The same stamped, quoted text goes to this instance's pool and to the combined pool,
			// with caps of 1800 and 3600.
			String local = formatDateTimeStr(now) + '"' + s + '"';
			addLog(mLogPool, LOCAL_MAX, local);

			String all = formatDateTimeStr(now) + '"' + s + '"';
			addLog(mAllLogPool, ALL_MAX, all);
		}
		return true;
	}

	private boolean addLog(ArrayList<String> pool, int max, String s) {
		if (DebugLog.bDebug) {
			if (pool.size() < max) {
				pool.add(s);
			} else {
				pool.add(s);
			}

			// Trimming from the front drops the oldest entries and stops only once size falls
			// below max. A module pool therefore holds at most 1799 entries.
			while (pool.size() >= max) {
				pool.remove(0);
			}
		}
		return true;
	}

	public boolean showLog(String TAG) {
		if (DebugLog.bDebug) {
			DebugLog.MethodBegin("Mydebug");
			showLog(mLogPool, TAG);
			DebugLog.MethodEnd("Mydebug");
		}
		return true;
	}

	public static boolean showAllLog(String TAG) {
		if (DebugLog.bDebug)
		{ 
			  showLog(mAllLogPool, TAG);
		}
		return true;
	}

	private static boolean showLog(ArrayList<String> pool, String TAG) {		
		String title = " =================================== " ;
		
		DebugLog.d("Mydebug", title);
		int MAX = pool.size() ;    	
		DebugLog.d("Mydebug", "[Count] " + MAX);
		DebugLog.d("Mydebug", "[Data] ");
		for (int i = 0; i < MAX; i++) {
			String str = pool.get(i);
			// %03d pads the index, so entry 7 prints as (007).
			String fmt = String.format("  (%03d): %s", i, str);
			DebugLog.d("Mydebug", fmt);
		}

		DebugLog.d("Mydebug", title);

		return true;
	}
}
