/*
 * Drives the list's multi-select action mode for copy, cut, delete and share. onCreateActionMode
 * shows the bottom bar, wires its buttons and a custom action bar with a select-all toggle, then
 * registers the mode in ActivityData. Each check change toggles the row in FileBrowse and
 * refreshes the labels. The operation button runs the process picked by ActivityData.mCurMenuId on
 * the selected paths and closes the mode. onDestroyActionMode clears the shared selection. State
 * is shared through static ActivityData fields, and the view fields stay null until
 * onCreateActionMode has run.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.Process.Button.SelectAllProcess;
import com.bradalor.FileManager.Process.File.FileCopyOrCut;
import com.bradalor.FileManager.Process.File.FileDelete;
import com.bradalor.FileManager.Process.File.FileShare;
import com.bradalor.FileManager.Process.ProcessCom;
import com.bradalor.FileManager.Process.ProcessEvent;

import java.lang.reflect.Field;

public class FileBrowseMultiChoiceMode implements AbsListView.MultiChoiceModeListener{

	private Context mContext = null;
	private FileBrowse mFileBrowse = null;
	private ProcessEvent mSelectAllProcess = null;   
	/**
	 * Live action mode, set in onCreateActionMode and cleared in onDestroyActionMode; null means
	 * no mode is showing.
	 */
	private ActionMode mMode = null;
	private final int MULTI_CHOICE_MODE_TITLE_ID =R.string.Multi_Choice_Mode_Title;
	private final int MULTI_CHOICE_MODE__SUB_TITLE_ONE_ID =R.string.Multi_Choice_Mode_Sub_Title_One;
	private final int MULTI_CHOICE_MODE__SUB_TITLE_MULTI_ID =R.string.Multi_Choice_Mode_Sub_Title_Multi;
	/**
	 * Bottom-bar buttons looked up in onCreateActionMode; they stay null before it runs.
	 */
	private Button mOperationButton, mCancelButton;
	/**
	 * Views from the inflated custom action bar, set only by setMultiChoiceActionBar while a mode
	 * is live; the check-box refresh methods dereference them.
	 */
	private Button mSelectAllBtn;
	private LinearLayout mOperateHintCancel;
	private TextView mOperateHint;
	private ImageView mSelectBtn;
	
	public FileBrowseMultiChoiceMode(FileBrowse fileBrowse){
		init(fileBrowse);
	}
	
	private boolean init(FileBrowse fileBrowse){
		mFileBrowse = fileBrowse;
		mContext = mFileBrowse.getActivityContext();
		
		return true;
	}
	/**
	 * Does nothing unless a mode is live: onCreateActionMode stores it and onDestroyActionMode
	 * drops it. The shared action mode is cleared before this one is finished.
	 */
	public boolean finish(){
	    if( mMode!= null){
	    	ActivityData.CurActionMode = null;
	        mMode.finish();
			// Finishing the mode makes the framework call onDestroyActionMode, which also clears
			// the selection and hides the bottom bar.
			mFileBrowse.exitMultiChoiceMode();
	    }
	    return true;
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		 DebugLog.d("Mydebug", "------------onDestroyActionMode----enter");
		// Resets the shared state so a later mode starts with no stored action mode and no
		// selected files.
		ActivityData.CurActionMode = null;
		mMode = null;
		ActivityData.clearSelect();
		mFileBrowse.exitMultiChoiceMode();
		//hide the selected file bottom op menu
		LinearLayout multiModeButton = (LinearLayout) ((Activity)mFileBrowse.getActivityContext()).findViewById(R.id.Multilpe_Mode_Button);
		multiModeButton.setVisibility(View.GONE);
	}
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Stored first so setMultiChoiceActionBar below can attach its custom view to it.
		mMode = mode;
		 DebugLog.d("Mydebug", "------------onCreateActionMode----enter");
		 // The bottom bar is made visible only when the dialog theme is off, but its buttons are
		 // looked up and wired either way.
		 if(!DialogData.data.DialogTheme) {
	        //show the selected file bottom op menu		
			LinearLayout multiModeButton = (LinearLayout) ((Activity)mFileBrowse.getActivityContext()).findViewById(R.id.Multilpe_Mode_Button);
			multiModeButton.setVisibility(View.VISIBLE);
		 }
		mOperationButton = (Button) ((Activity)mFileBrowse.getActivityContext()).findViewById(R.id.Button_Operation);
		mCancelButton =  (Button) ((Activity)mFileBrowse.getActivityContext()).findViewById(R.id.Button_Cancel);
		// Labels the operation button from the current menu id and the selection count.
		refreshMultipleButton(mOperationButton);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For share, the browser is force-refreshed before the mode closes; the same check
				// appears in multipleOperation and the action-bar cancel area.
				if(R.id.action_FileShare == ActivityData.mCurMenuId){
					((FileManager)mFileBrowse.getActivityContext()).forceRefresh();
    			}
				if(mMode != null) mMode.finish();
			}
		});
		mOperationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				multipleOperation();
			}
		});
		
		// setMultiChoiceActionBar must come first, because initMultiChoiceCheckBox and
		// setOperateTypeHint use the views it looks up.
		setMultiChoiceActionBar();
		initMultiChoiceCheckBox();
		setOperateTypeHint();
		
	    // Registers the mode in ActivityData; returning true lets the framework create the mode.
	    ActivityData.startSelectMode(mode, true);
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Consumes every menu item click without acting; the operations run from the bottom-bar
		// button instead.
		return true;
	}

	/**
	 * Creates the select-all process on first call and reuses it afterwards, passing null as the
	 * event argument.
	 */
	private boolean selectAllProcess(){
		if(mSelectAllProcess==null) mSelectAllProcess = new SelectAllProcess(mFileBrowse.getActivityContext());
		mSelectAllProcess.event(null);
		return true;
	}
	
	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
	    DebugLog.d("Mydebug", "------------onItemCheckedStateChanged----position:"+position);
	    // Callbacks raised while ActivityData.mSelectAllFlag is set are ignored, so a bulk
	    // select-all is not toggled row by row.
	    if(!ActivityData.mSelectAllFlag) {
			// Toggles this row in FileBrowse's own selection before the labels are recomputed from
			// it.
			mFileBrowse.toggle(position);
			refreshMultipleButton(mOperationButton);
			refreshMultiChoiceCheckBox();
			AbsListView mListView = mFileBrowse.getAbsListView();
			if (mListView.getCheckedItemCount() == 0) {
				// keep the checked count non-zero for a moment so the action mode is not closed
		    	try {
					// Reaches the framework's private counter by reflection; if the field cannot
					// be found or set, the exception is only logged and the count stays at zero.
					Field f = Class.forName("android.widget.AbsListView").getDeclaredField("mCheckedItemCount");
					
					f.setAccessible(true);
					f.setInt(mListView, 1);
	
					// Posted to the list's queue, so the counter goes back to zero only after the
					// current callback and its caller have finished.
					mListView.post(new Runnable() {
	
						@Override
						public void run() {
							try {
								f.setInt(mListView, 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					Log.d("Mydebug", "onItemCheckedStateChanged Exception = "+e);
				}	
			}
		}
	}
	
	/**
	 * Inflates a fresh custom view on every call; with no live mode the view is dropped and the
	 * member views keep their earlier values.
	 */
	public void setMultiChoiceActionBar() {
		View mCustView = ((Activity) mFileBrowse.getActivityContext()).getLayoutInflater()
				.inflate(R.layout.operator_cust_action_bar, null);

		if (null != mMode) {
			mMode.setCustomView(mCustView);
			mOperateHintCancel = (LinearLayout) mCustView.findViewById(R.id.linearlayout_operate_up);
			mOperateHint = (TextView) mCustView.findViewById(R.id.operate_type);
			mSelectBtn = (ImageView) mCustView.findViewById(R.id.operate_select);
			mSelectAllBtn = (Button) mCustView.findViewById(R.id.operate_select_btn);
			// Tapping the custom bar's cancel area behaves like the bottom Cancel button.
			mOperateHintCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(R.id.action_FileShare == ActivityData.mCurMenuId){
						((FileManager)mFileBrowse.getActivityContext()).forceRefresh();
	    			}
					if(mMode != null) mMode.finish();
				}
			});
			// The select icon and the select-all button share one action: toggle all or none, then
			// update both controls.
			mSelectBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MultiChoiceSelectAll();
					refreshMultiChoiceCheckBox();
				}
			});
			mSelectAllBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MultiChoiceSelectAll();
					refreshMultiChoiceCheckBox();
				}
			});
			refreshMultiChoiceCheckBox();
			
		}

	}
	
	/**
	 * Puts the select-all controls into their select-all state; it needs mSelectBtn and
	 * mSelectAllBtn already set by setMultiChoiceActionBar.
	 */
	public void initMultiChoiceCheckBox() {
		AbsListView mListView = mFileBrowse.getAbsListView();
		if (null != mListView) {
			mSelectBtn.setImageResource(R.drawable.action_btn_check_on);
			mSelectAllBtn.setText(mContext.getString(R.string.Action_bar_selectall));
		}
	}
	
	/**
	 * Compares the adapter's row count with the list's checked count: 5 rows with 3 checked shows
	 * select all, 5 with 5 shows the deselect label, and an empty list with nothing checked (0 ==
	 * 0) also shows the deselect label.
	 */
	public void refreshMultiChoiceCheckBox() {
		AbsListView mListView = mFileBrowse.getAbsListView();
		if (null != mListView ) {
			int mTotalNum = mFileBrowse.getAdapter().getCount();
			int mSelectedNum = mListView.getCheckedItemCount();
		    
			if (mSelectedNum != mTotalNum) {
				mSelectBtn.setImageResource(R.drawable.action_btn_check_on);
				mSelectAllBtn.setText(mContext.getString(R.string.Action_bar_selectall));
			} else {
				mSelectBtn.setImageResource(R.drawable.action_btn_check_off);
				mSelectAllBtn.setText(mContext.getString(R.string.Action_bar_reselectall));
			}
		}
	}
 
	/**
	 * Builds the label from the operation and ActivityData.SelectedFileList's size: copy with 3
	 * selected gives the copy text plus " (3)", with none selected just the text; an unknown menu
	 * id leaves the button unchanged.
	 */
	private void refreshMultipleButton(Button button){
		int selectNum = 0;
		AbsListView listView = mFileBrowse.getAbsListView();                                                              
		if(listView != null){
			selectNum = ActivityData.SelectedFileList.size();
		}
		StringBuilder sb = new StringBuilder();
		int resId;
			if(ActivityData.mCurMenuId == R.id.action_FileCopy){
				resId = R.string.Button_FileCopy;
			}else if(ActivityData.mCurMenuId == R.id.action_FileCut){
				resId = R.string.Button_FileCut;
			}else if(ActivityData.mCurMenuId == R.id.action_FileDel){
				resId = R.string.Button_FileDel;
			}else if(ActivityData.mCurMenuId == R.id.action_FileShare){
				resId = R.string.Button_FileShare;
			}else{
				return;
			}
			sb.append(mContext.getString(resId));
			if(selectNum > 0){
				sb.append(" ");
				sb.append("(");
				sb.append(String.valueOf(selectNum));
				sb.append(")");
			}
			if(ActivityData.mCurMenuId == R.id.action_FileDel){
				SpannableStringBuilder builder = new SpannableStringBuilder(sb);
				// The delete label is coloured red across its full length.
				builder.setSpan(new ForegroundColorSpan(0xFFFF2727), 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				button.setText(builder);
			}else{
				button.setText(sb.toString());
			}
	}
	
	/**
	 * Menu ids outside the four operations leave process null, so nothing runs but the mode still
	 * closes; a null path list also skips the process.
	 */
	private void multipleOperation(){
		ProcessEvent process = null;
		switch(ActivityData.mCurMenuId){
		case R.id.action_FileCopy:
			process = new FileCopyOrCut(mContext, ActivityData.TYPE_COPY);
			break;
		case R.id.action_FileCut:
			process = new FileCopyOrCut(mContext, ActivityData.TYPE_CUT);
			break;
		case R.id.action_FileDel:
			process = new FileDelete(mContext);
			break;
		case R.id.action_FileShare:
			process = new FileShare(mContext);
			break;
		}
		String[] paths = ProcessCom.getSelectFileList(mContext);
		if(paths != null && process != null) process.event(paths);
		if(R.id.action_FileShare == ActivityData.mCurMenuId){
			((FileManager)mFileBrowse.getActivityContext()).forceRefresh();
		}
		if(mMode != null) mMode.finish();
	}
	
	/**
	 * Toggles between all and none by comparing the adapter count with SelectedFileList's size: 4
	 * rows with 4 selected clears, 4 with 2 selects all; notifyDataSetChanged then redraws the
	 * rows.
	 */
	private void MultiChoiceSelectAll() {
		AbsListView mListView = mFileBrowse.getAbsListView();
		BaseAdapter mAdapter = mFileBrowse.getAdapter();
		if (null != mListView) {
			int mTotalNum = mAdapter.getCount();
			int mSelectedNum = ActivityData.SelectedFileList.size();
			 
			if (mTotalNum == mSelectedNum) {
				mFileBrowse.multipleClearSelect();
			} else {
				mFileBrowse.multipleSelectAll();
			}
			mAdapter.notifyDataSetChanged();
		}
	    // The operation button is refreshed only after onCreateActionMode has looked it up.
	    if(mOperationButton != null) refreshMultipleButton(mOperationButton);
	}
	
	/**
	 * Uses the same strings as the operation button; a txtId of 0 marks an unknown menu id and
	 * leaves the hint text as it was.
	 */
	private void setOperateTypeHint() {
		int txtId = 0;
		switch(ActivityData.mCurMenuId){
		
		case R.id.action_FileDel:
			txtId = R.string.Button_FileDel;
			break;
		case R.id.action_FileCopy:
			txtId = R.string.Button_FileCopy;
			break;
			case R.id.action_FileCut:
				txtId = R.string.Button_FileCut;
				break;
			case R.id.action_FileShare:
				txtId = R.string.Button_FileShare;
				break;
		}
		if (null != mOperateHint && 0 != txtId)
			mOperateHint.setText(txtId);
	}
}
