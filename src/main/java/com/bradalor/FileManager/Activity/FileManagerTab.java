/*
 * Hosts a four-tab action bar in which each tab embeds another activity's window in a frame,
 * through a LocalActivityManager that this activity drives from its own lifecycle callbacks.
 * Selecting a tab starts either the classify activity or the file-browsing activity with a root
 * path. It then swaps that activity's decor view into the content frame and recolours the tab
 * labels. The third and fourth tabs are added and removed as storage states reported by VPathCom
 * change. This happens both in a media broadcast receiver registered only while resumed and in a
 * reconciliation pass on every resume. Back presses and menu selections are forwarded to listeners
 * set through the public setters.
 */
package com.bradalor.FileManager.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.bradalor.FileManager.BroadcastReceiver.MountReceiver;
import com.bradalor.FileManager.Com.ActivityConfig;
import com.bradalor.FileManager.Database.DBManager;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.Process.ProcessEvent;

public class FileManagerTab extends Activity implements
		TabHost.OnTabChangeListener {
	private static final String CONFIG_PACKAGE = "com.bradalor.FileManager.Activity";
	/**
	 * Fully qualified class names passed to Intent.setClassName with CONFIG_PACKAGE as the
	 * package, so the embedded activities are resolved by name and not by class reference.
	 */
	private static final String CONFIG_CLASSIFY = CONFIG_PACKAGE
			+ ".ClassifyFileManager";
	private static final String CONFIG_FILEMANAGER = CONFIG_PACKAGE
			+ ".FileManager";

	private static final boolean DBG = false;

	/**
	 * Custom broadcast action that forces the first tab; it is only received while this activity
	 * is resumed.
	 */
	private static final String SWAP_BEGIN_ACTION = "com.android.intent.action.SWAP_BEGIN_ACTION";
	private static final String SWAP_END_ACTION = "com.android.intent.action.SWAP_END_ACTION";
	private static final String LOG_TAG = "MydebugTab";

	/**
	 * Bundle key for the selected navigation index saved across recreation.
	 */
	private static final String TARGET_TAB = "target_tab";
	/**
	 * Static, so it is shared by all instances: false while the classify tab is shown and true for
	 * the three file-browsing tabs.
	 */
	private static boolean isHaveOptionMenu = false;
	/**
	 * Static flag set outside this class; onResume consumes it by reselecting the first tab and
	 * resetting it to false.
	 */
	public static boolean changeToTab1 = false;

	private ActionBar mActionBar;
	/**
	 * Kept in step with tabSpecTags and mTab1 to mTab4: entry 0 belongs to mTab1 and entry 3 to
	 * mTab4.
	 */
	private int[] tabNames = { R.string.tab_classify, R.string.tab_storage,
			R.string.tab_sdcard, R.string.tab_usb, };

	private String[] tabSpecTags = { "classify", "storage", "sdCard", "USB" };
	private Context context = FileManagerTab.this;
	/**
	 * Mirror whether each tab is currently in the action bar, so addTabOnlyOnce and
	 * removeTabOnlyOnce never add a tab twice or remove one that is absent.
	 */
	private boolean mTab1Exists = false;
	private boolean mTab2Exists = false;
	private boolean mTab3Exists = false;
	private boolean mTab4Exists = false;

	private ActionBar.Tab mTab1;
	private ActionBar.Tab mTab2;
	private ActionBar.Tab mTab3;
	private ActionBar.Tab mTab4;

	private IntentFilter mSWAPFilter;

	private final MyTabListener mTabListener = new MyTabListener();
	protected MountReceiver mMountReceiver = null;
	protected LocalActivityManager mLocalActivityManager = null;
	private FrameLayout mContentFrame = null;

	private Intent mIntent;
	public String mCurrentTab = null;

	private OnMenuItemClickListener mListener = null;
	private OnKeyBackClickListener mKeyBackListener = null;
	private DBManager mDBManger;

	private static final String ACTION_OPEN_ANDROID = "android.filemanager.action.OPEN_ANDROID";
	private static final String ACTION_OPEN_SDCARD = "android.filemanager.action.OPEN_SDCARD";
	private static final String ACTION_OPEN_USB = "android.filemanager.action.OPEN_USB";

	private class MyTabListener implements ActionBar.TabListener {
		public boolean mIgnoreTabSelected;

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		/**
		 * Dispatches by identity to the matching changeToTab method, which loads the content and
		 * paints the tab in the selected colour; a tab that is none of the four is ignored.
		 */
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

			if (tab == mTab1) {
				changeToTab1();
			} else if (tab == mTab2) {
				changeToTab2();
			} else if (tab == mTab3) {
				changeToTab3();
			} else if (tab == mTab4) {
				changeToTab4();
			}
		}

		/**
		 * Restores the unselected colour; the selected colour is applied in the changeToTab
		 * methods, not in onTabSelected.
		 */
		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			changeTabTextColor(tab, false);
		}
	}

	// swap and mount receiver
	private BroadcastReceiver mSWAPAndMountReceiver = new BroadcastReceiver() {
		// Rechecks storage states on every event instead of reading the intent's data, so one
		// handler covers all listed actions. Mount events may add the third or fourth tab, and
		// removal-type events remove them once their states are no longer mounted.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SWAP_BEGIN_ACTION)) {
				mActionBar.selectTab(mTab1);
			} else if (intent.getAction().equals(
					Intent.ACTION_MEDIA_MOUNTED)) {
				if ("mounted".equals(VPathCom.getStorageState(1))) {
					addTabOnlyOnce(mTab3);
				}
				if (("mounted".equals(VPathCom.getStorageState(2)))
						|| ("mounted".equals(VPathCom.getStorageState(3)))) {
					addTabOnlyOnce(mTab4);
				}
			} else if (intent.getAction().equals(
					Intent.ACTION_MEDIA_BAD_REMOVAL)
					|| intent.getAction().equals(
							Intent.ACTION_MEDIA_REMOVED)
					|| intent.getAction().equals(
							Intent.ACTION_MEDIA_UNMOUNTED)) {
				// selectTab(mTab1) runs even when the tab was already absent, so any removal-type
				// broadcast while state 1 is not mounted returns the user to the first tab;
				// failures are caught and only printed.
				if (!"mounted".equals(VPathCom.getStorageState(1))) {
					try {
						removeTabOnlyOnce(mTab3);
						mActionBar.selectTab(mTab1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!"mounted".equals(VPathCom.getStorageState(2))
						&& (!"mounted".equals(VPathCom.getStorageState(3)))) {
					try {
						removeTabOnlyOnce(mTab4);
						mActionBar.selectTab(mTab1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Only logs; results are not passed on to the embedded activities.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("q","onActivityResult");
	}
	
	/**
	 * Pauses the embedded activities, passing whether this one is finishing, then unregisters the
	 * receiver, so broadcasts sent while paused are missed and addORremoveTabWhenResume catches up
	 * later. Unregistering a receiver that is not registered throws IllegalArgumentException,
	 * hence the catch.
	 */
	@Override
	public void onPause() {
		super.onPause();
	    mLocalActivityManager.dispatchPause(isFinishing());
		if (mSWAPAndMountReceiver != null) {
			try {
				context.unregisterReceiver(mSWAPAndMountReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards the stop to the embedded activities.
	 */
	@Override
    protected void onStop() {
        super.onStop();
        mLocalActivityManager.dispatchStop();
    }

    /**
     * Tears down the embedded activities before ActivityConfig writes settings. The receiver was
     * already unregistered in onPause, so the second unregister normally throws and is caught.
     * mMountReceiver stays null when onCreate returned early on the restore path, which the null
     * check covers.
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
	    destoryFileManagerAllActivity();
	    ActivityConfig.settingWrite(this);
		if (mSWAPAndMountReceiver != null) {
			try {
				context.unregisterReceiver(mSWAPAndMountReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mMountReceiver != null) {
			try {
				unregisterReceiver(mMountReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
	/**
	 * The manager must exist before dispatchCreate. The VPathCom storage calls run before the
	 * tab-building code, which decides each tab's presence with VPathCom queries.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Also created lazily in the changeToTab methods and destoryFileManagerAllActivity; false
		// turns off single-activity mode, so the manager can hold several embedded activities at
		// once.
		if (mLocalActivityManager == null) {
			mLocalActivityManager = new LocalActivityManager(this, false);
		}
	    mLocalActivityManager.dispatchCreate(savedInstanceState);
	    // Make the status bar transparent
		if(VPathCom.isSupportImmerse())
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.tab_activity);		
		// use to get all avaliable storage
		VPathCom.getListAvaliableStorage(FileManagerTab.this);

		// use to get Real Path by config file
		VPathCom.initAllRealPath(FileManagerTab.this);
		mContentFrame = (FrameLayout) this.findViewById(R.id.fragment_content);
		Resources res = getResources();
		mActionBar = getActionBar();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// With a value of 0 under this mask, logo, home and title display are all turned off,
		// leaving only the tab strip.
		mActionBar.setDisplayOptions(0, ActionBar.DISPLAY_USE_LOGO
				| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);

		mTab1 = mActionBar.newTab();
		mTab1.setTag(tabSpecTags[0]);
		mTab1.setTabListener(mTabListener);
		mTab1.setText(res.getString(tabNames[0]));
		// The first tab is added unconditionally; the other three depend on the support and state
		// checks below.
		addTabOnlyOnce(mTab1);

		mTab2 = mActionBar.newTab();
		mTab2.setTag(tabSpecTags[1]);
		mTab2.setTabListener(mTabListener);
		mTab2.setText(res.getString(tabNames[1]));

		if(VPathCom.isSupportInternalStorage()){
			addTabOnlyOnce(mTab2);
		}

		mTab3 = mActionBar.newTab();
		mTab3.setTag(tabSpecTags[2]);
		mTab3.setTabListener(mTabListener);
		mTab3.setText(res.getString(tabNames[2]));

		if (VPathCom.isTFCardMounted()) {
			addTabOnlyOnce(mTab3);
		}

		mTab4 = mActionBar.newTab();
		mTab4.setTag(tabSpecTags[3]);
		mTab4.setTabListener(mTabListener);
		mTab4.setText(res.getString(tabNames[3]));

		// The fourth tab appears if either state 2 or state 3 is mounted.
		if (("mounted".equals(VPathCom.getStorageState(2)))
				|| ("mounted".equals(VPathCom.getStorageState(3)))) {
			addTabOnlyOnce(mTab4);
		}

		// The saved value is a position among the tabs present at save time, not a fixed tab. For
		// example, if index 3 was saved with four tabs but only three are added now, getTabAt
		// throws, the exception is logged and the first tab is selected instead. A successful
		// restore returns here, skipping the MountReceiver and database setup below.
		if (savedInstanceState != null) {
			try {
				mActionBar.selectTab(getActionBar().getTabAt(
						savedInstanceState.getInt(TARGET_TAB)));
				return;
			} catch (Exception e) {
				Log.d(LOG_TAG,
						"FileManagerTab >>> IndexOutOfBoundsException!!!");
			}
		}
		mActionBar.selectTab(mTab1);

		mMountReceiver = new MountReceiver(this, new ProcessEvent() {
			@Override
			public Object event(Object pEvent) {
				int msg = ((Integer) pEvent).intValue();
				return null;
			}

		});
		//initialize database when first create FileManager 
		mDBManger = new DBManager(FileManagerTab.this);
		// Open, build and close run back to back, so this activity does not hold the database open
		// after onCreate.
		mDBManger.openDatabase();
		mDBManger.BuildDataBase();
		mDBManger.closeDatabase();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// store tab status when change orientation
		try {
			// The index counts position among the tabs currently present. If an
			// IllegalStateException is raised before super runs, super is skipped and only a log
			// line is written.
			outState.putInt(TARGET_TAB, mActionBar.getSelectedNavigationIndex());
			super.onSaveInstanceState(outState);
		} catch (IllegalStateException e) {
			Log.d(LOG_TAG, "onSaveInstanceState IllegalStateException");
		}
	}

	/**
	 * Rebuilds the label from its plain characters and spans the whole string with one colour,
	 * 0xFF05C894 when selected and 0xFF000000 otherwise. Appending to a StringBuilder drops
	 * earlier spans, so repeated calls do not stack colours.
	 */
	private void changeTabTextColor(ActionBar.Tab tab, boolean isSelected) {
		StringBuilder text = new StringBuilder();
		text.append(tab.getText());
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				text);
		if (isSelected) {
			spannableStringBuilder.setSpan(
					new ForegroundColorSpan(0xFF05C894), 0, text.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFF000000),
					0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		tab.setText(spannableStringBuilder);
	}

	/**
	 * addTab appends at the end, so order follows add order. If the fourth tab is added by a mount
	 * broadcast before the third, the bar reads mTab1, mTab2, mTab4, mTab3. A tab that is already
	 * present, or is not one of the four, is ignored.
	 */
	private void addTabOnlyOnce(ActionBar.Tab mtab) {
		if ((mtab == mTab1) && (!mTab1Exists)) {
			mActionBar.addTab(mtab);
			mTab1Exists = true;
		} else if ((mtab == mTab2) && (!mTab2Exists)) {
			mActionBar.addTab(mtab);
			mTab2Exists = true;
		} else if ((mtab == mTab3) && (!mTab3Exists)) {
			mActionBar.addTab(mtab);
			mTab3Exists = true;
		} else if ((mtab == mTab4) && (!mTab4Exists)) {
			mActionBar.addTab(mtab);
			mTab4Exists = true;
		}
	}

	/**
	 * Counterpart of addTabOnlyOnce: removes the tab only when its flag says it is present, then
	 * clears the flag.
	 */
	private void removeTabOnlyOnce(ActionBar.Tab mtab) {
		if ((mtab == mTab1) && (mTab1Exists)) {
			mActionBar.removeTab(mtab);
			mTab1Exists = false;
		} else if ((mtab == mTab2) && (mTab2Exists)) {
			mActionBar.removeTab(mtab);
			mTab2Exists = false;
		} else if ((mtab == mTab3) && (mTab3Exists)) {
			mActionBar.removeTab(mtab);
			mTab3Exists = false;
		} else if ((mtab == mTab4) && (mTab4Exists)) {
			mActionBar.removeTab(mtab);
			mTab4Exists = false;
		}
	}
	/*
	 * release all resource when exit
	 */
	private void destoryFileManagerAllActivity() {
	    // Ensures a manager exists so the calls below cannot hit null, then removes all embedded
	    // activities and dispatches destroy with finishing set to true.
	    if (mLocalActivityManager == null) {
			mLocalActivityManager = new LocalActivityManager(this, false);
		}	
	    mLocalActivityManager.removeAllActivities();
	    mLocalActivityManager.dispatchDestroy(true);
	}
	
	private void changeToTab1() {
		if (mLocalActivityManager == null) {
			mLocalActivityManager = new LocalActivityManager(this, false);
		}		
		// Started under a fixed id, which the manager keys its records by. The frame is cleared
		// before the new decor view is added, so only one tab's content is ever attached.
		// invalidateOptionsMenu rebuilds the menu for the new content.
		Intent intent = new Intent().setClassName(CONFIG_PACKAGE, CONFIG_CLASSIFY);
		Window window = mLocalActivityManager.startActivity(
				"FileManagerClassify", intent);
		View decorView = window != null ? window.getDecorView() : null;
		mContentFrame.removeAllViews();
		mContentFrame.addView(decorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		invalidateOptionsMenu();
		changeTabTextColor(mTab1, true);
		isHaveOptionMenu = false;
	}

	private void changeToTab2() {
		if (mLocalActivityManager == null) {
			mLocalActivityManager = new LocalActivityManager(this, false);
		}	
		// Tabs 2 to 4 all start the file-browsing activity under the same id, FileManagerActivity,
		// so the manager keeps one record for them. The intent action and the filePath extra, a
		// slash plus a directory name from resources, select which root is opened.
		Intent intent = new Intent(ACTION_OPEN_ANDROID).setClassName(
				CONFIG_PACKAGE, CONFIG_FILEMANAGER);
		intent.putExtra("filePath", "/"
					+ this.getString(R.string.Directory_NAME_ANDROID));
		Window window = mLocalActivityManager.startActivity(
				"FileManagerActivity", intent);
		View decorView = window != null ? window.getDecorView() : null;
		mContentFrame.removeAllViews();
		mContentFrame.addView(decorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		invalidateOptionsMenu();
		changeTabTextColor(mTab2, true);
		isHaveOptionMenu = true;
	}

	private void changeToTab3() {
		if (mLocalActivityManager == null) {
			mLocalActivityManager = new LocalActivityManager(this, false);
		}	
		// Same flow as changeToTab2, using the SD action and directory name.
		Intent intent = new Intent(ACTION_OPEN_SDCARD).setClassName(
				CONFIG_PACKAGE, CONFIG_FILEMANAGER);
		intent.putExtra("filePath", "/"
				+ this.getString(R.string.Directory_NAME_SD));

		Window window = mLocalActivityManager.startActivity(
				"FileManagerActivity", intent);
		View decorView = window != null ? window.getDecorView() : null;
		mContentFrame.removeAllViews();
		mContentFrame.addView(decorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		invalidateOptionsMenu();
		changeTabTextColor(mTab3, true);
		isHaveOptionMenu = true;
	}

	private void changeToTab4() {
		if (mLocalActivityManager == null) {
			mLocalActivityManager = new LocalActivityManager(this, false);
		}	
		// Same flow as changeToTab2, using the USB action and directory name.
		Intent intent = new Intent(ACTION_OPEN_USB).setClassName(
				CONFIG_PACKAGE, CONFIG_FILEMANAGER);
		intent.putExtra("filePath", "/"
				+ this.getString(R.string.Directory_NAME_USB));
		Window window = mLocalActivityManager.startActivity(
				"FileManagerActivity", intent);
		
		View decorView = window != null ? window.getDecorView() : null;
		mContentFrame.removeAllViews();
		mContentFrame.addView(decorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		invalidateOptionsMenu();
		changeTabTextColor(mTab4, true);
		isHaveOptionMenu = true;
	}
	
	/**
	 * Rebuilds the filter and registers the receiver on each resume because onPause unregisters
	 * it. With a file data scheme, only intents carrying a file: URI match, so a SWAP_BEGIN_ACTION
	 * intent without data would not be delivered.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	    mLocalActivityManager.dispatchResume();
		mSWAPFilter = new IntentFilter(SWAP_BEGIN_ACTION);
		mSWAPFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mSWAPFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mSWAPFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		mSWAPFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		mSWAPFilter.addDataScheme("file");
		context.registerReceiver(mSWAPAndMountReceiver, mSWAPFilter);
		addORremoveTabWhenResume();
		// selectTab on the already selected tab goes to onTabReselected, which does nothing here,
		// so changeToTab1 is also called directly to reload the classify content.
		if(changeToTab1){
			  mActionBar.selectTab(mTab1);
			  changeToTab1();
			  changeToTab1 = false;
		}
	}
	
	/**
	 * The third and fourth tabs are reconciled on resume, as the receiver does while resumed. The
	 * third is removed based on state 1 and added back based on isTFCardMounted; the fourth
	 * follows states 2 and 3.
	 */
	public void addORremoveTabWhenResume() {
		if (!VPathCom.getStorageState(1).equals("mounted")) {
			if (mTab3Exists) {
				removeTabOnlyOnce(mTab3);
				mActionBar.selectTab(mTab1);
			}
		}

		if (VPathCom.isTFCardMounted()) {
			if (!mTab3Exists) {
				addTabOnlyOnce(mTab3);
			}
		}

		// The fourth tab follows states 2 and 3 in both directions here, and the view returns to
		// the first tab only when that tab was actually removed.
		if (("mounted".equals(VPathCom.getStorageState(2)))
				|| ("mounted".equals(VPathCom.getStorageState(3)))) {
			addTabOnlyOnce(mTab4);
		} else if (mTab4Exists) {
			removeTabOnlyOnce(mTab4);
			mActionBar.selectTab(mTab1);
		}
	}

	/**
	 * Up navigation closes this activity instead of moving to a parent.
	 */
	@Override
	public boolean onNavigateUp() {
		finish();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key forces the options menu to be rebuilt before default handling.
		if (KeyEvent.KEYCODE_MENU == keyCode) {
			invalidateOptionsMenu();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean overrideState;
		// Back on the first tab gets default handling; on any other tab it is consumed and handed
		// to the back listener, if one is set.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mActionBar.getSelectedTab()==mTab1){// call the super back directly
				overrideState = super.onKeyUp(keyCode, event);
			}else{// not call the super back ,but call the backlistener
				if(mKeyBackListener!=null){	  
					mKeyBackListener.KeyBackClick(keyCode, context);
				}	
				overrideState = true;
			}
		}else{
			overrideState = super.onKeyUp(keyCode, event);
		}
		return overrideState ;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Stores the id in a public field and rebuilds the menu.
		mCurrentTab = tabId;
		invalidateOptionsMenu();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The listener sees the item id before default handling; its boolean result is not read,
		// and super's result is returned.
		if (mListener != null) {
			mListener.MenuItemClick(item.getItemId());
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Neither callback's return value is read by this class.
	 */
	public interface OnMenuItemClickListener {

		boolean MenuItemClick(final int action);
	}

	public interface OnKeyBackClickListener {

		boolean KeyBackClick(final int action, Context context);
	}

	/**
	 * Holds a single listener; a later call replaces it, and null stops forwarding.
	 */
	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		mListener = l;
	}

	/**
	 * Holds a single back listener; a later call replaces it, and null makes back on tabs 2 to 4 a
	 * consumed no-op.
	 */
	public void setOnKeyBackClickListener(OnKeyBackClickListener l) {
		mKeyBackListener = l;
	}


}
