/*
 * Builds one row of the directory tree: an expand arrow, a folder icon and the folder name, with a
 * divider line under them. The constructor lays out the child views, then setfileinfo fills them
 * from a DirectoryTreeData, taking indent and icon width from a static per-level table shared by
 * all rows. isOpen and isCurPath compare the row path with ActivityData.CurPath after mapping it
 * with doR2V when that returns a path. When a row is wider than DirectoryTree.MaxWidth, it raises
 * that maximum and messages the activity handler so the list can be resized.
 */
package com.bradalor.FileManager.View.DirectoryTree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.FileStaticType;
import com.bradalor.FileManager.FileCom.LoadPicture;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.View.FileBrowse.FileBrowseChildView;

import java.io.File;

public class DirectoryTreeChildView extends LinearLayout
{
    /**
     * Extra pixels added after the measured text when setfileinfo sums the row width.
     */
    private final int VIEW_PADRIGHT = 15;
    /**
     * Height in pixels of the name text and, through setViewHeight, of the whole main row.
     */
    private final int VIEW_HEIGHT = 96;
    /**
     * Every row gets this same ID from setId.
     */
    public final static int MyID = 1000;
    private final int VIEW_SELECTED_ID = R.drawable.spaces_dirtree_selected_bg ;
    private final int TEXT_SIZE = 18;
    /**
     * Icon height and the level-0 icon width; the level table shrinks widths from here.
     */
    private final int IMAGE_SIZE = 96;
    private final int IMAGE_PADLEFT = 0;
    private final int IMAGE_PADTOP = 3;
    private final int IMAGE_PADRIGHT = 3;
    private final int IMAGE_PADBOTTOM = 3;
    /**
     * Number of levels kept in the table; deeper levels are computed in calcLeftAndWidth.
     */
    private final int IMAGE_LEVEL_MAX = 10;
    /**
     * Largest indent added per level; a level whose icon is no wider than this indents by its icon
     * width instead.
     */
    private final int IMAGE_LEVEL_INDENT_MAX = 48;
    /**
     * Icon width floor as a fraction of IMAGE_SIZE, 32 px for 96; the ten stored levels never
     * shrink that far.
     */
    private final float IMAGE_LEVEL_SCALE_MIN = (1f/3f);
    /**
     * Pixels taken off the icon width at each deeper level.
     */
    private final int IMAGE_LEVEL_SCALE = 6;

    /**
     * Horizontal place of a row's icon: left is the indent in pixels before the arrow, and width
     * is the icon width.
     */
    static class ImagePos
    {
        public int  left;
        public int  width;
    }
    /**
     * Static, so the table is built once by the first row and reused by every later row.
     */
    private static ImagePos[] mImageLeftAndWidthList = null;

    private LinearLayout mLinearLayout_Main       = null;
    private TextView mTextView                    = null;
    private ImageView mImageView_Icon             = null;
    private ImageView mImageView_More             = null;
    protected ImageView mDivider                  = null;
    /**
     * Total pixel width of this row as computed by the last setfileinfo call.
     */
    private int mWidth = 0;
    private DirectoryTree mDirectoryTree         = null;

