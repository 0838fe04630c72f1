/*
 * Holds one icon-table row: a VPathString key, an IconFileType tag, a drawable resource ID and a
 * path, all in public fields.
 */
package com.bradalor.FileManager.FileCom;

import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathString;

class IconListData {  	
	public VPathString       mName;
	public IconFileType      mType;
	public int         		 mIconID;
	public String      		 mPath;
	
	public IconListData(VPathString name, IconFileType type, int iconID, String path) {
		super();
		mName   = name;
		mType   = type;
		mIconID = iconID;
		mPath   = path;
	}
	/**
	 * Wraps a plain String key in a new VPathString and delegates to the main constructor.
	 */
	public IconListData(String name, IconFileType type, int iconID, String path) {		
	    this(new VPathString(name), type, iconID, path);
	}
}
