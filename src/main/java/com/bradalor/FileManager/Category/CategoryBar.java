/*
 * Draws a horizontal bar of stacked slots. addCategory appends slots in order, setCategoryValue
 * and setFullValue set their figures and redraw, and startAnimation runs mProgress from 0 to 1 so
 * every slot grows at the same time. onDraw lays down the empty drawable, then each slot from left
 * to right at its share of the inner width, then the mask on top.
 */
package com.bradalor.FileManager.Category;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bradalor.FileManager.Activity.R;

import java.util.ArrayList;

/**
 * Stacked storage usage bar of the category screen. Each added category is a slot drawn with its
 * drawable, as wide as its value's share of the full value, side by side from the left, over the
 * empty bar and under the mask.
 */
public class CategoryBar extends View {
	private static final int ANIMATION_DURATION = 600;

	/** One slot: its drawable and its value. */
	private static class Slot {
		Drawable mDrawable;
		long mValue;
	}

	private ArrayList<Slot> mSlots = new ArrayList<Slot>();
	/**
	 * While this is zero or below, onDraw skips the slots, so only the empty bar and the mask
	 * show.
	 */
	private long mFullValue = 0;
	/** Share of each slot's width drawn, 0..1; startAnimation grows it. */
	private float mProgress = 1f;
	private ValueAnimator mAnimator = null;
	private Drawable mEmpty;
	private Drawable mMask;

	/**
	 * Inflation constructor.
	 */
	public CategoryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEmpty = context.getDrawable(R.drawable.category_bar_empty);
		mMask = context.getDrawable(R.drawable.category_bar_mask);
	}

	/**
	 * Appends a slot drawn with the given drawable resource.
	 */
	public void addCategory(int drawableRes) {
		Slot slot = new Slot();
		slot.mDrawable = getContext().getDrawable(drawableRes);
		mSlots.add(slot);
	}

	/**
	 * Sets the value of a slot, in the unit of the full value.
	 */
	public void setCategoryValue(int index, long value) {
		// index counts addCategory calls from 0; any other index throws IndexOutOfBoundsException.
		mSlots.get(index).mValue = value;
		invalidate();
	}

	/**
	 * Sets the value that fills the whole bar.
	 */
	public void setFullValue(long value) {
		mFullValue = value;
		invalidate();
	}

	/**
	 * Grows the slots from nothing to their widths.
	 */
	public void startAnimation() {
		if (mAnimator != null) {
			// Stops a running animation so two animators never write mProgress at once.
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		mEmpty.setBounds(left, top, right, bottom);
		mEmpty.draw(canvas);
		if (mFullValue > 0) {
			int x = left;
			for (Slot slot : mSlots) {
				// Worked in double so that multiplying by the long value cannot overflow. For
				// example, inner width 300, progress 0.5 and value 25 of 100 give 300 × 0.5 × 25 /
				// 100 = 37.5, cut to 37.
				int width = (int) ((double) (right - left) * mProgress * slot.mValue / mFullValue);
				// When the values add up to more than the full value, the last slots are clipped
				// at the right edge instead of running past it.
				width = Math.min(width, right - x);
				// A zero-width slot draws nothing and leaves x where it is.
				if (width > 0) {
					slot.mDrawable.setBounds(x, top, x + width, bottom);
					slot.mDrawable.draw(canvas);
					x += width;
				}
			}
		}
		mMask.setBounds(left, top, right, bottom);
		mMask.draw(canvas);
	}
}
