/*
 * Gives the category screen its size text through FileInfo.getFileSize. It also gives the total
 * and free bytes of one storage, whose root comes from VPathCom and is measured through
 * FileProcess.
 */
package com.bradalor.FileManager.Category;

import android.os.Environment;

import com.bradalor.FileManager.FileCom.FileInfo;
import com.bradalor.FileManager.FileCom.FileSizeUnit;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.Process.File.FileProcess;

/**
 * Storage figures of the category screen: size text and the capacity of one storage.
 */
public class Util {

	/**
	 * Capacity of one storage, in bytes.
	 */
	public static class StorageInfo {
		public long total;
		public long free;
	}

	/**
	 * Human readable size, such as "1.50 GB", in the form of the property dialog.
	 */
	public static String convertStorage(long size) {
		return FileInfo.getFileSize(size, FileSizeUnit.UNIT_B, true, true);
	}

	/**
	 * Total and free bytes of a storage (0 phone, 1 SD card); null when it is not mounted.
	 */
	public static StorageInfo getStorageInfo(int storageIndex) {
		// Only MEDIA_MOUNTED passes; a read-only or absent storage also gives null.
		if (!Environment.MEDIA_MOUNTED.equals(VPathCom.getStorageState(storageIndex))) {
			return null;
		}
		String path = VPathCom.getRPathWithIndex(storageIndex);
		StorageInfo info = new StorageInfo();
		info.total = FileProcess.getTotalAnySpace(path);
		info.free = FileProcess.getAvailableAnySpace(path);
		return info;
	}
}
