/*
 * Callback that receives the handle's horizontal drag shift to resize a layout.
 */
package com.bradalor.FileManager.View.SplitButton;

public interface SplitUpdateLayout {
	
	void updateLayout(int dx);

}
