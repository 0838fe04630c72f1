/*
 * Builds the file action bar of eleven Buttons. Each INDEX_OF_BUTTON_* value is the shared index
 * into BUTTON_ID_LIST, BUTTON_SRC_LIST and mFileEvent. init creates the events first. initView
 * then finds the buttons in a given view or in the Activity, styles each one, attaches a
 * FileButtonClick and adds up their widths. changeStatus later shows every button, enables each
 * from the ButtonStatus flags, and shows or hides the enclosing layout.
 */
package com.bradalor.FileManager.View.Button;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Process.File.FileCopyOrCut;
import com.bradalor.FileManager.Process.File.FileDelete;
import com.bradalor.FileManager.Process.File.FileOpen;
import com.bradalor.FileManager.Process.File.FilePaste;
import com.bradalor.FileManager.Process.File.FileProperty;
import com.bradalor.FileManager.Process.File.FileRename;
import com.bradalor.FileManager.Process.File.FileSetTo;
import com.bradalor.FileManager.Process.File.FileShare;
import com.bradalor.FileManager.Process.File.FileUnzip;
import com.bradalor.FileManager.Process.File.FileZip;
import com.bradalor.FileManager.Process.ProcessEvent;

public class FileButton {
	//Button按钮的标号
	public static final int INDEX_OF_BUTTON_OPEN = 0;//button_open_src打开文件按钮的在按钮列表中的位置
	public static final int INDEX_OF_BUTTON_RENAME = 1;//button_rename_src文件重命名按钮的在按钮列表中的位置
	public static final int INDEX_OF_BUTTON_COPY = 2;//button_copy_src文件复制按钮的在按钮列表中的位置
	public static final int INDEX_OF_BUTTON_CUT = 3;//button_cut_src文件剪切按钮的在按钮列表中的位置
	public static final int INDEX_OF_BUTTON_PASTE = 4;//button_paste_src文件粘贴按钮的在按钮列表中的位置
	public static final int INDEX_OF_BUTTON_DEL = 5;//button_del_src删除文件按钮的在按钮列表中的位置
	public static final int INDEX_OF_BUTTON_SHARE = 6;//button_share_src文件分享按钮的在按钮列表中的位置
	public static final int INDEX_OF_BUTTON_SETTO = 7;//button_setto_src文件设置为按钮的在按钮列表中的位置
	public static final int INDEX_OF_BUTTON_PROPERTY = 8;//button_property_src文件属性按钮的在按钮列表中的位置
	public static final int INDEX_OF_BUTTON_UNZIP = 9;//button_property_src文件解压按钮的在按钮列表中的位置
	public static final int INDEX_OF_BUTTON_ZIP = 10;//button_property_src文件压缩按钮的在按钮列表中的位置
	/**
	 * Matches the 11 entries of BUTTON_ID_LIST and BUTTON_SRC_LIST.
	 */
	public static final int INDEX_MAX = 11;//文件菜单按钮数目
	private final int TEXT_SIZE = 14;//按钮的Text大小
	/**
	 * Largest button height seen in initView. With the fixed 61 used there, it is 61 once any
	 * button is set up and 0 if initView returns -1.
	 */
	public int mMaxButtonHeight = 0;
	/**
	 * Sum over every button of the layout-width dimension. getDimension returns a float and the
	 * compound += truncates on each step. For example, 0 + 80.5 gives 80, then 80 + 80.5 gives
	 * 160.
	 */
	public int mButtonWidthSum = 0;
	//上下文引用
	private Context mContext = null;
	//Button按键的View引用列表
	private Button[] mButtonList = null;
	//所有可能按键动作的引用列表
	private ProcessEvent[] mFileEvent = null;
	//按钮所在的LinearLayout
	private View mButtonLinearLayout = null;

	/**
	 * Looked up through the Activity even when buttonView is given; changeStatus toggles its
	 * visibility.
	 */
	private int BUTTON_LINEARLAYOUT_ID = R.id.FrameLayout_FileButton;

	private final int[] BUTTON_ID_LIST = {
			R.id.Button_FileOpen,//按钮的ID值对应列表
			R.id.Button_FileRename,
			R.id.Button_FileCopy,
			R.id.Button_FileCut,
			R.id.Button_FilePaste,
			R.id.Button_FileDel,
			R.id.Button_FileShare,
			R.id.Button_FileSetTo,
			R.id.Button_FileProperty,
			R.id.Button_FileUnzip,
			R.id.Button_FileZip,
	};
	/**
	 * The unzip and zip entries reuse the property icon.
	 */
	private final int[] BUTTON_SRC_LIST = {
			R.drawable.button_open_src,//按钮资源值对应列表
			R.drawable.button_rename_src,
			R.drawable.button_copy_src,
			R.drawable.button_cut_src,
			R.drawable.button_paste_src,
			R.drawable.button_del_src,
			R.drawable.button_share_src,
			R.drawable.button_setto_src,
			R.drawable.button_property_src,
			R.drawable.button_property_src,
			R.drawable.button_property_src,
	};

	//按钮可以被点击但还没有执行操作时按钮的左 上 右 下 填充值
	private final int BUTTON_PADLEFT = 3;
	private final int BUTTON_PADRIGHT = 3;
	private final int BUTTON_PADTOP = 0;
	private final int BUTTON_PADBOTTOM = 0;

