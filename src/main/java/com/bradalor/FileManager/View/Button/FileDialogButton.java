/*
 * Sets up the file dialog's new-folder, Open, OK and Cancel buttons, each bound by list index to a
 * ProcessEvent through DialogButtonClick. It hides or relabels them from the static
 * DialogData.data settings. fileSelected and fileLongClickOpen post messages to the static
 * mHandler, which enables or disables Open and OK. In single-click mode the handler runs Open or
 * OK on the picked path directly. Each new instance replaces mHandler, so messages reach the
 * newest instance, and one must be built before the static methods are called.
 */
package com.bradalor.FileManager.View.Button;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.Button.DialogBackProcess;
import com.bradalor.FileManager.Process.Directory.DirectoryNewOrRename;
import com.bradalor.FileManager.Process.File.FileOpen;
import com.bradalor.FileManager.Process.ProcessCom;
import com.bradalor.FileManager.Process.ProcessEvent;

public class FileDialogButton {
	private final int OkButtonText_GETFILE_ID = R.string.Dialog_OkButtonText_GETFILE;
	private final int OkButtonText_SAVEFILE_ID = R.string.Dialog_OkButtonText_SAVEFILE;
	private final int CancelButtonText_BROWSEFILE_ID = R.string.Dialog_CancelButtonText_BROWSEFILE;
	/**
	 * These indices are shared by mButtonIdList, mButtonParList and mProcessEvent.
	 */
	private final int BUTTON_DIRNEW_INDEX_OF_LIST = 0;
	private final int BUTTON_OPEN_INDEX_OF_LIST = 1;
	private final int BUTTON_OK_INDEX_OF_LIST = 2;
	private final int BUTTON_CANCEL_INDEX_OF_LIST = 3;
	private final int[] mButtonIdList = {
			R.id.Button_DirectoryNew,
			R.id.Button_Open,
			R.id.Button_Ok,
			R.id.Button_Cancel,
	};
	/**
	 * Passed as-is to the DialogButtonClick of the button at the same index.
	 */
	private final boolean[] mButtonParList = {
			false,
			true,
			true,
			false,
	};
	public static final int MSG_LONGCLICK_OPEN = 1;
	public static final int MSG_SELECT = 2;
	/**
	 * Set by initHandler and null until the first instance exists; fileSelected and
	 * fileLongClickOpen use it without a check.
	 */
	public static Handler mHandler = null;
	private Context mContext = null;
	private Button[] mButtonViewList = null;
	private ProcessEvent[] mProcessEvent = null;
	
	public FileDialogButton(Context context){
		init(context);
	}
	/**
	 * The order matters: initButton reads mProcessEvent to build the listeners, and its final
	 * PathChang call needs mButtonViewList filled.
	 */
	private void init(Context context){
		mContext = context;
		initHandler();
		initProcessEvent();
		initButton();
	}
	
	private void initProcessEvent(){
		mProcessEvent = new ProcessEvent[mButtonIdList.length];
		int index = 0;
		// Order must follow mButtonIdList: new folder, Open, then OK as DialogBackProcess(true)
		// and Cancel as DialogBackProcess(false).
		mProcessEvent[index++] = new DirectoryNewOrRename(mContext,ActivityData.TYPE_NEW,true);
		mProcessEvent[index++] = new FileOpen(mContext);
		mProcessEvent[index++] = new DialogBackProcess(mContext, true);
		mProcessEvent[index++] = new DialogBackProcess(mContext, false);
	}
	
	private int initButton(){
		mButtonViewList = new Button[mButtonIdList.length];
		for(int loop = 0;loop < mButtonViewList.length;loop++){
			mButtonViewList[loop] = (Button) ((Activity) mContext).findViewById(mButtonIdList[loop]);
			mButtonViewList[loop].setOnClickListener(new DialogButtonClick(mContext, mProcessEvent[loop], mButtonParList[loop]));
		}

		if(!DialogData.data.DialogCanCreatDir){
			mButtonViewList[BUTTON_DIRNEW_INDEX_OF_LIST].setVisibility(View.GONE);
		}

		if(!DialogData.data.DialogCanFileOpen){
			mButtonViewList[BUTTON_OPEN_INDEX_OF_LIST].setVisibility(View.GONE);
		}

		//对话框类型：1获取文件，2保存文件，3浏览文件
		switch(DialogData.data.DialogType){
		case DialogData.DIALOG_TYPE_GETFILE:
		case DialogData.DIALOG_TYPE_BROWSEFILE:
			DialogData.data.DialogOkText = mContext.getString(OkButtonText_GETFILE_ID);
			break;
		case DialogData.DIALOG_TYPE_SAVEFILE:
			DialogData.data.DialogOkText = mContext.getString(OkButtonText_SAVEFILE_ID);
			break;
		}
		mButtonViewList[BUTTON_OK_INDEX_OF_LIST].setText(DialogData.data.DialogOkText);
		
		// Browse mode has no OK button, and Cancel takes the browse label in its place.
		if(DialogData.data.DialogType == DialogData.DIALOG_TYPE_BROWSEFILE){
			mButtonViewList[BUTTON_OK_INDEX_OF_LIST].setVisibility(View.GONE);//设置OK按钮不可见
			mButtonViewList[BUTTON_CANCEL_INDEX_OF_LIST].setText(CancelButtonText_BROWSEFILE_ID);
		}
		
		// Initial enabled states are set only after all four buttons exist.
		PathChang();
		
		return 0;
		
	}

