/*
 * Static helpers that read sizes and screen edges of views. The grid's shown child and column
 * counts fall back to the caller's last value before layout, and the others give a font's line
 * height and a view's top, bottom and right on the screen.
 */
package com.bradalor.FileManager.View;

import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;

/**
 * Measurements of views for the file lists and popups.
 */
public class ViewCalc {

	/**
	 * Number of children the grid shows now; prev when it shows none yet.
	 */
	public static int calcShowChildCount(int prev, GridView gridView) {
		int count = gridView.getChildCount();
		// Zero before the grid has laid out any children.
		return count > 0 ? count : prev;
	}

	/**
	 * Number of children in one row of the grid; prev while the column count is not known.
	 */
	public static int calcShowChildCountOfLine(int prev, GridView gridView) {
		int count = gridView.getNumColumns();
		return count > 0 ? count : prev;
	}

	/**
	 * Height of one line of text in the paint's font, in pixels.
	 */
	public static int getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Rounded up: ascent -11.2 and descent 2.9 give 14.1, returned as 15.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * Top edge of the view on the screen.
	 */
	public static int getViewTop(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}

	/**
	 * Bottom edge of the view on the screen.
	 */
	public static int getViewBottom(View view) {
		return getViewTop(view) + view.getHeight();
	}

	/**
	 * Right edge of the view on the screen.
	 */
	public static int getViewRight(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[0] + view.getWidth();
	}
}
