/*
 * Shows the categorised storage home screen. It shows file counts and sizes per category, a usage
 * bar, capacity text, and entries that open phone, SD, USB, download, bluetooth and recent-file
 * views. refresh() starts worker threads that query FileCategoryHelper and Util storage info, and
 * those threads post EVT_* messages to MainUiHandler, which updates the views on the main thread.
 * Media broadcasts reach ScannerReceiver, which calls notifyFileChanged, a 500 ms debounce timer
 * whose message to handler calls refresh() again; onResume also refreshes. mStorageIndex, flipped
 * by the phone/SD switch, picks the storage the single-pane view shows, and mInScan, set by the
 * receiver, decides whether counts are hidden behind a scanning indicator. onTouch and setEnabled
 * disable the other main entries while one is pressed, and onResume or the entry's click handler
 * turns them back on.
 */
package com.bradalor.FileManager.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Category.CategoryBar;
import com.bradalor.FileManager.Category.FileCategoryHelper;
import com.bradalor.FileManager.Category.Util;
import com.bradalor.FileManager.Database.DBHelper;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.View.Com.ResultDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Class ClassifyFileManager.
 */
public class ClassifyFileManager extends Activity implements View.OnTouchListener {

    /** The log tag. */
    private static final String LOG_TAG = "ClassifyFileManager";

    /** The m category dual pane. */
    private boolean mCategoryDualPane = false;

    /** The m category sum show flag. */
    private boolean mCategorySumShowFlag = true;

    /** The m file cagetory sum helper. */
    private FileCategoryHelper mFileCagetorySumHelper = null;

    /** The m file cagetory helper. */
    private FileCategoryHelper mFileCagetoryHelper = null;

    /** The m phone cagetory helper. */
    private FileCategoryHelper mPhoneCagetoryHelper = null;

    /** The m scanner receiver. */
    private ScannerReceiver mScannerReceiver;

    /** The timer. */
    private Timer timer;

    /** The category index. */
    private HashMap<FileCategoryHelper.FileCategory, Integer> categoryIndex = new HashMap<FileCategoryHelper.FileCategory, Integer>();

    /** The m in scan. */
    private boolean mInScan = false;

    /** The m category bar. */
    private CategoryBar mCategoryBar;

    /** The m phone category bar. */
    private CategoryBar mPhoneCategoryBar;

    /** The layout summary. */
    private LinearLayout layoutSummary;

    /** The layout summary in scan. */
    private LinearLayout layoutSummaryInScan;

    /** The tv in scan. */
    private TextView tvInScan;

    /** The m phone layout summary. */
    private LinearLayout mPhoneLayoutSummary;

    /** The m phonetv in scan. */
    private TextView mPhonetvInScan;

    /** The m main category layout. */
    private LinearLayout mMainCategoryLayout;

    /** The Constant MSG_FILE_CHANGED_TIMER. */
    private static final int MSG_FILE_CHANGED_TIMER = 100;

    /** The Constant EVT_GET_CAGETORY_COUNT_FINISH. */
    private static final int EVT_GET_CAGETORY_COUNT_FINISH = 3;

    /** The Constant EVT_STORAGE_AVAIL. */
    private static final int EVT_STORAGE_AVAIL = 0;

    /** The Constant EVT_STORAGE_UNAVAIL. */
    private static final int EVT_STORAGE_UNAVAIL = 1;

    /** The Constant EVT_GET_CAGETORY_INFO_FINISH. */
    private static final int EVT_GET_CAGETORY_INFO_FINISH = 2;

    private static final int ID_DRAWABLE_SWICH_PHONE = R.drawable.switch_phone;
    private static final int ID_DRAWABLE_SWICH_SD = R.drawable.switch_sd;
    private static final int ID_DRAWABLE_SWITCH_ENABLE = R.drawable.switch_enable;
    /**
     * Zero goes to setBackgroundResource for the unselected switch button, which leaves that
     * button with no background drawable; the selected one gets ID_DRAWABLE_SWITCH_ENABLE.
     */
    private static final int ID_DRAWABLE_SWITCH_DISABLE = 0;
    private static final int ID_PHONE_ICON = R.drawable.phone_icon;
    private static final int ID_SD_ICON = R.drawable.sd_card_icon;

    /**
     * View ids of the category and storage entries looked up in onCreate and setupCategoryInfo;
     * the same ids appear in mMainIdInfo, which setEnabled and onTouch walk.
     */
    private static final int ID_CATEGORY_MUSIC = R.id.category_music;
    private static final int ID_CATEGORY_VIDEO = R.id.category_video;
    private static final int ID_CATEGORY_PIC = R.id.category_picture;
    private static final int ID_CATEGORY_DOC = R.id.category_document;
    private static final int ID_CATEGORY_ZIP = R.id.category_zip;
    private static final int ID_CATEGORY_APK = R.id.category_apk;
    private static final int ID_CATEGORY_BLUETOOTH = R.id.category_bluetooth;
    private static final int ID_CATEGORY_DOWNLOAD = R.id.category_download;
    private static final int ID_CATEGORY_RECENTLY = R.id.category_recently;
    private static final int ID_CLASSIFY_ANDORID = R.id.classify_androidlayout;
    private static final int ID_CLASSIFY_SD = R.id.classify_SDlayout;
    private static final int ID_MAIN_CATEGORY = R.id.main_category;
    /**
     * Folder names appended under the phone or SD root to build the download and bluetooth
     * folders, both for counting entries and for the path sent to FileManager, e.g. "/" +
     * Directory_NAME_SD + "/" + "Download".
     */
    private static final String mdownLoadStr = "Download";
    private static final String mblueToothStr = "bluetooth";

    /**
     * Storage shown in single-pane mode: 0 for phone storage, 1 for the SD card. It starts at 0 in
     * setupCategoryInfo, is flipped by the switch click handler and is read by refresh() to choose
     * which RefreshCategoryInfoThread to start.
     */
    private int mStorageIndex;
    /**
     * Capacity text view; its left icon follows mStorageIndex, the phone icon for 0 and the SD
     * icon for 1.
     */
    private TextView mStorageHintView;

    private Button mPhoneBtn;
    private Button mSdBtn;

    private LinearLayout mSwitchLayout;

    /**
     * Entry layouts found in onCreate; each gets its own click listener plus this activity as
     * touch listener.
     */
    private LinearLayout mclassify_androidlayout = null;
    private LinearLayout mclassify_SDlayout = null;
    private LinearLayout mclassify_USBlayout = null;
    private LinearLayout mclassify_bluetoothlayout = null;
    private LinearLayout mclassify_downloadlayout = null;
    private LinearLayout mclassify_recentlylayout = null;
    /**
     * Set by initNoActionBarIcon; stays null when the window has no action bar.
     */
    private ActionBar mActionBar;

    /** The m main ui handler. */
    private MainUiHandler mMainUiHandler;

    /** ERR_*_ID .*/
    protected final int ERR_PHONE_STORAGE_CANNOT_ACCESS_ID = R.string.BaseActivity_ERR_ANDROID_CANNOT_ACCESS;
    /**
     * String resource ids for the title and messages passed to ResultDialog when a storage entry
     * is clicked but its storage is not mounted.
     */
    protected final int ERR_SDCARD_CANNOT_ACCESS_ID = R.string.BaseActivity_ERR_SDCARD_CANNOT_ACCESS;
    protected final int ERR_USB_CANNOT_ACCESS_ID = R.string.BaseActivity_ERR_USB_CANNOT_ACCESS;
    protected final int ERR_TITLE_ID = R.string.BaseActivity_ERR_TITLE;

