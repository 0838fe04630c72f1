/*
 * Builds one row of the simple list: a RelativeLayout with the checkbox and folder arrow sharing
 * the right edge, a horizontal LinearLayout of icon then marquee name filling the space to their
 * left, and a divider below. initRes sizes the icon and row from resources, into instance fields
 * rather than statics, before they are used. When the base class accepts a path, setPath hands the
 * image view to the icon thread and the name label to the name thread; it returns true either way.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Process.Thread.FileNameThread;
import com.bradalor.FileManager.View.Com.OTUImageView;
import com.bradalor.FileManager.View.Com.OTUTextView;

public class FileBrowseChildView_List_View extends FileBrowseChildView {
    private Resources mRes;

    /**
     * Default row height in pixels, replaced from normal_item_height by initRes unless the lookup
     * throws.
     */
    private int ITEM_HEIGHT = 96;
    
    private final int TEXTVIEW_SIZE = 12000;
    
    private final int TEXT_LINES = 1;
    
    private final float TEXT_SIZE = 15;
    
    private final int TEXT_PADLEFT = 5;
    private final int TEXT_PADTOP = 0;
    private final int TEXT_PADRIGHT = 0;
    private final int TEXT_PADBOTTOM = 0;
    
    private int IMAGE_SIZE = 64;
    private final int IMAGE_PADLEFT = 5;
    private final int IMAGE_PADTOP = 0;
    private final int IMAGE_PADRIGHT = 0;
    private final int IMAGE_PADBOTTOM = 0;
    
    private final int PADLEFT = 5;
    private final int PADTOP = 0;
    private final int PADRIGHT = 10;
    private final int PADBOTTOM = 0;
    
    /**
     * Fixed id so params2 can place the name area LEFT_OF the checkbox.
     */
    private final int mCheckBoxId = 0x00100000;
    
    private OTUTextView mTextView_Time = null;
    
	public FileBrowseChildView_List_View(FileBrowse parent, String path, int position) {
		super(parent, path, position);
		
        // Must run before IMAGE_SIZE sizes the icon and ITEM_HEIGHT sizes the row.
        initRes();
        
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.LEFT);
    
        RelativeLayout itemMainLayout = new RelativeLayout(mFileBrowse.getActivityContext());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mCheckBox.setId(mCheckBoxId);
        itemMainLayout.addView(mCheckBox, params1);
        
        // Shares params1 with the checkbox, so the arrow occupies the same slot.
        itemMainLayout.addView(mFolderArrow, params1);


		mTextView_Name = new OTUTextView(mFileBrowse.getActivityContext());
		mTextView_Name.setTextAppearance(mFileBrowse.getActivityContext(),android.R.style.TextAppearance_Medium);
		// Applied after setTextAppearance, so the 15 sp size overrides the style's size.
		mTextView_Name.setTextSize(TEXT_SIZE);
		mTextView_Name.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mTextView_Name.setPadding(TEXT_PADLEFT, TEXT_PADTOP, TEXT_PADRIGHT, TEXT_PADBOTTOM);
		// The marquee needs both single-line mode and the selected state set below to scroll; -1
		// repeats it without end.
		mTextView_Name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTextView_Name.setMarqueeRepeatLimit(-1);
        mTextView_Name.setSelected(true);
		mTextView_Name.setSingleLine();
		mTextView_Name.setMaxLines(1);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTextView_Name.setLayoutParams(params);
		
		
		mImageView = new OTUImageView(mFileBrowse.getActivityContext());
		mImageView.setPadding(IMAGE_PADLEFT, IMAGE_PADTOP, IMAGE_PADRIGHT, IMAGE_PADBOTTOM);
		LayoutParams params1_2 = new LinearLayout.LayoutParams(IMAGE_SIZE, IMAGE_SIZE);
		mImageView.setLayoutParams(params1_2);
		mImageView.setId(createID());
		
		LinearLayout mLinearLayout = new LinearLayout(mFileBrowse.getActivityContext());
		mLinearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mLinearLayout.addView(mImageView);
		mLinearLayout.addView(mTextView_Name);

		// No RIGHT_OF rule is needed because the icon sits inside this LinearLayout, ahead of the
		// name.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params2.addRule(RelativeLayout.LEFT_OF, mCheckBoxId);
        params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        itemMainLayout.addView(mLinearLayout,params2);
        itemMainLayout.setPadding(PADLEFT, PADTOP, PADRIGHT, PADBOTTOM);

		addView(itemMainLayout, LayoutParams.FILL_PARENT, ITEM_HEIGHT);

		addView(mDivider, LayoutParams.FILL_PARENT, DIVIDER_IMAGE_HEIGHT);
	}
	
	/**
	 * If either lookup throws, the trace is printed and the fields keep their defaults of 64 and
	 * 96.
	 */
	private void initRes(){
		mRes = mFileBrowse.getActivityContext().getResources();
		try {
			IMAGE_SIZE = mRes.getDimensionPixelSize(R.dimen.normal_image_size);
			ITEM_HEIGHT = mRes.getDimensionPixelSize(R.dimen.normal_item_height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean setPath(String path, int position,boolean isforceSetPath) {
		if (super.setPath(path, position,isforceSetPath)) {
			
			mIconThread.set(mImageView, mPath, IMAGE_SIZE,true);
			mNameThread.setfileinfo(new FileNameThread.FileNameUpdateData(mTextView_Name, mPath, position, TEXT_LINES, 11995),true);
		}

		return true;
	}
}
