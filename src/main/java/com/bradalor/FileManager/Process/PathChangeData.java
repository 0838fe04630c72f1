/*
 * Carries a path change: the new path, whether to close, and whether to keep the current selection
 * instead of clearing it. The no-argument form sets an empty path, and the shorter constructors
 * default both flags to false.
 */
package com.bradalor.FileManager.Process;

public class PathChangeData{
	public PathChangeData(){
		//强制设置当前没有路径
		init("", false, false);
	}
	public PathChangeData(String path){
		init(path, false, false);
	}
	public PathChangeData(String path, boolean isclose){
		init(path, isclose, false);
	}
	public PathChangeData(String path, boolean isclose, boolean noCleanSelect){
		init(path, isclose, noCleanSelect);
	}
	private void init(String path, boolean isclose, boolean noCleanSelect){
		this.newPath = path;
		this.isClose = isclose;
		this.noCleanSelect = noCleanSelect;
	}
	public String newPath = null;
	public boolean isClose = false;
	public boolean noCleanSelect = false;//是否不进行选择区清理，默认为false
}
