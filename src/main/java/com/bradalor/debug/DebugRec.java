/*
 * Receives debug broadcasts whose type extra is split on underscores, such as DUMP_TREE, LIST_FILE
 * or a bare FILE. The receiver resolves a dump target and a list target, prints module logs, and
 * posts a bare DEBUG_MSGID message to the registered Handler. That message carries no payload, so
 * the handler learns what to dump by calling getDumpType(). The static mDumpType is therefore the
 * state shared between the two.
 */
package com.bradalor.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.bradalor.FileManager.BaseCom.DebugLog;

public class DebugRec extends BroadcastReceiver {

	public static final String DEBUG_EXTRA_TYPE = "type" ;
	public static final String DEBUG_EXTRA_DIVIDE = "_" ; 
	public static final int DEBUG_MSGID = 1 ;
	/**
	 * Static so that setHandler can register it before any receiver instance exists. While it is
	 * null, no message is posted.
	 */
	private static Handler mHandler = null ;
	private String[] extraAll = null ;
	private static DebugExtraType.Dump mDumpType = null ;
	private static DebugExtraType.List mListType = null ;
	private DebugExtraType mExtraType ;
	
	public static boolean setHandler(Handler handler) {	
		
		mHandler = handler ;		
		return true ;
	}
		
	@Override
	public void onReceive(Context context, Intent intent) {
				
		extraAll = null ;
		String allStr = intent.getStringExtra(DEBUG_EXTRA_TYPE) ;
		if (null != allStr) {
			// For example, DUMP_TREE splits into [DUMP, TREE]. A bare FILE makes valueOf throw,
			// which leaves mExtraType null.
			extraAll = allStr.split(DEBUG_EXTRA_DIVIDE) ;
			
			if(null != extraAll) {
				mExtraType = null ;
				try {
					mExtraType = DebugExtraType.valueOf(extraAll[0]) ;
				}catch (Exception e){
					
				}
			}
		}

		dumpRun(intent) ;
		listRun(intent) ;
	}

	
	// Handles "type" extras such as DUMP_FILE or FILE
	private boolean dumpRun(Intent intent) {

		boolean ret = false ;

		if (null != extraAll) {
			String subq = null ;
			
			// A token that is not a top-level kind is itself tried as the dump target, so FILE
			// dumps the file data. For LIST_FILE, subq stays null, valueOf throws, and mDumpType
			// ends up null.
			if (null == mExtraType) {
				subq = extraAll[0] ;
			}

			if ((mExtraType == DebugExtraType.DUMP) && (extraAll.length > 1)) {
				subq = extraAll[1] ;
			}
			
			try {
				mDumpType = null ;
				mDumpType = DebugExtraType.Dump.valueOf(subq) ;
			}catch (Exception e){
				
			}

			if (null != mHandler && null != mDumpType) {
				mHandler.sendMessage(mHandler.obtainMessage(DEBUG_MSGID));
				ret = true ;
			}
		}
				
		return ret ;
	}
	
	// Handles "type" extras such as LIST_DRAG, LIST_FILE or LIST_TREE
	private boolean listRun(Intent intent) {
		if (null == extraAll) {
			return false ;
		}		

		String subq = null ;		
		if ((mExtraType == DebugExtraType.LIST) && (extraAll.length > 1)) {
			subq = extraAll[1] ;
		}
		
		// valueOf throws on a null or unknown name. The reset before it means a failed parse
		// always leaves mListType null.
		try {
			mListType = null ;
			mListType = DebugExtraType.List.valueOf(subq) ;
		}catch (Exception e){
			
		}		
		
		if (null == mListType)
		{
			return false ;
		}

		DebugLog.w("Mydebug", "List " + mListType);
		switch(mListType) {
		case DRAG:
			LogPool.ModuleLog.Drag.showLog("Mydebug");
			break;
		case FILE:
			LogPool.ModuleLog.FileBrowse.showLog("Mydebug");
			// Listing FILE or TREE also prints that module's pool and asks the handler to dump the
			// matching target, by setting the shared mDumpType before posting the message.
			mDumpType = DebugExtraType.Dump.FILE;
			if (null != mHandler) {
				mHandler.sendMessage(mHandler.obtainMessage(DEBUG_MSGID));
			}

			break;
		case TREE:
			LogPool.ModuleLog.Tree.showLog("Mydebug");
			mDumpType = DebugExtraType.Dump.TREE;
			if (null != mHandler) {
				mHandler.sendMessage(mHandler.obtainMessage(DEBUG_MSGID));
			}

			break;
		default:
			break;
		}

		return false ;
	}

	
	public static DebugExtraType.Dump getDumpType() {
		return mDumpType ;
	}
}
