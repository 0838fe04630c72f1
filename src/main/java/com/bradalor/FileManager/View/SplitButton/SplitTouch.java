/*
 * Touch listener that lets the user drag a split handle sideways and, on release, resizes the
 * views to its left by the distance moved. On ACTION_DOWN it reads the multi-window scale, derives
 * the width limits and starts a floating bitmap copy of the handle. ACTION_MOVE clamps the finger
 * position to those limits and moves the copy. Release or cancel ends the drag and passes the
 * horizontal shift to updateLayout, which either widens the left views directly or hands dx to the
 * registered SplitUpdateLayout callbacks. Screen width comes from a broadcast receiver registered
 * at construction, which destroy must unregister.
 */
package com.bradalor.FileManager.View.SplitButton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bradalor.FileManager.View.ViewTouchMove;

import java.lang.reflect.Field;

public class SplitTouch implements View.OnTouchListener {
	public static int curPosition = 0; // record the ImageView's position when
										// in multiwindow
	public int LEFT_WIDTH_MIN = 200;
	public int LEFT_WIDTH_MAX = 850;
	private boolean mHasLeftWidthMin = true;
	private boolean mHasLeftWidthMax = true;

	/**
	 * Last raw X seen by realTimeRefreshProcess, used to turn each move into a step delta.
	 */
	private int[] lastTouchXY = new int[2];
	/**
	 * Screen position of the handle's top-left corner at ACTION_DOWN; ItemXY[0] is the reference
	 * the final dx is measured from.
	 */
	private int[] ItemXY = new int[2];
	/**
	 * Finger offset inside the handle at ACTION_DOWN, subtracted from the raw X so the handle
	 * keeps its grip point while dragged.
	 */
	private int[] AtItemXY = new int[2];

	private Context mContext = null;
	public SplitUpdateLayout mSplitUpdateLayout = null;
	public SplitUpdateLayout mPopSplitUpdateLayoutDx = null;
	private SplitUpdateLayout mPopSplitUpdateLayoutDy = null;

	public View[] mLeftViewList = null;

	private ViewTouchMove mViewTouchMove = null;
	private Bitmap mBitmap = null;
	private Bitmap mMaskBitmap = null;

	/**
	 * Stays 0 until a screenWidth broadcast arrives, and while it is 0 none of the width-specific
	 * branches in the touch handling match.
	 */
	private int screenWidth = 0;
	private int curX = 0; // used when multiwindow,the ImageView's positionX
	private float scaleSize = 0; // mulitiwindow scale
	private float scaleSizeTmp = 0; // mulitiwindow scale
	private boolean multiWindowFlag = true;

	/**
	 * Handle height recorded at the last ACTION_UP; the cached bitmaps are rebuilt on the next
	 * press only if the height has changed.
	 */
	private int mBitmapHeightTmp = 0;
	private int statusBarHeight = 0;

	public SplitTouch(Context context, View splitButton, View leftView) {
		init(context, splitButton, new View[] { leftView });
	}

	public SplitTouch(Context context, View splitButton, View[] leftViewList) {
		init(context, splitButton, leftViewList);
	}

	private int init(Context context, View splitButton, View[] leftViewList) {
		mContext = context;

		// read the multiwindow scale of this activity via reflection
		Field scale;
		// If the multi-window classes are absent or any lookup fails, the exception is printed and
		// scaleSize keeps its previous value, 0 for a new instance.
		try {
			Object multiWinControlData = null;
			Class clazz = Class
					.forName("hisensecom.multiwindow.app.MultiWindowActivity");
			Field field = clazz.getDeclaredField("mMultiWinData");
			multiWinControlData = field.get(mContext);// mMultiWinData
			Class<?> cls = Class
					.forName("hisensecom.multiwindow.data.MultiWindowControlData");
			Field winId = cls.getDeclaredField("winId");
			scale = cls.getDeclaredField("scale");
			winId.setAccessible(true);
			scale.setAccessible(true);
			winId.getInt(multiWinControlData);
			scaleSize = scale.getFloat(multiWinControlData);

		} catch (Exception e) {
			e.printStackTrace();
		}

		mLeftViewList = leftViewList;
		mViewTouchMove = new ViewTouchMove(context);
		// Always true at this point, because the field starts true and setMultiWind can only run
		// after construction.
		if (multiWindowFlag)
			splitButton.setOnTouchListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("screenWidth");
		// Each instance registers its own receiver on mContext; destroy unregisters it.
		mContext.registerReceiver(mScreenWidthReceiver, filter);

		return 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (multiWindowFlag)
			endTimeRefreshProcess(v, event);

		// Every event is consumed, so the handle receives the whole gesture from down to up even
		// when multi-window handling is off.
		return true;
	}

