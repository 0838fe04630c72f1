/*
 * Resizes the panes of a split as its divider moves. updateLayout is called with each drag step,
 * and for every index it adjusts the parent's layout width, then re-derives the child's width from
 * the new parent width and the UesdWidthSearch answer.
 */
package com.bradalor.FileManager.View;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bradalor.FileManager.View.SplitButton.SplitUpdateLayout;

/**
 * Applies a split drag to pairs of views: each parent's width changes by sign * dx, and its
 * child is made as wide as the parent or as its content needs, so a scroll view can scroll it.
 */
public class UpdateLayout implements SplitUpdateLayout {
	private View[] mParents = null;
	private View[] mChildren = null;
	private int[] mSigns = null;
	private UesdWidthSearch mUsedWidthSearch = null;

	/**
	 * Looks the views up by id in the activity.
	 */
	public UpdateLayout(Context context, int[] parentIds, int[] childIds, int[] signs) {
		// The arrays are read together by index, so the child ids and signs must be at least as
		// many as the parent ids.
		this(findViews(context, parentIds), findViews(context, childIds), signs);
	}

	public UpdateLayout(View[] parents, View[] children, int[] signs) {
		mParents = parents;
		mChildren = children;
		mSigns = signs;
	}

	private static View[] findViews(Context context, int[] ids) {
		View[] views = new View[ids.length];
		for (int loop = 0; loop < ids.length; loop++) {
			// An id missing from the layout leaves a null entry; every id must be present before
			// updateLayout runs.
			views[loop] = ((Activity) context).findViewById(ids[loop]);
		}
		return views;
	}

	/**
	 * Sets what tells the width each child's content needs.
	 */
	public void setViewUsedWidthSearch(UesdWidthSearch usedWidthSearch) {
		mUsedWidthSearch = usedWidthSearch;
	}

	/**
	 * Parent i grows by signs[i] * dx; child i gets max(parent width, used width).
	 */
	@Override
	public void updateLayout(int dx) {
		for (int loop = 0; loop < mParents.length; loop++) {
			ViewGroup.LayoutParams parentParams = mParents[loop].getLayoutParams();
			// Example: a parent 300 px wide with sign -1 and dx 20 becomes 280; with sign 1 it
			// becomes 320.
			parentParams.width += mSigns[loop] * dx;
			mParents[loop].setLayoutParams(parentParams);
			ViewGroup.LayoutParams childParams = mChildren[loop].getLayoutParams();
			// Without a width search the child simply follows the parent.
			int used = mUsedWidthSearch == null ? 0 : mUsedWidthSearch.usedWidthSearch(mChildren[loop]);
			childParams.width = Math.max(parentParams.width, used);
			mChildren[loop].setLayoutParams(childParams);
		}
	}
}
