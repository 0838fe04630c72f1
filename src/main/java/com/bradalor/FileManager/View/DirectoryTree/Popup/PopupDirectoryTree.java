/*
 * Builds a popup window holding a directory tree list with a split handle, and relays path changes
 * picked in that tree to a listener set by the owner. The constructor inflates the layout and
 * wires a DirectoryTree, SplitButton and UpdateLayout together; event() toggles the window and
 * show() anchors it over the hosting Activity. Tree path changes reach the inner PopWinChange,
 * which either checks the directory asynchronously or refreshes at once. It then forwards a new
 * PathChangeData to mPathChange only when the event came from the tree's class. The Context must
 * be an Activity, and a BaseActivity when a directory check fails, since it is cast for view
 * lookups and error reporting.
 */
package com.bradalor.FileManager.View.DirectoryTree.Popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.bradalor.FileManager.Activity.BaseActivity;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.ChangeEvent;
import com.bradalor.FileManager.Process.PathChangeData;
import com.bradalor.FileManager.View.Com.OTUListView;
import com.bradalor.FileManager.View.DirectoryTree.DirectoryTree;
import com.bradalor.FileManager.View.SplitButton.SplitButton;
import com.bradalor.FileManager.View.UesdWidthSearch;
import com.bradalor.FileManager.View.UpdateLayout;

public class PopupDirectoryTree
{
    private Context                       mContext              = null;
    public FileManagerPopupWin            mPopupWin             = null;
    private DirectoryTree                 mDirectoryTree        = null;
    private PopWinChange                  mPopWinChange         = null;
    private SplitButton                   mSplitButton          = null;
    private ChangeEvent                   mPathChange           = null;

    /**
     * View in the hosting Activity's layout that show() anchors the popup to.
     */
    private final int               PADVIEW_ID                  = R.id.GridView_FileBrowse;  

    private final int               POPWIN_BK                   = R.drawable.spaces_menu_bg;

    private final int               POPWIN_BK_ALPHA             = 207;
    private final int               POPWINDOW_MAXHEIGHT         = 1100;
    private final int               POPWINDOW_POS_TYPE          = android.view.Gravity.TOP | android.view.Gravity.LEFT;
    /**
     * With the TOP|LEFT gravity these offsets are measured from the window's top-left corner, in
     * pixels.
     */
    private final int               POPWINDOW_POS_X             = 10;
    private final int               POPWINDOW_POS_Y             = 110;
    private final int               POPWIN_WIDTH_MIN            = 250;
    
    public PopupDirectoryTree(Context context)
    {
        this.mContext = context;
        initPopupMenu();
    }

