/*
 * Holds one recent-file entry. DBHelper.getRecentFileListFromDB fills the name, path, virtual
 * path, Uri and MIME type. That method leaves isFile false, size 0 and the parent path null.
 * toString reports only the name, path and size.
 */
package com.bradalor.FileManager.Database;

import android.net.Uri;

public class RecentFileInfo {
    private String fileName;
    private boolean isFile;
    private String filetype;
    private String fileFaPath;
    private String filePath;
    /**
     * Taken from the filevirtual column of latesttable.
     */
    private String fileVPath;
    private Uri uri;
    /**
     * 文件/文件夹大小
     */
    private float fileSize;

    /**
     * Ends with a newline so several entries concatenate one per line.
     */
    @Override
    public String toString() {
        return "fileName = " + fileName +
                "  filePath = " + filePath +
                "  fileSize = " + fileSize + "\n";
    }

    public void setFileType(String type) {
        filetype = type;
    }

    public String getFileType() {
        return filetype;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean getIsFile() {
        return isFile;
    }

    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }

    public String getName() {
        return fileName;
    }

    public void setName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return filePath;
    }

    public void setPath(String filePath) {
        this.filePath = filePath;
    }

    public String getVPath() {
        return fileVPath;
    }

    public void setVPath(String fileVPath) {
        this.fileVPath = fileVPath;
    }

    public float getSize() {
        return fileSize;
    }

    public void setSize(float fileSize) {
        this.fileSize = fileSize;
    }

    public String getFaPath() {
        return fileFaPath;
    }

    public void setFaPath(String fileFaPath) {
        this.fileFaPath = fileFaPath;
    }
}
