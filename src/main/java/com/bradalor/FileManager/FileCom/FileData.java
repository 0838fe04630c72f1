/*
 * Mutable record of path, level, status and error text, defaulting to empty/zero.
 */
package com.bradalor.FileManager.FileCom;

public class FileData {
    public String file_path = "";
    public String file_err_info = "";
    public int file_level = 0;
    public int file_status = 0;

    public FileData() {
    }
}
