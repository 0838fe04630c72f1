/*
 * Opens directories exactly as FileOpen does, passing only the context through.
 */
package com.bradalor.FileManager.Process.Directory;

import android.content.Context;

import com.bradalor.FileManager.Process.File.FileOpen;

public class DirectoryOpen extends FileOpen
{

    public DirectoryOpen(Context context)
    {
        super(context);
    }

}