	/**
	 * Resizes on every move by the raw X step since the previous event, rather than once on
	 * release.
	 */
	private void realTimeRefreshProcess(View v, MotionEvent event) {
		int dx = 0;
		int eventAction = event.getAction();
		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:
			dx = (int) event.getRawX() - lastTouchXY[0];
			updateLayout(dx);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;

		default:
			break;
		}
		lastTouchXY[0] = (int) event.getRawX();

	}

	private void endTimeRefreshProcess(View v, MotionEvent event) {
		int dx = 0;
		int eventAction = event.getAction();
		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:
			ItemXY[0] = (int) (event.getRawX() - event.getX()); // left edge of the view on screen
			ItemXY[1] = (int) (event.getRawY() - event.getY());
			AtItemXY[0] = (int) event.getX();
			AtItemXY[1] = (int) event.getY();
			curX = (int) event.getRawX();
			// Re-reads the scale on every press, so a scale change after construction is picked
			// up; if the lookup fails, a value set through setScale is kept.
			try {
				Object multiWinControlData = null;
				Class clazz = Class
						.forName("hisensecom.multiwindow.app.MultiWindowActivity");
				Field field = clazz.getDeclaredField("mMultiWinData");
				multiWinControlData = field.get(mContext);// mMultiWinData
				Class<?> cls = Class
						.forName("hisensecom.multiwindow.data.MultiWindowControlData");
				Field winId = cls.getDeclaredField("winId");
				Field scale = cls.getDeclaredField("scale");
				winId.setAccessible(true);
				scale.setAccessible(true);
				winId.getInt(multiWinControlData);
				scaleSize = scale.getFloat(multiWinControlData);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Equal in-window and on-screen x means the window starts at the screen's left edge,
			// so the base limits apply; otherwise the limits are shifted.
			int[] location = new int[2];
			int[] locationon = new int[2];
			v.getLocationInWindow(location); // get the x position in the
												// current window
			v.getLocationOnScreen(locationon); // get the x position on the
												// screen
			if (scaleSize == 0 || location[0] == locationon[0]) {
				LEFT_WIDTH_MIN = 200;
				LEFT_WIDTH_MAX = 850;
			} else {
				// Shift is screenWidth*(1/scale-1), e.g. scale 0.5 and width 1280 give limits
				// 200+1280=1480 and 850+1280=2130.
				LEFT_WIDTH_MIN = (int) (200 + screenWidth
						* (1 / scaleSize - 1));
				LEFT_WIDTH_MAX = (int) (850 + screenWidth
						* (1 / scaleSize - 1));
			}

			// The drag image and its mask are built once and reused across presses, and rebuilt
			// only when the handle's height differs from the one stored at the last ACTION_UP.
			if (mBitmap == null) {
				mBitmap = ViewTouchMove.createViewBitmap(v);
			} else {
				if (mBitmap != null && mBitmapHeightTmp != v.getHeight())
					mBitmap = ViewTouchMove.createViewBitmap(v);
			}

			if (mMaskBitmap == null) {
				mMaskBitmap = ViewTouchMove.createViewMaskBitmap(v);
			} else {
				if (mMaskBitmap != null && mBitmapHeightTmp != v.getHeight())
					mMaskBitmap = ViewTouchMove.createViewMaskBitmap(v);
			}

			// Only the 1280-wide case with a nonzero scale scales the starting x, e.g.
			// ItemXY[0]=400 at scale 0.5 starts the copy at 200; every other case starts it at the
			// handle's screen x.
			if (scaleSize != 0) {
				if (screenWidth == 1920) {
					mViewTouchMove.startDragging(mBitmap, ItemXY[0],
							ItemXY[1], false, true, mMaskBitmap);
				} else if (screenWidth == 1280) {
					// if screen width is 1280, x changes correspond to size
					// scaleSize
					mViewTouchMove.startDragging(mBitmap,
							(int) (ItemXY[0] * scaleSize), ItemXY[1],
							false, true, mMaskBitmap);
				} else if (screenWidth == 1824) {
					mViewTouchMove.startDragging(mBitmap, ItemXY[0],
							ItemXY[1], false, true, mMaskBitmap);
				} else {
					mViewTouchMove.startDragging(mBitmap, ItemXY[0],
							ItemXY[1], false, true, mMaskBitmap);
				}
			} else {
				mViewTouchMove.startDragging(mBitmap, ItemXY[0], ItemXY[1],
						false, true, mMaskBitmap);
			}

			break;

		case MotionEvent.ACTION_MOVE:
			// The handle's left edge is curX minus the grip offset, and the clamps keep that edge
			// within the limits, e.g. offset 10, raw X 150 and minimum 200 give curX 210.
			curX = (int) event.getRawX();
			if (mHasLeftWidthMin && curX - AtItemXY[0] < LEFT_WIDTH_MIN) {
				curX = LEFT_WIDTH_MIN + AtItemXY[0];
			}
			if (mHasLeftWidthMax && curX - AtItemXY[0] > LEFT_WIDTH_MAX) {
				curX = LEFT_WIDTH_MAX + AtItemXY[0];
			}

			// curPosition changes only without a scale and only for the listed widths, as curX
			// minus a per-width offset, e.g. width 1920 and curX 500 give 120; otherwise it keeps
			// its last value, which all instances share.
			if (scaleSize == 0) {
				if (screenWidth == 1280) {
					curPosition = curX - 173;
				} else if (screenWidth == 1920) {
					curPosition = curX - 380;
				} else if (screenWidth == 1824) {
					curPosition = curX - 360;
				} else if (screenWidth == 1836){
					curPosition = curX - 360;
				}
			}

			// The floating copy follows the clamped left edge horizontally while its top stays at
			// the press position.
			if (scaleSize != 0) {
				mViewTouchMove.dragView(curX - AtItemXY[0],
						ItemXY[1]);
			} else {
				mViewTouchMove.dragView(curX - AtItemXY[0],
						ItemXY[1]);
			}
			break;

		// ACTION_UP records the scale and handle height, then falls through, so up, cancel and any
		// other action all end the drag the same way.
		case MotionEvent.ACTION_UP:
			scaleSizeTmp = scaleSize;
			mBitmapHeightTmp = v.getHeight();
		case MotionEvent.ACTION_CANCEL:
		default:
			ViewTouchMove.stopDraggingHasAnim();
			// New left edge minus the original one, e.g. original edge 300, grip offset 10 and
			// release at raw X 410 give dx 100; a press with no move leaves dx at or near 0, and 0
			// skips the resize.
			dx = curX - AtItemXY[0] - ItemXY[0];
			if (dx != 0) {
				updateLayout(dx);
			}
			break;
		}
	}

	/**
	 * Without a main callback, each left view's width grows by dx and is floored at LEFT_WIDTH_MIN
	 * but not capped at the maximum, e.g. width 300 with dx -150 becomes 200. With a main
	 * callback, the callback does the resizing instead, and both pop callbacks, when set, then get
	 * the same dx.
	 */
	public void updateLayout(int dx) {
		if (mSplitUpdateLayout == null) {
			if (mLeftViewList != null) {
				for (View v : mLeftViewList) {
					ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
					layoutParams.width += dx;
					layoutParams.width = layoutParams.width < LEFT_WIDTH_MIN ? LEFT_WIDTH_MIN
							: layoutParams.width;
					v.setLayoutParams(layoutParams);
				}
			}
		} else {
			// This path reads the first left view, so mLeftViewList must be non-null and non-empty
			// whenever a main callback is set.
			mLeftViewList[0].getLayoutParams();
			mSplitUpdateLayout.updateLayout(dx);
		}

		if (mPopSplitUpdateLayoutDx != null) {
			mPopSplitUpdateLayoutDx.updateLayout(dx);
		}

		if (mPopSplitUpdateLayoutDy != null) {
			mPopSplitUpdateLayoutDy.updateLayout(dx);
		}
	}

	/**
	 * Receives the screen width broadcast.
	 */
	private ScreenWidthReceiver mScreenWidthReceiver = new ScreenWidthReceiver();

	/**
	 * Updates screenWidth from the width extra of screenWidth broadcasts, falling back to 1280
	 * when the extra is missing.
	 */
	private class ScreenWidthReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String thirdAction = intent.getAction();
			if ("screenWidth".equals(thirdAction)) {
				screenWidth = intent.getIntExtra("width", 1280);
			}
		}
	};

	public void setSplitUpdateLayout(SplitUpdateLayout splitUpdateLayout) {
		mSplitUpdateLayout = splitUpdateLayout;
	}

	public void setPopSplitUpdateLayoutDx(SplitUpdateLayout splitUpdateLayout) {
		mPopSplitUpdateLayoutDx = splitUpdateLayout;
	}

	public void setPopSplitUpdateLayoutDy(SplitUpdateLayout splitUpdateLayout) {
		mPopSplitUpdateLayoutDy = splitUpdateLayout;
	}

	/**
	 * The flag turns the move-time maximum clamp on or off; the value itself is replaced at the
	 * next ACTION_DOWN.
	 */
	public void setLeftWidthMax(boolean hasLeftWidthMax, int leftWidthMax) {
		mHasLeftWidthMax = hasLeftWidthMax;
		LEFT_WIDTH_MAX = leftWidthMax;
	}

	/**
	 * The flag turns the move-time minimum clamp on or off; the value is reset at the next press.
	 */
	public void setLeftWidthMin(boolean hasLeftWidthMin, int leftWidthMin) {
		mHasLeftWidthMin = hasLeftWidthMin;
		LEFT_WIDTH_MIN = leftWidthMin;
	}

	/**
	 * Overwritten at the next press if the reflective scale lookup succeeds.
	 */
	public void setScale(float MutilWindowsScale) {
		scaleSize = MutilWindowsScale;
	}
	/**
	 * Checked on every touch, so turning it off stops dragging while events are still consumed.
	 */
	public void setMultiWind(boolean mutilWindows) {
		multiWindowFlag = mutilWindows;
	}

	/**
	 * Unregisters the screen width receiver; the owner calls this when its screen is destroyed.
	 */
	public void destroy() {
		mContext.unregisterReceiver(mScreenWidthReceiver);
	}

}