	private void initHandler(){
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case MSG_LONGCLICK_OPEN:
					setButtonAllEnabled();
					break;
				case MSG_SELECT:
					setButtonStatus(msg);
					break;
				default :super.handleMessage(msg);break;
				}
			}
		};
	}
	public void setButtonStatus(Message msg){
		// In select mode, Open needs exactly one selected file, so two selected files disable it.
		// OK needs the selection to resolve to real paths, meaning getRealPaths returns non-null.
		if(ActivityData.SelectMode){//Select mode
			if(ActivityData.SelectedFileList.size() == 1){
				setButtonOpenEnabled();
			}else{
				setButtonOpenDisable();
			}
			if(ProcessCom.getRealPaths(ProcessCom.getSelectFileList(mContext)) != null){
				setButtonOkEnabled();
			}else{
				setButtonOkDisable();
			}
		}else{//Single click mode
			// In single-click mode, msg.obj carries the path given to fileSelected. A null path
			// disables both Open and OK.
			String path = (String)msg.obj;
			if(path != null){
				setButtonAllEnabled();
				// Browse mode opens the path at once; the other types run the OK event with it.
				if(DialogData.data.DialogType == DialogData.DIALOG_TYPE_BROWSEFILE){
					mProcessEvent[BUTTON_OPEN_INDEX_OF_LIST].event(new String[]{path});
				}else{
					mProcessEvent[BUTTON_OK_INDEX_OF_LIST].event(new String[]{path});
				}
			}else{
				setButtonAllDisable();
			}
		}
	}
	public void setButtonAllEnabled(){
		setButtonOpenEnabled();
		setButtonOkEnabled();
	}
	public void setButtonOpenEnabled(){
		mButtonViewList[BUTTON_OPEN_INDEX_OF_LIST].setEnabled(true);
	}
	public void setButtonOkEnabled(){
		mButtonViewList[BUTTON_OK_INDEX_OF_LIST].setEnabled(true);
	}
	public void setButtonAllDisable(){
		setButtonOpenDisable();
		setButtonOkDisable();
	}
	public void setButtonOpenDisable(){
		mButtonViewList[BUTTON_OPEN_INDEX_OF_LIST].setEnabled(false);
	}
	public void setButtonOkDisable(){
		mButtonViewList[BUTTON_OK_INDEX_OF_LIST].setEnabled(false);
	}
	/**
	Sets the Open and OK button states for the current dialog type and path.
	*/
	public void PathChang(){
		// GETFILE starts with both buttons off until something is selected. SAVEFILE keeps Open
		// off and turns OK on only when VirtualFileSystem reports a real path for CurPath. Other
		// types leave the states as they are.
		switch(DialogData.data.DialogType){
			case DialogData.DIALOG_TYPE_GETFILE:
				setButtonAllDisable();
				break;
			case DialogData.DIALOG_TYPE_SAVEFILE:
				setButtonOpenDisable();
				if(!VirtualFileSystem.hasRealPath(ActivityData.CurPath)){
					setButtonOkDisable();
				}else{
					setButtonOkEnabled();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * The change is posted rather than applied directly, so it runs on the looper of the thread
	 * that built the newest instance's Handler.
	 */
	public static void fileSelected(String path){
		Message msg = mHandler.obtainMessage(MSG_SELECT, 0, 0, path);
		mHandler.sendMessage(msg);
	}
	/**
	 * Turns both Open and OK on without checking the selection.
	 */
	public static void fileLongClickOpen(){
		Message msg = mHandler.obtainMessage(MSG_LONGCLICK_OPEN, 0, 0, null);
		mHandler.sendMessage(msg);
	}
}
