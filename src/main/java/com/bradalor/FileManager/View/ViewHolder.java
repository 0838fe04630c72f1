package com.bradalor.FileManager.View;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one recent-file row, kept as the row's tag.
 */
public class ViewHolder {
	/** File name. */
	public TextView tx;
	/** File icon. */
	public ImageView image1;
}
