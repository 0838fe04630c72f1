/*
 * Keeps a list of visited paths and shows it newest first in a popup menu on the history button.
 * Choosing an entry sends a PathChangeData to the ChangeEvent set through setPathChange. The list
 * is static, so every instance shares it. The constructor wires the button and menu and seeds the
 * list with FileCom.FILE_ROOT. The menu is rebuilt on each button click, so it reflects addHistory
 * calls made since the last click.
 */
package com.bradalor.FileManager.View.History;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.Process.ChangeEvent;
import com.bradalor.FileManager.Process.PathChangeData;

import java.util.ArrayList;

public class History {
	private static final int HISTORY_ID = R.id.ImageButton_History; 
	/**
	 * This list is shared by all instances, so destroy() empties it for every History.
	 */
	private static ArrayList<String> mHistoryList = new ArrayList<String>();
	
	private Context mContext = null;
	private ImageButton mButton = null;
	private PopupMenu mMenu = null;
	
	private ChangeEvent mPathChange = null;
	
	final private int TEXT_SIZE = 18;
	final private int TEXT_MAXLENGTH_DP = 250;
	final private TextUtils.TruncateAt TEXT_TRUNCATE = TextUtils.TruncateAt.START;
	
	public History(Context context){
		init(context);
	}
	
	private boolean init(Context context){
		mContext = context;
		// The context must be an Activity whose layout contains the history button.
		mButton = (ImageButton) ((Activity)mContext).findViewById(HISTORY_ID);
		mButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initMenu();
				mMenu.show();
			}
		});
		mMenu = new PopupMenu(mContext, mButton);
		mMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The item id is the list index assigned in initMenu, so the list must not change
				// between building the menu and the click.
				String path = mHistoryList.get(item.getItemId());
				pathChange(path);
				return false;
			}
		});
		
		addHistory(FileCom.FILE_ROOT);
		return true;
	}
	
	private boolean pathChange(String path){
		DebugLog.d("Mydebug","--------pathChange");
		PathChangeData data = new PathChangeData(path);
		// Without a registered ChangeEvent, selecting an entry does nothing beyond logging.
		if(mPathChange != null){
			mPathChange.Change(data, getClass());
		}
		return true;
	}
	
	private boolean initMenu(){
		mMenu.getMenu().clear();
		// Iterating backward puts the newest path first; every item has order 0, so they appear in
		// the order added.
		for(int loop = mHistoryList.size() - 1;loop >= 0;loop --){
			String path = mHistoryList.get(loop);
			String name = path;
			// The root path is shown as is. Other paths are cut from the start to fit a width of
			// 250 at text size 18, keeping the tail of the path visible.
			if(!path.equals(FileCom.FILE_ROOT)){
				TextPaint paint = new TextPaint();
				paint.setTextSize(TEXT_SIZE);
				name = TextUtils.ellipsize(path, paint, TEXT_MAXLENGTH_DP, TEXT_TRUNCATE).toString();
			}
			mMenu.getMenu().add(
					/*group ID*/0,
					/*item ID*/loop,
					/*item order*/0,
					/*view string*/name
					);
		}
		return true;
	}
	
	public boolean addHistory(String path){
		if(mHistoryList == null){
			mHistoryList = new ArrayList<String>();
		}
		// A repeated path moves to the end: [/, /a, /b] plus /a becomes [/, /b, /a].
		if(mHistoryList.contains(path)){
			mHistoryList.remove(path);
		}
		mHistoryList.add(path);
		return true;
	}
	
	
	public boolean destroy(){
		if(mHistoryList != null){
			mHistoryList.clear();
		}
		return true;
	}

	public void setPathChange(ChangeEvent changeEvent){
		mPathChange = changeEvent;
	}
}
