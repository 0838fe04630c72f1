/*
 * Wires the up-to-parent image button. A click asks the BaseActivity to change to the parent
 * directory. setPath enables the button only when the current path has a parent other than the
 * root and the activity was not opened from either search.
 */
package com.bradalor.FileManager.View.UpToParent;

import android.view.View;
import android.widget.ImageButton;

import com.bradalor.FileManager.Activity.BaseActivity;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;

import java.io.File;

public class UpToParent {
	
	private BaseActivity mBaseActivity = null;
	
	private ImageButton mImageButton = null;
	private static final int UPTOPARENT_ID = R.id.ImageButton_UpToParent;
	
	
	public UpToParent(BaseActivity baseActivity) {
		init(baseActivity);
	}
	
	private boolean init(BaseActivity baseActivity) {
		
		mBaseActivity = baseActivity;
		// The layout holding ImageButton_UpToParent must already be set on the activity, or the
		// lookup yields no button to wire.
		mImageButton = (ImageButton) mBaseActivity.findViewById(UPTOPARENT_ID);
		mImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseActivity.changeToParent();
			}
		});
		
		setPath(ActivityData.CurPath);
		
		return true;
	}
	
	
	
	public void setPath(String CurPath) {
		

		// The parent comes from ActivityData.CurPath. For example, /mnt/sdcard gives /mnt, which
		// enables the button; /mnt gives /, which disables it; and / gives null, which also
		// disables it.
		String parent = new File(ActivityData.CurPath).getParent();

		DebugLog.d("Mydebug",
				"--------setPath---parentPath " + parent);

		if(parent==null)
		{
			mImageButton.setEnabled(false);
		}else if(parent.equals("/")||mBaseActivity.isFromSearchOfFileManagerTab()||mBaseActivity.isFromSearch())
		{
			mImageButton.setEnabled(false);
		}else
		{
			mImageButton.setEnabled(true);
		}
		
		
	}
}
