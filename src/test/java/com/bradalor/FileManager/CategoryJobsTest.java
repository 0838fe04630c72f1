/*
 * Drives the category tab under Robolectric over a small storage tree that setUp writes before
 * each test, and checks what the tab, its list screens, the recent-files screen and the browser
 * show and start. Most tests reach the tab through firstTab or classify, open a tile's list
 * through list, then act on rows and read the started intents, dialogs and ActivityData. Worker
 * threads post their results to the main looper, so every wait goes through waitFor, which
 * advances the looper clock and sleeps in turn. HeldMedia stands in for the media provider so that
 * a list's search can be held open.
 */
package com.bradalor.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.CategorySearchFileActivity;
import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.Activity.FileManagerTab;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Activity.RecentActivity;
import com.bradalor.FileManager.Category.FileCategoryHelper;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.Process.File.FileProcess;
import com.bradalor.stubs.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Jobs of the category tab (issue 8) and the category rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {
	/**
	 * Storage root from Host.prepare, made fresh for each test; all expected paths and figures are
	 * relative to it.
	 */
	private File mRoot;

	@Before
	public void setUp() throws Exception {
		mRoot = Host.prepare();
		// The sizes fix the figures the tests assert: a.mp3 and b.mp3 make 500 bytes of music, and
		// the seven files make 1610 bytes across the six categories (300+200+1000+50+10+20+30).
		make("Music/b.mp3", 300);
		make("Music/a.mp3", 200);
		make("c.mp4", 1000);
		make("DCIM/p.jpg", 50);
		make("t.txt", 10);
		make("z.zip", 20);
		make("x.apk", 30);
	}

	/**
	 * Writes a zero-filled file of exactly size bytes, making its parent folders first so that
	 * nested names such as Music/b.mp3 work.
	 */
	private void make(String name, int size) throws Exception {
		File f = new File(mRoot, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[size]);
	}

	/** Runs the main looper, its clock in step with real time, until the condition holds (worker threads post to it). */
	static void waitFor(BooleanSupplier done) throws Exception {
		// At most 500 rounds of 20 ms looper time plus a 20 ms sleep, so about 10 s of real time.
		// The sleep gives worker threads time to run while the looper clock advances.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// Fails the test when the condition never held, instead of going on with a half-loaded
		// screen.
		assertTrue(done.getAsBoolean());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** FileManagerTab's first tab. */
	private static Activity firstTab() {
		// setup() runs create, start and resume; idling the main looper afterwards lets the tab
		// host start its child activities.
		FileManagerTab tab = Robolectric.buildActivity(FileManagerTab.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The tab's LocalActivityManager is read by reflection; the first tab's activity is
		// registered under the id "FileManagerClassify".
		return ((LocalActivityManager) ReflectionHelpers.getField(tab, "mLocalActivityManager"))
				.getActivity("FileManagerClassify");
	}

	/** FileManagerTab's first tab once the category figures are shown. */
	private Activity classify() throws Exception {
		Activity a = firstTab();
		View v = a.getWindow().getDecorView();
		// Waits for both music figures: two files, 200 + 300 = 500 bytes. Only then has the
		// category query finished, and only then may a test read any figure.
		waitFor(() -> text(v, R.id.category_content_music).endsWith("(2)")
				&& text(v, R.id.category_legend_music).endsWith(":500.00 B"));
		return a;
	}

	/** The list screen a category tile opens, once filled. */
	private CategorySearchFileActivity list(Activity a, int tile) throws Exception {
		// The tile click only starts the list through an intent; that intent is taken from the
		// shadow and built into a real activity here.
		a.findViewById(tile).performClick();
		CategorySearchFileActivity list = Robolectric.buildActivity(CategorySearchFileActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		AbsListView lv = list.findViewById(R.id.ListView_Search_Res);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		// Laying the list out at 480×800 creates its row views, so getChildAt and performItemClick
		// can reach them.
		lv.layout(0, 0, 480, 800);
		return list;
	}

	/** Picks an item of the context menu shown for a list row. */
	static void contextMenu(AbsListView lv, int row, String title) {
		// showContextMenuForChild shows the menu as an AlertDialog, which is then the latest
		// dialog; its list is searched by title.
		lv.showContextMenuForChild(lv.getChildAt(row));
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (menu.getAdapter().getItem(i).toString().equals(title)) {
				menu.performItemClick(null, i, i);
				return;
			}
		}
		// The error carries the title that was not found.
		throw new AssertionError(title);
	}

	/** Job: the category screen shows counts, sizes, the usage bar and the storage capacity. */
	@Test
	public void categoryScreen() throws Exception {
		// Three blocks in all, two free: with 4096-byte blocks, as the asserted 12288 shows, that
		// is 12.00 KB total and 8.00 KB free. Other is then 12288 − 8192 − 1610 = 2486 bytes,
		// shown as 2.43 KB.
		ShadowStatFs.registerStats(mRoot, 3, 2, 2);
		View v = classify().getWindow().getDecorView();
		String shown = "";
		for (int id : new int[] { R.id.category_content_video, R.id.category_content_picture, R.id.category_content_zip,
				R.id.category_legend_document, R.id.category_legend_other, R.id.sd_card_capacity }) {
			shown += text(v, id) + "|";
		}
		assertEquals("Videos\n(1)|Pictures\n(1)|Archives\n(1)|Documents:10.00 B|Other:2.43 KB|"
				+ "Phone: 8.00 KB free of 12.00 KB|", shown);
		// Gives posted work 700 ms of looper time before the bar's private mFullValue is read; it
		// must equal the total capacity, 3 × 4096.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(12288L, (long) ReflectionHelpers.getField(v.findViewById(R.id.category_bar), "mFullValue"));
	}

	/** Job: each category tile lists exactly its files, sorted, and a tap opens one. */
	@Test
	public void categoryLists() throws Exception {
		Activity a = classify();
		int[] tiles = { R.id.category_music, R.id.category_video, R.id.category_picture, R.id.category_document,
				R.id.category_zip, R.id.category_apk };
		// Expected names per tile, in the order of tiles. Music lists a.mp3 before b.mp3 even
		// though b.mp3 was written first.
		String[] expected = { "[a.mp3, b.mp3]", "[c.mp4]", "[p.jpg]", "[t.txt]", "[z.zip]", "[x.apk]" };
		CategorySearchFileActivity music = null;
		for (int i = 0; i < tiles.length; i++) {
			CategorySearchFileActivity list = list(a, tiles[i]);
			AbsListView lv = list.findViewById(R.id.ListView_Search_Res);
			List<String> names = new ArrayList<>();
			for (int j = 0; j < lv.getAdapter().getCount(); j++) {
				names.add(((File) lv.getAdapter().getItem(j)).getName());
			}
			assertEquals(expected[i], names.toString());
			// Keeps the first list built, the music one, for the tap below.
			music = music == null ? list : music;
		}
		AbsListView lv = music.findViewById(R.id.ListView_Search_Res);
		// Row 1 of the music list is b.mp3, so the view intent must carry that file's URI.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent open = shadowOf(music).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(new File(mRoot, "Music/b.mp3")),
				open.getAction() + " " + open.getData());
	}

	/** Job: an OTA tool starts the list with "OTAUpdate": it lists the zips, and a tap asks to update from one and finishes. */
	@Test
	public void otaUpdateFromList() throws Exception {
		// firstTab starts FileManagerTab before the list is built on its own.
		firstTab();
		Intent start = new Intent().putExtra("OTAUpdate", true);
		CategorySearchFileActivity list = Robolectric.buildActivity(CategorySearchFileActivity.class, start).setup().get();
		AbsListView lv = list.findViewById(R.id.ListView_Search_Res);
		// The start intent has no category extra, only OTAUpdate, and exactly one row is expected:
		// z.zip.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		lv.layout(0, 0, 480, 800);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent ota = shadowOf(list).getNextStartedActivity();
		// The OTA intent names the zip by absolute path in the OTAPath extra, not as the intent's
		// data.
		assertEquals("com.bradalor.action.LOCAL_OTA_UPDATE " + new File(mRoot, "z.zip"), ota.getAction() + " " + ota.getStringExtra("OTAPath"));
		assertTrue(list.isFinishing());
	}

	/** Rule: a list opened while an earlier list's search has not ended (a view intent closed that list at once) searches too. */
	@Test
	public void listWhileEarlierSearches() throws Exception {
		firstTab();
		// The latch starts closed, so every media query blocks until it is counted down.
		HeldMedia.sHold = new CountDownLatch(1);
		// Registers HeldMedia under the "media" authority for this test only.
		Robolectric.setupContentProvider(HeldMedia.class, "media");
		Intent music = new Intent().putExtra("category", R.id.category_music);
		try {
			// The first list starts with ACTION_VIEW and is destroyed at once, leaving its search
			// blocked in query.
			Robolectric.buildActivity(CategorySearchFileActivity.class, new Intent(music).setAction(Intent.ACTION_VIEW))
					.setup().destroy();
			CategorySearchFileActivity list = Robolectric.buildActivity(CategorySearchFileActivity.class, music).setup().get();
			// The latch opens only after the second list has started, so that list's search begins
			// while the earlier one is still pending.
			HeldMedia.sHold.countDown();
			AbsListView lv = list.findViewById(R.id.ListView_Search_Res);
			// Both music files must reach the second list.
			waitFor(() -> lv.getAdapter().getCount() == 2);
		} finally {
			// A second countdown on an open latch changes nothing; it frees any blocked query
			// thread if an assertion failed first.
			HeldMedia.sHold.countDown();
		}
	}

	/** The stand-in media provider, whose queries wait while sHold is closed. */
	public static class HeldMedia extends MediaStoreStandIn {
		/**
		 * Shared by the test and every query thread; each test sets a fresh latch before it
		 * registers the provider.
		 */
		static CountDownLatch sHold;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			try {
				// Blocks the calling thread until the latch is counted down.
				sHold.await();
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of returning a cursor.
				throw new AssertionError(e);
			}
			return super.query(uri, projection, selection, args, sort);
		}
	}

	/** Job: the list screen's context menu and bulk menu copy, cut, share and delete its files; then a tap opens again. */
	@Test
	public void listActions() throws Exception {
		CategorySearchFileActivity list = list(classify(), R.id.category_music);
		AbsListView lv = list.findViewById(R.id.ListView_Search_Res);
		File a = new File(mRoot, "Music/a.mp3");
		File b = new File(mRoot, "Music/b.mp3");
		contextMenu(lv, 0, "Copy");
		// CopyType 1 with a.mp3 as the only path records a copy.
		assertEquals("1 [" + a + "]", ActivityData.CopyType + " " + Arrays.toString(ActivityData.CopyPath));
		contextMenu(lv, 1, "Share");
		Intent share = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND + " " + Uri.fromFile(b), share.getAction() + " " + share.getExtras().get(Intent.EXTRA_STREAM));
		// Deleting row 0 needs the confirm dialog's positive button; the wait then covers both the
		// file's removal and the list dropping to one row.
		contextMenu(lv, 0, "Delete");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !a.exists() && lv.getAdapter().getCount() == 1);
		// Bulk cut is chosen from the options menu; after that a row tap checks the row instead of
		// opening it, so the operation button counts one.
		list.onOptionsItemSelected(shadowOf(list).getOptionsMenu().findItem(R.id.action_FileCut));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals("Cut (1)", text(list.getWindow().getDecorView(), R.id.Button_Operation));
		list.findViewById(R.id.Button_Operation).performClick();
		// CopyType 2 records a cut; b.mp3 is the only file left, and it is the checked one.
		assertEquals("2 [" + b + "]", ActivityData.CopyType + " " + Arrays.toString(ActivityData.CopyPath));
		// Once the bulk action has ended, a tap opens the file again rather than checking it.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(Uri.fromFile(b), shadowOf(list).getNextStartedActivity().getData());
	}

	/** Job: the Phone, SD card and USB tiles open those storages; Download and Bluetooth make and open their folders. */
	@Test
	public void storageTiles() throws Exception {
		// Both volumes are registered before classify starts the tab.
		volume("sd");
		volume("usb");
		Activity a = classify();
		int[] tiles = { R.id.classify_androidlayout, R.id.classify_SDlayout, R.id.classify_USBlayout,
				R.id.category_download, R.id.category_bluetooth };
		// The intents carry virtual paths under /Phone, /SD card and /USB, not real folders;
		// Download and bluetooth are under /Phone.
		String[] paths = { "/Phone", "/SD card", "/USB", "/Phone/Download", "/Phone/bluetooth" };
		for (int i = 0; i < tiles.length; i++) {
			a.findViewById(tiles[i]).performClick();
			assertEquals(paths[i], shadowOf(a).getNextStartedActivity().getStringExtra("filePath"));
		}
		// setUp makes neither folder, yet after the taps both exist under the phone root.
		assertTrue(new File(mRoot, "Download").isDirectory() && new File(mRoot, "bluetooth").isDirectory());
	}

	private File volume(String name) {
		// The volume folder sits beside the root, not inside it, named after the root plus "-" and
		// the given name.
		File dir = new File(mRoot.getParentFile(), mRoot.getName() + "-" + name);
		dir.mkdirs();
		Host.registerStats(dir);
		StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
		// Added to the shadow StorageManager as a mounted volume, with name used for its id and
		// description.
		shadowOf(sm).addStorageVolume(new StorageVolume(name, dir, dir, name, false, true, false, false, false,
				0L, Process.myUserHandle(), null, name + "-0", Environment.MEDIA_MOUNTED));
		return dir;
	}

	/** Job: recent files lists the files opened before, newest first; a tap opens one; Clear empties it. */
	@Test
	public void recentFiles() throws Exception {
		Activity a = classify();
		AbsListView lv = list(a, R.id.category_music).findViewById(R.id.ListView_Search_Res);
		// Taps b.mp3 first and then a.mp3; the recent list must show a.mp3 first, so it runs
		// newest first.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		a.findViewById(R.id.category_recently).performClick();
		Activity recent = Robolectric.buildActivity(RecentActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		ListView rl = recent.findViewById(R.id.recent_ls);
		// Layout creates the recent rows as children.
		rl.layout(0, 0, 480, 800);
		assertEquals("a.mp3 b.mp3", text(rl.getChildAt(0), R.id.file_name) + " " + text(rl.getChildAt(1), R.id.file_name));
		rl.performItemClick(rl.getChildAt(1), 1, 1);
		assertEquals(Uri.fromFile(new File(mRoot, "Music/b.mp3")), shadowOf(recent).getNextStartedActivity().getData());
		recent.findViewById(R.id.clear_recent_button).performClick();
		// Clear drops the adapter altogether rather than leaving an empty one, and shows the empty
		// layout.
		assertNull(rl.getAdapter());
		assertEquals(View.VISIBLE, recent.findViewById(R.id.LayoutEmptyRecent).getVisibility());
	}

	/** Job: while browsing, folders show their item counts and, in zh_CN, the names of app_dir_name_48. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void folderInfo() throws Exception {
		// The storage root as on a device; the name cache is per process, so it is emptied here.
		File root = new File(mRoot, "storage/emulated/0");
		// Movies holds one file and Other stays empty; the expected rows below read 1 items and
		// Empty folder for them.
		make("storage/emulated/0/Movies/m.mp4", 5);
		new File(root, "Other").mkdirs();
		// Pointing external storage at this folder makes it the Phone root that the browser opens.
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		Host.registerStats(root);
		ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProcess.class, "ChineseNameCache").clear();
		Activity a = firstTab();
		a.findViewById(R.id.classify_androidlayout).performClick();
		FileManager fm = Robolectric.buildActivity(FileManager.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		AbsListView lv = fm.findViewById(R.id.ListView_FileBrowse_Info);
		// Four rows: bluetooth, Download, Movies and Other, as the expected list shows.
		waitFor(() -> lv.getChildCount() == 4);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			List<String> texts = texts(lv.getChildAt(i), new ArrayList<>());
			// Texts come in view order: the first is the name, followed by "   |   " and the zh_CN
			// name where one exists; the third is the item count.
			rows.add(texts.get(0) + " " + texts.get(2));
		}
		assertEquals("[bluetooth   |   蓝牙 Empty folder, Download   |   下载 Empty folder, Movies   |   视频 1 items,"
				+ " Other Empty folder]", rows.toString());
	}

	/** Rule: which files fall in which category, counted per storage (0 phone, 1 SD card, 2 both). */
	@Test
	public void categoryRules() throws Exception {
		// One byte each: i.wav is music, h.3gp video, g.png a picture, d.pdf, e.docx and f.html
		// documents, k.APK an app in upper case, and j.xyz in no category.
		for (String name : new String[] { "i.wav", "h.3gp", "g.png", "d.pdf", "e.docx", "f.html", "k.APK", "j.xyz" }) {
			make(name, 1);
		}
		File sd = volume("sd");
		new File(sd, "s.mp3").createNewFile();
		// Runs once the SD volume is registered and before the helper is made.
		VPathCom.initAllRealPath(RuntimeEnvironment.getApplication());
		FileCategoryHelper helper = new FileCategoryHelper(RuntimeEnvironment.getApplication());
		String counts = "";
		// Storage 0 is the phone, 1 the SD card and 2 both.
		for (int storage = 0; storage < 3; storage++) {
			helper.refreshCategoryInfo(storage);
			for (int i = 0; i < 6; i++) {
				// One digit per category in sCategories order. Phone: music a, b, i = 3; video c,
				// h = 2; pictures p, g = 2; documents t, d, e, f = 4; zip 1; apk x, k = 2, giving
				// 322412. The SD card has only s.mp3, giving 100000, and both together give
				// 422412.
				counts += helper.getCategoryInfos(storage).get(FileCategoryHelper.sCategories[i]).count;
			}
			counts += " ";
		}
		// Music, Video, Picture, Doc, Zip, Apk of the phone, the SD card and both
		assertEquals("322412 100000 422412 ", counts);
	}

	/** Rule: Other is total - free - the categories, and 0 when the categories exceed the used space. */
	@Test
	public void otherNeverBelowZero() throws Exception {
		// All 1000 blocks free leaves no used space, so total − free − 1610 bytes of categories
		// comes to −1610, which must show as 0 B.
		ShadowStatFs.registerStats(mRoot, 1000, 1000, 1000);
		assertEquals("Other:0 B", text(classify().getWindow().getDecorView(), R.id.category_legend_other));
	}

	/** Adds the texts of the view's TextViews, in order. */
	static List<String> texts(View v, List<String> out) {
		// Depth-first, each parent before its children, so a row's texts come in layout order.
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		// For a view that is not a ViewGroup the loop ends at once, so it adds at most its own
		// text.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}
}
