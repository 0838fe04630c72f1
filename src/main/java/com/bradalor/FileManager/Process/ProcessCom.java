/*
 * File operation helpers: they copy the current selection out of ActivityData.SelectedFileList and
 * turn virtual paths into real File objects through VirtualFileSystem.doV2R with conversion
 * forced.
 */
package com.bradalor.FileManager.Process;

import android.content.Context;
import android.widget.Toast;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.View.FileManagerToast;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

public class ProcessCom {
	//error异常定义
	private static final int ERR_MSG_NOT_SELECT_FILE = R.string.ProcessCom_ERR_MSG_NOT_SELECT_FILE;
	/**
	 * Returns the selection in the set's iteration order. When nothing is selected it shows a
	 * toast and returns null. A set that grows during the copy logs an error and gives null.
	 */
	public static String[] getSelectFileList(Context context){
		//各种情况统计
		String[] selList = null;
		int arrayLen = ActivityData.SelectedFileList.size();
		if(arrayLen != 0){
			selList = new String[arrayLen];
			int subIndex = 0;
			Iterator<String> iterator = ActivityData.SelectedFileList.iterator();
			while(iterator.hasNext()){
				if(subIndex >= arrayLen){
					ExceptionPrint.printStackTrace(new Exception("list err."), true);
					return null;
				}
				selList[subIndex] = iterator.next();
				subIndex++;
			}
		}
		else{
			//弹出错误，没有选中文件
			FileManagerToast.Toast.makeText(context, ERR_MSG_NOT_SELECT_FILE, Toast.LENGTH_SHORT).show();
		}
		return selList;
	}
	public static File getRealFile(String path){
		File file = getReal(path);
		// Only existing regular files pass; directories and unmapped paths give null.
		if(file == null || !file.isFile()){
			file = null;
		}
		return file;
	}
	public static File getReal(String path){
		File ret = null;
		String realPath = VirtualFileSystem.doV2R(new String(path), true);
		if(realPath != null){
			ret = new File(realPath);
		}
		else{
			ret = null;
		}
		return ret;
	}
	/**
	 * Collects real files in a HashSet, so two paths that name the same real file give one entry,
	 * in set order. Null input, or input with no real file, gives null.
	 */
	public static String[] getRealPaths(String[] paths){
		String[] retPaths = null;
		HashSet<File> checkedFileList = new HashSet<File>();
		if(paths != null){
			for(String path : paths){
				File file = getRealFile(new String(path));
				if(file != null){
					checkedFileList.add(file);
				}
			}
			if(checkedFileList.size() > 0){
				retPaths = new String[checkedFileList.size()];
				int i = 0;
				for(File file : checkedFileList){
					retPaths[i] = file.getPath();
					i++;
				}
			}
		}
		return retPaths;
	}
}
