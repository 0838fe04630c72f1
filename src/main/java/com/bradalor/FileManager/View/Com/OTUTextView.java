/*
 * A TextView that applies text given to upDateView at its next onDraw instead of drawing that
 * frame.
 */
package com.bradalor.FileManager.View.Com;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class OTUTextView extends TextView implements OThreaDUpdateEvent{
	private Object mData=null;
	private volatile boolean mDataUpdate=false;
	public OTUTextView(Context context) {
		super(context);
	}
	
	public OTUTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OTUTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
	    // A pending update uses up one frame even when the data is null.
	    if(mDataUpdate){
	    	mDataUpdate=false;
	    	onDrawData();
	    }
		    else
		       super.onDraw(canvas);
	}

   @Override
   public int upDateView(Object data) {
		mData=data;
		mDataUpdate=true;
	    return 0;
   }

	@Override
	public int onDrawData() {
	    if(mData!=null)
	    {
	    	 // mData must be a String. It stays stored, but the flag is already cleared, so later
	    	 // frames draw normally.
	    	 this.setText((String)mData);
	    }
		return 0;
	}
}
