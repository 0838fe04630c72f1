/*
 * Maps paths between a virtual namespace and the real file system, using the level tables in
 * VPathData.mPathTable. VirtualPathSearch is the core of it. It labels a path as real, virtual,
 * under a mapped virtual directory, or an error, and returns the level and entry index of the
 * match. doV2R and doR2V use that result to swap path prefixes in each direction. isDirectoryOK
 * and hasRealPath use it to decide whether a real directory lies behind a path. Every member is
 * static and only reads the shared table.
 */
package com.bradalor.FileManager.FileCom.VirtualFileSystem;

import android.os.Handler;

import com.bradalor.FileManager.FileCom.FileCom;

import java.io.File;

public class VirtualFileSystem {
	public static boolean SupportVirtualFileSystem = true;
	public static final int isDirectoryOK_ERR = 0;
	public static final int isDirectoryOK_OK = 1;
	/**
	 * Kinds of search result: ERR for an unknown entry type or a level past the table, R when no
	 * entry matches, V when the path equals an entry, and VR when the path falls under a
	 * MapToRealPath entry.
	 */
	public static enum PathType{
		ERR,
		R,
		V,
		VR,
	}
	public static class VFileSysRes{
		public PathType mPathType = null;
		public int mTabLevel = 0;
		public int mTabLoop = 0;
		public VFileSysRes(PathType pathType, int tabLevel, int tabLoop){
			mPathType = pathType;
			mTabLevel = tabLevel;
			mTabLoop = tabLoop;
		}
	}
	/**
	 * Walks level 0 from its last entry down. An exact match gives V, and a prefix match on a
	 * MapToRealPath entry gives VR. A prefix match on a VirtualFileList entry goes down one level
	 * through its file list.
	 */
	public static VFileSysRes VirtualPathSearch(String inputPath){
		String Path = inputPath;
		
		Path = RemoveEndOblique(Path);
				
		int tabLevel = 0;
		VPathTable[] VTableList = VPathData.mPathTable[tabLevel];
		int tabLoop = VTableList.length - 1;
		String vItemPath;
		VPathType vType;
		while(tabLoop >= 0){
			//检查item
			vItemPath = VTableList[tabLoop].mVPath.path;
			vType = VTableList[tabLoop].mVType;
			
			//检查item是不是
			if(Path.equals(vItemPath)){
				return new VFileSysRes(PathType.V, tabLevel, tabLoop);
			}
			//只要前部相同
			if(Path.startsWith(vItemPath)){
				switch (vType){
				case MapToRealPath:
					return new VFileSysRes(PathType.VR, tabLevel, tabLoop);
				case VirtualFileList:
					VFileList[] vFileList = VTableList[tabLoop].mVFileList;
					//循环尝试
					int flloop;
					// A name matches only if the path ends there or goes on with
					// File.separatorChar, so the name a/b matches a/b/c but not a/bc.
					for(flloop = 0; flloop < vFileList.length; flloop++){
						//判定是第一个
						if(Path.startsWith(vFileList[flloop].mName.path)){
							//是路径的最后段,或者下一个字符是分隔符
							if(Path.length() > vFileList[flloop].mName.path.length()){
								char nextCh = Path.charAt(vFileList[flloop].mName.path.length());
								if(nextCh != File.separatorChar)
									continue;
							}
							tabLevel++;
							if(tabLevel >= VPathData.mPathTable.length){
								//溢出了,错误
								return new VFileSysRes(PathType.ERR, -1, -1);
							}
							// The next level is scanned from this index downward. The continue
							// below skips the decrement, so the entry at mIndex is checked first.
							tabLoop = vFileList[flloop].mIndex;
							if(Path.equals(vFileList[flloop].mName.path)){
								return new VFileSysRes(PathType.V, tabLevel, tabLoop);
							}
							break;
						}
					}
					if(flloop < vFileList.length){
						//进入下一级表，从tabLoop处继续
						VTableList = VPathData.mPathTable[tabLevel];
						continue;
					}
					break;
				default:
					return new VFileSysRes(PathType.ERR, 0, 0);
				}
			}
			tabLoop--;
		}
		//如果没有找到。
		return new VFileSysRes(PathType.R, 0, 0);
	}
	
