/*
 * Drives archive and storage jobs end to end under Robolectric. Each test prepares files under the
 * root from Host.prepare, opens FileManagerTab's Phone tab to reach its embedded FileManager, and
 * picks items from a file row's long-press menu. Results are read back from the latest toast, the
 * latest AlertDialog's views, started intents, content provider rows and the files on disk. Jobs
 * run on worker threads, so every step that depends on one goes through waitFor, which idles the
 * main looper and sleeps until a condition holds. The helpers keep no state of their own; they
 * rely on what Robolectric's shadows record, such as the latest dialog and toast.
 */
package com.bradalor.FileManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.Activity.FileManagerTab;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BroadcastReceiver.StorageReceiverEvent;
import com.bradalor.FileManager.FileCom.FileInfo;
import com.bradalor.FileManager.FileCom.FileSizeUnit;
import com.bradalor.FileManager.Process.File.FileProcess;
import com.bradalor.FileManager.View.FileBrowse.FileBrowse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip, unzip, set as, properties, OTA and low storage, run from the Phone tab's FileManager through its context menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {

	/**
	 * Advances the main looper's clock by 20 ms and runs messages due within that window, so
	 * results that workers post to the main thread get delivered.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Idles the main looper until the condition holds (workers run meanwhile). */
	static void waitFor(BooleanSupplier cond) throws Exception {
		// Allows up to 500 rounds, each with a 10 ms real sleep that lets worker threads progress,
		// so a condition has about 5 s of real time.
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		// One more idle delivers anything the last round posted, and the assert turns a timeout
		// into a failure instead of a silent pass.
		idle();
		assertTrue(cond.getAsBoolean());
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void toast(int id) throws Exception {
		// Only the latest toast is compared, so the job's toast must be the most recent one shown.
		waitFor(() -> str(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(int id) {
		// Reads a TextView of the latest dialog by its id; the cast and getText fail if that
		// dialog has no such view.
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void click(int button) {
		// Acts on whichever dialog was shown last, so callers must be sure the intended dialog is
		// the latest one.
		dialog().getButton(button).performClick();
		idle();
	}

	static void write(File file, String text) throws Exception {
		// Creates missing parent folders first, so nested paths such as b/c.txt can be written
		// directly.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	/** FileManagerTab from the launcher, its Phone tab selected; returns the embedded FileManager. */
	static FileManager phone() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() takes the activity through create, start and resume; the idle that follows lets
		// posted layout and loading work run before the tab switch.
		FileManagerTab tab = Robolectric.buildActivity(FileManagerTab.class, intent).setup().get();
		idle();
		// Selects tab 1, the Phone tab, before looking up the embedded FileManager.
		tab.getActionBar().selectTab(tab.getActionBar().getTabAt(1));
		idle();
		// The LocalActivityManager is a private field read by reflection; the embedded activity is
		// registered under the id FileManagerActivity.
		LocalActivityManager lam = ReflectionHelpers.getField(tab, "mLocalActivityManager");
		return (FileManager) lam.getActivity("FileManagerActivity");
	}

	/** Long-press menu of the file's row, then a tap on the item. */
	static void menu(FileManager fm, File file, int itemId) throws Exception {
		FileBrowse fb = fm.getFileBrowse();
		AbsListView list = fb.getAbsListView();
		// The adapter fills on a worker, so this waits until the file's path is listed before
		// asking for its position.
		waitFor(() -> fb.getAdapter().getFilePosition(file.getPath()) >= 0);
		int pos = fb.getAdapter().getFilePosition(file.getPath());
		// Only visible rows have child views, and child indexes count from the first visible
		// position; hence the scroll to the row and the pos - getFirstVisiblePosition() index.
		list.setSelection(pos);
		waitFor(() -> list.getChildAt(pos - list.getFirstVisiblePosition()) != null);
		// showContextMenuForChild returns false when no context menu is shown for the row, which
		// fails the test here.
		assertTrue(list.showContextMenuForChild(list.getChildAt(pos - list.getFirstVisiblePosition())));
		idle();
		// The context menu appears as a dialog whose list items are MenuItems; the scan has no
		// bound, so the wanted id must be in the menu.
		ListView items = dialog().getListView();
		int i = 0;
		while (((MenuItem) items.getItemAtPosition(i)).getItemId() != itemId) {
			i++;
		}
		items.performItemClick(null, i, i);
		idle();
	}

	/**
	 * Compares two trees recursively. Folders must list the same names, with order ignored through
	 * the TreeSets, and files must hold identical bytes. An extra or missing entry on either side
	 * fails at the name check.
	 */
	static void assertSameTree(File a, File b) throws Exception {
		if (a.isDirectory()) {
			assertEquals(new TreeSet<>(Arrays.asList(a.list())), new TreeSet<>(Arrays.asList(b.list())));
			for (String n : a.list()) {
				assertSameTree(new File(a, n), new File(b, n));
			}
		} else {
			// The message is b's path, so a failure names the file that differs.
			assertArrayEquals(b.getPath(), Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
		}
	}

	/** A folder with text, a GBK-only name, binary data and an empty folder. */
	static File tree(File dir) throws Exception {
		// Covers a plain file, a non-ASCII name, an empty folder that survives a round trip only
		// if folder entries are kept, and a 70000-byte file in a subfolder.
		write(new File(dir, "a.txt"), "alpha");
		write(new File(dir, "笔记.txt"), "notes");
		new File(dir, "empty").mkdirs();
		new File(dir, "sub").mkdirs();
		Files.write(new File(dir, "sub/b.bin").toPath(), random(70000));
		return dir;
	}

	static byte[] random(int size) {
		byte[] b = new byte[size];
		// Seeding Random with the size makes the bytes the same on every run for a given size.
		new Random(size).nextBytes(b);
		return b;
	}

	/**
	 * Each entry holds its own name as content. Names are stored as given, so relative paths with
	 * .. can be written to build an archive that escapes its target.
	 */
	static void zip(File zip, String... names) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String n : names) {
				out.putNextEntry(new ZipEntry(n));
				out.write(n.getBytes());
			}
		}
	}

	/** Zip a folder of several items (an existing zip refused), unzip it under Extract; a zip-slip zip fails whole. */
	@Test
	public void zipAndUnzip() throws Exception {
		File root = Host.prepare();
		File docs = tree(new File(root, "docs"));
		File zip = new File(root, "docs.zip"), slip = new File(root, "slip.zip");
		// slip.zip holds a normal entry and one that climbs out with ../, to check that unzip
		// refuses the whole archive.
		zip(slip, "ok.txt", "../slipX/evil.txt");
		FileManager fm = phone();
		menu(fm, docs, R.id.action_FileZip);
		// The zip dialog proposes the folder name as the archive name, and the positive button
		// accepts it, writing docs.zip next to the folder.
		assertEquals("docs", text(R.id.EditText_PROM));
		click(AlertDialog.BUTTON_POSITIVE);
		toast(R.string.FileZipProgressDlg_RESDLG_ZIP_OK);
		// An old modification time lets the test prove that the second zip left the existing
		// archive untouched.
		zip.setLastModified(1000000);
		menu(fm, docs, R.id.action_FileZip);
		click(AlertDialog.BUTTON_POSITIVE);
		toast(R.string.FileZipProgressDlg_RESDLG_ZIP_EXITS);
		assertEquals(1000000, zip.lastModified());

		// The archive extracts into Extract/docs, named after the zip, and the zipped folder docs
		// sits inside it, hence Extract/docs/docs.
		menu(fm, zip, R.id.action_FileUnzip);
		click(AlertDialog.BUTTON_NEGATIVE); // GBK
		toast(R.string.FileUnzipProgressDlg_RESDLG_UNZIP_OK);
		assertSameTree(docs, new File(root, "Extract/docs/docs"));

		menu(fm, slip, R.id.action_FileUnzip);
		click(AlertDialog.BUTTON_POSITIVE);
		toast(R.string.FileUnzipProgressDlg_RESDLG_UNZIP_ERR);
		// Neither the target folder nor the escaping path may exist, so nothing from the slip
		// archive was written, not even ok.txt.
		assertFalse(new File(root, "Extract/slip").exists());
		assertFalse(new File(root, "Extract/slipX").exists());
	}

	/** An upper-case .ZIP unzips; a damaged zip fails and leaves what its Extract folder held before. */
	@Test
	public void unzipUpperCaseAndDamaged() throws Exception {
		File root = Host.prepare();
		File upper = new File(root, "PICS.ZIP"), damaged = new File(root, "old.zip"), kept = new File(root, "Extract/old/kept.txt");
		zip(upper, "p.txt");
		write(damaged, "not a zip");
		write(kept, "kept");
		FileManager fm = phone();
		menu(fm, upper, R.id.action_FileUnzip);
		click(AlertDialog.BUTTON_POSITIVE);
		toast(R.string.FileUnzipProgressDlg_RESDLG_UNZIP_OK);
		// The target folder drops the extension whatever its case: PICS.ZIP extracts into
		// Extract/PICS.
		assertTrue(new File(root, "Extract/PICS/p.txt").exists());
		menu(fm, damaged, R.id.action_FileUnzip);
		click(AlertDialog.BUTTON_POSITIVE);
		toast(R.string.FileUnzipProgressDlg_RESDLG_UNZIP_ERR);
		// kept.txt sits in Extract/old, the folder old.zip would extract into, and must survive
		// the failed unzip.
		assertTrue(kept.exists());
	}

	/** Zip of several sources round trip; entries escaping the target (or into a prefix-sharing sibling) refused. */
	@Test
	public void zipRules() throws Exception {
		File root = Host.prepare();
		File src = tree(new File(root, "src"));
		File zip = new File(root, "two.zip");
		FileProcess.doProcessFlg = true; // as the progress dialogs set it
		// Zips one file and one folder from src into a single archive, called with a null first
		// argument. The entries keep the sources' names, so a.txt and sub end up at the archive
		// root.
		FileProcess.doFileZip(null, new String[] { new File(src, "a.txt").getPath(), new File(src, "sub").getPath() }, zip.getPath());
		File out = new File(root, "out");
		FileProcess.doFileUnzip(null, zip.getPath(), out.getPath(), "GBK");
		// Removing the two items that were not zipped (the empty folder can be deleted because it
		// has no children) leaves src as the expected tree for out.
		new File(src, "笔记.txt").delete();
		new File(src, "empty").delete();
		assertSameTree(src, out);

		// Each bad name is written alone into the same zip, overwriting it: a plain parent escape,
		// a sibling whose name starts with the target's name out, and a path that escapes only
		// after normalization.
		for (String bad : new String[] { "../evil.txt", "../outX/evil.txt", "in/../../evil.txt" }) {
			zip(zip, bad);
			try {
				FileProcess.doFileUnzip(null, zip.getPath(), out.getPath(), "UTF-8");
				// fail() throws an AssertionError, which is not a RuntimeException, so a missing
				// refusal is not swallowed by the catch.
				fail(bad);
			} catch (RuntimeException expected) {
			}
		}
		// Checked after all three attempts: no escaping entry created a file next to out or in the
		// outX sibling.
		assertFalse(new File(root, "evil.txt").exists());
		assertFalse(new File(root, "outX").exists());
	}

	/** Set as: image and video go to an ATTACH_DATA chooser with their MediaStore URI; audio becomes the ringtone. */
	@Test
	public void setAs() throws Exception {
		File root = Host.prepare();
		// One image, one video and one audio file, told apart only by extension; their content
		// does not matter.
		File[] files = { new File(root, "p.jpg"), new File(root, "v.mp4"), new File(root, "r.mp3") };
		for (File f : files) {
			write(f, "media");
		}
		FileManager fm = phone();
		// For the first two files the started activity is a chooser whose EXTRA_INTENT carries
		// ATTACH_DATA. Its data URI must resolve, through MediaStore's _data column, to the file's
		// path.
		for (int i = 0; i < 2; i++) {
			menu(fm, files[i], R.id.action_FileSetTo);
			Intent attach = shadowOf(fm).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
			assertEquals(i == 0 ? "image/*" : "video/*", attach.getType());
			assertEquals(files[i].getPath(), data(attach.getData(), "_data"));
		}
		menu(fm, files[2], R.id.action_FileSetTo);
		// Audio shows a list dialog first, and position 0 is the choice that ends with the
		// setRingtone_Ok toast.
		dialog().getListView().performItemClick(null, 0, 0);
		toast(R.string.setRingtone_Ok);
		// The system ringtone setting holds a content URI; querying it checks that it points at
		// r.mp3 and that the row is flagged is_ringtone.
		Uri ring = Uri.parse(Settings.System.getString(fm.getContentResolver(), Settings.System.RINGTONE));
		assertEquals(files[2].getPath(), data(ring, "_data"));
		assertEquals("1", data(ring, "is_ringtone"));
	}

	/**
	 * Reads one column of the first row at the URI. An empty result fails the assert, and
	 * try-with-resources closes the cursor.
	 */
	static String data(Uri uri, String column) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { column }, null, null, null)) {
			assertTrue(c.moveToFirst());
			return c.getString(0);
		}
	}

	/**
	 * Formats sizes with FileInfo.getFileSize and the same flags, so expected and displayed
	 * strings can be compared exactly.
	 */
	static String size(long bytes) {
		return FileInfo.getFileSize(bytes, FileSizeUnit.UNIT_B, true, true);
	}

	static void properties(FileManager fm, File file) throws Exception {
		menu(fm, file, R.id.action_FileProperty);
		// The property values are computed on a worker; layout_prop becoming visible marks that
		// they are filled in.
		waitFor(() -> dialog().findViewById(R.id.layout_prop).getVisibility() == View.VISIBLE);
	}

	/** Properties of a folder (size, counts) and of the phone storage (use); OTA update for a .zip in the phone root. */
	@Test
	public void propertiesAndOta() throws Exception {
		File root = Host.prepare();
		File docs = new File(root, "docs"), update = new File(root, "update.zip");
		write(new File(docs, "a.txt"), "abc");
		write(new File(docs, "b/c.txt"), "defg");
		zip(update, "x");
		FileManager fm = phone();
		properties(fm, docs);
		// The size is recursive, 3 + 4 = 7 bytes, while both counts cover only the direct children
		// of docs: the file a.txt and the folder b.
		assertEquals(size(7), text(R.id.tv_file_large));
		assertEquals("1", text(R.id.tv_file_num));
		assertEquals("1", text(R.id.tv_filefolder_num));

		// A .zip in the phone root offers the OTA item, which starts the custom action with the
		// file's path in the OTAPath extra.
		menu(fm, update, R.id.action_OTAUpdate);
		Intent ota = shadowOf(fm).getNextStartedActivity();
		assertEquals("com.bradalor.action.LOCAL_OTA_UPDATE", ota.getAction());
		assertEquals(update.getPath(), ota.getStringExtra("OTAPath"));

		// Crumb 0 leads to the virtual root, where phone storage is listed under the name
		// Directory_NAME_ANDROID.
		fm.getDirectoryIndex().toggle(null, 0, 0); // the root crumb
		properties(fm, new File("/" + str(R.string.Directory_NAME_ANDROID)));
		// StatFs on the prepared root supplies the expected figures, so the dialog must report the
		// volume that holds the Phone storage.
		StatFs fs = new StatFs(root.getPath());
		assertEquals(size(fs.getTotalBytes()), text(R.id.tv_total_space));
		assertEquals(size(fs.getAvailableBytes()), text(R.id.tv_available_space));
	}

	/** ACTION_DEVICE_STORAGE_LOW warns once; during a paste it pauses the copy until Continue. */
	@Test
	public void lowStorage() throws Exception {
		File root = Host.prepare();
		// 32 << 20 is 32 MiB, large enough that the copy is still running when the broadcast
		// arrives.
		byte[] big = random(32 << 20);
		File src = new File(root, "big.bin"), dst = new File(root, "dst"), copy = new File(dst, "big.bin");
		Files.write(src.toPath(), big);
		dst.mkdirs();
		FileManager fm = phone();
		// mWarningShowed is static and may already be set by another test in the same JVM;
		// clearing it makes the first broadcast show the warning.
		ReflectionHelpers.setStaticField(StorageReceiverEvent.class, "mWarningShowed", false); // as in a new process
		Intent low = new Intent(Intent.ACTION_DEVICE_STORAGE_LOW);
		fm.sendBroadcast(low);
		idle();
		Object warning = dialog();
		assertEquals(str(R.string.StorageReceiverEvent_MSG_NORMAL), text(android.R.id.message));
		click(AlertDialog.BUTTON_POSITIVE);
		fm.sendBroadcast(low);
		idle();
		// After the warning is dismissed, a second broadcast shows no new dialog; the latest
		// dialog is still the first warning.
		assertSame(warning, dialog());

		menu(fm, src, R.id.action_FileCopy);
		menu(fm, dst, R.id.action_FileOpen);
		// Copy marks the source, Open enters dst, and Paste through FileManager's menu handler
		// starts the copy into dst.
		fm.MenuItemClick(R.id.action_FilePaste);
		// Waiting for doCopyProcessFlg makes the broadcast below arrive while the copy is running.
		waitFor(() -> FileProcess.doCopyProcessFlg);
		fm.sendBroadcast(low);
		idle();
		// During a copy the warning text gains the copy part after the normal message.
		assertEquals(str(R.string.StorageReceiverEvent_MSG_NORMAL) + str(R.string.StorageReceiverEvent_MSG_COPY), text(android.R.id.message));
		// The copy is sampled twice 300 ms apart; a length that stays the same while still short
		// of 32 MiB shows that the copy is paused, not finished.
		Thread.sleep(300);
		long paused = copy.length();
		Thread.sleep(300);
		assertEquals(paused, copy.length());
		assertTrue(paused < big.length);
		// Continue resumes the copy, which must then finish with every byte of the source.
		click(AlertDialog.BUTTON_POSITIVE);
		toast(R.string.FilePasteProgressDlg_RESDLG_PASTING_OK);
		assertArrayEquals(big, Files.readAllBytes(copy.toPath()));
	}
}