    private void initPopupMenu()
    {

        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View contentview = mLayoutInflater.inflate(R.layout.poplayout_popdirectorytree, null);

        // The window starts out wrapping its content in both directions; its height is switched to
        // FILL_PARENT further down.
        mPopupWin = new FileManagerPopupWin(contentview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        // The cast assumes the resource is a bitmap drawable; any other drawable type would throw
        // ClassCastException here.
        Bitmap transBitmap = ((BitmapDrawable)mContext.getResources().getDrawable(POPWIN_BK)).getBitmap();
        Matrix mMatrix = new Matrix();
        Drawable mDrawable = null;
        float ScaleX = (float)POPWIN_WIDTH_MIN / (float)(transBitmap.getWidth());
        float ScaleY = (float)POPWINDOW_MAXHEIGHT / (float)(transBitmap.getHeight());
        mMatrix.reset();
        mMatrix.postScale(ScaleX, ScaleY);
        
        mDrawable = mContext.getResources().getDrawable(R.drawable.spaces_popwindows_bg);
        
        mPopupWin.setBackgroundDrawable(mDrawable);
        mPopupWin.setFocusable(true);
        mPopupWin.setHeight(LayoutParams.FILL_PARENT);
        mPopupWin.update();
        
        // An inner-class instance bound to this object, so PopWinChange can read mDirectoryTree
        // and mPathChange.
        mPopWinChange = this.new PopWinChange();
        
        // The tree's horizontal scroll container is the single view the split handle is given to
        // resize.
        mSplitButton = new SplitButton(mContext, contentview.findViewById(R.id.ImageButton_Split), 
                                                            new View[]{contentview.findViewById(R.id.HSV_DirectoryTree)});
        mSplitButton.mSplitTouch.setLeftWidthMin(true, 260);
        mSplitButton.mSplitTouch.setLeftWidthMax(false, 0);
        // The split handle view is hidden, so it is not shown inside the popup.
        mSplitButton.mSplitView.setVisibility(View.GONE);
        mDirectoryTree = new DirectoryTree(mContext
                , (OTUListView)contentview.findViewById(R.id.ListView_DirectoryTree)
                , contentview.findViewById(R.id.HSV_DirectoryTree));  
        // Tree path changes are routed to mPopWinChange, which filters them before anything
        // reaches mPathChange.
        mDirectoryTree.setPathChangeEvent(mPopWinChange);
        
        // Pairs the tree's scroll container with its list view; the int array has one entry to
        // match the single pair.
        UpdateLayout mUpdateLayout = new UpdateLayout(
                new View[]{contentview.findViewById(R.id.HSV_DirectoryTree)}, 
                new View[]{contentview.findViewById(R.id.ListView_DirectoryTree)},
                new int[]{1});
        mUpdateLayout.setViewUsedWidthSearch(new UesdWidthSearch(mDirectoryTree, null));
        mSplitButton.setSplitUpdateLayout(mUpdateLayout);
        // Applies an initial layout pass with 350 before the popup is ever shown.
        mSplitButton.mSplitTouch.updateLayout(350);
        
        mSplitButton.setPopSplitUpdateLayoutDx(new PopupUpdateLayoutDx(mContext, this));

    }


    /**
     * Toggles the popup: it dismisses when showing and shows otherwise, so repeated calls
     * alternate.
     */
    public void event()
    {
        if (mPopupWin.isShowing())
            mPopupWin.dismiss();
        else
            this.show();
    }
    public void show()
    {
        // Requires mContext to be an Activity whose current layout holds PADVIEW_ID; e.g. the
        // popup lands 10 px right and 110 px down from the window's top-left corner.
        mPopupWin.showAtLocation((View)((Activity)mContext).findViewById(PADVIEW_ID), POPWINDOW_POS_TYPE, POPWINDOW_POS_X, POPWINDOW_POS_Y);
    }

    /**
     * Receiver of forwarded path changes; while it is null, changes that pass the checks are
     * dropped.
     */
    public void setPathChange(ChangeEvent pathChange){
        this.mPathChange = pathChange;
    }
    
 
    
    public DirectoryTree getDirectoryTree(){
        return mDirectoryTree;
    }
    public FileManagerPopupWin getPopupWin(){
        return mPopupWin;
    }
    
    
    /**
     * Hides the popup container, directory panel, split handle, tree list and its containers in
     * the hosting Activity, and shows the directory index gallery instead; review() makes only the
     * popup container visible again.
     */
    public void dismissView(){
        ((Activity)mContext).findViewById(R.id.LinearLayout_Pop).setVisibility(View.GONE);  
        
        ((Activity)mContext).findViewById(R.id.LinearLayout_Directory).setVisibility(View.GONE);  
        ((Activity)mContext).findViewById(R.id.ImageButton_Split).setVisibility(View.GONE); 
        ((Activity)mContext).findViewById(R.id.Gallery_DirectoryIndex).setVisibility(View.VISIBLE);  
        ((Activity)mContext).findViewById(R.id.ListView_DirectoryTree).setVisibility(View.GONE); 
        ((Activity)mContext).findViewById(R.id.HSV_DirectoryTree).setVisibility(View.GONE); 
        ((Activity)mContext).findViewById(R.id.LinearLayout_DirectoryTree).setVisibility(View.GONE); 

    }
    public void review(){
        ((Activity)mContext).findViewById(R.id.LinearLayout_Pop).setVisibility(View.VISIBLE);  
    }
    
    @SuppressWarnings("unchecked")
    public class PopWinChange
        implements ChangeEvent
    {
        /**
         * Forwards only when the source class equals the tree's runtime class; the forwarded event
         * carries a fresh PathChangeData built from newPath alone and names this popup's class as
         * its source.
         */
        void Refresh(Class<? extends Object> cls, PathChangeData data){
            if (cls.equals(mDirectoryTree.getClass()))
            {
                if (mPathChange != null)
                    mPathChange.Change(new PathChangeData(data.newPath), PopupDirectoryTree.this.getClass());                       
            }
        }
        @Override
        public void Change(final Object object, final Class<? extends Object> cls)
        {
            // The object is assumed to be a PathChangeData; any other type throws
            // ClassCastException.
            final PathChangeData data = (PathChangeData)object;
            
            // isRefresh picks the route: REFRESH checks the directory before forwarding,
            // FORCE_REFRESH forwards at once, and any other value drops the event.
            int refresh = ActivityData.isRefresh(data.newPath);
            switch (refresh)
            {
                case ActivityData.REFRESH:
                {
                    // Check the directory asynchronously before refreshing
                    Handler h = new Handler(){
                        // The no-argument Handler binds to the calling thread's Looper, so the
                        // check result is handled on that thread; OK forwards, ERR reports, and
                        // any other code is ignored.
                        @Override
                        public void dispatchMessage(Message msg)
                        {
                            switch (msg.what)
                            {
                                case VirtualFileSystem.isDirectoryOK_OK:
                                {
                                    Refresh(cls, data);
                                }
                                    break;
                                // Here mContext must be a BaseActivity, or the cast throws.
                                case VirtualFileSystem.isDirectoryOK_ERR:
                                {
                                    ((BaseActivity)mContext).changeError(data);
                                }
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    // The result arrives later through h, so Change returns before any forwarding
                    // happens.
                    VirtualFileSystem.isDirectoryOK(data.newPath, h);
                }
                    break;
                case ActivityData.FORCE_REFRESH:
                {
                    Refresh(cls, data);
                }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Releases the split handle's receiver, then clears the adapter before the tree is torn down.
     */
    public void destroy(){
        mSplitButton.mSplitTouch.destroy();
        if (mDirectoryTree != null){
            mDirectoryTree.getAdapter().clear();
            mDirectoryTree.destroy();}
    }
    
}