	public static PathType isVirtualPath(String inputPath){
		PathType ret = PathType.R;
		VFileSysRes vRet = VirtualPathSearch(inputPath);
		ret = vRet.mPathType;
		return ret;
	}
	
	/**
	 * R paths come back unchanged, and VR paths get their virtual prefix replaced by the real one
	 * through replaceFirst, which reads the pattern as a regex. An exact V match is converted only
	 * when isMust is set and the entry is MapToRealPath. Every other case gives null.
	 */
	public static String doV2R(String inputPath, boolean isMust){
		String ret = null;
		String Path = inputPath;
		
		Path = RemoveEndOblique(Path);
		
		VFileSysRes vRet = VirtualPathSearch(Path);
		switch (vRet.mPathType) {
		case R:
			ret = Path;
			break;
		case V:
			if(isMust){
				//如果是虚拟文件，进行转换
				int tabLevel = vRet.mTabLevel;
				int tabLoop = vRet.mTabLoop;
				VPathTable itemData = VPathData.mPathTable[tabLevel][tabLoop];
				if(itemData.mVType == VPathType.MapToRealPath){
					ret = Path.replaceFirst(itemData.mVPath.path, itemData.mRPath.path);
					break;
				}
			}
			break;
		case VR:
			//目录映射
			int tabLevel = vRet.mTabLevel;
			int tabLoop = vRet.mTabLoop;
			VPathTable itemData = VPathData.mPathTable[tabLevel][tabLoop];
			ret = Path.replaceFirst(itemData.mVPath.path, itemData.mRPath.path);
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * For a non-root parent, the parent's real form is swapped back for its virtual form. For
	 * example, if parent v/x maps to r/y, then r/y/f becomes v/x/f. Otherwise, or when the swap
	 * changes nothing, the table scan of the one-argument doR2V is used.
	 */
	public static String doR2V(String parentVPath, String path) {
		String ret = null;
		String inputPath = path;
		
		inputPath = RemoveEndOblique(inputPath);
		
		if(parentVPath != null && !parentVPath.equals(FileCom.FILE_ROOT)){
			//如果父数据，和path前方相同，直接用父数据
			parentVPath = RemoveEndOblique(parentVPath);
			String parentRPath = doV2R(parentVPath, true);
			if(parentRPath != null){
				// Escapes these regex metacharacters so that replaceFirst matches the real parent
				// path literally.
				parentRPath  = parentRPath.replaceAll("\\.", "\\\\.")
						 				  .replaceAll("\\+", "\\\\+")
						 				  .replaceAll("\\(", "\\\\(")
						 				  .replaceAll("\\)", "\\\\)")
						 				  .replaceAll("\\[", "\\\\[")
						 				  .replaceAll("\\]", "\\\\]")
						 				  .replaceAll("\\{", "\\\\{")
						 				  .replaceAll("\\}", "\\\\}");
				ret = inputPath.replaceFirst(parentRPath, parentVPath);
			}
			if(ret == null || ret.equals(inputPath)){
				ret = doR2V(inputPath);
			}
		}
		else{
			ret = doR2V(inputPath);
		}
		return ret;
	}
	/**
	 * V and VR paths come back unchanged. For R paths, MapToRealPath entries are checked from the
	 * deepest level and last entry down. The first one whose real path equals the path, or
	 * prefixes it followed by FileCom.FILE_OBLIQUE, is swapped for its virtual path. No match, or
	 * ERR, gives null.
	 */
	public static String doR2V(String inputPath){
		String ret = null;
		String Path = inputPath;
		
		Path = RemoveEndOblique(Path);
		
		VFileSysRes vRet = VirtualPathSearch(Path);
		switch (vRet.mPathType) {
		case R:
			//目录映射
	    	for(int tabLevel = VPathData.mPathTable.length - 1; tabLevel >= 0; tabLevel--){
				VPathTable[] VTableList = VPathData.mPathTable[tabLevel];
				String vItemPath;
				String rItemPath;
				VPathType vType;
				for(int tabLoop = VTableList.length - 1; tabLoop >= 0; tabLoop--){
					vType = VTableList[tabLoop].mVType;
					if(vType == VPathType.MapToRealPath){
						rItemPath = VTableList[tabLoop].mRPath.path;
						vItemPath = VTableList[tabLoop].mVPath.path;
						if(Path.equals(rItemPath) || Path.startsWith(rItemPath + FileCom.FILE_OBLIQUE)){
							ret = Path.replaceFirst(rItemPath, vItemPath);
							return ret;
						}
					}
				}
			}
			break;
		case V:
		case VR:
			//已经是虚拟路径，直接返回
			ret = Path;
			break;
		default:
			break;
		}
		return ret;
	}
	/**
	 * Drops one trailing FileCom.FILE_OBLIQUE but leaves FileCom.FILE_ROOT intact. Path must not
	 * be null.
	 */
	private static String RemoveEndOblique(String Path){
		if(!Path.equals(FileCom.FILE_ROOT)){
			if(Path.endsWith(FileCom.FILE_OBLIQUE)){
				Path = Path.substring(0, Path.length() - 1);
			}
		}
		return Path;
	}
	
	/**
	 * Resolves the path to a real directory that must exist and be listable. Virtual file-list
	 * directories pass without a disk check so they can be walked through, and ERR fails.
	 */
	public static boolean isDirectoryOK(String Path){
		boolean ret = true;
		
		VFileSysRes vRet = VirtualPathSearch(Path);
		switch (vRet.mPathType) {
		case R:
			//do nothing
			break;
		case V:{
				if(VPathData.mPathTable[vRet.mTabLevel][vRet.mTabLoop].mVType == VPathType.VirtualFileList){
					//如果是虚拟文件目录，肯定要优待，否则无法走过去
					return ret;
				}
				//如果不是，应该取其物理路径
				Path = VPathData.mPathTable[vRet.mTabLevel][vRet.mTabLoop].mRPath.path;
			}
			break;
		case VR:{
				Path = doV2R(Path, false);
			}
			break;
		default:
			return false;
		}
				
		File file = new File(Path);	
    	if((!file.isDirectory()) || file.listFiles() == null){
    		ret = false; 
    	}
    	else{
    		ret = true;
    	}
	    return ret;
	}
	
	/**
	 * Runs the check on a new thread and sends isDirectoryOK_OK or isDirectoryOK_ERR as an empty
	 * message to handler.
	 */
	public static void isDirectoryOK(final String Path, final Handler handler) {
		new Thread("isDirectoryOK"){
			public void run(){
				boolean ret = isDirectoryOK(Path);
				handler.sendEmptyMessage(ret?isDirectoryOK_OK:isDirectoryOK_ERR);
				super.run();
			}
		}.start();
	}
	
	/**
	 * True for VR paths and for exact V matches that are not VirtualFileList entries, because the
	 * V case falls through into VR.
	 */
	public static boolean hasRealPath(String Path){
		boolean ret = false;
		
		VFileSysRes vRet = VirtualPathSearch(Path);
		switch (vRet.mPathType) {
		case R: {
				break;
			}
		case V: {
				if(VPathData.mPathTable[vRet.mTabLevel][vRet.mTabLoop].mVType == VPathType.VirtualFileList){
					//虚拟文件目录没有物理路径
					break;
				}
			}
		case VR:{
				ret = true;
			}
		default:
			break;
		}
	    return ret;
	}

}
