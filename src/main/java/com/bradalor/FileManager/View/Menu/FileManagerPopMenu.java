/*
 * Fills a PopMenu view with three localized entries and routes their clicks. The option entry
 * dismisses the menu and runs OptionProcess. The view-change and sort-change entries open the
 * matching PopMenuSpinner from FileManagerSpinner as a child popup shifted left of this menu. The
 * ProcessEvent passed to that spinner dismisses this menu. Click positions map to entries by the
 * order of MenuItem_Str_ID.
 */
package com.bradalor.FileManager.View.Menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Process.Button.OptionProcess;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.PopMenu;
import com.bradalor.FileManager.View.PopMenuSpinner;
import com.bradalor.FileManager.View.Spinner.FileManagerSpinner;

public class FileManagerPopMenu {
	private final int POPMENU_ITEM_MIN_WIDTH = 80;
	private final int POPMENU_ITEM_CHILD_DISTENCE = 45;
	private final int POPMENU_PADLEFT = 8;
	private final int POPMENU_PADRIGHT = 11;
	private final int POPMENU_PADTOP = 0;
	private final int POPMENU_PADBOTTOM = 0;
	
	/**
	 * The array order fixes the click position each entry receives in onItemClick, so reordering
	 * here requires matching the switch cases.
	 */
	private final int[] MenuItem_Str_ID = new int[] { 
			R.string.FileManagerPopMenu_MENUITEM_STR_OPTION,
			R.string.FileManagerPopMenu_MENUITEM_STR_VIEWCHANGE,
			R.string.FileManagerPopMenu_MENUITEM_STR_SORTCHANGE,
			};
	
	private Context mContext = null;
	private PopMenu mMenu = null;
	private FileManagerSpinner mSpinner = null;
	private ArrayAdapter<String> mAdapter = null;

	public FileManagerPopMenu(Context context, int menuID,
			FileManagerSpinner spinner) {
		init(context, menuID, spinner);
	}

	private int init(Context context, int menuID, FileManagerSpinner spinner) {
		mContext = context;
		mSpinner = spinner;
		// The menuID must name a PopMenu in the Activity's layout, otherwise the cast fails.
		mMenu = (PopMenu) ((Activity) mContext).findViewById(menuID);
		mMenu.setPadding(POPMENU_PADLEFT, POPMENU_PADTOP, POPMENU_PADRIGHT,POPMENU_PADBOTTOM);
		String[] MenuStr = new String[MenuItem_Str_ID.length];
		for(int loop = 0;loop < MenuItem_Str_ID.length; loop ++){
			MenuStr[loop] = mContext.getString(MenuItem_Str_ID[loop]);
		}
		
		mAdapter = new ArrayAdapter<String>(
				mContext,
				R.layout.simple_spinner_item,
				MenuStr
		);

		mAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
		mMenu.setAdapter(mAdapter);
		mMenu.setOnItemClickListener(new ItemClickListener());
		// The menu width is kept at no less than 80.
		mMenu.setPopRectMin(POPMENU_ITEM_MIN_WIDTH, -1);
		return 0;
	}

	public class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// This callback is handed to the child spinner so that it, not this listener, closes
			// the parent menu.
			ProcessEvent processEvent = new ProcessEvent() {
				@Override
				public Object event(Object obj) {
					mMenu.dismissPopWin();
					return null;
				}
			};

			switch(position) {
			case 0:
				mMenu.dismissPopWin();
				new OptionProcess(mContext).event(null);
				break;
			case 1:
				{
					PopMenuSpinner spinner = (PopMenuSpinner) mSpinner.getViewSpinner();
					// If FileManagerSpinner has no such spinner, the click does nothing and the
					// menu stays open.
					if(spinner != null){
						// The child opens 45 to the left of the menu at the same height: a menu at
						// x 300 places it at 255.
						spinner.setPopPosDxAndDy(mMenu.mPosX - POPMENU_ITEM_CHILD_DISTENCE, mMenu.mPosY);
						spinner.performClick_V(processEvent);
					}
				}
				break;
			case 2:
				{
					PopMenuSpinner spinner = (PopMenuSpinner) mSpinner.getSortSpinner();
					if(spinner != null){
						spinner.setPopPosDxAndDy(mMenu.mPosX - POPMENU_ITEM_CHILD_DISTENCE, mMenu.mPosY);
						spinner.performClick_V(processEvent);
					}
				}
				break;
			default:
				break;
			}			
		}
	}
}
