/*
 * One node of the directory tree: its display data, its children keyed 0..n-1 in sibling order,
 * and nextConut, the number of nodes beneath it, which the adapter uses to skip whole subtrees.
 */
package com.bradalor.FileManager.View.DirectoryTree;

import com.bradalor.FileManager.FileCom.FileData;

import java.util.HashMap;

public class DirectoryTreeAdapterNode {
    public DirectoryTreeData Data = null;
    public HashMap<Integer, DirectoryTreeAdapterNode> next = null;
    public int nextConut = 0;

    public DirectoryTreeAdapterNode() {
        Data = new DirectoryTreeData();
    }

    public DirectoryTreeAdapterNode(FileData data) {
        Data = new DirectoryTreeData(data);
    }

    public DirectoryTreeAdapterNode(DirectoryTreeData data) {
        Data = data;
    }
}
