/*
 * Plain holder of one volume's path, state and removable flag, filled by
 * VPathCom.getListAvaliableStorage and read through its public fields.
 */
package com.bradalor.FileManager.FileCom.VirtualFileSystem;

/**
 * One volume reported by the platform, as listed by VPathCom.getListAvaliableStorage: its
 * directory (null when the platform gives none), its Environment.MEDIA_* state and whether it is
 * removable.
 */
public class StorageInfo {
	public String path;
	public String state;
	public boolean isRemoveable;

	public StorageInfo(String path, String state, boolean isRemoveable) {
		this.path = path;
		this.state = state;
		this.isRemoveable = isRemoveable;
	}
}
