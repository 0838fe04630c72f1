/*
 * Receives key, editor-action, focus and text-change callbacks from the search EditText and
 * funnels them into keyEvent, which reports a string only when it differs from the last one
 * reported. Each report goes to ViewPE, then to the optional ProcessEvent as a Bundle, and
 * user-typed text is also stored in the SearchSpinner and selects its user entry.
 */
package com.bradalor.FileManager.View.Search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.ViewPE;

public class SearchEditListener implements View.OnKeyListener, TextView.OnEditorActionListener, View.OnFocusChangeListener,TextWatcher {
	public static final String PARA_KEY_STRING = "String";
	public static final String PARA_KEY_ISUSERDEF = "isUserDef";
	private String old_str = "";
	private ProcessEvent mProcessEvent = null;
	private SearchSpinner mSearchSpinner = null;
	private boolean isUserDef = true; 

	public SearchEditListener(SearchSpinner searchSpinner) {
		this.mSearchSpinner = searchSpinner;
	}

	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		final String string = ((EditText) v).getText().toString();
		// Only key release counts, so one press reports once; returning false leaves the key to
		// the EditText itself.
		if(event.getAction() == KeyEvent.ACTION_UP) {
			isUserDef = true;
			keyEvent(string);
		}
		return false;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		final String string = ((EditText) v).getText().toString();
		isUserDef = true;
		keyEvent(string);
		return false;
	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		final String string = ((EditText) v).getText().toString();

		//lost focus
		if (!hasFocus) {
			isUserDef = true;
			keyEvent(string);
		}
	}

	public void keyEvent(final String string) {
		DebugLog.d("Mydebug", "------------keyEvent----enter");
		// old_str starts empty, so an empty string is not reported until some other text has been.
		if (!old_str.equals(string)) {
			new ViewPE().event(mSearchSpinner.getSpinner().getContext(), string);
			old_str = string;
			
			if (mProcessEvent != null) {
				final Bundle bundle = new Bundle();
				bundle.putString(PARA_KEY_STRING, string);
				bundle.putBoolean(PARA_KEY_ISUSERDEF, isUserDef);
				DebugLog.d("Mydebug", "------------ProcessEvent----enter");
				mProcessEvent.event(bundle);
			}

			// Preset patterns from the spinner arrive with isUserDef false and skip this, so
			// choosing a type does not flip the spinner back to the user entry.
			if (isUserDef) {
				mSearchSpinner.setUserInput(string);
				mSearchSpinner.getSpinner().setSelection(SearchSpinner.USER_INDEX_OF_LIST);				
			} 
		}
	}

	public void setProcessEvent(final ProcessEvent PE) {
		mProcessEvent = PE;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String string = s.toString();
		// Either branch reports the text; a false flag lasts for just one change and is then reset
		// to true.
		if (!isUserDef) {
			keyEvent(string);
			isUserDef = true;
		} else {
			keyEvent(string);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void setIsUserDef(boolean b) {
		isUserDef = b;	
	}
}
