package com.bradalor.FileManager.Process.File;

import android.content.Context;

import com.bradalor.FileManager.Process.ProcessEvent;

/**
 * Thin event wrapper that hands the selected paths to FileProcess.doOpen.
 */
public class FileOpen extends ProcessEvent {
    private Context mContext = null;
    //--------------------------------------------------------
    //Function: construct class
    //Parameter:	context		:this context
    //Return:None
    //--------------------------------------------------------
    public FileOpen(Context context) {
        mContext = context;
    }
    //--------------------------------------------------------
    //Function: run class
    //Parameter:	obj		:transfer data
    //Return:0
    //--------------------------------------------------------
    @Override
    public Object event(Object obj)
    {
        // obj must be a String[], or the cast throws ClassCastException. doOpen's result is
        // dropped, so this always returns 0.
        doProcess((String[])obj);
        return(0);
    }
    //--------------------------------------------------------
    //Function: run class
    //Parameter:	files		:paths
    //Return:result of FileProcess.doOpen
    //--------------------------------------------------------
    private int doProcess(String files[]) {
        return (FileProcess.doOpen(mContext, files));
    }
}
