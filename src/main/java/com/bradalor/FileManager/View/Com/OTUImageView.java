/*
 * An ImageView that sets a Bitmap handed to upDateView during its next onDraw rather than at once.
 */
package com.bradalor.FileManager.View.Com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class OTUImageView extends ImageView implements OThreaDUpdateEvent {
	private Object mData=null;
	private boolean mDataUpdate=false;
	public OTUImageView(Context context) {
		super(context);
	}
	
	public OTUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OTUImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// A frame with a pending update calls setImageBitmap instead of drawing.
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
		
		// Passing null cancels any pending update.
		if(data!=null)
		   mDataUpdate=true;
		else
		  mDataUpdate=false;
		
		return 0;
	}

	@Override
	public int onDrawData() {
		if(mData!=null)
		   {
		    // mData must be a Bitmap. It is cleared after use so that later frames draw normally
		    // without setting it again.
		    setImageBitmap((Bitmap)mData);
		    mData=null;
		   }
		
		return 0;
	}
	
}
