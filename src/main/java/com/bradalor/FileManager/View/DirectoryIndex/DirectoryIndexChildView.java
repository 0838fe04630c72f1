/*
 * TextView for one level in the directory index. setInfo keeps the raw string, swaps the root for
 * a localized label, and sets size, centering and a color that depends on selection. It then sets
 * middle-ellipsized text padded with spaces and a background that is half transparent when the
 * item is not selected. When the context's class is exactly FileManager, the root item skips the
 * text, background, padding and minimum width settings.
 */
package com.bradalor.FileManager.View.DirectoryIndex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.FileCom.FileCom;

public class DirectoryIndexChildView extends TextView {
	private final int TEXTSIZE = 16;// 文字大小
	private final int TEXTCOLOR = 0xFF000000;// 文字颜色
	private final int TEXT_PADLEFT = 7;// DirectoryIndex显示项目的左边文字宽
	private final int TEXT_PADRIGHT = 7;// DirectoryIndex显示项目的右边文字宽
	private final int TEXT_PADTOP = 8;// DirectoryIndex显示项目的上边文字宽
	private final int TEXT_PADBOTTOM = 8;// DirectoryIndex显示项目的底边文字宽
	private final int TEXT_MINWIDTH = 30;// DirectoryIndex显示项目的最小宽度
	private final int TEXTVIEW_SIZE = 180;// DirectoryIndex显示文本的最大宽度
	private final float TEXTSELECTSIZE = 1f;
	private final int UNSELECTEDALPHA = 127;// 未选中项目背景的Alpha值

	/**
	 * Set once at construction; the click listeners use it when they get no adapter position.
	 */
	public int mPosition = -1;
	private Context mContext = null;
	/**
	 * The raw string, before any root label swap; the FileManager branch compares against it.
	 */
	private String Realstr = null;

	public DirectoryIndexChildView(Context context,int position) {
		super(context);
		mPosition = position;
		mContext = context;
	}
	/**
	 * 设置显示字符串，如果是根目录则显示跟目录
	 * @param str 显示字符串
	 * @param BoldViewFlg 判断是否要加粗显示flg
	 */
	public void setInfo(String str , boolean BoldViewFlg) {
		// 保存原始路径字符串
		Realstr = str;
		// Only the displayed text changes; Realstr still holds FILE_ROOT.
		if(str != null && str.equals(FileCom.FILE_ROOT)){
			str = getContext().getString(R.string.str_root);
		}
		// 设置DirectoryIndex显示项目的文字大小
		setTextSize(TEXTSIZE);
		// 设置DirectoryIndex显示项目的文字对齐方式
		setGravity(Gravity.CENTER);
		// A selected item gets its own color; an unselected one gets black.
		if (BoldViewFlg) {
			// 设置DirectoryIndex显示选定项目的文字颜色
			setTextColor(0xFF05C894);
			// 设置DirectoryIndex显示选定项目的文字大小
			setTextSize(TEXTSIZE);
		} else {
			// 设置DirectoryIndex显示项目的文字颜色
			setTextColor(TEXTCOLOR);
		}

		// 设置DirectoryIndex显示文本
		if(mContext.getClass().equals(FileManager.class)){
			// Under FileManager the root item keeps whatever text and background it already had.
			if(!Realstr.equals(FileCom.FILE_ROOT)){
				// 设置DirectoryIndex显示文本
	            setText(" " + TextUtils.ellipsize(str,
	                     getPaint(), TEXTVIEW_SIZE, TextUtils.TruncateAt.MIDDLE) + " ");
				// mutate gives this view its own drawable state, so setting alpha does not change
				// other users of the same resource.
				Drawable d = (getContext().getResources().getDrawable(
						R.drawable.dirindex_button_add_bk)).mutate();
				if (!BoldViewFlg)// 未选中时背景半透明
					d.setAlpha(UNSELECTEDALPHA); // 设置Alpha
				setBackgroundDrawable(d);
				

				// 设置DirectoryIndex显示项目的左上角的文字坐标，右边和底边的文字
				setPadding(TEXT_PADLEFT, TEXT_PADTOP, TEXT_PADRIGHT,
						TEXT_PADBOTTOM);
				// 设置DirectoryIndex显示项目的最小宽度
				setMinWidth(TEXT_MINWIDTH);
			}
		}else{
            // TEXTVIEW_SIZE is the available width passed to ellipsize; longer names lose
            // characters from the middle.
            setText(" " + TextUtils.ellipsize(str,
                     getPaint(), TEXTVIEW_SIZE, TextUtils.TruncateAt.MIDDLE) + " ");
			Drawable d = (getContext().getResources().getDrawable(
					R.drawable.dirindex_button_add_bk)).mutate();
			if (!BoldViewFlg)// 未选中时背景半透明
				d.setAlpha(UNSELECTEDALPHA); // 设置Alpha
			// Unselected items get alpha 127, about half opacity.
			setBackgroundDrawable(d);
			

			// 设置DirectoryIndex显示项目的左上角的文字坐标，右边和底边的文字
			setPadding(TEXT_PADLEFT, TEXT_PADTOP, TEXT_PADRIGHT,
					TEXT_PADBOTTOM);
			// 设置DirectoryIndex显示项目的最小宽度
			setMinWidth(TEXT_MINWIDTH);
		
		}
		
		
	}
}
