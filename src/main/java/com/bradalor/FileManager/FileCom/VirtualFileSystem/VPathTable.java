/*
 * One node of the virtual path tree: a virtual path, its kind, and either a mapped real path or a
 * list of child virtual paths.
 */
package com.bradalor.FileManager.FileCom.VirtualFileSystem;

public class VPathTable{
	
	public VPathString   mVPath = null; 
	public VPathType   mVType  = null;
	public VPathString   mRPath = null;
	public VFileList  [] mVFileList = null;
	public VPathTable(VPathString path , VPathType type ,  VPathString rpath, VFileList [] vfiles){
		mVPath = path;
		mVType  = type;
		mRPath = rpath;
		mVFileList = vfiles;
	}
}
