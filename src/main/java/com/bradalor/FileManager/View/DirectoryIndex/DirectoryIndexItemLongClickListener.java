/*
 * Handles long presses on index items from either an AdapterView or a plain view. When an item's
 * visible label, trimmed of its padding spaces, differs from the stored level name, it shows a
 * toast with the message text followed by the full name. This happens when the name was shortened
 * by ellipsizing or replaced by the root label. The press counts as handled only for
 * DirectoryIndexChildView items.
 */
package com.bradalor.FileManager.View.DirectoryIndex;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.View.FileManagerToast;

//路径图标的长按监听器
public class DirectoryIndexItemLongClickListener implements AdapterView.OnItemLongClickListener, View.OnLongClickListener {
	private final int MSG_ID = R.string.DirectoryIndexItemLongClickListener_MSG;//路径图标的长按消息ID

	private DirectoryIndex mDirectoryIndex = null;
	public DirectoryIndexItemLongClickListener(DirectoryIndex directoryIndex){
		mDirectoryIndex = directoryIndex;
	}
	
	// 处理长按事件
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return event(view, position);
	}

	@Override
	public boolean onLongClick(View v) {
		// Passes -1 so event falls back to the view's stored position.
		return event(v, -1);
	}
	// 处理长按事件 
	private boolean event(View view , int position){
		boolean Ret = false;
		// 确认是否为目录索引视图的长按事件
		if(view instanceof DirectoryIndexChildView){
			DirectoryIndexChildView child_this = (DirectoryIndexChildView)view;
			// 未指定位置时使用视图自身的位置
			if(position < 0){
				position = child_this.mPosition;
			}
			// get returns null for positions past the end of the level list.
			String str = mDirectoryIndex.getAdapter().get(position);
			// 比较显示文本与路径名
			// The label is padded with a space on each side.
			if(!child_this.getText().toString().trim().equals(str)) {
				StringBuffer msg = new StringBuffer(view.getContext().getString(MSG_ID));
				// 显示路径图标的长按消息
				FileManagerToast.Toast.makeText(view.getContext(), msg.append(str).toString(),Toast.LENGTH_SHORT).show();
			}
			// Consumed even when no toast is shown.
			Ret = true;
		}
		return Ret;
	}}
