/*
 * Shows the settings screen for file-extension display, view type and sort type, all held in
 * ActivityConfig's static fields. refresh copies that state into the preference widgets on
 * creation and on every resume. A checkbox click writes FileExtensionShow back at once. A change
 * in either list updates ActivityConfig, posts a message to its config-change handler and closes
 * the screen. ActivityConfig.settingWrite saves the settings when the activity is destroyed.
 */
package com.bradalor.FileManager.Activity;

import android.os.Bundle;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;

import com.bradalor.FileManager.Com.ActivityConfig;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener{

	private final String KEY_FILE_EXTENSION_SHOW = "file_extension_show";
	private final String KEY_VIEW_CHANGE = "view_change";
	private final String KEY_SORT_CHANGE = "sort_change";
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window closes the screen, like a dialog.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.preference_list_content);
        getListView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        addPreferencesFromResource(R.xml.settings);
        
		init();
    }

    protected void onResume() {
    	super.onResume();
    	refresh();
	}
	protected void onDestroy(){
    	super.onDestroy();
    	// Saves whatever the clicks and list changes put into ActivityConfig.
    	ActivityConfig.settingWrite(this);
    }
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		boolean handled = true;
		// Only the extension checkbox is handled here, by mirroring its checked state into
		// ActivityConfig. Every other preference gets the default handling.
		if (KEY_FILE_EXTENSION_SHOW.equals(preference.getKey())) {
			final CheckBoxPreference mCheckBoxPreference=(CheckBoxPreference)preference;
				if(mCheckBoxPreference.isChecked()){
					ActivityConfig.FileExtensionShow = true;
				}else{
					ActivityConfig.FileExtensionShow = false;
				}
		}else{
			handled = super.onPreferenceTreeClick(preferenceScreen, preference);
		}
		return handled;
	}

	@Override
	public boolean onPreferenceChange(final Preference pref, Object newValue) {
		final ListPreference listPref = (ListPreference) pref;
		// Nothing is sent when the chosen value equals the current one. Otherwise the index of the
		// new value selects both the summary entry and the config type, e.g. the third value gives
		// id 2 and setViewTypeByID(2). The screen finishes in either case.
		if(!listPref.getValue().equals(newValue))
		{
			Message msg = ActivityConfig.mConfigChangeHandler.obtainMessage();
			int id = listPref.findIndexOfValue((String) newValue);
			listPref.setSummary(listPref.getEntries()[id]);
			if(listPref.getKey().equals(KEY_VIEW_CHANGE))
			{
				ActivityConfig.setViewTypeByID(id);
				msg.what = ActivityConfig.MSG_VIEWCHANGE;
			}
			if(listPref.getKey().equals(KEY_SORT_CHANGE))
			{
				ActivityConfig.setSortTypeByID(id);
				msg.what = ActivityConfig.MSG_SORTCHANGE;
			}
			// msg.what depends on the key, so the handler can tell a view change from a sort
			// change.
			msg.sendToTarget();
		} 	
		finish();
		return true;
	}
	
	private void init()
	{

		ListPreference viewChange = (ListPreference) findPreference(KEY_VIEW_CHANGE);
		// Only the two lists get this listener; the checkbox goes through onPreferenceTreeClick.
		viewChange.setOnPreferenceChangeListener(this);
		ListPreference sortChange = (ListPreference) findPreference(KEY_SORT_CHANGE);
		sortChange.setOnPreferenceChangeListener(this);
		refresh();
	}
	
	private void refresh()
	{
		final CheckBoxPreference fileExtensionShowPref = (CheckBoxPreference) findPreference(KEY_FILE_EXTENSION_SHOW);
		if(fileExtensionShowPref != null)
		{
			fileExtensionShowPref.setChecked(ActivityConfig.FileExtensionShow);
		}
		ListPreference viewChange = (ListPreference) findPreference(KEY_VIEW_CHANGE);
		// The stored type id selects the list entry, and the summary shows that entry's label.
		viewChange.setValueIndex(ActivityConfig.getViewTypeID());
		viewChange.setSummary(viewChange.getEntry());
		
		ListPreference sortChange = (ListPreference) findPreference(KEY_SORT_CHANGE);
		sortChange.setValueIndex(ActivityConfig.getSortTypeID());
		sortChange.setSummary(sortChange.getEntry());
	}
}
