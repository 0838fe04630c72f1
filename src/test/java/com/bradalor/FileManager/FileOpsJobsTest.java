/*
 * Drives FileManager through FileManagerTab's Phone tab and runs new folder, copy, cut, paste,
 * delete, share and rename as a user would: through the options popup, the context menu,
 * action-mode select-all and the bottom operation button. launch builds a fresh storage and stores
 * it and the FileManager in static fields that every helper reads, so each test must call launch
 * first. File work runs on worker threads that post to the main looper, so each step ends in idle
 * or waitFor, and loading tells when the folder list and any progress dialog are done. Selections
 * and the clipboard are checked through ActivityData's static fields.
 */
package com.bradalor.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.Activity.FileManagerTab;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.SystemGuardFile;
import com.bradalor.FileManager.Process.File.FileProcess;
import com.bradalor.FileManager.View.Button.MenuButton;
import com.bradalor.FileManager.View.Com.FileProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * File jobs run from FileManager as FileManagerTab's Phone tab starts it, on files the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOpsJobsTest {
	/**
	 * Set by launch; the tests and read give paths relative to it.
	 */
	static File sRoot;
	/**
	 * The Phone tab's FileManager from the latest launch.
	 */
	static FileManager sFm;

	/** New folder from FileManager's menu: the default name, then a typed one. */
	@Test
	public void newFolder() throws Exception {
		launch();
		menu(R.id.action_add);
		// The dialog's edit field offers the default name, and ok accepts it.
		assertEquals("New folder", edit().getText().toString());
		ok();
		assertEquals("Folder created", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(sRoot, "New folder").isDirectory());
		menu(R.id.action_add);
		// With "New folder" taken, the next default name gets " (2)".
		assertEquals("New folder (2)", edit().getText().toString());
		edit().setText("typed");
		ok();
		assertTrue(new File(sRoot, "typed").isDirectory());
	}

	/** Multi-select copy of a whole folder's items, then paste into another folder. */
	@Test
	public void copyThenPaste() throws Exception {
		// Each file holds its own path as text, so read can tell where a copy came from.
		launch("src/a.txt", "src/sub/c.txt", "dst/");
		open("src");
		menu(R.id.action_FileCopy);
		// Select-all in src picks two items, a.txt and the folder sub, and the button counts both.
		selectAllAndRun("Copy (2)");
		open("..");
		open("dst");
		menu(R.id.action_FilePaste);
		waitToast("Pasted");
		assertEquals("src/a.txt", read("dst/a.txt"));
		assertEquals("src/sub/c.txt", read("dst/sub/c.txt"));
		// Copying leaves the source in place.
		assertTrue(new File(sRoot, "src/a.txt").exists());
		// dst now lists a.txt and sub.
		waitFor(() -> sFm.getFileBrowse().getAdapter().getCount() == 2);
		assertEquals(2, sFm.getFileBrowse().getAdapter().getCount());
	}

	/** Context-menu cut of a file, then paste into another folder moves it. */
	@Test
	public void cutThenPaste() throws Exception {
		launch("src/a.txt", "dst/");
		open("src");
		contextItem("a.txt", R.id.action_FileCut);
		open("..");
		open("dst");
		menu(R.id.action_FilePaste);
		waitToast("Moved");
		assertEquals("src/a.txt", read("dst/a.txt"));
		// Paste after a cut moves the file: the source is gone and CopyPath is cleared.
		assertFalse(new File(sRoot, "src/a.txt").exists());
		assertEquals(null, ActivityData.CopyPath);
	}

	/** The file buttons: their row shows once a context copy leaves a selection; each action-mode menu item runs its own action. */
	@Test
	public void fileButtons() throws Exception {
		launch("a.txt");
		View row = sFm.findViewById(R.id.FrameLayout_FileButton);
		// The button row stays hidden until something is selected.
		assertEquals(View.GONE, row.getVisibility());
		contextItem("a.txt", R.id.action_FileCopy);
		assertEquals(View.VISIBLE, row.getVisibility());
		// A separate popup over the context menu resource. Building MenuButton over its menu makes
		// performIdentifierAction run the cut, which sets CopyType to 2.
		PopupMenu popup = new PopupMenu(sFm, row);
		popup.inflate(R.menu.context_menu);
		new MenuButton(sFm, popup.getMenu(), null);
		popup.getMenu().performIdentifierAction(R.id.action_FileCut, 0);
		assertEquals(2, ActivityData.CopyType);
	}

	/** Multi-select delete, confirmed, removes files and folders with their contents. */
	@Test
	public void delete() throws Exception {
		launch("src/a.txt", "src/sub/deep/c.txt");
		open("src");
		menu(R.id.action_FileDel);
		selectAllAndRun("Delete (2)");
		// The confirm message names the items, the folder sub among them.
		assertTrue(message().contains("sub"));
		ok();
		waitToast("Deleted");
		// src remains but is empty: sub went together with deep/c.txt inside it.
		assertEquals(0, new File(sRoot, "src").list().length);
	}

	/**
	 * Cancel while deleting stops the delete: the folder after the one being deleted stays, and
	 * the result is handled once. A watcher clears the flag, as the cancel button does first, as
	 * soon as the worker starts; the button then posts the result.
	 */
	@Test
	public void deleteCancelled() throws Exception {
		launch("src/a/", "src/b/");
		open("src");
		menu(R.id.action_FileDel);
		selectAllAndRun("Delete (2)");
		// The confirm message lists both folders in deletion order, so their positions in it tell
		// which goes first.
		boolean aFirst = message().indexOf("src/a") < message().indexOf("src/b"); // the order of deleting
		File first = new File(sRoot, aFirst ? "src/a" : "src/b"), next = new File(sRoot, aFirst ? "src/b/keep" : "src/a/keep");
		// 5000 files make deleting the first folder take long enough to cancel partway through.
		for (int i = 0; i < 5000; i++) {
			new File(first, "f" + i).createNewFile();
		}
		// keep makes the second folder non-empty, so if it survives, the delete stopped.
		next.createNewFile();
		// Cleared so the watcher can see the worker set it when it starts.
		FileProcess.doProcessFlg = false;
		Thread watcher = new Thread(() -> {
			long end = System.currentTimeMillis() + 20000;
			// Busy-waits, for at most 20 s, until the flag turns true, then clears it at once, as
			// cancelling does, while the first folder is still being deleted.
			while (!FileProcess.doProcessFlg && System.currentTimeMillis() < end) {
			}
			FileProcess.doProcessFlg = false;
		});
		watcher.start();
		ok();
		// After the join the flag is clear; the cancel click below then posts the result.
		watcher.join();
		idle();
		// The progress dialog's positive button is its cancel.
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the progress dialog's cancel
		waitFor(() -> !loading());
		assertTrue(next.exists());
		// menu() reset the toasts, so a single toast means the cancelled result was reported only
		// once.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Delete cancelled", ShadowToast.getTextOfLatestToast());
	}

	/** Share: multi-select sends several files (folders are not listed), the context menu one. */
	@Test
	public void share() throws Exception {
		launch("src/a.txt", "src/b.png", "src/sub/");
		open("src");
		menu(R.id.action_FileShare);
		selectAllAndRun("Share (2)");
		// Read from the application, so the intent is caught whichever activity started it.
		Intent send = started();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Two of the three items, a.txt and b.png; the folder sub is left out.
		assertEquals(2, uris.size());
		contextItem("a.txt", R.id.action_FileShare);
		send = started();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The single share carries the file's MIME type: text/plain for .txt.
		assertEquals("text/plain", send.getType());
		assertEquals(Uri.fromFile(new File(sRoot, "src/a.txt")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Share with a filter typed: a folder that matches it is not listed either. */
	@Test
	public void shareFiltered() throws Exception {
		launch("src/a.txt", "src/b.png", "src/sub/");
		open("src");
		menu(R.id.action_LocalCategorySearch);
		((EditText) sFm.findViewById(R.id.EditText_Search)).setText("b");
		// The filter "b" matches b.png and the folder sub; only b.png counts, so the button must
		// read Share (1).
		menu(R.id.action_FileShare);
		// The filtered list loads on a worker, so select-all has to wait for it.
		waitFor(() -> !loading());
		selectAllAndRun("Share (1)");
	}

	/** Select all, untick a row, select all again: every file is selected again. */
	@Test
	public void selectAllAgain() throws Exception {
		launch("src/a.txt", "src/b.txt", "src/c.txt");
		open("src");
		menu(R.id.action_FileCopy);
		// First select-all; the tap on a.txt below then unticks it.
		ActivityData.CurActionMode.getCustomView().findViewById(R.id.operate_select_btn).performClick();
		View row = row("a.txt");
		list().performItemClick(row, list().getPositionForView(row), 0);
		// The second select-all must tick all three again, a.txt included.
		selectAllAndRun("Copy (3)");
	}

	/** A bulk share after another bulk action, cancelled, still sends both files. */
	@Test
	public void shareAfterCancelledCopy() throws Exception {
		launch("src/p1.jpg", "src/p2.png");
		open("src");
		menu(R.id.action_FileCopy);
		// Cancel leaves the copy mode before anything is run.
		sFm.findViewById(R.id.Button_Cancel).performClick();
		idle();
		menu(R.id.action_FileShare);
		selectAllAndRun("Share (2)");
		Intent send = started();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// Both images are still sent.
		assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	/** Rename a file and a folder from the context menu; a DCIM system folder is refused. */
	@Test
	public void rename() throws Exception {
		launch("a.txt", "dir/x.txt", "DCIM/Camera/");
		contextItem("a.txt", R.id.action_FileRename);
		// The rename dialog starts with the current name.
		assertEquals("a.txt", edit().getText().toString());
		edit().setText("b.txt");
		ok();
		assertEquals("Renamed", ShadowToast.getTextOfLatestToast());
		// b.txt holds "a.txt", the text written at launch, so the same file was renamed.
		assertEquals("a.txt", read("b.txt"));
		contextItem("dir", R.id.action_FileRename);
		edit().setText("dir2");
		ok();
		// The renamed folder keeps its content.
		assertEquals("dir/x.txt", read("dir2/x.txt"));
		open("DCIM");
		contextItem("Camera", R.id.action_FileRename);
		// launch re-rooted the guard list, so DCIM/Camera under this root is protected.
		assertEquals("Protected system folders cannot be changed.", message());
		assertTrue(new File(sRoot, "DCIM/Camera").isDirectory());
	}

	/**
	 * Makes the storage with the given files (their text is their path; a name ending in / is a
	 * folder), launches FileManagerTab and selects its Phone tab, whose FileManager it returns.
	 */
	static FileManager launch(String... paths) throws Exception {
		sRoot = Host.prepare();
		for (String path : paths) {
			File file = new File(sRoot, path);
			if (path.endsWith("/")) {
				file.mkdirs();
			} else {
				file.getParentFile().mkdirs();
				// Each file's content is its own path, which read later checks.
				Files.write(file.toPath(), path.getBytes());
			}
		}
		// SystemGuardFile keeps the phone root it saw at class load; a new process sees this one.
		String[] guard = ReflectionHelpers.getStaticField(SystemGuardFile.class, "mSystemGuardFolderList_for_Activity");
		// guard[0] is taken to end in "/DCIM"; cutting that off leaves the old root, so
		// "/old/DCIM" gives "/old".
		String old = guard[0].substring(0, guard[0].length() - "/DCIM".length());
		for (int i = 0; i < guard.length; i++) {
			// Each entry keeps its part after the old root and gets sRoot in front: "/old/DCIM"
			// becomes sRoot + "/DCIM". The array is changed in place, so SystemGuardFile sees the
			// new paths.
			guard[i] = sRoot + guard[i].substring(old.length());
		}
		FileManagerTab tab = Robolectric.buildActivity(FileManagerTab.class).setup().get();
		idle();
		// Tab 1 is the Phone tab; its child activity is registered as "FileManagerActivity".
		tab.getActionBar().selectTab(tab.getActionBar().getTabAt(1));
		idle();
		LocalActivityManager manager = ReflectionHelpers.getField(tab, "mLocalActivityManager");
		sFm = (FileManager) manager.getActivity("FileManagerActivity");
		// Waits for the first folder list to load.
		waitFor(() -> !loading());
		return sFm;
	}

	/** Runs the main looper and gives worker threads time. */
	static void idle() throws InterruptedException {
		// 20 rounds of 50 ms give 1 s of looper time and about 100 ms of real sleep for worker
		// threads.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	/** Idles until done holds (at most about 20 s), then once more. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of idle, each sleeping about 100 ms, make up the 20 s limit. Nothing is
		// asserted here, so each caller checks the outcome itself.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle();
		}
		// The extra idle runs anything posted as the condition turned true.
		idle();
	}

	/** True while the folder list loads or a progress dialog shows. */
	static boolean loading() {
		// The progress layout covers folder loading; a showing FileProgressDialog covers file
		// work.
		return sFm.findViewById(R.id.LinearLayout_Progress).getVisibility() == View.VISIBLE
				|| ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof FileProgressDialog && d.isShowing());
	}

	/** Waits for the latest toast to read text and for the work to end. */
	static void waitToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) && !loading());
		// On a timeout this fails and shows the toast that was actually shown.
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Picks an enabled item of the options popup under FileManager's menu button (toasts cleared). */
	static void menu(int id) throws InterruptedException {
		// Clearing toasts first means the toast checks see only what this action shows.
		ShadowToast.reset();
		sFm.findViewById(R.id.optionmunu_button).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem item = popup.getMenu().findItem(id);
		// A disabled item fails the test instead of doing nothing.
		assertTrue(item.isEnabled());
		// Calls the listener directly with the item, as a tap on it would.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
		idle();
	}

	/** In action mode: selects all, checks the bottom button's label and taps it. */
	static void selectAllAndRun(String label) throws InterruptedException {
		// The select-all button is in the action mode's custom view.
		ActivityData.CurActionMode.getCustomView().findViewById(R.id.operate_select_btn).performClick();
		Button run = (Button) sFm.findViewById(R.id.Button_Operation);
		assertEquals(label, run.getText().toString());
		run.performClick();
		idle();
	}

	static AbsListView list() {
		return sFm.getFileBrowse().getAbsListView();
	}

	/** The list row of a name in the current folder, scrolled into view. */
	static View row(String name) throws InterruptedException {
		for (int i = 0; i < sFm.getFileBrowse().getAdapter().getCount(); i++) {
			if (new File(sFm.getFileBrowse().getAdapter().get(i)).getName().equals(name)) {
				// setSelection scrolls the row into the laid-out range; its child index is then
				// its position minus the first visible one.
				list().setSelection(i);
				idle();
				return list().getChildAt(i - list().getFirstVisiblePosition());
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Taps a folder of the list, or the up button for "..", and waits for its list. */
	static void open(String name) throws InterruptedException {
		String path = ActivityData.CurPath;
		// The expected path is found before the tap: for ".." from "/Phone/src" it is "/Phone";
		// from "/Phone", whose only slash is at index 0, it is "/".
		String target = !name.equals("..") ? path + "/" + name : path.lastIndexOf('/') > 0 ? path.substring(0, path.lastIndexOf('/')) : "/";
		if (name.equals("..")) {
			sFm.findViewById(R.id.ImageButton_UpToParent).performClick();
		} else {
			View row = row(name);
			int position = list().getPositionForView(row);
			list().performItemClick(row, position, position);
		}
		// Waits until ActivityData.CurPath reaches target and loading is over.
		waitFor(() -> target.equals(ActivityData.CurPath) && !loading());
	}

	/** Long-presses a row and returns the context menu's dialog. */
	static AlertDialog contextMenu(String name) throws InterruptedException {
		row(name).performLongClick();
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The item of a context menu dialog with this id, null when it is not shown. */
	static MenuItem item(AlertDialog menu, int id) {
		ListView items = menu.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// The dialog's adapter holds MenuItems, which are matched by id.
			MenuItem item = (MenuItem) items.getAdapter().getItem(i);
			if (item.getItemId() == id) {
				return item;
			}
		}
		return null;
	}

	/** Long-presses a row and taps an enabled item of its context menu (toasts cleared). */
	static void contextItem(String name, int id) throws InterruptedException {
		ShadowToast.reset();
		AlertDialog menu = contextMenu(name);
		MenuItem item = item(menu, id);
		assertTrue(item.isEnabled());
		int position = 0;
		// Finds the item's position in the adapter by identity, then clicks that position.
		while (menu.getListView().getAdapter().getItem(position) != item) {
			position++;
		}
		menu.getListView().performItemClick(null, position, position);
		idle();
	}

	static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static EditText edit() {
		// The edit field of the name dialogs, used by both new folder and rename.
		return latest().findViewById(R.id.EditText_PROM);
	}

	static String message() {
		return shadowOf(latest()).getMessage().toString();
	}

	/** Taps the latest dialog's positive button. */
	static void ok() throws InterruptedException {
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static Intent started() {
		// Read from the application shadow, so intents from any activity are seen; if none was
		// started, the assertNotNull fails at once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	static String read(String path) throws Exception {
		// Decodes with the platform default charset, the same one getBytes used in launch.
		return new String(Files.readAllBytes(new File(sRoot, path).toPath()));
	}
}
