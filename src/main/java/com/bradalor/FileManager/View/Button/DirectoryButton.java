/*
 * Wires a row of image buttons to the directory actions new, rename, copy, cut and delete. The
 * constructors either look the buttons up by id in the Activity or take them ready-made. init then
 * pairs each button by its position with an icon from mButtonBkList and a ProcessEvent, and
 * attaches a DirectoryButtonClick. MaxWidth collects the icon bitmap widths of the buttons that
 * were set up. When ids are passed, the context must be an Activity, because it is cast to one to
 * call findViewById.
 */
package com.bradalor.FileManager.View.Button;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;

import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Process.Directory.DirectoryCopyOrCut;
import com.bradalor.FileManager.Process.Directory.DirectoryDelete;
import com.bradalor.FileManager.Process.Directory.DirectoryNewOrRename;
import com.bradalor.FileManager.Process.ProcessEvent;

public class DirectoryButton{
	//Button图片资源列表
	private int[] mButtonBkList = {
		android.R.drawable.ic_menu_add,     //新建文件夹
		android.R.drawable.ic_menu_sort_alphabetically,  //重命名文件夹
		android.R.drawable.ic_menu_myplaces,    //复制文件夹
		android.R.drawable.ic_menu_upload,        //剪切文件夹
		android.R.drawable.ic_menu_delete,    //删除文件夹或者文件
	};
	
	//上下文引用
	private Context mContext = null;
	//Button按键的View引用列表
	private ImageButton[] mButtonList = null;
	//所有可能按键动作的引用列表
	private ProcessEvent[] mDirectoryEvent = null;
	/**
	 * Sum in pixels of the icon bitmap widths of the buttons set up by init. It stays 0 when init
	 * returns -1.
	 */
	public int MaxWidth = 0;//控件最大宽度
	
	/**
	 * Ids are given in icon order (new, rename, copy, cut, delete), so each button gets the icon
	 * and event at the same position.
	 */
	public DirectoryButton(Context context,int idDirectoryNew, int idDirectoryRename,int idDirectoryCopy, int idDirectoryCut,int idDirectoryDel){
		init(context,new int[]{
				idDirectoryNew,
				idDirectoryRename,
				idDirectoryCopy,
				idDirectoryCut,
				idDirectoryDel,
		});
	}
	public DirectoryButton(Context context,int[] idList){
		init(context,idList);
	}
	public DirectoryButton(Context context,View spacesView, ImageButton[] viewList){
		init(context,spacesView,viewList);
	}
	public DirectoryButton(Context context,int spacesId, int[] idList){
		init(context,spacesId,idList);
	}

	public DirectoryButton(Context context, int spacesId, int idDirectoryNew, int idDirectoryRename,
		int idDirectoryCopy, int idDirectoryCut, int idDirectoryDel) {
			
	}

	private int init(Context context,int spacesId, int[] idList){
		init(context,idList);
		initImageButtonSpaces(spacesId);
		return 0;
	}
	
	private int init(Context context,View spacesView, ImageButton[] viewList){
		init(context,viewList);
		initImageButtonSpaces(spacesView);
		return 0;
	}

	/**
	 * Each id is looked up in the Activity's view tree before the array goes to the ImageButton
	 * overload, so the Activity's content view must hold these ids.
	 */
	private int init(Context context,int[] idList){
		mContext = context;
		mButtonList = new ImageButton[idList.length];
		for(int loop = 0;loop < mButtonList.length;loop++){
			mButtonList[loop] = (ImageButton)((Activity)mContext).findViewById(idList[loop]);
		}
		return init(context, mButtonList);
	}
	/**
	 * Returns 0 on success. It returns -1 when there are more buttons than icons, and then no
	 * button is set up. Fewer buttons are allowed: with 3 buttons only new, rename and copy are
	 * bound.
	 */
	private int init(Context context,ImageButton[] viewList){
		mContext = context;
		int result = 0;//初始化返回值
		
		//为按钮的点击事件关联操作键，数组与按钮图片资源列表一一对应
		mDirectoryEvent = new ProcessEvent[mButtonBkList.length];
		// The five events are created in the same order as mButtonBkList, so slot i matches icon
		// i.
		int index = 0;
		mDirectoryEvent[index++] = new DirectoryNewOrRename(mContext,ActivityData.TYPE_NEW,true);//new一个要进行事件的类并赋给对应的mMainEvent，参数为0表示新建，true显示创建文件夹对话框
		mDirectoryEvent[index++] = new DirectoryNewOrRename(mContext,ActivityData.TYPE_RN,true);//new一个要进行事件的类并赋给对应的mMainEvent，参数为1表示重命名，true显示重命名文件夹对话框
		mDirectoryEvent[index++] = new DirectoryCopyOrCut(mContext, ActivityData.TYPE_COPY);//new一个要进行事件的类并赋给对应的mMainEvent，参数为1表示操作是复制
		mDirectoryEvent[index++] = new DirectoryCopyOrCut(mContext, ActivityData.TYPE_CUT);//new一个要进行事件的类并赋给对应的mMainEvent，参数为2表示操作是剪切
		mDirectoryEvent[index++] = new DirectoryDelete(mContext);
		
		mButtonList = viewList;
		// This check keeps mButtonBkList[number] and mDirectoryEvent[number] in initImageButton
		// within range.
		if(mButtonList.length > mButtonBkList.length){
			result = -1;
		}else{
			for(int loop = 0;loop < mButtonList.length;loop++){
				MaxWidth += initImageButton(mButtonList[loop], loop);
			}
		}
		return result;
	}
	/**
	 * Sets the icon and the click event for slot number and returns the icon bitmap's width. The
	 * cast needs the drawable to be a BitmapDrawable.
	 */
	private int initImageButton(ImageButton imageButton,int number){
		imageButton.setBackgroundResource(mButtonBkList[number]);
		imageButton.setOnClickListener(new DirectoryButtonClick(mDirectoryEvent[number]));
		return ((BitmapDrawable) mContext.getResources().getDrawable(mButtonBkList[number])).getBitmap().getWidth();
	}
	private int initImageButtonSpaces(int id){
		return initImageButtonSpaces(((Activity)mContext).findViewById(id));
	}
	private int initImageButtonSpaces(View view){
		return 0;
	}
}