    /* *
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------onCreate");
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        // In portrait the dual-pane flag is forced off, so the single-pane views and single
        // category bar are used.
        if (res.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // the device is not in landscape, so force the dual-pane setting to
            // false
            mCategoryDualPane = false;
        }
        // The layout has to be set before any findViewById below; the summary, scan text and
        // progress bar found here are switched by refreshCategoryView according to mInScan.
        setContentView(R.layout.mainlayout_filemanager_classify);
        layoutSummary = (LinearLayout) findViewById(R.id.summary_text);
        layoutSummaryInScan = (LinearLayout) findViewById(R.id.summary_scan);
        firstbar = (ProgressBar) findViewById(R.id.firstbar);
        tvInScan = (TextView) findViewById(R.id.in_scan_text);
        // The phone-specific scan text and summary exist only in dual-pane mode, and
        // refreshCategoryView reads them only for storage 0 in that mode.
        if (mCategoryDualPane) {
            mPhonetvInScan = (TextView) findViewById(R.id.phone_in_scan_text);
            mPhoneLayoutSummary = (LinearLayout) findViewById(R.id.phone_summary_text);
        }

        // Created here on the main thread, so messages posted from the refresh threads are handled
        // on the main thread, where views may be changed. It has to exist before refresh posts
        // anything; sendMsg skips posting while it is null.
        mMainUiHandler = new MainUiHandler();
        // Each entry gets a click listener that opens its target, plus onTouch, which disables the
        // other main entries while this one is pressed.
        mclassify_androidlayout = (LinearLayout) findViewById(ID_CLASSIFY_ANDORID);
        mclassify_androidlayout.setOnClickListener(new ClassifyAndroidListener());
        mclassify_androidlayout.setOnTouchListener(this);
        mclassify_SDlayout = (LinearLayout) findViewById(ID_CLASSIFY_SD);
        mclassify_SDlayout.setOnClickListener(new ClassifySDListener());
        mclassify_SDlayout.setOnTouchListener(this);
        mclassify_USBlayout = (LinearLayout) findViewById(R.id.classify_USBlayout);
        mclassify_USBlayout.setOnClickListener(new ClassifyUSBListener());
        mclassify_USBlayout.setOnTouchListener(this);
        mclassify_bluetoothlayout = (LinearLayout) findViewById(ID_CATEGORY_BLUETOOTH);
        mclassify_bluetoothlayout.setOnClickListener(new BluetoothListener());
        mclassify_bluetoothlayout.setOnTouchListener(this);
        mclassify_downloadlayout = (LinearLayout) findViewById(ID_CATEGORY_DOWNLOAD);
        mclassify_downloadlayout.setOnClickListener(new DownloadListener());
        mclassify_downloadlayout.setOnTouchListener(this);
        mclassify_recentlylayout = (LinearLayout) findViewById(ID_CATEGORY_RECENTLY);
        mclassify_recentlylayout.setOnClickListener(new RecentlyListener());
        mclassify_recentlylayout.setOnTouchListener(this);

        // The USB entry is shown only if storage 2 or 3 is mounted right now; refresh() repeats
        // the same test each time it runs.
        if (USB1orUSB2mounted()) {
            mclassify_USBlayout.setVisibility(View.VISIBLE);
        } else {
            mclassify_USBlayout.setVisibility(View.GONE);
        }
        // The SD and internal entries follow what VPathCom reports as supported, not whether the
        // storage is mounted; mount state is checked when they are clicked.
        if (VPathCom.isTFCardSupported()) {
            mclassify_SDlayout.setVisibility(View.VISIBLE);
        } else {
            mclassify_SDlayout.setVisibility(View.GONE);
        }
        if (VPathCom.isSupportInternalStorage()) {
            mclassify_androidlayout.setVisibility(View.VISIBLE);
        } else {
            mclassify_androidlayout.setVisibility(View.GONE);
        }
        // Click wiring comes first, then helpers and category bars, then the broadcast receiver;
        // the first data load comes from onResume, which runs after onCreate.
        setupClick();

        setupCategoryInfo();
        registerScannerReceiver();

        initNoActionBarIcon();

    }

    /**
     * Inits the no action bar icon.
     */
    private boolean initNoActionBarIcon(){
        // Hides the home icon when an action bar exists and returns whether one was found.
        mActionBar = getActionBar();
        if (mActionBar != null){
            mActionBar.setDisplayShowHomeEnabled(false);
            return true;
        }else {
            return false;
        }

    }
    /**
     * USB1orUSB2mounted.
     *
     * @return true, if mounted
     */
    public static boolean USB1orUSB2mounted() {
        // Storage indexes 2 and 3 are the two USB states queried through VPathCom. The result is
        // true when either equals MEDIA_MOUNTED, and false for any other state including null,
        // because equals is called on the constant.
        String USB1state = VPathCom.getStorageState(2);
        String USB2state = VPathCom.getStorageState(3);
        boolean USB1mounted = Environment.MEDIA_MOUNTED.equals(USB1state);
        boolean USB2mounted = Environment.MEDIA_MOUNTED.equals(USB2state);
        return (USB1mounted || USB2mounted);
    }

