package com.bradalor.FileManager.FileCom.VirtualFileSystem;

/**
 * Says whether a table entry resolves to one real path or to child virtual paths.
 */
public enum VPathType {
    MapToRealPath,      //This VPath maps to a RPath
    VirtualFileList     //This VPath maps to a list of multiple VPath
}
