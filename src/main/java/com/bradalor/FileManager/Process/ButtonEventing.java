/*
 * Keeps a static table of busy flags, one slot per button operation (paste and new directory),
 * each remembering the class that claimed it. Callers claim a slot with setEventing or
 * checkAndSetEventing and release it with cancelEventing from the same class. setAllCancel(true)
 * blocks ordinary releases until allCancel clears every slot not in mExceptionList and lifts the
 * block.
 */
package com.bradalor.FileManager.Process;

import android.util.Log;

import java.util.HashSet;

public class ButtonEventing {
	//定义
	public final static int PASTE_INDEX = 0;
	public final static int NEWDIR_INDEX = 1;
	//基础配置
	public final static int MIN_INDEX = 0;
	/**
	 * Number of slots: valid indexes run from MIN_INDEX up to, but not including, MAX_INDEX.
	 */
	public final static int MAX_INDEX = 2;
	//对外包装
	public static boolean setEventing(int index, Object owner){
		return setEventing(index, owner.getClass());
	}
	public static boolean setEventing(int index, Class eventClass){
		Log.i("newdir","setEventing index=" + index);
		boolean ret = false;
		if(index < MAX_INDEX){
			mEventData[index].isEventing = true;
			mEventData[index].eventClass = eventClass;
			ret = true;
		}
		return ret;
	}
	
	public static boolean checkEventing(int index){
		Log.i("newdir","checkEventing index isEventing = " + mEventData[index].isEventing);
		return mEventData[index].isEventing;
	}
	public static boolean checkAndSetEventing(int index, Object owner){
		Log.i("newdir","checkAndSetEventing index=" + index);
		return checkAndSetEventing(index, owner.getClass());
	}
	/**
	 * Returns the earlier busy state, so false means this call has just claimed the slot.
	 */
	public static boolean checkAndSetEventing(int index, Class eventClass){
		boolean ret = checkEventing(index);
		if(!ret){
			setEventing(index, eventClass);
		}
		return ret;
	}
	public static boolean changeEventClass(int index, Object owner){
		return changeEventClass(index, owner.getClass());
	}
	public static boolean changeEventClass(int index, Class eventClass){
		boolean ret = checkEventing(index);
		if(ret){
			mEventData[index].eventClass = eventClass;
		}
		return ret;
	}
	
	/**
	 * Lifts the isAllCancel block for one call and cancels with the slot's own class, so the class
	 * check always passes.
	 */
	public static boolean forceCancelEventing(int index){
		//强制取消
		boolean isAllCancelOld = isAllCancel;
		isAllCancel = false;
		boolean ret = cancelEventing(index, mEventData[index].eventClass);
		isAllCancel = isAllCancelOld;
		return ret;		
	}
	public static boolean cancelEventing(int index, Object owner){
		Log.i("newdir","cancelEventing index=" + index);
		return cancelEventing(index, owner.getClass());
	}
	public static boolean cancelEventing(int index, Class eventClass){
		boolean ret = false;
		
		// A null class on either side matches anything; otherwise the classes must be equal.
		if(!isAllCancel && (eventClass == null || mEventData[index].eventClass == null || eventClass.equals(mEventData[index].eventClass))){
			mEventData[index].isEventing = false;
			mEventData[index].eventClass = null;
			ret = true;
		}
		return ret;
	}
	public static boolean setAllCancel(boolean isAllCancel){
		ButtonEventing.isAllCancel = isAllCancel;
		return true;
	}
	/**
	 * NEWDIR_INDEX is in mExceptionList, so a pending new-directory operation survives a global
	 * cancel.
	 */
	public static boolean allCancel(){
		int index = 0;
		for(index = ButtonEventing.MIN_INDEX; index < ButtonEventing.MAX_INDEX; index++){
			if(!mExceptionList.contains(index)){
				forceCancelEventing(index);
			}
		}	
		setAllCancel(false);
		return true;	
	}
	//内容细节
	private static final HashSet<Integer> mExceptionList = new HashSet<Integer>();
	private static class EventData{
		public boolean isEventing = false;
		public Class eventClass = null;
	}
	private static EventData[] mEventData = new EventData[ButtonEventing.MAX_INDEX];
	private static boolean isAllCancel = false;
	static{
		int index = 0;
		for(index = ButtonEventing.MIN_INDEX; index < ButtonEventing.MAX_INDEX; index++){
			mEventData[index] = new EventData();
		}
		//例外情况
		mExceptionList.add(NEWDIR_INDEX);
	}
}
