/*
 * Builds and immediately shows an AlertDialog from a title, a message, an optional icon attribute
 * and optional callbacks. Every constructor funnels into init, which creates the dialog and shows
 * it at once. With an OK callback, the dialog gets OK and negative buttons and stays cancelable;
 * without one, it gets only an OK button and is made non-cancelable. The built dialog is kept so
 * callers can fetch it or change its cancelable flag later.
 */
package com.bradalor.FileManager.View.Com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Process.ProcessEvent;

public class ResultDialog {
	/**
	 * Title resource used by the message-only constructor.
	 */
	private final int DEFAULT_TITLE_ID = R.string.ResultDialog_DEFAULT_TITLE;
	private AlertDialog mDlg;
	public ResultDialog(Context context,int icon,String title,String msg,ProcessEvent event ){
		init(context, icon, title, msg, event, 0, null);
	}


	public ResultDialog(Context context,String msg ){
		init(context, 0, context.getString(DEFAULT_TITLE_ID), msg, null, 0, null);
	}


	public ResultDialog(Context context,String title,String msg){
		init(context, 0, title, msg, null, 0, null);
	}


	public ResultDialog(Context context,String title,String msg,ProcessEvent event ){
		init(context, 0, title, msg, event, 0, null);
	}


	public ResultDialog(Context context,String title,String msg,ProcessEvent event_ok ,int cancelText_ID,ProcessEvent event_cancel){
		init(context, 0, title, msg, event_ok, cancelText_ID, event_cancel);
	}

	public ResultDialog(Context context,String title,String msg,ProcessEvent event_ok ,ProcessEvent event_cancel ){
		init(context, 0, title, msg, event_ok, 0, event_cancel);
	}


	private void init(Context context,int icon,String title,String msg,ProcessEvent event_ok ,int cancelText_ID,ProcessEvent event_cancel ){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if(icon != 0){
			// The value is treated as a theme attribute ID, not a drawable ID; 0 means no icon.
			builder.setIconAttribute(icon);
		}
		builder.setTitle(title);
		builder.setMessage(msg);

		// A 0 label ID falls back to the platform "Cancel" string.
		if(cancelText_ID == 0){
			cancelText_ID = android.R.string.cancel;
		}

		if(event_ok != null){
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface Dialog, int whichButton) {
					// Callbacks always receive null as their argument.
					event_ok.event(null);
				}
			});
			builder.setCancelable(true);
			if(event_cancel != null){
				builder.setNegativeButton(cancelText_ID, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						event_cancel.event(null);
					}
				});
			}else{
				// A negative button with no listener only dismisses the dialog.
				builder.setNegativeButton(cancelText_ID, null);
			}
		}else{
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setCancelable(false);
		}

		mDlg = builder.create();
		// The dialog is already showing when the constructor returns.
		mDlg.show();
	}

	public AlertDialog getDialog(){
		return mDlg;
	}

	/**
	 * Works after any constructor, because init always assigns mDlg.
	 */
	public void setCancelable(boolean flag){
		mDlg.setCancelable(flag);
	}


}
