/*
 * A LinearLayout whose width can be forced to the larger of a parent width and a minimum width.
 * setMinVal and setParentWidth record the inputs, and reLayout applies them to the layout params.
 * A flag set by setParentWidth is cleared in onSizeChanged; the remaining overrides only log and
 * call through.
 */
package com.bradalor.FileManager.View.Com;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bradalor.FileManager.BaseCom.DebugLog;

public class HScrollLinearLayout extends LinearLayout {
	public HScrollLinearLayout(Context context) {
		super(context);
	}

	public HScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int mMinWidthVal = 0;
	private int mCurWidth = 0;

	/**
	 * 设定最小宽度
	 * 
	 * @param widthval
	 *            最小宽度
	 */
	public void setMinVal(int widthval) {
		mMinWidthVal = widthval;
	}

	private int mParentWidth = 0;
	private boolean mParentWidthFlg = false;

	public void setParentWidth(int w) {
		if (mParentWidth != w) {
			mParentWidth = w;
			// The flag is raised only when the width actually changes, so repeated calls with the
			// same value leave it untouched.
			mParentWidthFlg = true;
		}
	}

	void reLayout() {
		// Example: a parent width of 480 with a minimum of 600 gives 600; a parent width of 800
		// gives 800.
		if (mParentWidth > mMinWidthVal) {
			mCurWidth = mParentWidth;
		} else {
			mCurWidth = mMinWidthVal;
		}
		android.view.ViewGroup.LayoutParams lp = this.getLayoutParams();
		if (lp == null) {
			// Without existing params, starts from a LinearLayout param with width 0 and
			// MATCH_PARENT height, so the width is then always set below.
			lp = new android.widget.LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// setLayoutParams is called only when the width differs, which avoids asking for a new
		// layout pass when nothing changed.
		if (lp.width != mCurWidth) {
			lp.width = mCurWidth;
			this.setLayoutParams(lp);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		DebugLog.e("Mydebug", "onLayout");
		if (mParentWidthFlg) {
			DebugLog.e("Mydebug", "onLayout2");
		}
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DebugLog.e("Mydebug", "onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		DebugLog.e("Mydebug", "onSizeChanged");
		if (mParentWidthFlg) {
			DebugLog.e("Mydebug", "onSizeChanged2");
			mParentWidthFlg = false;
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
