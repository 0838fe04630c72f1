/*
 * onTouch drives one gesture at a time. A down picks the pane and, over the file list, has
 * holdLater post a delayed message, and HoldHandler records the held item on the router in
 * sActive. A move past the touch slop then either starts the drag through startDrag or cancels the
 * pending hold. While dragging, drag moves the ViewTouchMove picture and drops on release, and
 * endTouch resets everything. The handler, hold flag, active router and rectangle cache are static
 * and shared by all instances.
 */
package com.bradalor.FileManager.View.Touch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.DirectoryTree.DirectoryTree;
import com.bradalor.FileManager.View.FileBrowse.FileBrowse;
import com.bradalor.FileManager.View.ViewTouchMove;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Touch router of the main screen, the OnTouchListener of a transparent layer over it. A touch
 * that starts over the file list pane or the tree pane goes, in that pane's coordinates, to the
 * pane's touch event, which hands it on to the views below; any other touch is left to the views
 * below. A file item held for the long press time (or reported held by mHandler's message) is
 * dragged once the finger moves, and the drop goes to the drag-end event of the pane under the
 * finger. Hit tests compare the events' raw (screen) point with view rectangles on the screen.
 */
public class FileManagerTouchListener implements View.OnTouchListener {
	private static final String TAG = "FileManagerTouchListener";
	/**
	 * The only message what used by mHandler; endTouch and moves past the slop remove pending
	 * ones.
	 */
	private static final int MSG_ITEM_HOLD = 1;

	/** Takes the item hold message: what 1, obj the held item view. */
	public static Handler mHandler = null;
	/** Set by an item hold until its touch ends; FileBrowseClickListener drops the click ending it. */
	public static boolean mItemHoldFlg = false;

	/**
	 * Screen rectangles cached per view, filled on a view's first hit test and refreshed on each
	 * down; weak keys let dropped views be collected.
	 */
	private static final Map<View, Rect> VIEW_RECT = new WeakHashMap<View, Rect>();
	/** The router whose touch is under way, which a hold message goes to. */
	private static FileManagerTouchListener sActive = null;

	private Context mContext = null;
	private DirectoryTree mDirectoryTree = null;
	private FileBrowse mFileBrowse = null;
	private View mFileBrowseView = null;
	private View mDirectoryTreeView = null;
	private ProcessEvent mFileBrowseTouchEvent = null;
	private ProcessEvent mDirectoryTreeTouchEvent = null;
	private ProcessEvent mFileBrowseDragEndEvent = null;
	private ProcessEvent mDirectoryTreeDragEndEvent = null;
	private ViewTouchMove mViewTouchMove = null;
	private int mTouchSlop = 0;

	private View mTouchView = null;
	private ProcessEvent mTouchEvent = null;
	private float mDownX = 0;
	private float mDownY = 0;
	private View mHoldView = null;
	private boolean mDragging = false;
	private int mDragDx = 0;
	private int mDragDy = 0;

	/**
	 * Each pane is its view (hit area and coordinate origin of its touch event) and its touch
	 * event; a null view leaves that pane unrouted.
	 */
	public FileManagerTouchListener(Context context, DirectoryTree directoryTree, FileBrowse fileBrowse,
			View fileBrowseView, ProcessEvent fileBrowseTouchEvent,
			View directoryTreeView, ProcessEvent directoryTreeTouchEvent,
			ProcessEvent fileBrowseDragEndEvent, ProcessEvent directoryTreeDragEndEvent) {
		mContext = context;
		mDirectoryTree = directoryTree;
		mFileBrowse = fileBrowse;
		mFileBrowseView = fileBrowseView;
		mFileBrowseTouchEvent = fileBrowseTouchEvent;
		mDirectoryTreeView = directoryTreeView;
		mDirectoryTreeTouchEvent = directoryTreeTouchEvent;
		mFileBrowseDragEndEvent = fileBrowseDragEndEvent;
		mDirectoryTreeDragEndEvent = directoryTreeDragEndEvent;
		mViewTouchMove = new ViewTouchMove(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Replaces any earlier handler; a hold always goes to sActive, whichever router built the
		// handler.
		mHandler = new HoldHandler();
	}

	/**
	 * Delivers a hold to the touch under way; a hold outside a routed touch is ignored.
	 */
	private static class HoldHandler extends Handler {
		HoldHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// A hold arriving after endTouch finds sActive null and is dropped.
			if (msg.what == MSG_ITEM_HOLD && sActive != null && msg.obj != null) {
				sActive.mHoldView = (View) msg.obj;
				mItemHoldFlg = true;
				DebugLog.d(TAG, "------------item hold");
			}
		}
	}

	/**
	 * Whether the event's screen point lies in the view's rectangle; false for a null or hidden
	 * view.
	 */
	public static boolean inEventView(View view, MotionEvent event) {
		// isShown also needs every ancestor visible, so a pane hidden through its parent is never
		// hit.
		return view != null && view.isShown()
				&& viewRect(view).contains((int) event.getRawX(), (int) event.getRawY());
	}

	/**
	 * Refreshes the screen rectangles of the views hit-tested so far.
	 */
	public static void updateViewRect() {
		for (Map.Entry<View, Rect> entry : VIEW_RECT.entrySet()) {
			setRect(entry.getKey(), entry.getValue());
		}
	}

	private static Rect viewRect(View view) {
		Rect rect = VIEW_RECT.get(view);
		if (rect == null) {
			rect = setRect(view, new Rect());
			VIEW_RECT.put(view, rect);
		}
		return rect;
	}

	private static Rect setRect(View view, Rect rect) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		return rect;
	}

	/**
	 * Runs the event with a copy of the motion event in the view's coordinates.
	 */
	private static void sendTo(ProcessEvent processEvent, View view, MotionEvent event) {
		Rect rect = viewRect(view);
		MotionEvent local = MotionEvent.obtain(event);
		// The offset turns the layer's x into the pane's x: raw 300, pane left 100 and layer x 290
		// give an offset of -90, so the copy's x is 200.
		local.offsetLocation(event.getRawX() - rect.left - event.getX(), event.getRawY() - rect.top - event.getY());
		processEvent.event(local);
		local.recycle();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Clears any state a touch left behind when its up or cancel never arrived.
			endTouch();
			// Panes can move or resize between touches, so the cached rectangles are refreshed
			// before hit testing.
			updateViewRect();
			if (inEventView(mFileBrowseView, event)) {
				mTouchView = mFileBrowseView;
				mTouchEvent = mFileBrowseTouchEvent;
				// Only the file list pane can start a hold, and so a drag.
				holdLater(event);
			} else if (inEventView(mDirectoryTreeView, event)) {
				mTouchView = mDirectoryTreeView;
				mTouchEvent = mDirectoryTreeTouchEvent;
			} else {
				// mTouchView stays null after endTouch, so the rest of this gesture also returns
				// false at the next check.
				return false;
			}
			sActive = this;
			mDownX = event.getRawX();
			mDownY = event.getRawY();
		}
		if (mTouchView == null) {
			return false;
		}
		if (mDragging) {
			drag(event, action);
			return true;
		}
		// Example: with a slop of 16 px, a move from (100,100) to (110,110) is 14.1 px away and
		// still counts as a tap.
		if (action == MotionEvent.ACTION_MOVE
				&& Math.hypot(event.getRawX() - mDownX, event.getRawY() - mDownY) > mTouchSlop) {
			// A drag needs the hold to have fired first; a move past the slop before then cancels
			// the pending hold, and the move still reaches the pane.
			if (mHoldView != null && startDrag(event)) {
				return true;
			}
			mHandler.removeMessages(MSG_ITEM_HOLD);
		}
		sendTo(mTouchEvent, mTouchView, event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			endTouch();
		}
		return true;
	}

	/**
	 * Sends the hold message for the file item under a touch down after the long press time.
	 */
	private void holdLater(MotionEvent event) {
		AbsListView listView = mFileBrowse.getAbsListView();
		if (inEventView(listView, event)) {
			Rect rect = viewRect(listView);
			// pointToPosition takes list-local coordinates, hence the subtraction of the list's
			// screen rectangle.
			int position = listView.pointToPosition((int) event.getRawX() - rect.left, (int) event.getRawY() - rect.top);
			if (position != AdapterView.INVALID_POSITION) {
				// The child index is relative to the first visible row: position 12 with row 10
				// first visible is child 2.
				View itemView = listView.getChildAt(position - listView.getFirstVisiblePosition());
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ITEM_HOLD, 0, 0, itemView),
						ViewConfiguration.getLongPressTimeout());
			}
		}
	}

	/**
	 * Starts dragging the held item: makes it the selection (or adds it to the selection in select
	 * mode), closes its context menu, cancels the touch in the list and shows the floating picture.
	 * False when the held view is no longer an item of the list.
	 */
	private boolean startDrag(MotionEvent event) {
		AbsListView listView = mFileBrowse.getAbsListView();
		int position = listView == null ? AdapterView.INVALID_POSITION : listView.getPositionForView(mHoldView);
		if (position == AdapterView.INVALID_POSITION) {
			// Clearing the hold stops later moves from retrying the drag; they then go to the
			// pane.
			mHoldView = null;
			return false;
		}
		String path = mFileBrowse.getAdapter().get(position);
		DebugLog.d(TAG, "------------startDrag----path:" + path);
		// A held item already in the selection keeps the whole selection, so every selected item
		// is dragged together.
		if (!ActivityData.SelectedFileList.contains(path)) {
			if (!ActivityData.SelectMode) {
				ActivityData.SelectedFileList.clear();
			}
			ActivityData.SelectedFileList.add(path);
		}
		((Activity) mContext).closeContextMenu();
		// The pane gets a cancel copy so its own handling of this touch ends before the drag takes
		// the moves.
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		sendTo(mTouchEvent, mTouchView, cancel);
		cancel.recycle();
		Rect rect = setRect(mHoldView, new Rect());
		// Example: item left 40 and finger 100 give mDragDx 60; with the finger at 150, drag puts
		// the picture at 90, keeping the grab point.
		mDragDx = (int) event.getRawX() - rect.left;
		mDragDy = (int) event.getRawY() - rect.top;
		mViewTouchMove.startDragging(ViewTouchMove.createViewBitmap(mHoldView), rect.left, rect.top, false, true,
				ViewTouchMove.createViewMaskBitmap(mHoldView));
		mDragging = true;
		return true;
	}

	/**
	 * Moves the picture with the finger; on release drops on the pane under the finger.
	 */
	private void drag(MotionEvent event, int action) {
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			mViewTouchMove.dragView((int) event.getRawX() - mDragDx, (int) event.getRawY() - mDragDy);
			break;
		case MotionEvent.ACTION_UP:
			// The picture is removed before the drop event runs.
			ViewTouchMove.stopDragging();
			if (inEventView(mFileBrowseView, event)) {
				sendTo(mFileBrowseDragEndEvent, mFileBrowseView, event);
			} else if (inEventView(mDirectoryTreeView, event)) {
				// The tree drop gets coordinates relative to the tree's list view, not the pane.
				sendTo(mDirectoryTreeDragEndEvent, mDirectoryTree.getListView(), event);
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel fades the picture out and drops nothing.
			ViewTouchMove.stopDraggingHasAnim();
			endTouch();
			break;
		default:
			break;
		}
	}

	private void endTouch() {
		if (mDragging) {
			// Only matters when a down ends a drag whose up never came; after drag's own stop the
			// static layout is already null and this does nothing.
			ViewTouchMove.stopDragging();
		}
		mHandler.removeMessages(MSG_ITEM_HOLD);
		mHoldView = null;
		mDragging = false;
		mItemHoldFlg = false;
		mTouchView = null;
		mTouchEvent = null;
		sActive = null;
	}
}
