/*
 * Turns a click on a tree list item into DirectoryTree.toggle for that position, filtering clicks
 * when a touch listener is also on the list.
 */
package com.bradalor.FileManager.View.DirectoryTree;

import android.view.View;
import android.widget.AdapterView;

import com.bradalor.FileManager.BaseCom.DebugLog;

public class DirectoryTreeClickListener implements AdapterView.OnItemClickListener
{
    private DirectoryTree mDirectoryTree = null;
    private boolean mEventProcessFlg = true;
    private boolean mListViewTouchListenerFlg = true;

    public DirectoryTreeClickListener(DirectoryTree dirTree, boolean listViewTouchListenerFlg)
    {
        mDirectoryTree = dirTree;
        mListViewTouchListenerFlg = listViewTouchListenerFlg;
        if( mListViewTouchListenerFlg )
        {
            // Starting at false means the first click flips the flag to true and is handled:
            // clicks 1, 3 and 5 toggle, and clicks 2 and 4 are ignored.
            mEventProcessFlg = false;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        DebugLog.d("Mydebug", "------------onItemClick----");
        // With a touch listener on the list, only every second click is handled
        if( mListViewTouchListenerFlg )
        {
            mEventProcessFlg = !mEventProcessFlg;
        }
        if( mEventProcessFlg )
        {
            mDirectoryTree.toggle( position );
        }        
    }

}
