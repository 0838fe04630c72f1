/*
 * Builds an icon-grid row: the file image sits above a two-line centered name, with the checkbox
 * and folder arrow overlaid in a FrameLayout of fixed height. Pixel sizes come from dimension
 * resources when they can be read. When the base setPath reports a new or forced path, the image
 * is queued on the shared icon thread and the name on the shared name thread.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.Process.Thread.FileNameThread;
import com.bradalor.FileManager.View.Com.OTUImageView;
import com.bradalor.FileManager.View.Com.OTUTextView;

public class FileBrowseChildView_Icon_View extends FileBrowseChildView
{
    private final int                TEXT_LINES    = 2;
    private final float              TEXT_SIZE     = 15.0f;
    private final int                TEXT_PADLEFT  = 0;
    private final int                TEXT_PADTOP   = 0;
    private final int                TEXT_PADRIGHT = 0;
    private final int                TEXT_PADBOTTOM= 2;

    private final int                IMAGE_PADLEFT              = 0;
    private final int                IMAGE_PADTOP               = 2;
    private final int                IMAGE_PADRIGHT             = 0;
    private final int                IMAGE_PADBOTTOM            = 0;
    private Resources mRes;
    /**
     * Defaults in pixels, kept only if initRes cannot read the dimension resources.
     */
    private int                      IMAGE_SIZE                 = 96;
    private int                      ITEM_HEIGHT                = 185;

    private int                      TEXTVIEW_SIZE              = 100;

    public FileBrowseChildView_Icon_View(FileBrowse fileBrowse, String path, int id)
    {
        super(fileBrowse, path, id);
        
        initRes();

        setOrientation(LinearLayout.VERTICAL);

        mTextView_Name = new OTUTextView(this.mFileBrowse.getActivityContext());
        mTextView_Name.setLines(TEXT_LINES);
        if (DialogData.data.DialogTheme) {
            // both themes use the same text color
        }
        mTextView_Name.setTextColor(Color.BLACK);
        mTextView_Name.setTextSize(TEXT_SIZE);
        mTextView_Name.setGravity(Gravity.CENTER);
        mTextView_Name.setPadding(TEXT_PADLEFT, TEXT_PADTOP, TEXT_PADRIGHT, TEXT_PADBOTTOM);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(TEXTVIEW_SIZE,LinearLayout.LayoutParams.WRAP_CONTENT);
        mTextView_Name.setLayoutParams(params);
        
        mImageView = new OTUImageView(mFileBrowse.getActivityContext());
        mImageView.setPadding(IMAGE_PADLEFT, IMAGE_PADTOP, IMAGE_PADRIGHT, IMAGE_PADBOTTOM);
        // The height adds the top padding so the image itself keeps IMAGE_SIZE; with the defaults
        // that is 96 + 2 = 98.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(IMAGE_SIZE,IMAGE_SIZE + IMAGE_PADTOP);
        mImageView.setLayoutParams(params1);
        // A random nonzero id, so it is unlikely to equal one of the position ids the adapter
        // passes to findViewById.
        mImageView.setId(createID());
        
        LinearLayout mLinearLayout = new  LinearLayout(mFileBrowse.getActivityContext());
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setGravity(Gravity.CENTER);
        
        mLinearLayout.addView(mImageView);
        mLinearLayout.addView(mTextView_Name);

        FrameLayout mFrameLayout = new FrameLayout(mFileBrowse.getActivityContext());
        mFrameLayout.addView(mLinearLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Added after the LinearLayout, the checkbox and arrow draw above it at the FrameLayout's
        // default top-start corner.
        mFrameLayout.addView(mCheckBox, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mFrameLayout.addView(mFolderArrow, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        addView(mFrameLayout, LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
        
    }
    
    private void initRes() {

        mRes = mFileBrowse.getActivityContext().getResources();
        try {
            
            IMAGE_SIZE = mRes.getDimensionPixelSize(R.dimen.icon_image_size);
            ITEM_HEIGHT = mRes.getDimensionPixelSize(R.dimen.image_item_height);
            TEXTVIEW_SIZE = mRes.getDimensionPixelSize(R.dimen.image_item_width);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public boolean setPath(String path, int id, boolean isforceSetPath)
    {
        if (super.setPath(path, id,isforceSetPath))
        {
            // Runs only for a new or forced path. The width passed for the name is the text view
            // width plus its horizontal padding, here TEXTVIEW_SIZE + 0 + 0.
            mIconThread.set(mImageView, mPath,IMAGE_SIZE ,true);

            mNameThread.setfileinfo(new FileNameThread.FileNameUpdateData(mTextView_Name, mPath, id,TEXT_LINES,
                                                                          TEXTVIEW_SIZE + TEXT_PADLEFT + TEXT_PADRIGHT), true);
        }
        
        // Returns true even when nothing was reloaded.
        return true;
    }

}
