/*
 * Pairs a virtual path with its position in its parent's list of children.
 */
package com.bradalor.FileManager.FileCom.VirtualFileSystem;

public class VFileList {
    public VPathString mName = null;
    public int mIndex = 0;

    public VFileList(VPathString name, int index) {
        mName = name;
        mIndex = index;
    }
}
