/*
 * Pastes files into a folder by starting a FilePasteProgressDlg. event checks the paste slot in
 * ButtonEventing, runs realEvent, and then calls cancelEventing for this instance. realEvent needs
 * the current folder to resolve to a real path. Given no data, it pastes ActivityData.CopyPath
 * into the current folder, and the dialog always uses ActivityData.CopyType.
 */
package com.bradalor.FileManager.Process.File;

import android.content.Context;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.ButtonEventing;
import com.bradalor.FileManager.Process.ProcessEvent;

public class FilePaste extends ProcessEvent {
    private Context mContext = null;
    /**
     * Holds the sources and target of one paste; FileDragPaste fills it directly, while a null
     * argument to event means the clipboard.
     */
    public static class FilePasteData
    {
        public String[] srcFiles;
        public String dstPath;
    }
    //--------------------------------------------------------
    //Function: construct class
    //Parameter:	context		:this context
    //Return:None
    //--------------------------------------------------------
    public FilePaste(Context context) {
        mContext = context;
    }
    //--------------------------------------------------------
    //Function: run class
    //Parameter:	obj		:transfer data
    //Return:0
    //--------------------------------------------------------
    @Override
    public Object event(Object obj) {
        // When checkAndSetEventing(PASTE_INDEX, this) returns true, nothing is pasted and slot 0
        // is not released.
        if (ButtonEventing.checkAndSetEventing(ButtonEventing.PASTE_INDEX, this)) {
            return(0);
        }
        realEvent(obj);
        ButtonEventing.cancelEventing(ButtonEventing.PASTE_INDEX, this);
        return(0);
    }
    //--------------------------------------------------------
    //Function: realeventrun class
    //Parameter:	obj		:transfer data
    //Return:0
    //--------------------------------------------------------
    private int realEvent(Object obj) {
        // The check is on the current folder even when the data supplies another dstPath.
        String path = VirtualFileSystem.doV2R(ActivityData.CurPath, true);
        if (path != null) {
            FilePasteData paste = (FilePasteData)obj;
            if (paste == null) {
                paste = new FilePasteData();
                paste.srcFiles = ActivityData.CopyPath;
                paste.dstPath = ActivityData.CurPath;
            }
            doProcess(paste);
        } else {
            FileProcess.showCannotDoIt(mContext);
        }
        return(0);
    }
    //--------------------------------------------------------
    //Function: doProcess class
    //Parameter:	paste		:paste Data
    //Return:true
    //--------------------------------------------------------
    private boolean doProcess(FilePasteData paste)
    {
        DebugLog.d("Mydebug", "------------doProcess----enter");
        // With no sources nothing starts, yet true is still returned.
        if (paste.srcFiles != null) {
            // The slot is switched to the dialog class before the dialog is shown, and before
            // event calls cancelEventing for this instance.
            ButtonEventing.changeEventClass(ButtonEventing.PASTE_INDEX, FilePasteProgressDlg.class);
            new FilePasteProgressDlg(mContext, paste, ActivityData.CopyType).show();
        }
        return(true);
    }

}
