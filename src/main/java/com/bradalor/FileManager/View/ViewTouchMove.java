/*
 * Shows a dragged picture in its own window. createViewBitmap and createViewMaskBitmap make the
 * picture and its tinted mask, startDragging adds the window, dragView moves it, and stopDragging
 * or stopDraggingHasAnim removes it. The window manager, layout and params are static, so one
 * instance's dragView moves a picture another started, and the stops need no instance.
 */
package com.bradalor.FileManager.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.View.Com.DragView;

/**
 * The floating copy of a view that follows the finger while it is dragged: a window of its own
 * (layout darglayout_mainview) placed at screen coordinates. Only one exists at a time, so the
 * stop methods are static.
 */
public class ViewTouchMove {
	private static final String TAG = "ViewTouchMove";
	/**
	 * ARGB tint drawn over the picture's pixels by createViewMaskBitmap.
	 */
	private static final int MASK_COLOR = 0x4033B5E5;
	/**
	 * Fade length in milliseconds.
	 */
	private static final int ANIMATION_TIME = 150;

	private static WindowManager sWindowManager = null;
	private static View sDragLayout = null;
	private static WindowManager.LayoutParams sParams = null;

	private Context mContext = null;

	public ViewTouchMove(Context context) {
		mContext = context;
	}

	/**
	 * A picture of the view as it is drawn now.
	 */
	public static Bitmap createViewBitmap(View view) {
		// Sized to the view, which must already be laid out: Bitmap.createBitmap throws on zero
		// width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The view's picture tinted over its drawn pixels, laid over the picture while dragging.
	 */
	public static Bitmap createViewMaskBitmap(View view) {
		Bitmap bitmap = createViewBitmap(view);
		// SRC_ATOP paints the colour only where the picture has pixels and keeps its alpha, so
		// transparent areas stay clear.
		new Canvas(bitmap).drawColor(MASK_COLOR, PorterDuff.Mode.SRC_ATOP);
		return bitmap;
	}

	/**
	 * Shows the picture with its top left corner at screen (x, y), replacing any drag shown.
	 * animationFlg makes it wobble; maskFlg lays the mask over it.
	 */
	public void startDragging(Bitmap bitmap, int x, int y, boolean animationFlg, boolean maskFlg, Bitmap mask) {
		// A picture already fading is no longer in sDragLayout, so it finishes its own fade apart
		// from the new one.
		stopDragging();
		View layout = LayoutInflater.from(mContext).inflate(R.layout.darglayout_mainview, null);
		DragView dragView = (DragView) layout.findViewById(R.id.ImageView_DargView);
		dragView.setImageBitmap(bitmap);
		dragView.setAnimationFlg(animationFlg);
		ImageView maskView = (ImageView) layout.findViewById(R.id.ImageView_DargMask);
		maskView.setImageBitmap(mask);
		maskView.setVisibility(maskFlg ? View.VISIBLE : View.GONE);
		// Not focusable and not touchable, so touches pass to the screen below and the touch layer
		// keeps getting the moves; the layout flags let it be placed by screen coordinates, even
		// partly off screen.
		sParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);
		// Top-left gravity makes x and y offsets from the screen's top left.
		sParams.gravity = Gravity.TOP | Gravity.LEFT;
		sParams.x = x;
		sParams.y = y;
		sWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		sWindowManager.addView(layout, sParams);
		sDragLayout = layout;
		DebugLog.d(TAG, "------------startDragging----x:" + x + ",y:" + y);
	}

	/**
	 * Moves the picture's top left corner to screen (x, y); nothing when no drag is shown.
	 */
	public void dragView(int x, int y) {
		if (sDragLayout != null) {
			sParams.x = x;
			sParams.y = y;
			sWindowManager.updateViewLayout(sDragLayout, sParams);
		}
	}

	/**
	 * Removes the picture at once.
	 */
	public static void stopDragging() {
		if (sDragLayout != null) {
			sWindowManager.removeView(sDragLayout);
			sDragLayout = null;
		}
	}

	/**
	 * Fades the picture out, then removes it.
	 */
	public static void stopDraggingHasAnim() {
		// Local copies keep the fading layout and its window manager even if a new drag replaces
		// the static fields.
		final View layout = sDragLayout;
		final WindowManager windowManager = sWindowManager;
		if (layout != null) {
			// Cleared first, so a new drag or stopDragging does not remove the fading layout.
			sDragLayout = null;
			layout.animate().alpha(0f).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
				@Override
				public void run() {
					// Removes the layout only while it is still attached to a window.
					if (layout.isAttachedToWindow()) {
						windowManager.removeView(layout);
					}
				}
			});
		}
	}
}
