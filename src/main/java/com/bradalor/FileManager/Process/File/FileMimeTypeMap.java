/*
 * Wraps android.webkit.MimeTypeMap behind one eagerly created instance; the static extension
 * helper and the two instance look-ups each pass the call straight on.
 */
package com.bradalor.FileManager.Process.File;

import android.webkit.MimeTypeMap;

/**
 * MIME type look-ups by file extension, handed on to android.webkit.MimeTypeMap.
 */
public class FileMimeTypeMap {
	private static final FileMimeTypeMap SINGLETON = new FileMimeTypeMap();

	/**
	 * Private, so getSingleton gives the only instance.
	 */
	private FileMimeTypeMap() {
	}

	/**
	 * The extension of the url's last path segment, or an empty string if it has none.
	 */
	public static String getFileExtensionFromUrl(String url) {
		return MimeTypeMap.getFileExtensionFromUrl(url);
	}

	/**
	 * The shared instance.
	 */
	public static FileMimeTypeMap getSingleton() {
		return SINGLETON;
	}

	/**
	 * True if a MIME type is known for the extension.
	 */
	public boolean hasExtension(String extension) {
		// Takes the extension without its dot, as MimeTypeMap expects.
		return MimeTypeMap.getSingleton().hasExtension(extension);
	}

	/**
	 * The MIME type of the extension, or null if it is unknown.
	 */
	public String getMimeTypeFromExtension(String extension) {
		// Uses the same dot-free extension form as hasExtension.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}
}
