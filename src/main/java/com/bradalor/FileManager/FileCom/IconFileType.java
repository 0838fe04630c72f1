/*
 * Tag held in IconListData.mType; IconList uses both values, ID and FILE.
 */
package com.bradalor.FileManager.FileCom;

public enum IconFileType {
	ID,
	FILE,
}
