/*
 * Single-method callback that takes a View and returns an int.
 */
package com.bradalor.FileManager.View.SplitButton;

import android.view.View;

public interface ChildViewUsedWidthSearch {

	int usedWidthSearch(View view);

}
