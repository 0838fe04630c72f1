/*
 * Adds nothing to FileDelProgressDlg: its one constructor passes the file names, count and
 * name-display flag straight to the parent constructor.
 */
package com.bradalor.FileManager.Process.Directory;

import android.content.Context;

import com.bradalor.FileManager.Process.File.FileDelProgressDlg;

public class DirectoryDeleteFileDialog extends FileDelProgressDlg {

   public DirectoryDeleteFileDialog(Context context,String[] fileNames,
            int fileNums,boolean isFileNameDisplay){
        super(context,fileNames,fileNums,isFileNameDisplay);
    }
}
