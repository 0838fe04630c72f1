/*
 * Builds a diagnostic text report on storage support and mounts, and shows it in one TextView.
 * onCreate inflates the layout and binds the view, then init gathers everything from VPathCom. For
 * each of the four storage types it collects feature flags, the mount state, the directory and the
 * method-name strings VPathCom reports. It then appends path, state and removable flag for each
 * available storage entry and sets the finished text once.
 */
package com.bradalor.FileManager.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bradalor.FileManager.FileCom.VirtualFileSystem.StorageInfo;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;

import java.util.ArrayList;

public class HideInfo extends Activity{

    private static String TAG = "HideInfo";

    /**
     * Bound in onCreate before init runs; init's final setText depends on it being non-null.
     */
    private TextView mHideInfo;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_hide_info);
       
        mHideInfo = (TextView)findViewById(R.id.info);
        
        // Must follow findViewById, because init writes its result straight into mHideInfo.
        init();
    } 
   
    private void init()
    {
    	StringBuilder info = new StringBuilder();
    	
    	// storage types: 0 internal, 1 SD card, 2 USB1, 3 USB2
    	boolean isSupportInternalStorage = VPathCom.isSupportInternalStorage();
    	boolean isSupportNewMountScheme = VPathCom.isSupportNewMountScheme();
    	// The index picks the storage type from the mapping above, so 1 here is the SD card and 0
    	// below is internal storage.
    	String sdMountSate = VPathCom.getStorageState(1);
    	String internalMountState = VPathCom.getStorageState(0);
    	String usb1MountState = VPathCom.getStorageState(2);
    	String usb2MountState = VPathCom.getStorageState(3);
    	String sdDir = VPathCom.getSdCardDirectory();
    	String internalDir = VPathCom.getPhoneDirectory();
    	String usb1Dir = VPathCom.getUsb1Directory();
    	String usb2Dir = VPathCom.getUsb2Directory();
    	String internalStateMethod = VPathCom.getStorageStateMethodName(0);
    	String sdStateMethod = VPathCom.getStorageStateMethodName(1);
    	String usb1StateMethod = VPathCom.getStorageStateMethodName(2);
    	String usb2StateMethod = VPathCom.getStorageStateMethodName(3);
    	String dirInternalMethod = VPathCom.getStorageDirectoryMethodName(0);
    	String dirUsb1Method = VPathCom.getStorageDirectoryMethodName(2);
    	String dirUsb2Method = VPathCom.getStorageDirectoryMethodName(3);
    	String dirSdMethod = VPathCom.getStorageDirectoryMethodName(1);
    	
    	Boolean support = VPathCom.isTFCardSupported();
    	ArrayList<StorageInfo> list = (ArrayList<StorageInfo>) VPathCom.getListAvaliableStorage(this);
    	
    	// String concatenation prints a null value as "null", so a missing directory or method
    	// name still shows up as a line instead of being skipped.
    	info.append("is support tf function:"+support+"\n");
    	info.append("is support internal statorge:"+isSupportInternalStorage+"\n");
    	info.append("is support new mouted scheme:"+isSupportNewMountScheme+"\n");
    	info.append("SD mount state method name:"+sdStateMethod+"\n");
    	info.append("SD mount state:"+sdMountSate+"\n");
    	info.append("SD mount dir method name:"+dirSdMethod+"\n");
    	info.append("SD dir:"+sdDir+"\n");
    	
    	info.append("Internal mount state method name:"+internalStateMethod+"\n");
    	info.append("Internal mount state:"+internalMountState+"\n");
    	info.append("Internal mount dir method name:"+dirInternalMethod+"\n");
    	info.append("Internal dir:"+internalDir+"\n");
    	
    	info.append("USB1 mount state method name:"+usb1StateMethod+"\n");
    	info.append("USB1 mount state:"+usb1MountState+"\n");
    	info.append("USB1 mount dir method name:"+dirUsb1Method+"\n");
    	info.append("USB1 dir:"+usb1Dir+"\n");
    	
    	info.append("USB2 mount state method name:"+usb2StateMethod+"\n");
    	info.append("USB2 mount state:"+usb2MountState+"\n");
    	info.append("USB2 mount dir method name:"+dirUsb2Method+"\n");
    	info.append("USB2 dir:"+usb2Dir+"\n");
    	
    	//get storage info
		for(int i=0;i<list.size();i++)
		{
			// Label and value have no separator, so a path of "/mnt/x" prints as
			// "storageinfo:path/mnt/x". An empty list appends no entry lines.
			info.append("storageinfo:path"+list.get(i).path+"\n");
			info.append("storageinfo:state"+list.get(i).state+"\n");
			info.append("storageinfo:ismoveable"+list.get(i).isRemoveable+"\n");
		}
    	
    	// The whole report is built first and set in one call, so the view updates only once.
    	mHideInfo.setText(info.toString());
    }

    @Override
    protected void onDestroy() { 
        super.onDestroy();
    }

    @Override
    protected void onPause() { 
        super.onPause();
    }  

    @Override
    protected void onResume() { 
        super.onResume();
    }
}
