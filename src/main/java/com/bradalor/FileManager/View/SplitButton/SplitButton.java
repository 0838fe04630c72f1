/*
 * Connects a split-handle image view to a SplitTouch listener that resizes one or more left-side
 * views as the handle is dragged. The id-based constructors look the views up in the context,
 * which must be an Activity. Every constructor then goes through the view-based init, which builds
 * the SplitTouch and installs it as the handle's touch listener. The setters forward layout
 * callbacks to that SplitTouch, which exists once any constructor has run.
 */
package com.bradalor.FileManager.View.SplitButton;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class SplitButton {
	public ImageView mSplitView = null;
	public SplitTouch mSplitTouch = null;

	/**
	 * Read only during initSplitButton, so changing it through setMultiWind affects only a later
	 * init call.
	 */
	boolean multiWindowFlag = true;

	public SplitButton(Context context, int SplitButtonID, int leftViewID) {
		init(context, SplitButtonID, new int[] { leftViewID });
	}

	public SplitButton(Context context, int SplitButtonID, int[] leftViewIDList) {
		init(context, SplitButtonID, leftViewIDList);
	}

	public SplitButton(Context context, View splitButton, View leftView) {
		init(context, splitButton, new View[] { leftView });
	}

	public SplitButton(Context context, View splitButton, View[] leftViewList) {
		init(context, splitButton, leftViewList);
	}

	public int init(Context context, int SplitButtonID, int[] leftViewIDList) {
		mSplitView = (ImageView) ((Activity) context)
				.findViewById(SplitButtonID);
		// Holds one looked-up view per id, in the same order; an id with no matching view leaves a
		// null entry.
		View[] vList = new View[leftViewIDList.length];

		for (int loop = 0; loop < leftViewIDList.length; loop++) {

			vList[loop] = ((Activity) context)
					.findViewById(leftViewIDList[loop]);

		}
		return init(context, mSplitView, vList);
	}

	public int init(Context context, View splitButton, View[] leftViewList) {
		initSplitButton(context, splitButton, leftViewList);
		return 0;
	}

	private int initSplitButton(Context context, View splitView,
			View[] leftViewList) {
		mSplitView = (ImageView) splitView;
		// Replaces any earlier SplitTouch, so callbacks set before a second init call are not
		// carried over.
		mSplitTouch = new SplitTouch(context, mSplitView, leftViewList);
		if (multiWindowFlag)
			mSplitView.setOnTouchListener(mSplitTouch);
		return 0;
	}

	public void setSplitUpdateLayout(SplitUpdateLayout splitUpdateLayout) {
		mSplitTouch.setSplitUpdateLayout(splitUpdateLayout);
	}

	public void setPopSplitUpdateLayoutDx(SplitUpdateLayout splitUpdateLayout) {
		mSplitTouch.setPopSplitUpdateLayoutDx(splitUpdateLayout);
	}

	public void setPopSplitUpdateLayoutDy(SplitUpdateLayout splitUpdateLayout) {
		mSplitTouch.setPopSplitUpdateLayoutDy(splitUpdateLayout);
	}
	public void setMultiWind(boolean mutilWindows) {
		multiWindowFlag = mutilWindows;
	}
}
