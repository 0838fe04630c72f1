/*
 * Robolectric tests of the home screen and storage handling. Each test adds removable volumes to
 * the shadow StorageManager as folders beside the storage folder, then launches FileManagerTab or
 * FileManager. It drives broadcasts, clicks and lifecycle steps and checks tabs, toasts, started
 * intents and the shared static ActivityData.CurPath. The path tests call VPathCom.initAllRealPath
 * directly and check VirtualFileSystem's mapping between virtual roots such as "/Phone" and "/SD
 * card" and real folders. The activities post their work to the main looper, so almost every step
 * is followed by idle(), and the tabs and text helpers turn the action bar and view tree into
 * strings for assertions.
 */
package com.bradalor.FileManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.Activity.FileManagerTab;
import com.bradalor.FileManager.Activity.HideInfo;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage jobs: the home tabs, mount and unmount broadcasts, HideInfo; rules of the path mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {
	/**
	 * Storage folder returned by Host.prepare(); pathMapping shows the Phone root maps to it, and
	 * volume() places every removable volume beside it as its path plus "-" and a name.
	 */
	private File mRoot;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test gets its own prepare call before it adds any
		// volumes.
		mRoot = Host.prepare();
	}

	/** Launching shows Categories, Phone, SD card and USB; Phone lists the storage folder. */
	@Test
	public void tabsAndPhoneList() throws Exception {
		new File(mRoot, "notes.txt").createNewFile();
		// Both volumes exist before launch and no broadcast is sent here, so the SD card and USB
		// tabs can only come from what the home screen reads when it starts.
		volume("sd", Environment.MEDIA_MOUNTED);
		volume("usb", Environment.MEDIA_MOUNTED);
		FileManagerTab tab = launch();
		ActionBar bar = tab.getActionBar();
		assertEquals("[Categories, Phone, SD card, USB]", tabs(bar));
		// Tab 1 is Phone, by the order asserted above; selecting it embeds the Phone page, whose
		// text is then searched for the file.
		bar.selectTab(bar.getTabAt(1));
		idle();
		String text = text(shown(tab));
		assertTrue(text, text.contains("notes.txt"));
	}

	/** Mount and unmount broadcasts add and remove tabs, toast, and move the browser off the gone storage. */
	@Test
	public void mountAndUnmount() throws Exception {
		File sd = volume("sd", Environment.MEDIA_MOUNTED);
		// The controller is kept, not only the activity, so the test can pause and resume home
		// later.
		ActivityController<FileManagerTab> home = Robolectric.buildActivity(FileManagerTab.class).setup();
		idle();
		ActionBar bar = home.get().getActionBar();
		// USB is added after setup, so only the broadcast below can bring its tab in.
		File usb = volume("usb", Environment.MEDIA_MOUNTED);
		home.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
		idle();
		assertEquals("[Categories, Phone, SD card, USB]", tabs(bar));
		assertEquals("USB storage 1 is ready", ShadowToast.getTextOfLatestToast());

		// Categories is the page shown after launch, so its SD tile is found there; the click's
		// intent is captured instead of run, and is used to build FileManager next.
		shown(home.get()).findViewById(R.id.classify_SDlayout).performClick();
		Intent open = shadowOf(home.get()).getNextStartedActivity();
		// Home is paused as it would be with the browser in front, and it stays paused while the
		// unmount broadcast arrives.
		home.pause();
		Robolectric.buildActivity(FileManager.class, open).setup();
		idle();
		assertEquals("/SD card", ActivityData.CurPath);
		// The shadow's volume list only grows, so it is reset and rebuilt; otherwise the SD card
		// would be listed twice, once mounted and once unmounted.
		shadowOf(storage()).resetStorageVolumeList();
		volume("sd", Environment.MEDIA_UNMOUNTED);
		volume("usb", Environment.MEDIA_MOUNTED);
		// The browser is showing "/SD card", so this broadcast must move it off the gone storage,
		// and CurPath drops to the root "/".
		home.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(sd)));
		idle();
		assertEquals("SD card was removed", ShadowToast.getTextOfLatestToast());
		assertEquals("/", ActivityData.CurPath);
		// The tab list is checked only after resume, and by then the SD card tab must be gone.
		home.resume();
		idle();
		assertEquals("[Categories, Phone, USB]", tabs(bar));
	}

	/** A USB drive mounted while home is paused gets its tab on resume; the USB tile opens USB, only the second drive being mounted. */
	@Test
	public void usbMountedWhilePaused() throws Exception {
		volume("sd", Environment.MEDIA_MOUNTED);
		ActivityController<FileManagerTab> home = Robolectric.buildActivity(FileManagerTab.class).setup();
		idle();
		// Both USB volumes are added while home is paused and no broadcast is sent, so the resume
		// alone must pick them up.
		home.pause();
		volume("usb1", Environment.MEDIA_UNMOUNTED);
		volume("usb2", Environment.MEDIA_MOUNTED);
		home.resume();
		idle();
		// Two USB volumes, one of them unmounted, still give a single USB tab.
		assertEquals("[Categories, Phone, SD card, USB]", tabs(home.get().getActionBar()));
		shown(home.get()).findViewById(R.id.classify_USBlayout).performClick();
		// The tile starts FileManager with the virtual path "/USB" as its filePath extra.
		assertEquals("/USB", shadowOf(home.get()).getNextStartedActivity().getStringExtra("filePath"));
	}

	/** "*#0001#" in the new-folder box turns debug logging on and opens HideInfo on the storages; "*#0000#" turns it off. */
	@Test
	public void hideInfo() throws Exception {
		File sd = volume("sd", Environment.MEDIA_MOUNTED);
		FileManagerTab tab = launch();
		// Tab 1 is Phone, whose page holds the options button that newFolderName presses.
		tab.getActionBar().selectTab(tab.getActionBar().getTabAt(1));
		idle();
		newFolderName(tab, "*#0001#");
		assertTrue(DebugLog.bDebug);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(HideInfo.class.getName(), intent.getComponent().getClassName());
		// HideInfo is built from the captured intent; its info text has an "SD dir:" line and
		// "storageinfo:" lines for each storage's path and state, matched here against the SD
		// volume.
		HideInfo info = Robolectric.buildActivity(HideInfo.class, intent).setup().get();
		String text = ((TextView) info.findViewById(R.id.info)).getText().toString();
		assertTrue(text, text.contains("SD dir:" + sd.getPath() + "\n"));
		assertTrue(text, text.contains("storageinfo:path" + sd.getPath() + "\nstorageinfo:statemounted\n"));
		newFolderName(tab, "*#0000#");
		assertFalse(DebugLog.bDebug);
	}

	/** doV2R and doR2V map between the virtual roots and the internal and SD roots, both ways. */
	@Test
	public void pathMapping() throws Exception {
		String card = volume("sd", Environment.MEDIA_MOUNTED).getPath();
		String phone = mRoot.getPath();
		// Called after volume(), so the SD volume is already registered when the real paths are
		// read.
		VPathCom.initAllRealPath(RuntimeEnvironment.getApplication());
		assertEquals(phone + "/a", VirtualFileSystem.doV2R("/Phone/a", false));
		// A trailing slash is dropped: "/SD card/x/" gives the card folder plus "/x".
		assertEquals(card + "/x", VirtualFileSystem.doV2R("/SD card/x/", false));
		// A bare virtual root gives null unless the second argument is true, which then gives the
		// root's real folder.
		assertNull(VirtualFileSystem.doV2R("/SD card", false));
		assertEquals(card, VirtualFileSystem.doV2R("/SD card", true));
		assertNull(VirtualFileSystem.doV2R("/", true));
		// A path outside the virtual roots comes back unchanged from doV2R, whereas doR2V of such
		// a path gives null below.
		assertEquals("/etc", VirtualFileSystem.doV2R("/etc", false));
		// The SD root is the internal root's path plus "-sd", so it must not map under /Phone.
		assertEquals("/SD card/x", VirtualFileSystem.doR2V(card + "/x"));
		// Index 1 is the SD card storage; unmountedStorage reads the same index.
		assertEquals(1, VPathCom.getStorageIndexWithPath(card + "/x"));
		assertEquals("/Phone", VirtualFileSystem.doR2V(phone));
		assertEquals("/Phone/a", VirtualFileSystem.doR2V("/Phone", phone + "/a"));
		assertNull(VirtualFileSystem.doR2V("/etc"));
	}

	/** An unmounted or absent storage has the root "unmounted", an absent one is MEDIA_REMOVED, search keeps its virtual root. */
	@Test
	public void unmountedStorage() throws Exception {
		// Only an unmounted SD volume is added, so index 1 exists but is not mounted, and index 2
		// has no volume at all.
		volume("sd", Environment.MEDIA_UNMOUNTED);
		VPathCom.initAllRealPath(RuntimeEnvironment.getApplication());
		assertEquals("unmounted", VPathCom.getRPathWithIndex(1));
		assertEquals(Environment.MEDIA_UNMOUNTED, VPathCom.getStorageState(1));
		assertEquals("unmounted", VPathCom.getRPathWithIndex(2));
		assertEquals(Environment.MEDIA_REMOVED, VPathCom.getStorageState(2));
		// Index 7, far past the list, still gives "unmounted" rather than failing.
		assertEquals("unmounted", VPathCom.getRPathWithIndex(7));
		// Search roots keep the Phone root as its real folder, but the unmounted SD card only as
		// its virtual root "/SD card".
		assertArrayEquals(new String[] { mRoot.getPath(), "/SD card" }, VPathData.getRootChildsBySearch());
	}

	/** Types a name in the new-folder box (options menu, new folder) and presses OK. */
	private static void newFolderName(FileManagerTab tab, String name) {
		// optionmunu_button is on the page embedded in the selected tab, so it is looked up
		// through shown().
		shown(tab).findViewById(R.id.optionmunu_button).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The listener is called directly with the action_add item, as a tap on that menu entry
		// would.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_add));
		// The new-folder prompt is the latest AlertDialog, and its EditText_PROM field takes the
		// name.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.EditText_PROM)).setText(name);
		// OK hands the name to the app's handling, and idle() runs what that handling posts.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Adds a removable volume in the given state, on a new folder beside the storage folder. */
	private File volume(String name, String state) {
		// Example: with mRoot "/x/storage" and the name "sd", the volume folder is
		// "/x/storage-sd", a sibling and not a child, so it never lies inside the Phone root's
		// tree.
		File dir = new File(mRoot.getPath() + "-" + name);
		dir.mkdirs();
		Host.registerStats(dir);
		// Each call appends one more entry in the given state to the shadow list, so a second call
		// with the same name adds a second volume.
		shadowOf(storage()).addStorageVolume(new StorageVolume(name, dir, dir, name, false, true, false, false, false,
				0L, Process.myUserHandle(), null, name, state));
		return dir;
	}

	private static StorageManager storage() {
		return RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
	}

	private static FileManagerTab launch() {
		FileManagerTab tab = Robolectric.buildActivity(FileManagerTab.class).setup().get();
		idle();
		return tab;
	}

	private static void idle() {
		// The main looper's queue is run twenty times over, so tasks queued while an earlier pass
		// ran also get run before the caller asserts.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The window of the activity the selected tab embeds (its views are hidden from the tab's findViewById). */
	private static View shown(FileManagerTab tab) {
		return ((ViewGroup) tab.findViewById(R.id.fragment_content)).getChildAt(0);
	}

	private static String tabs(ActionBar bar) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < bar.getTabCount(); i++) {
			// Example: four tabs give "[Categories, Phone, SD card, USB]", in List.toString's
			// form, which the tests compare as one string.
			names.add(bar.getTabAt(i).getText().toString());
		}
		return names.toString();
	}

	private static String text(View view) {
		StringBuilder out = new StringBuilder();
		// Texts are collected depth first, one per line, so buttons and other TextView subclasses
		// count too; a contains() check then finds a file name anywhere on the page.
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
