/*
 * Routes touches over the directory tree to a set of activity views found by ID, and watches each
 * gesture's movement. Each event is passed to every listed view that contains it. ACTION_DOWN
 * resets the counters, and each ACTION_MOVE records the biggest x and y steps and which axis led.
 * On ACTION_UP, a gesture that moved without any mainly vertical step is sent to the tree list as
 * ACTION_CANCEL. Every event is reported as consumed.
 */
package com.bradalor.FileManager.View.DirectoryTree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.Touch.FileManagerTouchListener;

public class DirectoryTreeTouchEvent extends ProcessEvent
{
    /**
     * Views are looked up once through the Context, which must be an Activity, in the order of the
     * ID list.
     */
    private View[] mViewList = null;
    private DirectoryTree mDirectoryTree = null;

    private Point    mOldPos       = null;
    private Point    mMovePos      = null;
    /**
     * Per-gesture stats: the biggest absolute x and y steps between events, and counts of steps
     * where x or where y was larger.
     */
    private int dxMax = 0, dyMax = 0, 
                dxBigCount = 0, dyBigCount = 0; 
    
    public DirectoryTreeTouchEvent(DirectoryTree directoryTree, Context context, int[] viewIDList)
    {
        init( directoryTree, context, viewIDList );
    }
    private void init(DirectoryTree directoryTree, Context context, int[] viewIDList)
    {
        mDirectoryTree = directoryTree;
        mViewList = new View[ viewIDList.length ];
        for( int loop=0; loop<mViewList.length; loop++ )
        {
            mViewList[loop] = ((Activity)context).findViewById( viewIDList[loop] );
        }
    }

    //------------------------------------------------------------ 重写函数 
    public Object event(Object obj)
    {
        final MotionEvent event = (MotionEvent)obj;
        final int action = event.getAction();
        
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                mOldPos  = new Point( (int)event.getX(), (int)event.getY() );
                mMovePos = null;

                dxMax = 0; dyMax = 0; dxBigCount = 0; dyBigCount = 0; 
            }break;
            case MotionEvent.ACTION_UP:
            {
                mOldPos = mMovePos;
                mMovePos = null;
            }break;
            case MotionEvent.ACTION_MOVE:
            {
                mMovePos = new Point( (int)event.getX(), (int)event.getY() );

                // Steps are measured from the previous event, so ACTION_MOVE relies on mOldPos set
                // by an earlier ACTION_DOWN or ACTION_MOVE.
                int dx = mMovePos.x - mOldPos.x;
                if( dx<0 )    { dx = -dx; }
                int dy = mMovePos.y - mOldPos.y;
                if( dy<0 )    { dy = -dy; }

                // Track the largest steps and how often horizontal or vertical movement dominated
                dxMax = dx>dxMax ? dx : dxMax;
                dyMax = dy>dyMax ? dy : dyMax;
                // Equal steps add to neither count; a move of dx 40 and dy 5 adds one to
                // dxBigCount.
                dxBigCount += (dx>dy ? 1 : 0);
                dyBigCount += (dx<dy ? 1 : 0);
                
                mOldPos = mMovePos;
            }break;
        }
        
        // Each listed view containing the point gets the event, so overlapping views each receive
        // it; a throw from one view is logged with its bounds and the touch point.
        for(View v : mViewList)
        {
            if( FileManagerTouchListener.inEventView( v, event ) )
            {
                try
                {
                    v.dispatchTouchEvent( event );          
                }
                catch(Exception e)
                {
                    ExceptionPrint.printStackTrace(e);
                    DebugLog.e("Mydebug", "View: t["+v.getTop()+"],l["+v.getLeft()+"],b["+v.getBottom()+"],r["+v.getRight()+"]");
                    DebugLog.e("Mydebug", "Touch: x["+event.getX()+"],y["+event.getY()+"]");
                }
            }
        }
        
        // This runs after dispatch, so the listed views see ACTION_UP before the action is changed
        // to ACTION_CANCEL, and the caller's event object is left as a cancel.
        if( action == MotionEvent.ACTION_UP )
        {
            // A gesture that moved but never went mainly vertical is cancelled on the tree list
            if( dyBigCount<=0 && (dxMax!=0 || dyMax!=0) )
            {
                // Example: down at (100,200), move to (140,205), then up gives dyBigCount 0 and
                // dxMax 40, so the list gets a cancel; a tap with no move keeps both maxima at 0
                // and is not cancelled.
                event.setAction(MotionEvent.ACTION_CANCEL);
                if( FileManagerTouchListener.inEventView( mDirectoryTree.getListView(), event ) )
                {              
                    mDirectoryTree.getListView().onTouchEvent( event );     
                }
            }
        }
        
        return true;
    }
    
}
