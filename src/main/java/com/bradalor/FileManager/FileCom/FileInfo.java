/*
 * Static helpers that turn a File into display strings. They produce a type label built from the
 * extension and the FileType tables, a size text scaled to a unit, and the modification time in
 * the device's 12- or 24-hour style. getFileSize(File) and getFolderSize pass
 * FileProcess.getFileSize results to getFileSize(long). That method asks getFileSizeUnit for a
 * unit and then formats the value.
 */
package com.bradalor.FileManager.FileCom;

import android.content.Context;
import android.text.format.DateFormat;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Process.File.FileProcess;

import java.io.File;
import java.text.DecimalFormat;

public class FileInfo {
	
	private static final int FILETYPE_STR_FILE_ID = R.string.FileInfo_FILETYPE_STR_FILE;
	
	private static final int EPOCH_YEAR		= 2011;
	private static final int EPOCH_MONTH	= 7;
	private static final int EPOCH_MONTHDAY	= 10;
	private static final int EPOCH_HOUR		= 10;
	private static final int EPOCH_MINUTE	= 9;
	private static final int EPOCH_SECOND	= 21;
	
	/**
	 * mMoveBit is the shift that converts bytes to the unit, e.g. 10 for KB, so the value is
	 * divided by 2 to that power.
	 */
	public static class SizeUnit {
		public int mMoveBit = 0;
		public String mUnitString = null;
		public SizeUnit(int moveBit, String unitString) {
			mMoveBit = moveBit;
			mUnitString = unitString;
		}
	}
	
	/**
	 * Non-files get the directory label, names without a dot get the system label, and other names
	 * get the first matching table label or the raw extension, each followed by the file suffix
	 * string.
	 */
	public static String getFileType(Context context, File file) {
		// judge is file 
		if (!file.isFile()) {
		    return context.getString(R.string.FileType_FILEINFOTYPE_STR_DIR);	    
		}
		
		// search file type in table
		String fileName = file.getName();
		String extension = getExtensionLowerCase(fileName);
		if (extension == null) {  
		    return context.getString(R.string.FileType_FILEINFOTYPE_STR_SYSTEM);
		}
		
		int length = FileType.FILEINFOTYPE_LIST.length;
		for (int i = 0; i < length; i++) {
			String filetype = FileType.FILEINFOTYPE_LIST[i].toLowerCase();
			// matches treats each table entry as a regular expression that must cover the whole
			// extension, and the first match wins.
			if (extension.matches(filetype)) {
				return new StringBuffer(context.getString(FileType.FILEINFOTYPE_STR_ID[i])).append(context.getString(FILETYPE_STR_FILE_ID)).toString();
			}
		}

		return new StringBuffer(extension).append(context.getString(FILETYPE_STR_FILE_ID)).toString();
	}
	
	public static String getExtensionLowerCase(String filename) {
		String extension = getExtension(filename);
		if (extension != null) {
			extension = extension.toLowerCase();
		}
		
		return extension;
	}

	/**
	 * Returns the text after the last dot, e.g. "a.tar.gz" gives "gz", "name." gives "" and a name
	 * with no dot gives null.
	 */
	public static String getExtension(String fileName) {
		String ext = null;
		int i = fileName.lastIndexOf('.');
		if (i != -1) {
			ext = fileName.substring(i + 1, fileName.length());
		}
		return ext;
	}

	public static String getFileSize(File file, FileSizeUnit minUnit, boolean bestSize, boolean mini) {
		String strFileSize = "";
		// Directories and missing paths give an empty string rather than a size.
		if (!file.isFile())
		    strFileSize = "";
		else {
		long fileSize = FileProcess.getFileSize(file);
		strFileSize = getFileSize(fileSize, minUnit, bestSize, mini);
		}
		return strFileSize;
	}
	