	/**
	 * With no view, the buttons are looked up in the Activity, so context must be an Activity.
	 */
	public FileButton(Context context){

		init(context,null);

	}
	/**
	 * The buttons are looked up under buttonView, but BUTTON_LINEARLAYOUT_ID is still found
	 * through the Activity.
	 */
	public FileButton(Context context,View buttonView){

		init(context,buttonView);

	}
	
	private int init(Context context,View buttonView){
		mContext = context;
		
		// Sized by the id list so that slot i lines up with BUTTON_ID_LIST[i]; each
		// INDEX_OF_BUTTON_* slot is filled below.
		mFileEvent = new ProcessEvent[BUTTON_ID_LIST.length];
		mFileEvent[INDEX_OF_BUTTON_OPEN] = new FileOpen(mContext);
		mFileEvent[INDEX_OF_BUTTON_RENAME] = new FileRename(mContext, ActivityData.TYPE_RN);
		mFileEvent[INDEX_OF_BUTTON_COPY] = new FileCopyOrCut(mContext, ActivityData.TYPE_COPY);//参数为1表示复制
		mFileEvent[INDEX_OF_BUTTON_CUT] = new FileCopyOrCut(mContext, ActivityData.TYPE_CUT);//参数为2表示剪切
		mFileEvent[INDEX_OF_BUTTON_PASTE] = new FilePaste(mContext);
		mFileEvent[INDEX_OF_BUTTON_DEL] = new FileDelete(mContext);
		mFileEvent[INDEX_OF_BUTTON_SHARE] = new FileShare(mContext);
		mFileEvent[INDEX_OF_BUTTON_SETTO] = new FileSetTo(mContext);
		mFileEvent[INDEX_OF_BUTTON_PROPERTY] = new FileProperty(mContext);
		mFileEvent[INDEX_OF_BUTTON_UNZIP] = new FileUnzip(mContext);
		mFileEvent[INDEX_OF_BUTTON_ZIP] = new FileZip(mContext);

		// The events must exist before initView, which hands mFileEvent[loop] to each button's
		// listener.
		initView(buttonView);
		return 0;
		
	}


	private int initView(View buttonView){
		int result = 0;		
		
		mButtonLinearLayout = ((Activity)mContext).findViewById(BUTTON_LINEARLAYOUT_ID);
		
		// Returning -1 here leaves mButtonList null and both size fields at 0.
		if(BUTTON_ID_LIST.length > BUTTON_SRC_LIST.length){
			result = -1;
		}else{
			mButtonList = new Button[BUTTON_ID_LIST.length];//由于经常会隐藏某些显示某些，这里可以在这里先全部添加再对应隐藏或显示。
			Drawable drawableLeft;
			int resSrcId;
			boolean isParaIsNull = false;
			for(int loop = 0;loop < BUTTON_ID_LIST.length;loop++){
				resSrcId = BUTTON_SRC_LIST[loop];
				// Only the paste button gets true, so its listener calls event(null) instead of
				// passing the selected-file list.
				isParaIsNull = (INDEX_OF_BUTTON_PASTE == loop);
				if(buttonView == null){
					mButtonList[loop] = (Button)((Activity)mContext).findViewById(BUTTON_ID_LIST[loop]);
				}else{
					mButtonList[loop] = (Button)buttonView.findViewById(BUTTON_ID_LIST[loop]);
				}
				
				drawableLeft = mContext.getResources().getDrawable(resSrcId);
				// setCompoundDrawables uses the drawable's bounds, so they are set to its
				// intrinsic size or the icon would not show.
				drawableLeft.setBounds(new Rect(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight()));
				mButtonList[loop].setCompoundDrawables(drawableLeft, null, null, null);
				mButtonList[loop].setBackgroundResource(R.drawable.button_bg);
				mButtonList[loop].setPadding(BUTTON_PADLEFT, BUTTON_PADTOP, BUTTON_PADRIGHT, BUTTON_PADBOTTOM);
				mButtonList[loop].setOnClickListener(new FileButtonClick(mContext,mFileEvent[loop],isParaIsNull));
				mButtonList[loop].setTextSize(TEXT_SIZE);
				//获得按钮的最大高度
				int buttonHeight = 61;
				if(buttonHeight > mMaxButtonHeight){
					mMaxButtonHeight = buttonHeight;
				}
				// Every button adds the same dimension, so with 11 buttons the sum is 11 times
				// that value, truncated as noted above.
				mButtonWidthSum += mContext.getResources().getDimension(R.dimen.LinearLayout_FileButton_Button_layout_width);
			}
		}
		return result;
	}

   /**
    * Shows every button and enables it from the ButtonStatus flags, which are indexed like
    * mButtonList and so need at least INDEX_MAX entries; the row itself shows only while the last
    * flag is set. initView must have succeeded first, since mButtonList is used here.
    */
   public int changeStatus(){
      boolean[] buttonStatic = ButtonStatus.getButtonStatus(mContext);
      View v;
      for(int loop = 0;loop < mButtonList.length;loop++){
          v = mButtonList[loop];
          v.setVisibility(View.VISIBLE);
		  v.setEnabled(buttonStatic[loop]);
      }
      if(buttonStatic[buttonStatic.length - 1]){
          mButtonLinearLayout.setVisibility(View.VISIBLE);
      }else{
          mButtonLinearLayout.setVisibility(View.GONE);
      }

      return 0;
   }
}
