/*
 * Wraps one view found in the activity by id and shows or hides it. The three-argument constructor
 * looks up the layout id and ignores the bar id.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class FileBrowseProgressBar {
	private Context mContext = null;
	private View mProgressView = null;
	
	
	/**
	 * The context must be an Activity, since the view is found through it; a missing id leaves the
	 * view null.
	 */
	public FileBrowseProgressBar(Context context, int mProgressBarId){
		mContext = context;
		mProgressView = ((Activity)mContext).findViewById(mProgressBarId);
	}
	
	public FileBrowseProgressBar(Context context, int mProgressLysoutId, int mProgressBarId){
		mContext = context;
		mProgressView = ((Activity)mContext).findViewById(mProgressLysoutId);
	}
	
	
	public void ProgressBarShow(){
		mProgressView.setVisibility(View.VISIBLE);
	}
	
	public void ProgressBarUnShow(){
		mProgressView.setVisibility(View.GONE);
	}
	


}
