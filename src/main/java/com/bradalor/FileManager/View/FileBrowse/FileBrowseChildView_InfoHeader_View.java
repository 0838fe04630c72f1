/*
 * Builds the column header shown above the detail list: a vertical LinearLayout holding one
 * horizontal row of four single-line black labels (name, size, type, time), with a divider line
 * under it. The constructor calls initRes first, so the resource-derived row height and
 * name-column width replace the hardcoded defaults before any label is created. init_TextView
 * gives each label its fixed pixel width and the shared text style. The default name offset reads
 * FileBrowseChildView_Info_View.IMAGE_SIZE, a static that each Info_View constructor overwrites.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.View.Com.OTUTextView;

public class FileBrowseChildView_InfoHeader_View extends LinearLayout {

	private Resources mRes;
	
	private final int NAME_TEXT_ID = R.string.FileBrowse_FileInfo_Header_Name;
	private final int SIZE_TEXT_ID = R.string.FileBrowse_FileInfo_Header_Size;
	private final int TYPE_TEXT_ID = R.string.FileBrowse_FileInfo_Header_Type;
	private final int TIME_TEXT_ID = R.string.FileBrowse_FileInfo_Header_Time;
	
	private final int BACKGROUND_ID = R.drawable.spaces_filebrowse_infoheader_bg;
	
	/**
	 * Default row height in pixels, kept only if the list_item_height lookup in initRes throws.
	 */
	private int ITEM_HEIGHT = 32;
	
	private final int TEXT_LINES = 1;
	private final float TEXT_SIZE = 15;
	
	private final int TEXT_PADLEFT = 5;
	private final int TEXT_PADTOP = 0;
	private final int TEXT_PADRIGHT = 0;
	private final int TEXT_PADBOTTOM = 0;
	
	/**
	 * Default left offset for the name heading, used only if initRes fails. With IMAGE_SIZE at 64
	 * it is 64 + 5 + 0 - 3 = 66. It reads a static that Info_View rewrites, so its value depends
	 * on whether an Info_View was built earlier.
	 */
	private int TEXT_NAME_PADLEFT_DX = FileBrowseChildView_Info_View.IMAGE_SIZE + TEXT_PADLEFT + TEXT_PADRIGHT - 3;
	private int TEXT_NAME_PADLEFT = TEXT_NAME_PADLEFT_DX + 5;
	
    /**
     * Field initializers run after the LinearLayout constructor, so getResources() is usable here.
     */
    public final int NAME_TEXT_COUNT = getResources().getInteger(R.integer.InfoView_Name_TextCount);
	public final int SIZE_TEXT_COUNT = 7;
	public final int TYPE_TEXT_COUNT = 8;
	public final int TIME_TEXT_COUNT = 20;
	/**
	 * Name column width: the icon offset plus one TEXT_SIZE unit per expected character. For
	 * example, a count of 10 gives 66 + 150 = 216.
	 */
	private int TEXTVIEW_NAME_SIZE = TEXT_NAME_PADLEFT_DX + (int)(NAME_TEXT_COUNT * TEXT_SIZE);
	private final int TEXTVIEW_SIZE_SIZE = 105;
	private final int TEXTVIEW_TYPE_SIZE = 120;
	private final int TEXTVIEW_TIME_SIZE = 300;
	
	private final int TEXT_NORMAL_COLOR = Color.BLACK;
	
	private FileBrowse mFileBrowse = null;
	
	private OTUTextView mTextView_Name = null;
	private OTUTextView mTextView_Size = null;
	private OTUTextView mTextView_Type = null;
	private OTUTextView mTextView_Time = null;
	
	protected ImageView mDivider = null;

	public FileBrowseChildView_InfoHeader_View(FileBrowse fileBrowse) {
		super(fileBrowse.getActivityContext());
		mFileBrowse = fileBrowse;
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		// Must run before the labels are built, because init_TextView reads TEXTVIEW_NAME_SIZE.
		initRes();
		
		LinearLayout mLinearLayout = new LinearLayout(fileBrowse.getActivityContext());
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		mTextView_Name = init_TextView(TEXTVIEW_NAME_SIZE, Gravity.LEFT, NAME_TEXT_ID);
		mTextView_Size = init_TextView(TEXTVIEW_SIZE_SIZE, Gravity.LEFT, SIZE_TEXT_ID);
		mTextView_Type = init_TextView(TEXTVIEW_TYPE_SIZE, Gravity.LEFT, TYPE_TEXT_ID);
		mTextView_Time = init_TextView(TEXTVIEW_TIME_SIZE, Gravity.LEFT, TIME_TEXT_ID);
		
		// Replaces the uniform padding set by init_TextView so the name heading starts past the
		// icon column of the rows below.
		mTextView_Name.setPadding(TEXT_NAME_PADLEFT, 0, 0, 0);

		mLinearLayout.addView(mTextView_Name);
		mLinearLayout.addView(mTextView_Size);
		mLinearLayout.addView(mTextView_Type);
		mLinearLayout.addView(mTextView_Time);
		
		this.setBackgroundResource(BACKGROUND_ID);
		
		mDivider = new ImageView(mFileBrowse.getActivityContext());
		mDivider.setBackgroundResource(android.R.drawable.divider_horizontal_bright);
		// This flat color replaces the drawable set on the line above as the divider's background.
		mDivider.setBackgroundColor(FileBrowseChildView.DIVIDER_COLOR);
		addView(mLinearLayout, LayoutParams.FILL_PARENT, ITEM_HEIGHT);

		// addView with a width and height created LinearLayout.LayoutParams for the row, so this
		// cast holds.
		LayoutParams layout = (LayoutParams)mLinearLayout.getLayoutParams();
		layout.weight = 1.0f;
		mLinearLayout.setLayoutParams(layout);
		
		addView(mDivider, LayoutParams.FILL_PARENT, FileBrowseChildView.DIVIDER_IMAGE_HEIGHT);
	}
	
	/**
	 * Overwrites the defaults with pixel sizes from dimension resources. With normal_image_size at
	 * 64, DX becomes 64 + 5 + 0 - 4 = 65 and the padding becomes 70. If a lookup throws, the stack
	 * trace is printed, and any field not yet assigned keeps its earlier value.
	 */
	private void initRes(){
		mRes = mFileBrowse.getActivityContext().getResources();
		try {
			ITEM_HEIGHT = mRes.getDimensionPixelSize(R.dimen.list_item_height);
			TEXT_NAME_PADLEFT_DX = mRes.getDimensionPixelSize(R.dimen.normal_image_size) + TEXT_PADLEFT + TEXT_PADRIGHT - 4;
			TEXT_NAME_PADLEFT = TEXT_NAME_PADLEFT_DX + 5;
			TEXTVIEW_NAME_SIZE = TEXT_NAME_PADLEFT_DX + (int)(NAME_TEXT_COUNT * TEXT_SIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Width is in pixels and height wraps the content. LinearLayout params are used because each
	 * label goes into the horizontal row. setTextSize applies TEXT_SIZE in scaled-pixel units.
	 */
	private OTUTextView init_TextView(int width, int gravity, int textId){
		OTUTextView textView = new OTUTextView(mFileBrowse.getActivityContext());
		textView.setText(textId);
		textView.setLines(TEXT_LINES);
		textView.setTextColor(TEXT_NORMAL_COLOR);
		textView.setTextSize(TEXT_SIZE);
		textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
		textView.setPadding(TEXT_PADLEFT, TEXT_PADTOP, TEXT_PADRIGHT, TEXT_PADBOTTOM);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		return textView;
	}

}
