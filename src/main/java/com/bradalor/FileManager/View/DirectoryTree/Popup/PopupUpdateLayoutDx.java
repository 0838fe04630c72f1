/*
 * Receives split-drag offsets for the popup directory tree, keeping the Context and
 * PopupDirectoryTree it was built with; its updateLayout leaves the layout unchanged for any dx it
 * is given.
 */
package com.bradalor.FileManager.View.DirectoryTree.Popup;

import android.content.Context;

import com.bradalor.FileManager.View.SplitButton.SplitUpdateLayout;

public class PopupUpdateLayoutDx
    implements SplitUpdateLayout
{
    private Context                       mContext = null;
    private PopupDirectoryTree               mPopupDirectoryTree = null;
    public PopupUpdateLayoutDx(Context context, PopupDirectoryTree popupDirectoryTree)
    {
        init(context, popupDirectoryTree);
    }
    
    private void init(Context context, PopupDirectoryTree popupDirectoryTree){
        mContext = context;
        mPopupDirectoryTree = popupDirectoryTree;
    }
    @Override
    public void updateLayout(int dx)
    {
    }

}