	public static String getFolderSize(File file, FileSizeUnit minUnit, boolean bestSize, boolean mini) {
		String strFileSize = "";
		if (!file.isDirectory())
			strFileSize = "";
		else {
        long fileSize = FileProcess.getFileSize(file);
        strFileSize = getFileSize(fileSize, minUnit, bestSize, mini);
		}
		return strFileSize;
	}
	public static String getFileSize(long fileSize, FileSizeUnit minUnit, boolean bestSize, boolean mini) {
		SizeUnit sizeUnit = getFileSizeUnit(fileSize, minUnit, bestSize);
		String strFileSize = "";
		// Zero prints as "0 " plus the unit, e.g. "0 B"; bestSize never raises it because 0 is
		// below 1024.
		if (fileSize == 0) {
			StringBuffer sbSize = new StringBuffer("0 ").append(sizeUnit.mUnitString);
			strFileSize = sbSize.toString();
		} else { 
			double size = 0;
			
			if (mini) {
				// Exact division with two decimals, e.g. 1536 bytes in KB gives "1.50 KB".
				size = (double)fileSize / (1L << sizeUnit.mMoveBit);
				
				DecimalFormat bf = new DecimalFormat("###,##0.00 ");
				StringBuffer sbSize = new StringBuffer(bf.format(size)).append(sizeUnit.mUnitString);
				
				strFileSize = sbSize.toString();
			} else {				
				// Integer shift truncates, and anything under one unit shows as 1, e.g. 1536 bytes
				// gives "1 KB" and so does 500 bytes when the minimum unit is KB.
				size = fileSize < (1L << sizeUnit.mMoveBit) ? 1: (fileSize >> sizeUnit.mMoveBit);
				
				DecimalFormat bf = new DecimalFormat("###,##0.## ");
				StringBuffer sbSize = new StringBuffer(bf.format(size)).append(sizeUnit.mUnitString);

				strFileSize = sbSize.toString();
			}
		}
	
		return strFileSize;
	}
	
	/**
	 * minUnit sets a floor; bestSize can only raise the unit to the largest one the value reaches,
	 * e.g. 3,000,000 bytes with KB becomes MB, while a GB floor stays GB.
	 */
	public static SizeUnit getFileSizeUnit(long fileSize, FileSizeUnit minUnit, boolean bestSize) {
		String unit = "B";
		int unitMoveBit = 0;
		
		switch (minUnit) {
		case UNIT_B:	{
			unit = "B";
			unitMoveBit = 0;
			break;
		}
		case UNIT_KB: {
			unit = "KB";
			unitMoveBit = 10;
			break;
		}
		case UNIT_MB: {
			unit = "MB";
			unitMoveBit = 20;
			break;
		}
		case UNIT_GB: {
			unit = "GB";
			unitMoveBit = 30;
			break;
		}
		case UNIT_TB: {
			unit = "TB";
			unitMoveBit = 40;
			break;
		}
		default: {
			unit = "B";
			unitMoveBit = 0;
			break;
		}
		}
		
		// Thresholds are 2^10, 2^20, 2^30 and 2^40 bytes.
		if (bestSize && (fileSize >= 1024L)) {
			if (fileSize < 1048576L) {
				if (unitMoveBit < 10) {
					unit = "KB";
					unitMoveBit = 10;
				} 
			} else if (fileSize < 1073741824L) {
				if (unitMoveBit < 20) {
					unit = "MB";
					unitMoveBit = 20;
				}
			} else if (fileSize < 1099511627776L) {
				if (unitMoveBit < 30) {
					unit = "GB";
					unitMoveBit = 30;
				}
			} else {
				if (unitMoveBit < 40) {
					unit = "TB";
					unitMoveBit = 40;
				}
			}
		}
		
		return new SizeUnit(unitMoveBit, unit);
	}

	
	public static String getFileTime(Context context, File file) {
		// lastModified is 0 for a missing file, which formats as the start of the epoch.
		return FileInfo.formatDateTimeStr(context, file.lastModified());
	}

	private static String formatDateTimeStr(Context context, long when) {
		String timeString = null;
		final String formatStr24 = "yyyy-MM-dd kk:mm:ss   ";
		final String formatStrAP = "yyyy-MM-dd hh:mm:ss aa";

		// The 24-hour pattern ends in three spaces where the 12-hour pattern has its AM/PM marker.
		if (DateFormat.is24HourFormat(context))
			timeString = formatStr24;
		else
			timeString = formatStrAP;

		// format the date in to a string according to the system

		return DateFormat.format(timeString, when).toString();
	}
}