    /**
     * Sets the enabled flag on every view listed in mMainIdInfo. Any exception, for example a
     * listed id that findViewById cannot find, is printed and ends the loop, leaving the later
     * views unchanged.
     */
    private void setEnabled(boolean falg) {
        try {
            for (int i = 0; i < mMainIdInfo.length; i++) {
                View v = findViewById(mMainIdInfo[i]);
                v.setEnabled(falg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Register scanner receiver.
     */
    private void registerScannerReceiver() {
        // Listens for scanner-finished, mounted and unmounted broadcasts. addDataScheme("file") is
        // needed because these media intents carry a file: URI as data, and a filter without a
        // data scheme does not match intents that have data. onDestroy unregisters the receiver.
        DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------registerScannerReceiver");
        mScannerReceiver = new ScannerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addDataScheme("file");
        registerReceiver(mScannerReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------onDestroy");
        super.onDestroy();
        // Drops results the worker threads have already queued for this handler. The receiver is
        // unregistered here to pair with registerScannerReceiver in onCreate, and a pending
        // refresh timer is cancelled.
        mMainUiHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mScannerReceiver);
        if (timer != null)
            timer.cancel();
    }

    /**
     * Notify file changed.
     */
    public synchronized void notifyFileChanged() {
        // Debounces refreshes: each call cancels any pending timer and schedules a new one 500 ms
        // ahead, so a burst of broadcasts leads to one refresh. Example: calls at 0, 200 and 400
        // ms cancel the first two timers, and a single refresh follows near 900 ms.
        DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------notifyFileChanged");
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        final Timer fired = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. Cancelling the fired timer ends its thread; clearing
                // the field means the next notifyFileChanged has nothing to cancel.
                fired.cancel();
                timer = null;
                // The message goes to handler, which belongs to the main thread's looper, so
                // refresh() runs on the main thread rather than on the timer thread.
                Message message = new Message();
                message.what = MSG_FILE_CHANGED_TIMER;
                handler.sendMessage(message);
            }
        }, 500);
    }

    /**
     * Setup category info.
     */
    private void setupCategoryInfo() {
        // Builds the category helpers and bars and must run after setContentView.
        // mFileCagetoryHelper serves the shown storage, mFileCagetorySumHelper (when
        // mCategorySumShowFlag is set) serves the count pass with storage index 2, and
        // mPhoneCagetoryHelper serves storage 0 in dual pane.
        DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------setupCagegoryInfo");
        mFileCagetoryHelper = new FileCategoryHelper(this);
        if (mCategorySumShowFlag)
            mFileCagetorySumHelper = new FileCategoryHelper(this);
        if (mCategoryDualPane) {
            mPhoneCagetoryHelper = new FileCategoryHelper(this);
        }
        mCategoryBar = (CategoryBar) findViewById(R.id.category_bar);
        if (mCategoryDualPane) {
            mPhoneCategoryBar = (CategoryBar) findViewById(R.id.phone_category_bar);
        }

        // Bar segments are added in this order, music through apk and then other, once per bar.
        int[] imgs = new int[] { R.drawable.category_bar_music, R.drawable.category_bar_video,
                R.drawable.category_bar_picture, R.drawable.category_bar_document,
                R.drawable.category_bar_zip, R.drawable.category_bar_apk,
                R.drawable.category_bar_other, };
        int i = 0;
        for (i = 0; i < imgs.length; i++) {
            mCategoryBar.addCategory(imgs[i]);
            if (mCategoryDualPane) {
                mPhoneCategoryBar.addCategory(imgs[i]);
            }
        }
        // Maps each category to its position in FileCategoryHelper.sCategories. That position is
        // the index passed to CategoryBar.setCategoryValue, while the bar's segments were added in
        // the imgs order above.
        for (i = 0; i < FileCategoryHelper.sCategories.length; i++) {
            categoryIndex.put(FileCategoryHelper.sCategories[i], i);
        }
        mMainCategoryLayout = (LinearLayout) findViewById(ID_MAIN_CATEGORY);

        // Single-pane mode uses one set of category views plus a phone/SD switch. Without TF-card
        // support the switch is hidden and mStorageIndex stays 0, so only phone storage is shown.
        if (!mCategoryDualPane) {
            mSwitchLayout = (LinearLayout) findViewById(R.id.switchLayout);
            mPhoneBtn = (Button) mSwitchLayout.findViewById(R.id.phone_switch);
            mSdBtn = (Button) mSwitchLayout.findViewById(R.id.sd_switch);

            mPhoneBtn.setText(R.string.str_phone);
            mSdBtn.setText(R.string.str_sd);

            // Phone is the initial selection: its button gets the enable background and the SD
            // button none.
            mPhoneBtn.setBackgroundResource(ID_DRAWABLE_SWITCH_ENABLE);
            mSdBtn.setBackgroundResource(ID_DRAWABLE_SWITCH_DISABLE);

            mStorageHintView = (TextView) findViewById(R.id.sd_card_capacity);
            mStorageIndex = 0;
            if (!VPathCom.isTFCardSupported()) {
                mSwitchLayout.setVisibility(View.GONE);
            }
            // The hint starts with the phone icon to match mStorageIndex 0.
            mStorageHintView.setCompoundDrawablesWithIntrinsicBounds(ID_PHONE_ICON, 0, 0, 0);
            // toggles between phone storage (0) and SD card (1)
            mSwitchLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Flips the index between 0 and 1 and swaps button backgrounds, text colours
                    // and the hint icon. The selected button gets the enable background and grey
                    // text 0xff8f8e8e, the other gets no background and white text; refresh() then
                    // reloads data for the new index.
                    if (mStorageIndex == 1) {
                        mStorageIndex = 0;
                        mPhoneBtn.setBackgroundResource(ID_DRAWABLE_SWITCH_ENABLE);
                        mPhoneBtn.setTextColor(0xff8f8e8e);
                        mSdBtn.setBackgroundResource(ID_DRAWABLE_SWITCH_DISABLE);
                        mSdBtn.setTextColor(0xffffffff);
                        mStorageHintView
                                .setCompoundDrawablesWithIntrinsicBounds(ID_PHONE_ICON, 0, 0, 0);
                    } else {
                        mStorageIndex = 1;
                        mPhoneBtn.setBackgroundResource(ID_DRAWABLE_SWITCH_DISABLE);
                        mPhoneBtn.setTextColor(0xffffffff);
                        mSdBtn.setBackgroundResource(ID_DRAWABLE_SWITCH_ENABLE);
                        mSdBtn.setTextColor(0xff8f8e8e);
                        mStorageHintView.setCompoundDrawablesWithIntrinsicBounds(ID_SD_ICON, 0, 0, 0);
                    }
                    refresh();
                }
            });
        }
    }

    /**
     * Sets the category count.
     *
     * @param fc
     *            the fc
     * @param count
     *            the count
     */
    private void setCategoryCount(FileCategoryHelper.FileCategory fc, long count) {
        // Writes the label and count into the category's content view. Example: with count 12 and
        // no scan running, the text is the label, a line break, then "(12)". Other has no count
        // view and returns before any lookup.
        int id = 0, cid = 0;

        StringBuilder strCount = new StringBuilder();
        switch (fc) {
            case Music:
                id = R.id.category_content_music;
                cid = R.string.category_music;
                break;
            case Video:
                id = R.id.category_content_video;
                cid = R.string.category_video;
                break;
            case Picture:
                id = R.id.category_content_picture;
                cid = R.string.category_picture;
                break;
            case Doc:
                id = R.id.category_content_document;
                cid = R.string.category_document;
                break;
            case Zip:
                id = R.id.category_content_zip;
                cid = R.string.category_zip;
                break;
            case Apk:
                id = R.id.category_content_apk;
                cid = R.string.category_apk;
                break;
            case Bluetooth:
                id = R.id.category_content_bluetooth;
                cid = R.string.category_bluetooth;
                break;
            case Download:
                id = R.id.category_content_download;
                cid = R.string.category_download;
                break;
            case Recently:
                id = R.id.category_content_recently;
                cid = R.string.category_recently;
                break;
            case Other:
                return;
            default:
                break;
        }

        strCount.append(getString(cid));
        // While mInScan is true the number is left off and only the label is shown.
        if (!mInScan) {
            strCount.append("\n");
            String str = "(" + Long.toString(count) + ")";
            strCount.append(str);
        }
        setTextView(id, strCount.toString());
    }

    /**
     * Sets the category size.
     *
     * @param storageIndex
     *            the storage index
     * @param fc
     *            the fc
     * @param size
     *            the size
     */
    private void setCategorySize(int storageIndex, FileCategoryHelper.FileCategory fc, long size) {
        // In dual pane, storage 0 writes the phone_ legend views and any other index writes the
        // plain legend views, as "label:size" with Util.convertStorage formatting the size. Single
        // pane ignores the index and delegates to the two-argument overload.
        if (mCategoryDualPane) {
            int id = 0, cid = 0;
            switch (fc) {
                case Music:
                    if (storageIndex == 0) {
                        id = R.id.phone_category_legend_music;
                    } else {
                        id = R.id.category_legend_music;
                    }
                    cid = R.string.category_music;
                    break;
                case Video:
                    if (storageIndex == 0) {
                        id = R.id.phone_category_legend_video;
                    } else {
                        id = R.id.category_legend_video;
                    }
                    cid = R.string.category_video;
                    break;
                case Picture:
                    if (storageIndex == 0) {
                        id = R.id.phone_category_legend_picture;
                    } else {
                        id = R.id.category_legend_picture;
                    }
                    cid = R.string.category_picture;
                    break;
                case Doc:
                    if (storageIndex == 0) {
                        id = R.id.phone_category_legend_document;
                    } else {
                        id = R.id.category_legend_document;
                    }
                    cid = R.string.category_document;
                    break;
                case Zip:
                    if (storageIndex == 0) {
                        id = R.id.phone_category_legend_zip;
                    } else {
                        id = R.id.category_legend_zip;
                    }
                    cid = R.string.category_zip;
                    break;
                case Apk:
                    if (storageIndex == 0) {
                        id = R.id.phone_category_legend_apk;
                    } else {
                        id = R.id.category_legend_apk;
                    }
                    cid = R.string.category_apk;
                    break;
                case Other:
                    if (storageIndex == 0) {
                        id = R.id.phone_category_legend_other;
                    } else {
                        id = R.id.category_legend_other;
                    }
                    cid = R.string.category_other;
                    break;
                default:
                    break;
            }

            // Categories with no legend case, such as Bluetooth, fall to default and keep id 0, so
            // nothing is written.
            if (id != 0 && cid != 0)
                setTextView(id, getString(cid) + ":" + Util.convertStorage(size));
        } else {
            setCategorySize(fc, size);
        }
    }

    /**
     * Sets the category size.
     *
     * @param fc
     *            the fc
     * @param size
     *            the size
     */
    private void setCategorySize(FileCategoryHelper.FileCategory fc, long size) {
        // Single-pane legend text: the label, a colon, and Util.convertStorage(size) in that
        // category's legend view. Categories outside music through other keep id and cid at 0 and
        // are skipped by the check below.
        DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------setCategorySize");
        int id = 0, cid = 0;
        switch (fc) {
            case Music:
                id = R.id.category_legend_music;
                cid = R.string.category_music;
                break;
            case Video:
                id = R.id.category_legend_video;
                cid = R.string.category_video;
                break;
            case Picture:
                id = R.id.category_legend_picture;
                cid = R.string.category_picture;
                break;
            case Doc:
                id = R.id.category_legend_document;
                cid = R.string.category_document;
                break;
            case Zip:
                id = R.id.category_legend_zip;
                cid = R.string.category_zip;
                break;
            case Apk:
                id = R.id.category_legend_apk;
                cid = R.string.category_apk;
                break;
            case Other:
                id = R.id.category_legend_other;
                cid = R.string.category_other;
                break;
            default:
                break;
        }

        if (id != 0 && cid != 0)
            setTextView(id, getString(cid) + ":" + Util.convertStorage(size));
    }

    /**
     * Sets the category bar value.
     *
     * @param storageIndex
     *            the storage index
     * @param f
     *            the f
     * @param size
     *            the size
     */
    private void setCategoryBarValue(int storageIndex, FileCategoryHelper.FileCategory f, long size) {
        // Dual pane sends storage 0 to the phone bar and other indexes to the main bar, looking a
        // bar up again if its field is still null. Single pane delegates to the overload that
        // always uses the main bar.
        if (mCategoryDualPane) {
            if (storageIndex == 0) {
                if (mPhoneCategoryBar == null)
                    mPhoneCategoryBar = (CategoryBar) findViewById(R.id.phone_category_bar);
                mPhoneCategoryBar.setCategoryValue(categoryIndex.get(f), size);
            } else {
                if (mCategoryBar == null)
                    mCategoryBar = (CategoryBar) findViewById(R.id.category_bar);
                mCategoryBar.setCategoryValue(categoryIndex.get(f), size);
            }
        } else {
            setCategoryBarValue(f, size);
        }
    }

    /**
     * Sets the category bar value.
     *
     * @param f
     *            the f
     * @param size
     *            the size
     */
    private void setCategoryBarValue(FileCategoryHelper.FileCategory f, long size) {
        DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------setCategoryBarValue");
        // f must be a key of categoryIndex, that is, listed in sCategories, because the Integer
        // looked up is unboxed to the int bar index.
        if (mCategoryBar == null)
            mCategoryBar = (CategoryBar) findViewById(R.id.category_bar);
        mCategoryBar.setCategoryValue(categoryIndex.get(f), size);
    }

    /**
     * Sets the text view.
     *
     * @param id
     *            the id
     * @param t
     *            the t
     */
    private void setTextView(int id, String t) {
        // Looks the view up in the current layout on every call; id has to name a TextView in that
        // layout.
        TextView text = (TextView) findViewById(id);
        text.setText(t);
    }

    /** The first bar. */
    private ProgressBar firstbar = null;

    /**
     * Sets the up click.
     *
     * @param id
     *            the new up click
     */
    private void setupClick(int id) {
        // Wires one file-type entry to the shared onClickListener and to onTouch.
        View button = findViewById(id);
        button.setOnClickListener(onClickListener);
        button.setOnTouchListener(this);
    }

    /**
     * Sets the up click.
     */
    private void setupClick() {
        // Only the six file-type entries go through onClickListener; bluetooth, download and
        // recently got their own listeners in onCreate.
        DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------setupClick");
        setupClick(R.id.category_music);
        setupClick(R.id.category_video);
        setupClick(R.id.category_picture);
        setupClick(R.id.category_document);
        setupClick(R.id.category_zip);
        setupClick(R.id.category_apk);
    }

    /** The on click listener. */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves all main entries disabled while the search activity starts; onResume enables
            // them again when this activity returns. The clicked view's id goes in the "category"
            // extra for CategorySearchFileActivity.
            ClassifyFileManager.this.setEnabled(false);
            Intent intent = new Intent(getBaseContext(), CategorySearchFileActivity.class);
            intent.putExtra("category", v.getId());
            startActivity(intent);
        }
    };

    /* *
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Re-enables entries disabled by a launch and reloads all data each time the activity
        // comes to the foreground, including right after onCreate.
        DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------onResume");
        super.onResume();
        setEnabled(true);
        refresh();
    }

    /**
     * Refresh category count.
     */
    private void refreshCategoryCount() {
        DebugLog.d("Mydebug", "-------refreshCategoryCount");
        // Runs on a RefreshCategoryCountThread. Counts are gathered on the sum helper with storage
        // index 2, the same index refreshCategoryCountView reads back.
        // EVT_GET_CAGETORY_COUNT_FINISH is posted only after refreshCategoryInfo returns.
        mFileCagetorySumHelper.refreshCategoryInfo(2);

        // Send a message over
        Message msg = new Message();
        msg.what = EVT_GET_CAGETORY_COUNT_FINISH;
        sendMsg(msg);
    }

    /**
     * Refresh category info.
     *
     * @param storageIndex
     *            the storage index
     */
    private void refreshCategoryInfo(int storageIndex) {
        // Runs on a RefreshCategoryInfoThread. It first posts capacity: EVT_STORAGE_AVAIL with the
        // StorageInfo, or EVT_STORAGE_UNAVAIL when Util returns null. It then refreshes the helper
        // for this index and posts INFO_FINISH with the same info, which may be null. All view
        // work happens later in MainUiHandler.
        DebugLog.d("Mydebug", "------------refreshCategoryInfo-----storageIndex:" + storageIndex);
        Util.StorageInfo info = Util.getStorageInfo(storageIndex);
        if (info != null) {
            Message msg = new Message();
            msg.what = EVT_STORAGE_AVAIL;
            msg.arg1 = storageIndex;
            msg.obj = info;
            sendMsg(msg);
        } else {
            Message msg = new Message();
            msg.what = EVT_STORAGE_UNAVAIL;
            msg.arg1 = storageIndex;
            sendMsg(msg);
        }

        // In dual pane, storage 0 has its own helper, so the phone and SD threads fill separate
        // helpers; otherwise the shared helper handles the index.
        if (mCategoryDualPane && (storageIndex == 0)) {
            mPhoneCagetoryHelper.refreshCategoryInfo(storageIndex);
        } else {
            mFileCagetoryHelper.refreshCategoryInfo(storageIndex);
        }

        // Send a message over
        Message msg = new Message();
        msg.what = EVT_GET_CAGETORY_INFO_FINISH;
        msg.arg1 = storageIndex;
        msg.obj = info;
        sendMsg(msg);
    }

    /**
     * Refresh category count view.
     */
    private void refreshCategoryCountView() {
        // Main thread: writes the count for each category the sum helper returned, skipping Other,
        // which has no count view. A null map writes nothing, and the earlier text stays.
        DebugLog.d("Mydebug", "--------refreshCategoryCountView");
        HashMap<FileCategoryHelper.FileCategory, FileCategoryHelper.CategoryInfo> categoryInfo =
            mFileCagetorySumHelper.getCategoryInfos(2);
        if (categoryInfo != null) {
            for (FileCategoryHelper.FileCategory fc : FileCategoryHelper.sCategories) {
                FileCategoryHelper.CategoryInfo fileCategory = categoryInfo.get(fc);
                if (fileCategory != null && fc != FileCategoryHelper.FileCategory.Other) {
                    setCategoryCount(fc, fileCategory.count);
                }
            }
        }
    }

    /**
     * Last computed entry counts of the bluetooth and download folders; each keeps its old value
     * when no phone or SD storage is mounted.
     */
    private int mblueToothCount = 0;

    private int mdownLoadCount = 0;

    private int mrecentlyCount = 0;

    /**
     * Main thread, and only when phone or SD storage is mounted. The download folder is on the
     * Android root when InsternalStorageIsMain() is true or null, and on the SD root when it is
     * false; it is created if missing and its entries are counted. With neither storage mounted,
     * the download text is left as it was.
     */
    private void refreshCategoryCountViewForDownload() {
        DebugLog.d("Mydebug", "--------refreshCategoryCountViewForDownload");

        File dirFile;

        String internalstoreState = VPathCom
                .getStorageState(0);
        String SDstoreState = VPathCom.getStorageState(1);
        if ((Environment.MEDIA_MOUNTED.equals(internalstoreState))
                || (Environment.MEDIA_MOUNTED.equals(SDstoreState))) {

            if (VPathCom.InsternalStorageIsMain() != null) {

                if (VPathCom.InsternalStorageIsMain() == true) {
                    dirFile = new File(VirtualFileSystem.doV2R("/"
                            + getString(R.string.Directory_NAME_ANDROID)
                            + "/" + mdownLoadStr, true));
                    // mkdir creates only this last folder. list() returns null when the path is
                    // not a readable directory, and in that case the count is 0.
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    if (dirFile != null && dirFile.list() != null) {
                        mdownLoadCount = dirFile.list().length;
                    } else {
                        mdownLoadCount = 0;
                    }
                } else {
                    dirFile = new File(VirtualFileSystem.doV2R("/"
                            + getString(R.string.Directory_NAME_SD)
                            + "/" + mdownLoadStr, true));
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    if (dirFile != null && dirFile.list() != null) {
                        mdownLoadCount = dirFile.list().length;
                    } else {
                        mdownLoadCount = 0;
                    }
                }
            } else {
                dirFile = new File(VirtualFileSystem.doV2R("/"
                        + getString(R.string.Directory_NAME_ANDROID)
                        + "/" + mdownLoadStr, true));
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                if (dirFile != null && dirFile.list() != null) {
                    mdownLoadCount = dirFile.list().length;
                } else {
                    mdownLoadCount = 0;
                }
            }

            // Same label and "(count)" format as setCategoryCount, with the number hidden while
            // scanning.
            StringBuilder strCount = new StringBuilder();
            strCount.append(getString(R.string.category_download));
            if (!mInScan) {
                strCount.append("\n");
                String str = "(" + Long.toString(mdownLoadCount) + ")";
                strCount.append(str);
            }
            setTextView(R.id.category_content_download, strCount.toString());
        }
    }

    /**
     * Same folder choice, creation and counting as the download method, using the bluetooth
     * folder. The text is written even when no storage is mounted, and then it shows the last
     * value held in mblueToothCount, 0 before any count.
     */
    private void refreshCategoryCountViewForBlueTooth() {
        DebugLog.d("Mydebug", "--------refreshCategoryCountViewForBluetooth");

        File dirFile;

        String internalstoreState = VPathCom
                .getStorageState(0);
        String SDstoreState = VPathCom.getStorageState(1);
        if ((Environment.MEDIA_MOUNTED.equals(internalstoreState)) || (Environment.MEDIA_MOUNTED.equals(SDstoreState))) {

            if (VPathCom.InsternalStorageIsMain() != null) {
                if (VPathCom.InsternalStorageIsMain() == true) {
                    dirFile = new File(VirtualFileSystem.doV2R("/"
                            + getString(R.string.Directory_NAME_ANDROID)
                            + "/" + mblueToothStr, true));
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    if (dirFile != null && dirFile.list() != null) {
                        mblueToothCount = dirFile.list().length;
                    } else {
                        mblueToothCount = 0;
                    }
                } else {
                    dirFile = new File(VirtualFileSystem.doV2R("/"
                            + getString(R.string.Directory_NAME_SD)
                            + "/" + mblueToothStr, true));
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    if (dirFile != null && dirFile.list() != null) {
                        mblueToothCount = dirFile.list().length;
                    } else {
                        mblueToothCount = 0;
                    }
                }
            } else {
                dirFile = new File(VirtualFileSystem.doV2R("/"
                        + getString(R.string.Directory_NAME_ANDROID)
                        + "/" + mblueToothStr, true));
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                if (dirFile != null && dirFile.list() != null) {
                    mblueToothCount = dirFile.list().length;
                } else {
                    mblueToothCount = 0;
                }
            }

        }

        StringBuilder strCount = new StringBuilder();
        strCount.append(getString(R.string.category_bluetooth));
        if (!mInScan) {
            strCount.append("\n");
            String str = "(" + Long.toString(mblueToothCount) + ")";
            strCount.append(str);
        }
        setTextView(R.id.category_content_bluetooth, strCount.toString());
    }

    /**
     * Show number of files in last time
     */
    private void refreshCategoryCountViewForRecent() {
        // Main thread: the recent count is getCount() of the DBHelper instance for "latesttable",
        // written to the recently_shorttime view rather than category_content_recently.
        DBHelper dbHelper = DBHelper.getInstance(this, "latesttable");
        int recentCount = dbHelper.getCount();

        StringBuilder strCount = new StringBuilder();
        strCount.append(getString(R.string.category_recently));
        if (!mInScan) {
            strCount.append("\n");

            String str = "(" + Integer.toString(recentCount) + ")";
            strCount.append(str);
        }
        setTextView(R.id.category_content_recently_shorttime, strCount.toString());
    }
    /**
     * Refresh category view.
     *
     * @param storageIndex
     *            the storage index
     * @param storageInfo
     *            the storage info
     */
    private void refreshCategoryView(int storageIndex, Util.StorageInfo storageInfo) {
        // Main thread, after INFO_FINISH. Each non-Other category sets its legend and bar value
        // and adds its size to sum. Other is then the used space not covered by the named
        // categories: total - free - sum, floored at 0. Example: total 32000, free 12000 and sum
        // 15000 give Other 5000; with sum 22000 the result would be -2000 and becomes 0.
        long sum = 0;
        DebugLog.d("Mydebug", "--------refreshCategoryView--storageIndex:" + storageIndex);
        HashMap<FileCategoryHelper.FileCategory, FileCategoryHelper.CategoryInfo> categoryInfo = null;
        if (mCategoryDualPane && (storageIndex == 0)) {
            categoryInfo = mPhoneCagetoryHelper.getCategoryInfos(storageIndex);
        } else {
            categoryInfo = mFileCagetoryHelper.getCategoryInfos(storageIndex);
        }

        if (categoryInfo != null) {
            for (FileCategoryHelper.FileCategory fc : FileCategoryHelper.sCategories) {
                FileCategoryHelper.CategoryInfo fileCategory = categoryInfo.get(fc);
                if (fileCategory != null && fc != FileCategoryHelper.FileCategory.Other) {
                    setCategorySize(storageIndex, fc, fileCategory.size);
                    setCategoryBarValue(storageIndex, fc, fileCategory.size);
                    sum += fileCategory.size;
                }
            }
        }
        // setFullValue sets the bar's scale from the storage total. Without StorageInfo the scale
        // is left as it was and Other shows 0.
        if (mCategoryDualPane && (storageIndex == 0)) {
            if (storageInfo != null) {
                mPhoneCategoryBar.setFullValue(storageInfo.total);
                long other = storageInfo.total - storageInfo.free - sum;
                if (other < 0)
                    other = 0;
                setCategorySize(storageIndex, FileCategoryHelper.FileCategory.Other, other);
                setCategoryBarValue(storageIndex, FileCategoryHelper.FileCategory.Other, other);
            } else {
                setCategorySize(storageIndex, FileCategoryHelper.FileCategory.Other, 0);
                setCategoryBarValue(storageIndex, FileCategoryHelper.FileCategory.Other, 0);
            }
            // The bar animation starts only when the bar is visible.
            if (mPhoneCategoryBar.getVisibility() == View.VISIBLE) {
                mPhoneCategoryBar.startAnimation();
            }
        } else {
            if (storageInfo != null) {
                mCategoryBar.setFullValue(storageInfo.total);
                long other = storageInfo.total - storageInfo.free - sum;
                if (other < 0)
                    other = 0;
                setCategorySize(FileCategoryHelper.FileCategory.Other, other);
                setCategoryBarValue(FileCategoryHelper.FileCategory.Other, other);
            } else {
                setCategorySize(FileCategoryHelper.FileCategory.Other, 0);
                setCategoryBarValue(FileCategoryHelper.FileCategory.Other, 0);
            }
            if (mCategoryBar.getVisibility() == View.VISIBLE) {
                mCategoryBar.startAnimation();
            }
        }

        // While scanning, the summary legend is swapped for the scan text and an indeterminate
        // progress bar; once mInScan is false the summary returns and the scan views are hidden.
        if (mCategoryDualPane && (storageIndex == 0)) {
            mPhonetvInScan.setVisibility(mInScan ? View.VISIBLE : View.GONE);
            mPhoneLayoutSummary.setVisibility(mInScan ? View.GONE : View.VISIBLE);
        } else {
            layoutSummaryInScan.setVisibility(mInScan ? View.VISIBLE : View.GONE);
            tvInScan.setVisibility(mInScan ? View.VISIBLE : View.GONE);
            firstbar.setVisibility(mInScan ? View.VISIBLE : View.GONE);
            firstbar.setIndeterminate(mInScan ? true : false);
            layoutSummary.setVisibility(mInScan ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Refresh.
     */
    private void refresh() {
        // Main thread. Starts one info thread per shown storage (0 and 1 in dual pane, otherwise
        // mStorageIndex) and a count thread when mCategorySumShowFlag is set. These threads run
        // independently, so their messages can reach MainUiHandler in any order, each one updating
        // only its own views.
        if (mCategoryDualPane) {
            RefreshCategoryInfoThread phoneThread = new RefreshCategoryInfoThread(0);
            phoneThread.start();
            RefreshCategoryInfoThread sdThread = new RefreshCategoryInfoThread(1);
            sdThread.start();
        } else {
            RefreshCategoryInfoThread thread = new RefreshCategoryInfoThread(mStorageIndex);
            thread.start();
        }

        if (mCategorySumShowFlag) {
            RefreshCategoryCountThread countThread = new RefreshCategoryCountThread();
            countThread.start();
        }

        // Same test as USB1orUSB2mounted, run on each refresh so the USB entry appears or
        // disappears after mount broadcasts.
        String USBstate = VPathCom.getStorageState(2);
        String USBstate2 = VPathCom.getStorageState(3);
        if (Environment.MEDIA_MOUNTED.equals(USBstate) || Environment.MEDIA_MOUNTED.equals(USBstate2)) {
            mclassify_USBlayout.setVisibility(View.VISIBLE);
        } else {
            mclassify_USBlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Storage avail evt process.
     *
     * @param msg
     *            the msg
     */
    private void storageAvailEvtProcess(Message msg) {
        // Main thread, for EVT_STORAGE_AVAIL; msg.obj is non-null here because refreshCategoryInfo
        // posts AVAIL only with a StorageInfo. In single pane both storages share
        // sd_card_capacity, and the index picks the format: index 1 uses sd_card_hint with free
        // then total. sd_card_available is filled but hidden.
        int storageIndex = msg.arg1;
        Util.StorageInfo info = (Util.StorageInfo) msg.obj;
        if (mCategoryDualPane) {
            if (1 == storageIndex)
                setTextView(R.id.sd_card_capacity, getString(R.string.sd_card_hint,
                        Util.convertStorage(info.free), Util.convertStorage(info.total)));
            else
                setTextView(R.id.phone_storage_capacity, getString(R.string.phone_storage_hint,
                        Util.convertStorage(info.free), Util.convertStorage(info.total)));
        } else {
            if (1 == storageIndex)
                setTextView(R.id.sd_card_capacity, getString(R.string.sd_card_hint,
                        Util.convertStorage(info.free), Util.convertStorage(info.total)));
            else
                setTextView(R.id.sd_card_capacity, getString(R.string.phone_storage_hint,
                        Util.convertStorage(info.free), Util.convertStorage(info.total)));
            setTextView(R.id.sd_card_available,
                    getString(R.string.sd_card_available, Util.convertStorage(info.free)));
            (findViewById(R.id.sd_card_available)).setVisibility(View.GONE);
        }
    }

    /**
     * Storage unavail evt process.
     *
     * @param msg
     *            the msg
     */
    private void storageUnavailEvtProcess(Message msg) {
        // For EVT_STORAGE_UNAVAIL: puts the no-SD or no-phone-storage message in the capacity view
        // that matches the index and pane mode.
        int storageIndex = msg.arg1;
        if (mCategoryDualPane) {
            if (1 == storageIndex) {
                setTextView(R.id.sd_card_capacity, getString(R.string.category_no_sd));
            } else {
                setTextView(R.id.phone_storage_capacity,
                        getString(R.string.category_no_phone_storage));
            }
        } else {
            if (1 == storageIndex)
                setTextView(R.id.sd_card_capacity, getString(R.string.category_no_sd));
            else
                setTextView(R.id.sd_card_capacity, getString(R.string.category_no_phone_storage));
            (findViewById(R.id.sd_card_available)).setVisibility(View.GONE);
        }
    }

    /**
     * The Class RefreshCategoryCountThread.
     */
    private class RefreshCategoryCountThread extends Thread {

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            // Thread.run with no Runnable does nothing, so the work is refreshCategoryCount, run
            // on this background thread.
            super.run();
            refreshCategoryCount();
        }
    }

    /**
     * The Class RefreshCategoryInfoThread.
     */
    private class RefreshCategoryInfoThread extends Thread {

        /** The m storage index. */
        private int mStorageIndex;

        /**
         * Instantiates a new refresh category info thread.
         *
         * @param index
         *            the index
         */
        public RefreshCategoryInfoThread(int index) {
            // The index is copied at construction, so a later switch of the activity's
            // mStorageIndex does not change what a running thread refreshes.
            mStorageIndex = index;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            super.run();
            refreshCategoryInfo(mStorageIndex);
        }
    }

    /**
     * Send msg.
     *
     * @param msg
     *            the msg
     */
    private void sendMsg(Message msg) {
        // Null-guarded because mMainUiHandler is assigned in onCreate; messages land in the main
        // thread's queue whatever thread calls this.
        if (mMainUiHandler != null) {
            mMainUiHandler.sendMessage(msg);
        }
    }

    /** The handler. */
    private Handler handler = new Handler() {
        // Only MSG_FILE_CHANGED_TIMER does any work. Its value 100 is separate from the EVT_*
        // codes, which go to MainUiHandler instead.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_FILE_CHANGED_TIMER:
                refresh();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The Class ScannerReceiver.
     */
    private class ScannerReceiver extends BroadcastReceiver {

        /*
         * (non-Javadoc)
         *
         * @see
         * android.content.BroadcastReceiver#onReceive(android.content.Context,
         * android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread; the action decides both whether a debounced refresh is
            // scheduled and how the scan flag changes.
            DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------ScannerReceiver onReceive");
            String action = intent.getAction();
            Log.v(LOG_TAG, "received broadcast: " + action.toString());
            // We need to refresh the data, but to avoid multiple refresh if we
            // get multiple messages,
            // we set up a timer and only do the refresh when the timer expires
            // rather than
            // for each intent we receive.
            if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)
                    || action.equals(Intent.ACTION_MEDIA_MOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_EJECT)) {
                notifyFileChanged();
            }
            // mInScan changes after notifyFileChanged, but the refresh runs 500 ms later and so
            // sees the new value. Mounted sets the scanning state, and scanner-finished or
            // unmounted clears it.
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                mInScan = true;
            } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)
                    || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                mInScan = false;
            }
        }
    }

    /* *
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyMultiple(int, int,
     * android.view.KeyEvent)
     */
    @Override

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // Key callbacks pass through unchanged to Activity.
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    /* *
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /* *
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The Class ClassifyAndroidListener.
     */
    class ClassifyAndroidListener implements View.OnClickListener {

        /*
         * (non-Javadoc)
         *
         * @see
         * android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {

            // Opens the phone root "/"+Directory_NAME_ANDROID in FileManager when storage 0 is
            // mounted; otherwise it constructs a ResultDialog with the phone error.
            DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------stroage clicked");

            String state = VPathCom.getStorageState(0);

            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                new ResultDialog(ClassifyFileManager.this,
                        getString(ERR_TITLE_ID),
                        getString(ERR_PHONE_STORAGE_CANNOT_ACCESS_ID));
            } else {
                Intent intent = new Intent(ClassifyFileManager.this, FileManager.class);
                intent.putExtra("filePath",
                        "/" + getString(R.string.Directory_NAME_ANDROID));
                ClassifyFileManager.this.startActivity(intent);
            }
            // Re-enables the main entries that onTouch disabled, whichever branch ran.
            setEnabled(true);
        }

    }

    /**
     * The Class ClassifyFileManagerUSBListener.
     */
    class ClassifyUSBListener implements View.OnClickListener {

        /*
         * (non-Javadoc)
         *
         * @see
         * android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {
            DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------USB clicked");
            // Opens the USB root when storage 2 or 3 reports MEDIA_MOUNTED, as the entry is shown,
            // and otherwise builds the USB error dialog.
            if (!USB1orUSB2mounted()) {
                new ResultDialog(ClassifyFileManager.this,
                        getString(ERR_TITLE_ID),
                        getString(ERR_USB_CANNOT_ACCESS_ID));
            } else {
                Intent intent = new Intent(ClassifyFileManager.this, FileManager.class);
                intent.putExtra("filePath",
                        "/" + getString(R.string.Directory_NAME_USB));
                ClassifyFileManager.this.startActivity(intent);
            }
            // Re-enables the main entries that onTouch disabled, whichever branch ran.
            setEnabled(true);
        }

    }

    /**
     * The Class ClassifySDListener.
     */
    class ClassifySDListener implements View.OnClickListener {

        /*
         * (non-Javadoc)
         *
         * @see
         * android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {
            DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------SD card clicked");

            // Storage 1 has to be mounted to open "/"+Directory_NAME_SD; otherwise the SD error
            // message is used.
            String state = VPathCom.getStorageState(1);
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                Intent intent = new Intent(ClassifyFileManager.this, FileManager.class);
                intent.putExtra("filePath", "/" + getString(R.string.Directory_NAME_SD));
                ClassifyFileManager.this.startActivity(intent);
            } else {
                new ResultDialog(ClassifyFileManager.this,
                        getString(ERR_TITLE_ID),
                        getString(ERR_SDCARD_CANNOT_ACCESS_ID));
            }
            setEnabled(true);
        }

    }

    class DownloadListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Allowed when either phone or SD storage is mounted; when neither is, the error uses
            // the phone storage message.
            DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------Download clicked");
            File dirFile;

            String internalstoreState = VPathCom.getStorageState(0);
            String SDstoreState = VPathCom.getStorageState(1);
            if (!Environment.MEDIA_MOUNTED.equals(internalstoreState)
                    && !Environment.MEDIA_MOUNTED.equals(SDstoreState)) {
                new ResultDialog(ClassifyFileManager.this,
                        getString(ERR_TITLE_ID),
                        getString(ERR_PHONE_STORAGE_CANNOT_ACCESS_ID));
            } else {
                // The folder choice matches refreshCategoryCountViewForDownload: SD root only when
                // InsternalStorageIsMain() is false, Android root when it is true or null. The
                // folder is created first, then FileManager opens the virtual path with the string
                // extra isFromClassify set to "true".
                if (VPathCom.InsternalStorageIsMain() != null) {

                    if (VPathCom.InsternalStorageIsMain() == true) {
                        dirFile = new File(VirtualFileSystem.doV2R("/"
                                + getString(R.string.Directory_NAME_ANDROID)
                                + "/" + mdownLoadStr, true));
                        if (!dirFile.exists()) {
                            dirFile.mkdir();
                        }
                        Intent intent = new Intent(ClassifyFileManager.this, FileManager.class);
                        intent.putExtra("filePath",
                                "/" + getString(R.string.Directory_NAME_ANDROID) + "/"+ mdownLoadStr);
                        intent.putExtra("isFromClassify", "true");
                        ClassifyFileManager.this.startActivity(intent);
                    } else {
                        dirFile = new File(VirtualFileSystem.doV2R("/"
                                + getString(R.string.Directory_NAME_SD)
                                + "/" + mdownLoadStr, true));
                        if (!dirFile.exists()) {
                            dirFile.mkdir();
                        }
                        Intent intent = new Intent(ClassifyFileManager.this, FileManager.class);
                        intent.putExtra("filePath", "/" + getString(R.string.Directory_NAME_SD) + "/"+ mdownLoadStr);
                        intent.putExtra("isFromClassify", "true");
                        ClassifyFileManager.this.startActivity(intent);
                    }
                } else {
                    dirFile = new File(VirtualFileSystem.doV2R("/"
                            + getString(R.string.Directory_NAME_ANDROID)
                            + "/" + mdownLoadStr, true));
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    Intent intent = new Intent(ClassifyFileManager.this, FileManager.class);
                    intent.putExtra("filePath",
                            "/" + getString(R.string.Directory_NAME_ANDROID) + "/"+ mdownLoadStr);
                    intent.putExtra("isFromClassify", "true");
                    ClassifyFileManager.this.startActivity(intent);
                }

            }

            setEnabled(true);
        }

    }

    class BluetoothListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------BlueTooth clicked");
            File dirFile;

            String internalstoreState = VPathCom.getStorageState(0);
            String SDstoreState = VPathCom.getStorageState(1);
            if (!Environment.MEDIA_MOUNTED.equals(internalstoreState)
                    && !Environment.MEDIA_MOUNTED.equals(SDstoreState)) {
                new ResultDialog(ClassifyFileManager.this,
                        getString(ERR_TITLE_ID),
                        getString(ERR_PHONE_STORAGE_CANNOT_ACCESS_ID));
            } else {
                // Same flow as DownloadListener, using the bluetooth folder: SD root only when
                // InsternalStorageIsMain() is false, created if missing, then opened with
                // isFromClassify.
                if (VPathCom.InsternalStorageIsMain() != null) {

                    if (VPathCom.InsternalStorageIsMain() == true) {
                        dirFile = new File(VirtualFileSystem.doV2R("/"
                                + getString(R.string.Directory_NAME_ANDROID)
                                + "/" + mblueToothStr, true));
                        if (!dirFile.exists()) {
                            dirFile.mkdir();
                        }
                        Intent intent = new Intent(ClassifyFileManager.this, FileManager.class);
                        intent.putExtra("filePath", "/" + getString(R.string.Directory_NAME_ANDROID) + "/"+ mblueToothStr);
                        intent.putExtra("isFromClassify", "true");
                        ClassifyFileManager.this.startActivity(intent);
                    } else {
                        dirFile = new File(VirtualFileSystem.doV2R("/"
                                + getString(R.string.Directory_NAME_SD)
                                + "/" + mblueToothStr, true));
                        if (!dirFile.exists()) {
                            dirFile.mkdir();
                        }
                        Intent intent = new Intent(ClassifyFileManager.this, FileManager.class);
                        intent.putExtra("filePath", "/" + getString(R.string.Directory_NAME_SD) + "/"+ mblueToothStr);
                        intent.putExtra("isFromClassify", "true");
                        ClassifyFileManager.this.startActivity(intent);
                    }
                } else {
                    dirFile = new File(VirtualFileSystem.doV2R("/"
                            + getString(R.string.Directory_NAME_ANDROID)
                            + "/" + mblueToothStr, true));
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    Intent intent = new Intent(ClassifyFileManager.this, FileManager.class);
                    intent.putExtra("filePath",
                            "/" + getString(R.string.Directory_NAME_ANDROID) + "/"+ mblueToothStr);
                    intent.putExtra("isFromClassify", "true");
                    ClassifyFileManager.this.startActivity(intent);
                }

            }

            setEnabled(true);

        }

    }

    class RecentlyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Starts RecentActivity without any storage check or call to setEnabled(true);
            // onResume enables the entries again when this activity returns.
            Intent recentIntent = new Intent(getApplicationContext(), RecentActivity.class);
            ClassifyFileManager.this.startActivity(recentIntent);
            DebugLog.d("Mydebug", "---------------" + LOG_TAG + "-------Recently clicked");
        }
    }

    /**
     * MainUiHandler.
     */
    private class MainUiHandler extends Handler {
        /**
         * Handle message.
         *
         * @param msg
         *            the msg
         */
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread. Storage messages update capacity text, and INFO_FINISH
            // redraws sizes and bars for its storage index. COUNT_FINISH rewrites counts: the
            // sum-helper pass runs first, then download (when storage is mounted), bluetooth and
            // recent. The folder counts therefore replace anything the first pass wrote to those
            // views.
            switch (msg.what) {
            case EVT_STORAGE_AVAIL:
                storageAvailEvtProcess(msg);
                break;
            case EVT_STORAGE_UNAVAIL:
                storageUnavailEvtProcess(msg);
                break;
            case EVT_GET_CAGETORY_INFO_FINISH: {
                int storageIndex = msg.arg1;
                Util.StorageInfo info = (Util.StorageInfo) msg.obj;
                refreshCategoryView(storageIndex, info);
                break;
            }
            case EVT_GET_CAGETORY_COUNT_FINISH:
                refreshCategoryCountView();
                refreshCategoryCountViewForDownload();
                refreshCategoryCountViewForBlueTooth();
                refreshCategoryCountViewForRecent();
                break;
            default:
                break;
            }
        }
    }

    private void startAnimationIn(ViewGroup group, int duration) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setFillAfter(true);
        anim.setDuration(duration);
        TranslateAnimation transAnim = new TranslateAnimation(0f, 0f, (float) 100.5, 0);
        transAnim.setFillAfter(true);
        transAnim.setDuration(duration);
        AnimationSet sa = new AnimationSet(true);
        sa.addAnimation(anim);
        sa.addAnimation(transAnim);
        group.startAnimation(sa);
    }
    /**
     * Views that setEnabled toggles and onTouch recognises; the USB entry's id is not listed, so
     * touching it leaves the others enabled.
     */
    private int[] mMainIdInfo = { R.id.category_music, R.id.category_video,
            R.id.category_picture, R.id.category_document, R.id.category_zip, R.id.category_apk,
            R.id.category_bluetooth, R.id.category_download, R.id.category_recently,
            R.id.classify_androidlayout, R.id.classify_SDlayout,
            R.id.main_category };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch event on a listed view disables every listed view and enables the pressed one
        // again. On ACTION_UP all of them are enabled, so the click that follows finds them
        // enabled. Returning false lets the view's click listener still receive the touch.
        try {
            int viewId = v.getId();
            for (int i = 0; i < mMainIdInfo.length; i++) {
                if (viewId == mMainIdInfo[i]) {
                    setEnabled(false);
                    findViewById(viewId).setEnabled(true);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setEnabled(true);
        }
        return false;
    }
}
