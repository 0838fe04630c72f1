/*
 * Holds the string keys that tag the start message for the browse update thread, plus a thread
 * name.
 */
package com.bradalor.FileManager.View.FileBrowse;

public class FileBrowseData {

	public static final String MSG_TAG = "FileBrowse.Message.Tag";
	public static final String MSG_TEXT_START = "FileBrowse.Message.Start";

	public static final String THREAD_NAME = "FileBrowse.UpdateThread";
	
}
