/*
 * Mutable holder for one path string; the no-argument form stores "invalid path".
 */
package com.bradalor.FileManager.FileCom.VirtualFileSystem;

public class VPathString{

    public String  path;
    public VPathString(){
        path="invalid path";
    }
    public VPathString(String path){
        this.path=path;
    }
}
