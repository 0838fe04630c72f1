/*
 * Builds one row of the detail list as a RelativeLayout. The icon sits at the left, and the
 * checkbox and folder arrow share one right-aligned slot. Between them is a vertical column
 * holding the marquee name above a line with the time followed by the size, and a divider follows
 * the row. When the base class accepts a path, setPath blanks the info labels and passes the image
 * and all four labels to the icon and info threads. setSelectMode adjusts the name's right padding
 * from ActivityData.SelectMode. IMAGE_SIZE and ITEM_HEIGHT are static, so each constructor's
 * initRes changes them for every row and for the header view.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Process.Thread.FileInfoThread;
import com.bradalor.FileManager.View.Com.OTUImageView;
import com.bradalor.FileManager.View.Com.OTUTextView;

public class FileBrowseChildView_Info_View extends FileBrowseChildView {
    private Resources mRes;

    private final int UNSELECTEDALPHA = 127;
    
    /**
     * Static and shared by all rows; every constructor overwrites it from normal_item_height.
     */
    private static int ITEM_HEIGHT = 96;
    
    public final int TEXT_LINES = 1;
    
    private final int TEXT_PADLEFT = 5;
    private final int TEXT_PADTOP = 0;
    private final int TEXT_PADRIGHT = 0;
    private final int TEXT_PADBOTTOM = 0;

    /**
     * Public and static, so the header view reads it for its name offset; each constructor resets
     * it from normal_image_size.
     */
    public static int IMAGE_SIZE = 64;
    public static final int IMAGE_PADLEFT = 5;
    public static final int IMAGE_PADTOP = 0;
    public static final int IMAGE_PADRIGHT = 0;
    public static final int IMAGE_PADBOTTOM = 0;
    
    public static final int PADLEFT = 5;
    public static final int PADTOP = 0;
    public static final int PADRIGHT = 10;
    public static final int PADBOTTOM = 0;

    public static final float TEXT_SIZE = 15;
    public static final float SMALL_TEXT_SIZE = 13;

    public final int NAME_TEXT_COUNT = getResources().getInteger(R.integer.InfoView_Name_TextCount);
	public static final int SIZE_TEXT_COUNT = 7;
	public static final int TYPE_TEXT_COUNT = 8;
	public static final int TIME_TEXT_COUNT = 20;
    
	private final int TEXTVIEW_NAME_SIZE = 12000;
    private final int TEXTVIEW_SIZE_SIZE = 105;
	private final int TEXTVIEW_TYPE_SIZE = 120;
	private final int TEXTVIEW_TIME_SIZE = 300;
    
    private OTUTextView mTextView_Size = null;
	private OTUTextView mTextView_Type = null;
	private OTUTextView mTextView_Time = null;
	
	/**
	 * Anchor ids for the RelativeLayout rules. RIGHT_OF and LEFT_OF find siblings by these values,
	 * so they must differ within the row. The image id is replaced by createID() in the
	 * constructor.
	 */
	private int mCheckBoxId = 0x00100000;
    private int mImageViewId = 0x00200000;
    private int mSizeViewId = 0x00400000;
    private int mTimeViewId = 0x00800000;
    
	public FileBrowseChildView_Info_View(FileBrowse parent, String path, int position) {
		super(parent, path, position);
		
        this.setOrientation(LinearLayout.VERTICAL);
        
        // Must run before IMAGE_SIZE and ITEM_HEIGHT size the icon and the row.
        initRes();
        
        RelativeLayout itemMainLayout = new RelativeLayout(mFileBrowse.getActivityContext());
        
        //checkbox
        RelativeLayout.LayoutParams params1;
        params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The id lets params3 place the text column LEFT_OF the checkbox.
        mCheckBox.setId(mCheckBoxId);
        itemMainLayout.addView(mCheckBox, params1);
        
        // Reuses params1, so the folder arrow takes the same right-aligned, vertically centred
        // slot as the checkbox.
        itemMainLayout.addView(mFolderArrow, params1);
        
        //imageview
		mImageView = new OTUImageView(mFileBrowse.getActivityContext());
		mImageView.setPadding(IMAGE_PADLEFT, IMAGE_PADTOP, IMAGE_PADRIGHT, IMAGE_PADBOTTOM);
		mImageViewId = createID();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(IMAGE_SIZE,IMAGE_SIZE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mImageView.setId(mImageViewId);
        itemMainLayout.addView(mImageView, params);
		
        //textview
		mTextView_Name = init_TextView(LayoutParams.WRAP_CONTENT, Gravity.LEFT);
		mTextView_Size = init_TextView(LayoutParams.WRAP_CONTENT, Gravity.LEFT);
		mTextView_Type = init_TextView(TEXTVIEW_TYPE_SIZE, Gravity.LEFT);
		mTextView_Time = init_TextView(LayoutParams.WRAP_CONTENT, Gravity.LEFT);
		
		// Later style calls override what init_TextView set, so the appearance must be applied
		// before any explicit color.
		mTextView_Name.setTextAppearance(mFileBrowse.getActivityContext(),android.R.style.TextAppearance_Medium);
		
		// Ids are set before innerParams1 and the outer rules refer to mTimeViewId, mSizeViewId
		// and the checkbox.
		mTextView_Time.setId(mTimeViewId);
		mTextView_Size.setId(mSizeViewId);
		mTextView_Time.setTextAppearance(mFileBrowse.getActivityContext(),android.R.style.TextAppearance_Small);
		mTextView_Size.setTextAppearance(mFileBrowse.getActivityContext(),android.R.style.TextAppearance_Small);
		// Set after setTextAppearance, which would otherwise reset the color. 0x7F000000 is ARGB
		// black at alpha 127, about half transparent.
		mTextView_Time.setTextColor(0x7F000000);
		mTextView_Size.setTextColor(0x7F000000);
		
		LinearLayout mLinearLayout = new LinearLayout(mFileBrowse.getActivityContext());
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mLinearLayout.addView(mTextView_Name, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		RelativeLayout innerLayout = new RelativeLayout(mFileBrowse.getActivityContext());
		
		RelativeLayout.LayoutParams innerParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		innerParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		innerParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		innerLayout.addView(mTextView_Time, innerParams2);
		
		RelativeLayout.LayoutParams innerParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        innerParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Places the size directly after the time on the second line.
        innerParams1.addRule(RelativeLayout.RIGHT_OF, mTimeViewId);
        innerLayout.addView(mTextView_Size, innerParams1);
        
		mLinearLayout.addView(innerLayout, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		// The text column fills the space between the icon (RIGHT_OF) and the checkbox (LEFT_OF).
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        params3.addRule(RelativeLayout.LEFT_OF, mCheckBoxId);
        params3.addRule(RelativeLayout.RIGHT_OF, mImageViewId);
        params3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        itemMainLayout.addView(mLinearLayout,params3);

        itemMainLayout.setPadding(PADLEFT, PADTOP, PADRIGHT, PADBOTTOM);
        
		addView(itemMainLayout, LayoutParams.FILL_PARENT, ITEM_HEIGHT);

		addView(mDivider, LayoutParams.FILL_PARENT, DIVIDER_IMAGE_HEIGHT);
	}
	
	/**
	 * Both values go into static fields, so a successful lookup changes them for all rows. If a
	 * lookup throws, the trace is printed and the previous values stay.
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
			
			//clear the info texts until the info thread fills them
			mTextView_Size.setText("");
			mTextView_Type.setText("");
			mTextView_Time.setText("");
			mIconThread.set(mImageView, mPath, IMAGE_SIZE,true);
			mInfoThread.setfileinfo(new FileInfoThread.FileInfoUpdateData(mTextView_Name, mTextView_Size,mTextView_Type,mTextView_Time,mPath, position, TEXT_LINES, 11995),true);
		}

		return true;
	}
	
	@Override
	public void setSelectMode() {
	    if (mTextView_Name != null){
            if(ActivityData.SelectMode != true) {
                mTextView_Name.setPadding(0, TEXT_PADTOP, PADRIGHT+40, TEXT_PADBOTTOM);
            } else {
                mTextView_Name.setPadding(0, TEXT_PADTOP, TEXT_PADRIGHT, TEXT_PADBOTTOM);
            }
        }
    }
	
	/**
	 * These LinearLayout params are replaced whenever the label is later added with its own
	 * params, as the name, time and size labels are.
	 */
	private OTUTextView init_TextView(int width, int gravity){
		OTUTextView textView = new OTUTextView(mFileBrowse.getActivityContext());
		textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
		textView.setPadding(TEXT_PADLEFT, TEXT_PADTOP, TEXT_PADRIGHT, TEXT_PADBOTTOM);
		setTextVieWMarquee(textView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		
		return textView;
	}
    
    /**
     * The marquee scrolls only while the view is selected and single-line, so setSelected(true) is
     * needed. A repeat limit of -1 scrolls without end. The method returns true in every case.
     */
    private boolean setTextVieWMarquee(OTUTextView textView){
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSingleLine(true);
        textView.setMaxLines(1);
        textView.setSelected(true);
        return true;
    }

}
