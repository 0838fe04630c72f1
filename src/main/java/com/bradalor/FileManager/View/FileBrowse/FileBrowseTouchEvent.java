/*
 * Routes raw MotionEvents passed to event() to a set of views and turns some taps into cancels. On
 * ACTION_DOWN it records the list position and adapter item under the finger. On ACTION_UP at the
 * same position, it cancels the tap on the show view if that item has changed. Between events it
 * tracks per-MOVE step sizes and how many steps were mostly horizontal or mostly vertical. After
 * dispatching, it cancels an UP that moved but never took a mostly vertical step. All of this
 * lives in fields, so events must arrive in gesture order starting with DOWN.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.Touch.FileManagerTouchListener;

public class FileBrowseTouchEvent extends ProcessEvent{
	
	private FileBrowse mFileBrowse = null;
	private View[] mViewList = null;	
	private Point mOldPos = null;
	private Point mMovePos = null;
	private int dxMax = 0;
	private int dyMax = 0;
	private int dxBigCount = 0;
	private int dyBigCount = 0;
	private String mOldPositionFile = null;
	private int mOldPosition = -1;
	
	public FileBrowseTouchEvent(FileBrowse fileBrowse,Context context,int[] viewIDList){
		init(fileBrowse,context,viewIDList);
	}

	private void init(FileBrowse fileBrowse,Context context,int[] viewIDList){
		mFileBrowse = fileBrowse;
		mViewList = new View[viewIDList.length];
		for(int loop = 0;loop < mViewList.length;loop ++){
			// The context must be an Activity whose layout contains every listed id.
			mViewList[loop] = ((Activity)context).findViewById(viewIDList[loop]);
		}
	}	

	@Override
	public Object event(Object obj) {
		MotionEvent event = (MotionEvent)obj;
		int action = event.getAction();
		// Positions greater than -1 are treated as being over an item; any other value skips the
		// item checks.
		int pos = mFileBrowse.pointToPosition((int)event.getX(), (int)event.getY());
		DebugLog.d("Mydebug","------------event----pos:" + pos);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		{
			// The item at this position is remembered so UP can tell whether the adapter content
			// under the finger changed during the touch.
			mOldPosition = pos;
			if(pos > -1){
				mOldPositionFile = mFileBrowse.getAdapter().get(pos);
			}
		}
		break;
		case MotionEvent.ACTION_UP:
		{
			if(pos > -1 ){
				if(mOldPosition == pos){
					// If a different item now sits at the same position, the show view receives a
					// CANCEL and the method returns before dispatching to any other view.
					if(!mOldPositionFile.equals(mFileBrowse.getAdapter().get(pos))){
						event.setAction(MotionEvent.ACTION_CANCEL);
						mFileBrowse.getShowView().onTouchEvent(event);
						return true;
					}
				}
			}
		}
		default:
			break;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		{
			mOldPos = new Point((int)event.getX(),(int)event.getY());
			mMovePos = null;
			dxMax = 0;
			dyMax = 0;
			dxBigCount = 0;
			dyBigCount = 0;
		}
		break;
		case MotionEvent.ACTION_MOVE:
		{
			mMovePos = new Point((int)event.getX(),(int)event.getY());
			// Deltas are between consecutive MOVE samples, not from the DOWN point: (10,10) to
			// (16,12) gives dx 6, dy 2 and increments dxBigCount.
			int dx = mMovePos.x - mOldPos.x;
			int dy = mMovePos.y - mOldPos.y;
			if(dx < 0){
				dx = -dx;
			}
			if(dy < 0){
				dy = -dy;
			}
			dxMax = dx>dxMax?dx:dxMax;
			dyMax = dy>dyMax?dy:dyMax;
			// A step with dx equal to dy counts toward neither counter.
			dxBigCount += dx>dy?1:0;
			dyBigCount += dx<dy?1:0;
			mOldPos = mMovePos;
		}
		break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		{
			// The last MOVE point becomes mOldPos; it stays null if no MOVE occurred.
			mOldPos = mMovePos;
			mMovePos = null;
		}
		break;
		default:
			break;
		}

		// The event goes to every view that FileManagerTouchListener.inEventView accepts, not only
		// the first.
		for(View v : mViewList){
			if(FileManagerTouchListener.inEventView(v, event)){
				try{
					v.dispatchTouchEvent(event);
				}catch(Exception e){
					ExceptionPrint.printStackTrace(e);
					DebugLog.e("Mydebug","View: t[" + v.getTop() + "]," + "l[" + v.getLeft() + "],"
							+ "b[" + v.getBottom() + "],r[" +v.getRight() + "]");
					DebugLog.e("Mydebug","Touch: x[" + event.getX() + "]," + "y[" + event.getY() + "]");
				}
			}
		}
		
		// Moves of (5,1) then (3,2) leave dyBigCount 0 and dxMax 5, so the show view gets a
		// CANCEL. A tap with no MOVE keeps both maxima at 0 and is left alone.
		if(action == MotionEvent.ACTION_UP){
			if(dyBigCount <= 0){
				if(dxMax != 0 || dyMax != 0){
					event.setAction(MotionEvent.ACTION_CANCEL);
					if(FileManagerTouchListener.inEventView(mFileBrowse.getShowView(), event)){
						mFileBrowse.getShowView().onTouchEvent(event);
					}
				}
			}
		}
		return true;
	}
}