    /**
     * The level table must exist before setfileinfo reads it, and mDirectoryTree must be set
     * before setfileinfo uses MaxWidth and the activity handler, so the order of the first steps
     * matters.
     */
    public DirectoryTreeChildView(Context context, DirectoryTreeData data, DirectoryTree directoryTree)
    {
        super(context);
        initLeftAndWidth();
        mDirectoryTree = directoryTree;

        this.setId(MyID);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        mLinearLayout_Main = new LinearLayout(getContext());
        mLinearLayout_Main.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout_Main.setGravity(Gravity.CENTER_VERTICAL);

        mTextView = new TextView(getContext());
        mTextView.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium );
        mImageView_Icon = new ImageView(getContext());
        mImageView_More = new ImageView(getContext());
        // Children run left to right as arrow, icon and name; the arrow view also carries the
        // level indent as its left padding.
        mLinearLayout_Main.addView(mImageView_More);
        mLinearLayout_Main.addView(mImageView_Icon);
        mLinearLayout_Main.addView(mTextView,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,VIEW_HEIGHT));
        addView(mLinearLayout_Main,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        // The divider is the second vertical child, a full-width bar under the main row.
        mDivider = new ImageView(mDirectoryTree.getContext());
        mDivider.setBackgroundColor(FileBrowseChildView.DIVIDER_COLOR);
        addView(mDivider,LayoutParams.MATCH_PARENT,FileBrowseChildView.DIVIDER_IMAGE_HEIGHT);
        setfileinfo(data);
    }
   
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Every child is reset here, so the row can be rebound to another entry by calling this again.
     */
    public void setfileinfo(DirectoryTreeData data)
    {

        final String FILE_OBLIQUE = FileCom.FILE_OBLIQUE ;

        boolean isOpen = isOpen(data.FileData.file_path);
        String path = data.FileData.file_path;
        if( VirtualFileSystem.SupportVirtualFileSystem )
        {
            path = VirtualFileSystem.doV2R( data.FileData.file_path, false );
        }            
        // With mapping off, path is the raw entry path; the else branch runs only when doV2R
        // returns null and takes the last separator-split segment, because split drops trailing
        // empty strings even when the path ends in a separator.
        if( path != null )
        {
            mTextView.setText( new File(path).getName() );
        }
        else
        {
            final String[] segments = data.FileData.file_path.split(FILE_OBLIQUE);
            mTextView.setText(segments[segments.length - 1]);
        }
        mTextView.setSingleLine(true);
        mTextView.setTextSize(TEXT_SIZE);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setVisibility(VISIBLE);

        // Example: level 2 gives left 106 and width 84, so the arrow view is 106 plus the arrow
        // bitmap width wide and the icon view is 84 wide.
        ImagePos imagePos = calcLeftAndWidth(data.FileData.file_level);
        // The arrow bitmap is chosen by open state and sized from the level's icon width.
        Bitmap bitmap_more = LoadPicture.loadMenuMore(mImageView_More.getContext(), isOpen, imagePos.width);
        mImageView_More.setImageBitmap(bitmap_more);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imagePos.left + bitmap_more.getWidth(), IMAGE_SIZE);
        mImageView_More.setPadding(imagePos.left + IMAGE_PADLEFT, IMAGE_PADTOP, IMAGE_PADRIGHT, IMAGE_PADBOTTOM);
        mImageView_More.setLayoutParams(params);

        // The icon uses the OPEN state when the current path lies at or under this entry.
        mImageView_Icon.setImageBitmap(LoadPicture.loadIcon(mImageView_Icon.getContext(), data.FileData.file_path, IMAGE_SIZE, isOpen ? FileStaticType.OPEN : FileStaticType.NORMAL, true));
        mImageView_Icon.setPadding(IMAGE_PADLEFT, IMAGE_PADTOP, IMAGE_PADRIGHT, IMAGE_PADBOTTOM);
        LinearLayout.LayoutParams iamgeParams = new LinearLayout.LayoutParams(imagePos.width, IMAGE_SIZE);
        mImageView_Icon.setLayoutParams(iamgeParams);
    
        // Row width is indent + icon width + arrow width + text width + 15; for level 0 with a 40
        // px arrow and 120 px of text that gives 10+96+40+120+15 = 281.
        Paint mPaint = mTextView.getPaint();
        final float textWidth = mPaint.measureText(mTextView.getText(), 0, mTextView.getText().length());
        mWidth = imagePos.left + imagePos.width + bitmap_more.getWidth() + (int)textWidth + VIEW_PADRIGHT;

        // Widest row so far: ask the activity to resize the list
        if(mWidth > mDirectoryTree.MaxWidth)
        {
            mDirectoryTree.MaxWidth = mWidth;
            
            // MaxWidth only grows; the message carries MSG_LISTVIEWSIZECHANGE as both key and
            // value so the activity handler can detect it.
            final Message msg_send = mDirectoryTree.getActivityHandler().obtainMessage();
            final Bundle bundle = new Bundle();
            bundle.putString(DirectoryTreeData.MSG_LISTVIEWSIZECHANGE, DirectoryTreeData.MSG_LISTVIEWSIZECHANGE);
            msg_send.setData(bundle);
            msg_send.sendToTarget();     
        }

        // Either branch sets the main row to VIEW_HEIGHT.
        if(isCurPath(data.FileData.file_path))
        {
            setViewHeight(true);
        }
        else
        {   
            setViewHeight(true);
        }

        // Uses the theme's activated background so the row shows its activated state when the list
        // marks it.
        final TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.activatedBackgroundIndicator, outValue, true);
        setBackgroundResource(outValue.resourceId);
    }

    // Precomputes indent and icon width for each tree level; icons shrink per level down to a minimum
    private void initLeftAndWidth()
    {
        if(mImageLeftAndWidthList == null)
        {
            mImageLeftAndWidthList = new ImagePos[IMAGE_LEVEL_MAX];
            int loop = 0;
            final int loopMax = mImageLeftAndWidthList.length;
            
            // Level 0 is fixed at left 10 and full width 96; each later level is derived from the
            // one before it.
            if(mImageLeftAndWidthList[loop] == null)
            {
                mImageLeftAndWidthList[loop] = new ImagePos();
            }
            mImageLeftAndWidthList[loop].left = 10;
            mImageLeftAndWidthList[loop].width = IMAGE_SIZE;
            for(loop = 1 ; loop<loopMax; loop++)
            {
                if(mImageLeftAndWidthList[loop] == null)
                {
                    mImageLeftAndWidthList[loop] = new ImagePos();
                }
                // Trace: level 1 has width 90 and left 58, level 2 has 84 and 106, and so on to
                // level 7 with 54 and 346. Level 8 has width 48, which is not above 48, so left
                // becomes 394, and level 9 has width 42 and left 436.
                int width = mImageLeftAndWidthList[loop - 1].width - IMAGE_LEVEL_SCALE;
                mImageLeftAndWidthList[loop].width = (int)((width < IMAGE_SIZE*IMAGE_LEVEL_SCALE_MIN) ? (IMAGE_SIZE*IMAGE_LEVEL_SCALE_MIN) : width);
                mImageLeftAndWidthList[loop].left = mImageLeftAndWidthList[loop].width > IMAGE_LEVEL_INDENT_MAX ? mImageLeftAndWidthList[loop - 1].left + IMAGE_LEVEL_INDENT_MAX : mImageLeftAndWidthList[loop - 1].left + mImageLeftAndWidthList[loop].width;
            }
        }
    }

    /**
     * For levels 0 to 9 this returns the shared table entry itself, so callers must only read it;
     * deeper levels get a new object.
     */
    private ImagePos calcLeftAndWidth(int level)
    {
        ImagePos pos = null;
        
        // Levels beyond the table keep the last width and keep indenting
        if(level >= IMAGE_LEVEL_MAX)
        {
            pos = new ImagePos();
            // Example: level 12 keeps width 42, moves 42 per extra level, and gets left = 436 +
            // 3*42 = 562.
            pos.width = mImageLeftAndWidthList[IMAGE_LEVEL_MAX - 1].width;
            final int move = pos.width <= IMAGE_LEVEL_INDENT_MAX ? pos.width : IMAGE_LEVEL_INDENT_MAX;
            pos.left = mImageLeftAndWidthList[IMAGE_LEVEL_MAX - 1].left + ((level - IMAGE_LEVEL_MAX  + 1) * move);  
        }
        else
        {
            pos = mImageLeftAndWidthList[level];
        }
        return pos;
    }
    
    /**
     * True when the entry path equals the current path or is one of its ancestors, compared
     * segment by segment.
     */
    private boolean isOpen(String pString)
    {
        final String FILE_OBLIQUE = FileCom.FILE_OBLIQUE ;
        
        String curPath = new String( ActivityData.CurPath );
        String r_path = VirtualFileSystem.doR2V( curPath );
        if( r_path != null )
        {
           curPath = r_path;
        }
        final String[] activityCurPath = curPath.split(FILE_OBLIQUE );
        final String[] inPath = pString.split( FILE_OBLIQUE );

        final StringBuffer buf_ActivityCur = new StringBuffer(); 
        final StringBuffer buf_InPath = new StringBuffer(); 
        
        // An entry with more segments than the current path cannot contain it.
        if(activityCurPath.length < inPath.length)
        {
            return false;
        }

        // Example: for current path a/b/c and entry a/b, only two segments are compared, both
        // buffers hold a and b each followed by the separator, and the entry counts as open.
        for(int loop = 0 ; loop < inPath.length ; loop++ )  
        { 
            // Each segment is closed by the separator, so "/ab/c" and "/a/bc" stay apart.
            buf_ActivityCur.append( activityCurPath[loop] ).append( FILE_OBLIQUE );
            buf_InPath.append( inPath[loop] ).append( FILE_OBLIQUE ); 
        }
        
        return buf_InPath.toString().equals( buf_ActivityCur.toString() );
    }

    /**
     * Exact string match with the current path after the same doR2V mapping that isOpen uses.
     */
    private boolean isCurPath(String pString)
    {
        String curPath = new String( ActivityData.CurPath );
        String r_path = VirtualFileSystem.doR2V( curPath );
        if( r_path != null )
        {
           curPath = r_path;
        }
        return curPath.equals(pString);
    }

    /**
     * Sets the main row to VIEW_HEIGHT and records that height as this view's measured height.
     */
    private void setViewHeight(boolean isOpen)
    {
        int viewHeight = VIEW_HEIGHT;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mLinearLayout_Main.getLayoutParams();            
        if (lp == null)
        {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, viewHeight);
        }
        lp.height = viewHeight;
        mLinearLayout_Main.setLayoutParams(lp);
        setMeasuredDimension(getMeasuredWidth(), viewHeight);
    }
}
