/*
 * Binds an EditText and its SearchSpinner into one search input: the spinner picks a file-type
 * pattern or the user-typed entry, and the shared SearchEditListener turns every text change into
 * search events. The edit box stays hidden until the spinner selects the user entry, and any focus
 * change hides the soft keyboard.
 */
package com.bradalor.FileManager.View.Search;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.Process.ProcessEvent;

public class SearchEdit {
	private EditText mEditText = null;
	private SearchEditListener mSearchEditKeyListener = null;
	private SearchSpinner mSearchSpinner = null;
	

	public SearchEdit(Context context, int edit_ID, int spinner_ID) {
		init(context, edit_ID, spinner_ID);
	}

	private int init(final Context context, int edit_ID, int spinner_ID){
		// The context must be an Activity holding both views; the edit box is looked up before the
		// spinner is built because the spinner's selection handler reads it back through
		// getEditText.
		mEditText = (EditText)((Activity) context).findViewById(edit_ID);
		mEditText.setFocusable(true);
		
		mSearchSpinner = new SearchSpinner(context, this, spinner_ID);
		mSearchEditKeyListener = new SearchEditListener(mSearchSpinner);		
			
		mEditText.setOnKeyListener(mSearchEditKeyListener);
		mEditText.setOnEditorActionListener(mSearchEditKeyListener);
		mEditText.addTextChangedListener(mSearchEditKeyListener);
		mEditText.setVisibility(View.GONE);		//默认不可见
		mEditText.setTextColor(DialogData.data.DialogTheme ? ActivityData.DIALOG_TEXT_COLOR : ActivityData.ACTIVITY_TEXT_COLOR);
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// hide the soft keyboard on any focus change
				InputMethodManager imm = ((InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE));
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		
		return 0;
	}
	
	/*
	 * 
	 *清除数据
	 */
	public void clean(){
		
		// Any exception from resetting the spinner or the text is caught and dropped, so clean
		// never throws.
		try{
			mSearchSpinner.getSpinner().setSelection(SearchSpinner.USER_INDEX_OF_LIST);
			mEditText.setText(null);
		}catch(Exception e){};
	}
	
	public void setOnKeyProcessEvent(ProcessEvent KeyProcessEvent){
		mSearchEditKeyListener.setProcessEvent(KeyProcessEvent);
	}
	
	public void setEditText(String str, boolean isUserDef){
		// The flag is set first because setText calls onTextChanged synchronously, which reads it
		// to tag the event as user or preset input.
		mSearchEditKeyListener.setIsUserDef(isUserDef);	
		mEditText.setText(str);
	}

	public EditText getEditText(){
		return mEditText;
	}

}
