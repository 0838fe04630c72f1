package com.bradalor.FileManager.Database;

/**
 * Constants of the recent-files database.
 */
public class AppConstant {

	/**
	 * Constants of the recent-file table.
	 */
	public static class FileTable {
		/**
		 * {".ext", "type/subtype"} rows: the lower-case extension with its dot and its MIME type.
		 * DBHelper and RecentFileListAdapter take the last matching row; the adapter picks the row
		 * icon from the part before "/".
		 */
		public static final String[][] MIME_MapTable = {
			{ ".mp3", "audio/mpeg" }, { ".wav", "audio/x-wav" }, { ".amr", "audio/amr" },
			{ ".ogg", "audio/ogg" }, { ".m4a", "audio/mp4" }, { ".aac", "audio/aac" },
			{ ".flac", "audio/flac" }, { ".mid", "audio/midi" }, { ".wma", "audio/x-ms-wma" },
			{ ".mp4", "video/mp4" }, { ".3gp", "video/3gpp" }, { ".avi", "video/x-msvideo" },
			{ ".mkv", "video/x-matroska" }, { ".wmv", "video/x-ms-wmv" }, { ".mov", "video/quicktime" },
			{ ".jpg", "image/jpeg" }, { ".jpeg", "image/jpeg" }, { ".png", "image/png" },
			{ ".gif", "image/gif" }, { ".bmp", "image/bmp" }, { ".webp", "image/webp" },
			{ ".txt", "text/plain" }, { ".log", "text/plain" }, { ".xml", "text/xml" },
			{ ".htm", "text/html" }, { ".html", "text/html" },
			{ ".apk", "application/vnd.android.package-archive" }, { ".pdf", "application/pdf" },
			{ ".doc", "application/msword" }, { ".xls", "application/vnd.ms-excel" },
			{ ".ppt", "application/vnd.ms-powerpoint" },
			{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ ".zip", "application/zip" }, { ".rar", "application/x-rar-compressed" },
		};
	}
}
