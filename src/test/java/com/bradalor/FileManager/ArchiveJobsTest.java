package com.bradalor.FileManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.EditText;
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
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip, unzip, set as, properties, OTA and low storage, run from the Phone tab's FileManager through its context menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Idles the main looper until the condition holds (worker threads run meanwhile). */
	static void waitFor(BooleanSupplier cond) throws Exception {
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		idle();
		assertTrue(cond.getAsBoolean());
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void click(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	/** FileManagerTab from the launcher, its Phone tab selected; returns the embedded FileManager. */
	static FileManager phone() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName("com.bradalor.FileManager.Activity", FileManagerTab.class.getName());
		FileManagerTab tab = Robolectric.buildActivity(FileManagerTab.class, intent).setup().get();
		idle();
		tab.getActionBar().selectTab(tab.getActionBar().getTabAt(1));
		idle();
		LocalActivityManager lam = ReflectionHelpers.getField(tab, "mLocalActivityManager");
		return (FileManager) lam.getActivity("FileManagerActivity");
	}

	/** Long-press menu of the file's row (as AbsListView shows it), then a tap on the item. */
	static void menu(FileManager fm, File file, int itemId) throws Exception {
		FileBrowse fb = fm.getFileBrowse();
		AbsListView list = fb.getAbsListView();
		waitFor(() -> fb.getAdapter().getFilePosition(file.getPath()) >= 0);
		int pos = fb.getAdapter().getFilePosition(file.getPath());
		list.setSelection(pos);
		waitFor(() -> list.getChildAt(pos - list.getFirstVisiblePosition()) != null);
		assertTrue(list.showContextMenuForChild(list.getChildAt(pos - list.getFirstVisiblePosition())));
		idle();
		ListView items = dialog().getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
				items.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		fail("no menu item " + itemId);
	}

	/** Fails unless both trees hold the same names, folders and bytes. */
	static void assertSameTree(File a, File b) throws Exception {
		assertEquals(b.getPath(), a.isDirectory(), b.isDirectory());
		if (a.isDirectory()) {
			String[] na = a.list(), nb = b.list();
			Arrays.sort(na);
			Arrays.sort(nb);
			assertArrayEquals(b.getPath(), na, nb);
			for (String n : na) {
				assertSameTree(new File(a, n), new File(b, n));
			}
		} else {
			assertArrayEquals(b.getPath(), Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
		}
	}

	/** A folder with text, a GBK-only name, binary data and an empty folder. */
	static File tree(File dir) throws Exception {
		write(new File(dir, "a.txt"), "alpha");
		write(new File(dir, "笔记.txt"), "notes");
		byte[] bin = new byte[70000];
		new Random(1).nextBytes(bin);
		new File(dir, "sub").mkdirs();
		Files.write(new File(dir, "sub/b.bin").toPath(), bin);
		new File(dir, "empty").mkdirs();
		return dir;
	}

	static void zip(File zip, String... names) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String n : names) {
				out.putNextEntry(new ZipEntry(n));
				out.write(n.getBytes());
			}
		}
	}

	/** Zip a folder of several items (name dialog, existing zip refused), unzip it (GBK) under Extract; a zip-slip zip fails whole. */
	@Test
	public void zipAndUnzip() throws Exception {
		File root = Host.prepare();
		File docs = tree(new File(root, "docs"));
		File zip = new File(root, "docs.zip");
		File slip = new File(root, "slip.zip");
		zip(slip, "ok.txt", "../slipX/evil.txt");
		FileManager fm = phone();
		menu(fm, docs, R.id.action_FileZip);
		assertEquals("docs", ((EditText) dialog().findViewById(R.id.EditText_PROM)).getText().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> str(R.string.FileZipProgressDlg_RESDLG_ZIP_OK).equals(toast()));
		byte[] made = Files.readAllBytes(zip.toPath());
		menu(fm, docs, R.id.action_FileZip);
		click(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> str(R.string.FileZipProgressDlg_RESDLG_ZIP_EXITS).equals(toast()));
		assertArrayEquals(made, Files.readAllBytes(zip.toPath()));

		menu(fm, zip, R.id.action_FileUnzip);
		assertEquals("GBK", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		click(AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> str(R.string.FileUnzipProgressDlg_RESDLG_UNZIP_OK).equals(toast()));
		assertSameTree(docs, new File(root, "Extract/docs/docs"));

		menu(fm, slip, R.id.action_FileUnzip);
		click(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> str(R.string.FileUnzipProgressDlg_RESDLG_UNZIP_ERR).equals(toast()));
		assertFalse(new File(root, "Extract/slip").exists());
		assertFalse(new File(root, "Extract/slipX").exists());
	}

	/** doFileZip / doFileUnzip: several sources round trip; entries escaping the target (also a sibling sharing its prefix) are refused. */
	@Test
	public void zipRules() throws Exception {
		File root = Host.prepare();
		File src = tree(new File(root, "src"));
		File zip = new File(root, "two.zip");
		FileProcess.doFileZip(null, new String[] { new File(src, "a.txt").getPath(), new File(src, "sub").getPath() }, zip.getPath());
		File out = new File(root, "out");
		FileProcess.doFileUnzip(null, zip.getPath(), out.getPath(), "GBK");
		new File(src, "笔记.txt").delete();
		new File(src, "empty").delete();
		assertSameTree(src, out);

		for (String bad : new String[] { "../evil.txt", "../outX/evil.txt", "in/../../evil.txt" }) {
			zip(zip, bad);
			try {
				FileProcess.doFileUnzip(null, zip.getPath(), out.getPath(), "UTF-8");
				fail(bad);
			} catch (RuntimeException expected) {
			}
		}
		assertFalse(new File(root, "evil.txt").exists());
		assertFalse(new File(root, "outX").exists());
	}
}
