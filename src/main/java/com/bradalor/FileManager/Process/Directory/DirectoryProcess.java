/*
 * Static helpers behind the directory dialogs and navigation: creating a directory in the current
 * path, renaming through FileProcess, and moving the browser to a path. The virtual current path
 * in ActivityData is mapped to a real path with VirtualFileSystem before touching the disk, while
 * navigation maps real paths back to virtual ones. Results are int codes, with 0 meaning success.
 */
package com.bradalor.FileManager.Process.Directory;

import android.content.Context;

import com.bradalor.FileManager.Activity.BaseActivity;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.File.FileProcess;
import com.bradalor.FileManager.Process.PathChangeData;
import com.bradalor.FileManager.View.FileBrowse.FileBrowse;

import java.io.File;

public class DirectoryProcess
{
    /**
     * Returns 0 if the directory was created, FileProcess.ERR_NAME_REPEAT if the name already
     * exists, and -1 when the current path has no real mapping, mkdir fails or an exception is
     * thrown. Only a single directory level is created.
     */
    public static int doNew( String file )
    {
        int ret = -1;
        String path = VirtualFileSystem.doV2R(ActivityData.CurPath,true);
        
        if( path != null )
        {
            File dirFile = new File( path + FileCom.FILE_OBLIQUE + file );
            try
            {
                if ( dirFile.exists() )
                    ret = FileProcess.ERR_NAME_REPEAT;
                else if( dirFile.mkdir() ) //mkdirs() : can create super dir in this dir;mkdir():can not create
                    ret = 0;
            }
            catch( Exception e )
            {
                ExceptionPrint.printStackTrace(e);
            }
        }
        return ret;
    }
    
    public static int doRename( String oldFileName, String newFileName )
    {
        return FileProcess.doRename( oldFileName, newFileName );
    }
    
    /**
     * Opens only the last path of the array.
     */
    public static int doOpen( Context context, String[] files )
    {
        return doOpen( context, files[files.length-1] );
    }
    
    /**
     * Shows the given real path in FileBrowse using its virtual form, falling back to the real
     * path when doR2V returns null.
     */
    public static int doOpen( Context context, String file )
    {
        String rPath = file;
        String vPath = VirtualFileSystem.doR2V(rPath);
        String path = vPath == null ? rPath : vPath;
        ((BaseActivity)context).getPathChange().Change ( new PathChangeData(path), FileBrowse.class );
        return 0;
    }
    
    /**
     * Sets the refresh flag so that the unchanged current path is still reloaded.
     */
    public static int doRefreshCurPath( Context context )
    {
        ActivityData.Refresh = true;
        ((BaseActivity)context).getPathChange().Change ( new PathChangeData(ActivityData.CurPath), FileBrowse.class );
        return 0;
    }
    
}
