/*
 * Drives browsing through the real UI under Robolectric. setUp builds a small tree under the root
 * from Host.prepare, launches FileManagerTab, selects its Phone tab and keeps the embedded
 * FileManager in mFm. Tests tap rows, crumbs, buttons and menus, then check the static
 * ActivityData.CurPath and the adapter's names; both are filled by workers, so at() and until()
 * idle the main looper and sleep between checks. Settings, search and opened files are separate
 * activities, each built from the intent FileManager last started. Private views are reached by
 * reflection.
 */
package com.bradalor.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Spinner;

import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.Activity.FileManagerTab;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Activity.SearchFileActivity;
import com.bradalor.FileManager.Activity.SettingsActivity;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Database.DBHelper;
import com.bradalor.FileManager.Database.RecentFileInfo;
import com.bradalor.FileManager.View.Com.DirectoryIndexGallery;
import com.bradalor.FileManager.View.Com.OTUImageView;
import com.bradalor.FileManager.View.DirectoryIndex.DirectoryIndexChildView;
import com.bradalor.FileManager.View.DirectoryTree.DirectoryTree;
import com.bradalor.FileManager.View.DirectoryTree.Popup.PopupDirectoryTree;
import com.bradalor.FileManager.View.FileBrowse.FileBrowse;
import com.bradalor.FileManager.View.Spinner.FileManagerSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Browsing jobs in the FileManager that FileManagerTab's Phone tab embeds, on Docs/Inner/, Docs/a.txt (10 bytes),
 * Docs/b.jpg (100 bytes), Docs/c.epub (empty) and top.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
	/**
	 * Expected listing of Docs in the default name order: the folder first, then the files by
	 * name.
	 */
	private static final String DOCS = "Inner a.txt b.jpg c.epub";
	private File mRoot;
	/**
	 * Kept so a test can drive the tab's lifecycle, as navigate does with pause and resume.
	 */
	private ActivityController<FileManagerTab> mTabController;
	private FileManagerTab mTab;
	private FileManager mFm;

	@Before
	public void setUp() throws Exception {
		mRoot = Host.prepare();
		new File(mRoot, "Docs/Inner").mkdirs();
		// Sizes of 10, 100 and 0 bytes give the size order a distinct result.
		Files.write(new File(mRoot, "Docs/a.txt").toPath(), new byte[10]);
		Files.write(new File(mRoot, "Docs/b.jpg").toPath(), new byte[100]);
		new File(mRoot, "Docs/c.epub").createNewFile();
		new File(mRoot, "top.txt").createNewFile();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// An explicit component in the app's package, like the intent a launcher sends.
		intent.setClassName("com.bradalor.FileManager.Activity", FileManagerTab.class.getName());
		mTabController = Robolectric.buildActivity(FileManagerTab.class, intent).setup();
		mTab = mTabController.get();
		// Tab 1 is Phone; its embedded FileManager comes from the tab's private
		// LocalActivityManager under the id FileManagerActivity.
		mTab.getActionBar().selectTab(mTab.getActionBar().getTabAt(1));
		LocalActivityManager lam = ReflectionHelpers.getField(mTab, "mLocalActivityManager");
		mFm = (FileManager) lam.getActivity("FileManagerActivity");
		// The Phone listing fills on a worker; waiting for Docs means every test starts on a
		// loaded /Phone.
		until(() -> names().contains("Docs"));
	}

	/** Browse and open: a folder tap enters it, a file tap views it, an unknown type asks, both are recorded. */
	@Test
	public void browseAndOpen() throws Exception {
		tap("Docs");
		at("/Phone/Docs", DOCS);
		// The list was told of the loaded rows, not of an empty list, which takes no focus.
		assertTrue(browse().getShowView().isFocusable());
		// A known extension opens with ACTION_VIEW, the MIME type derived from the extension, and
		// a URI holding the real path.
		tap("a.txt");
		Intent view = shadowOf(mFm).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " text/plain " + new File(mRoot, "Docs/a.txt").getPath(),
				view.getAction() + " " + view.getType() + " " + view.getData().getPath());
		tap("c.epub");
		AlertDialog openWith = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(6, shadowOf(openWith).getItems().length);
		shadowOf(openWith).clickOnItem(1);
		assertEquals("image/*", shadowOf(mFm).getNextStartedActivity().getType());
		// Both opened files are recorded in latesttable, newest first, each with its real path and
		// its virtual /Phone path.
		List<RecentFileInfo> recent = DBHelper.getInstance(mFm, "latesttable").getRecentFileListFromDB();
		assertEquals(2, recent.size());
		assertEquals("c.epub", recent.get(0).getName());
		assertEquals(new File(mRoot, "Docs/a.txt").getPath(), recent.get(1).getPath());
		assertEquals("/Phone/Docs", recent.get(1).getVPath());
	}

	/** Navigate in landscape: tree, breadcrumb, history, up, then back out of the tab. */
	@Test
	@Config(qualifiers = "land")
	public void navigate() throws Exception {
		// Robolectric answers getParent() from its shadow, not from LocalActivityManager's attach; FileManager
		// hands FileManagerTab its back listener in onResume once getParent() is the tab.
		shadowOf(mFm).setParent(mTab);
		// Pausing and resuming the tab resumes FileManager again, this time with the tab as its
		// parent, so the back listener is set before the back keys below.
		mTabController.pause().resume();
		DirectoryTree tree = ReflectionHelpers.getField(mFm, "mDirectoryTree");
		// In landscape the tree list is shown. It fills on a worker, so the test waits for more
		// than two rows before looking for /Phone/Docs.
		assertEquals(View.VISIBLE, tree.getListView().getVisibility());
		until(() -> tree.getAdapter().getCount() > 2);
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			if (tree.getAdapter().getData(i).FileData.file_path.equals("/Phone/Docs")) {
				// Tree rows hold virtual paths in FileData.file_path; the matching row is clicked.
				tree.getListView().performItemClick(null, i, i);
			}
		}
		at("/Phone/Docs", DOCS);
		tap("Inner");
		at("/Phone/Docs/Inner", "");
		// At /Phone/Docs/Inner the crumbs are the root, Phone, Docs and Inner, so crumb 1 jumps
		// two levels up to /Phone.
		crumbs(mFm.findViewById(R.id.Gallery_DirectoryIndex)).get(1).performClick();
		at("/Phone", null);
		// The history popup titles are virtual paths, and choosing /Phone/Docs/Inner returns to
		// that folder.
		mFm.findViewById(R.id.ImageButton_History).performClick();
		PopupMenu history = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < history.getMenu().size(); i++) {
			if (history.getMenu().getItem(i).getTitle().toString().equals("/Phone/Docs/Inner")) {
				shadowOf(history).getOnMenuItemClickListener().onMenuItemClick(history.getMenu().getItem(i));
			}
		}
		at("/Phone/Docs/Inner", "");
		mFm.findViewById(R.id.ImageButton_UpToParent).performClick();
		at("/Phone/Docs", DOCS);
		// Back from /Phone/Docs lands on /Phone, its parent, not on Inner, the folder visited
		// before; a second back at /Phone finishes the tab.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		mTab.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		at("/Phone", null);
		mTab.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertTrue(mTab.isFinishing());
	}

	/** Controls built in code: a breadcrumb strip lists its adapter, sort and view spinners come from a view, a tree popup releases its receiver. */
	@Test
	public void controlsBuiltInCode() throws Exception {
		DirectoryIndexGallery strip = new DirectoryIndexGallery(mFm);
		strip.setAdapter(new ArrayAdapter<>(mFm, R.layout.simple_spinner_item, new String[] { "a", "b" }));
		strip.reDraw();
		// reDraw adds one child view per adapter item, three container levels below the strip's
		// first child.
		assertEquals(2, ((ViewGroup) ((ViewGroup) ((ViewGroup) strip.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildCount());
		FileManagerSpinner spinners = new FileManagerSpinner(mFm.getWindow().getDecorView());
		// Built from the decor view, the sort spinner offers 8 entries, the 8 sort positions that
		// settingsRoundTrip stores.
		assertEquals(8, spinners.getSortSpinner().getAdapter().getCount());
		new PopupDirectoryTree(mFm).destroy();
		// destroy must unregister the popup's receiver, leaving none for the screenWidth action on
		// the application.
		assertEquals(0, shadowOf(mFm.getApplication()).getReceiversForIntent(new Intent("screenWidth")).size());
	}

	/** Sort and view: Settings picks "size, reverse" and the grid; the list follows and the choice is stored. */
	@Test
	public void sortAndView() throws Exception {
		tap("Docs");
		at("/Phone/Docs", DOCS);
		setting("sort_change", R.string.Sort_SizeUp);
		// Largest first, 100, 10 and then 0 bytes, with the folder Inner last in this direction.
		at("/Phone/Docs", "b.jpg a.txt c.epub Inner");
		setting("view_change", R.string.View_GridView);
		assertEquals(View.VISIBLE, mFm.findViewById(R.id.GridView_FileBrowse).getVisibility());
		SharedPreferences prefs = mFm.getSharedPreferences("FileManagerPrefsFile", 0);
		// Both choices are kept by enum name in FileManagerPrefsFile, here SIZE_DEC and ICON.
		assertEquals("SIZE_DEC ICON", prefs.getString("SortType", "") + " " + prefs.getString("ViewType", ""));
	}

	/** Search by name: under the current folder, then from "/" over every storage; a tap opens the file. */
	@Test
	public void searchByName() throws Exception {
		tap("Docs");
		at("/Phone/Docs", DOCS);
		// Searching from /Phone/Docs covers only that folder, and the query's case does not
		// matter.
		search(".TXT", "[a.txt]");
		crumbs(mFm.findViewById(R.id.Gallery_DirectoryIndex)).get(0).performClick();
		// From the virtual root the search covers every storage and finds both top.txt and
		// Docs/a.txt.
		at("/", "Phone");
		SearchFileActivity results = search(".txt", "[top.txt, a.txt]");
		((AdapterView<?>) results.findViewById(R.id.ListView_Search_Res)).performItemClick(null, 1, 1);
		Intent open = shadowOf(results).getNextStartedActivity();
		mFm = Robolectric.buildActivity(FileManager.class, open).setup().get();
		at("/Phone/Docs", DOCS);
		assertEquals("text/plain", shadowOf(mFm).getNextStartedActivity().getType());
	}

	/** Filter the current folder: typed text, then the Picture preset, then text that matches nothing. */
	@Test
	public void filter() throws Exception {
		tap("Docs");
		at("/Phone/Docs", DOCS);
		// Local search shows the filter bar, and typed text filters the current listing without a
		// submit.
		menu(R.id.action_LocalCategorySearch);
		assertEquals(View.VISIBLE, mFm.findViewById(R.id.layout_local_search).getVisibility());
		EditText text = (EditText) mFm.findViewById(R.id.EditText_Search);
		// "A." matches only a.txt, so the dot is taken literally and case is ignored.
		text.setText("A.");
		at("/Phone/Docs", "a.txt");
		Spinner preset = (Spinner) mFm.findViewById(R.id.Spinner_Search);
		// The preset is found by label. After it, only b.jpg is listed, though it does not contain
		// "A.", so the preset replaced the typed filter.
		for (int i = 0; i < preset.getCount(); i++) {
			if (preset.getItemAtPosition(i).equals(mFm.getString(R.string.FileType_FILEINFOTYPE_STR_PICTURE))) {
				preset.setSelection(i);
			}
		}
		at("/Phone/Docs", "b.jpg");
		// Text that matches nothing leaves the list empty and shows the empty view.
		text.setText("zzz");
		at("/Phone/Docs", "");
		assertEquals(View.VISIBLE, mFm.findViewById(R.id.EmptyContent).getVisibility());
		// A sort chosen while filtered holds for the whole folder once the filter is cleared.
		setting("sort_change", R.string.Sort_SizeUp);
		// Clearing the text restores the whole folder, in the size order chosen while it was
		// filtered.
		text.setText("");
		at("/Phone/Docs", "b.jpg a.txt c.epub Inner");
	}

	/** Thumbnails: a real picture is listed with an icon decoded from the file, not the generic picture icon. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thumbnail() throws Exception {
		// An 8x8 red PNG in Inner is that folder's only row, so child 0 of the list is its row.
		Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(mRoot, "Docs/Inner/red.png"))) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		tap("Docs");
		at("/Phone/Docs", DOCS);
		tap("Inner");
		at("/Phone/Docs/Inner", "red.png");
		OTUImageView icon = ReflectionHelpers.getField(((ViewGroup) browse().getShowView()).getChildAt(0), "mImageView");
		// The icon thread hands its bitmap to the view's next draw.
		BooleanSupplier decoded = () -> {
			// Drawing into a throwaway 48x48 canvas lets the view take the decoded bitmap; a red
			// pixel at (0, 0) proves the icon came from the file.
			icon.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
			return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED;
		};
		// until never asserts, so the check is repeated here to fail on a timeout.
		until(decoded);
		assertTrue(decoded.getAsBoolean());
	}

	/** The menu button's popup, first opened at the virtual root, enables its edit items again in a real folder. */
	@Test
	public void menuAfterVirtualFolder() throws Exception {
		crumbs(mFm.findViewById(R.id.Gallery_DirectoryIndex)).get(0).performClick();
		at("/", "Phone");
		mFm.findViewById(R.id.optionmunu_button).performClick();
		// At / the edit items are disabled; the later popup at /Phone must have them enabled
		// again.
		assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_FileCopy).isEnabled());
		tap("Phone");
		at("/Phone", null);
		mFm.findViewById(R.id.optionmunu_button).performClick();
		Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		for (int id : new int[] { R.id.action_FileCopy, R.id.action_FileDel, R.id.action_FileCut, R.id.action_add,
				R.id.action_FileShare }) {
			assertTrue(menu.findItem(id).isEnabled());
		}
	}

	/** A search screen that a view intent closes at once leaves no search thread behind once destroyed. */
	@Test
	public void searchThreadEnds() throws Exception {
		// Threads alive before the activity starts are excluded, so only a SearchFileThread
		// started by this activity counts.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Robolectric.buildActivity(SearchFileActivity.class, new Intent(Intent.ACTION_VIEW)).setup().destroy();
		BooleanSupplier ended = () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().equals("SearchFileThread") && !before.contains(t));
		until(ended);
		assertTrue(ended.getAsBoolean());
	}

	/** Opens Settings from FileManager's menu and picks the entry with this label in the list preference. */
	private void setting(String key, int label) throws Exception {
		menu(R.id.action_setting);
		ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(mFm).getNextStartedActivity()).setup();
		ListAdapter prefs = c.get().getPreferenceScreen().getRootAdapter();
		// Clicks the row whose preference key matches, which opens that ListPreference's choice
		// dialog.
		for (int i = 0; i < prefs.getCount(); i++) {
			if (key.equals(((Preference) prefs.getItem(i)).getKey())) {
				c.get().getListView().performItemClick(null, i, i);
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListPreference pref = (ListPreference) c.get().findPreference(key);
		// The label's index among the entries is the item clicked; a label not present gives -1.
		shadowOf(dialog).clickOnItem(Arrays.asList(pref.getEntries()).indexOf(mFm.getString(label)));
		// ListPreference posts this dismiss to the dialog's window, which does not run under Robolectric.
		dialog.dismiss();
		idle();
		// Picking a value finishes Settings, and its controller is then taken through pause, stop
		// and destroy so no settings activity stays alive.
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
	}

	/** Picks the item from the popup of FileManager's menu button. */
	private void menu(int id) {
		mFm.findViewById(R.id.optionmunu_button).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The popup's click listener is called directly with the item looked up by id.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
	}

	/** Starts SearchFileActivity from search_button, types the query and waits for these found names. */
	private SearchFileActivity search(String query, String found) throws Exception {
		mFm.findViewById(R.id.search_button).performClick();
		SearchFileActivity s = Robolectric.buildActivity(SearchFileActivity.class,
				shadowOf(mFm).getNextStartedActivity()).setup().get();
		((SearchView) shadowOf(s).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
		until(() -> found.equals(found(s)));
		assertEquals(found, found(s));
		return s;
	}

	private static String found(SearchFileActivity s) {
		// Result names in adapter order, printed as a List, for example [top.txt, a.txt].
		return IntStream.range(0, s.mAdapter.getCount()).mapToObj(i -> s.mAdapter.getItem(i).getName())
				.collect(Collectors.toList()).toString();
	}

	private void tap(String name) {
		// The position is the name's index in names(), which is adapter order; an unknown name
		// gives -1.
		int i = Arrays.asList(names().split(" ")).indexOf(name);
		((AdapterView<?>) browse().getShowView()).performItemClick(null, i, i);
	}

	/** Waits for the folder and its listing (null: any), which load on worker threads. */
	private void at(String path, String names) throws Exception {
		// names null skips the listing check. The assert repeats the check with path and names in
		// one string, so a timeout shows what was actually reached.
		until(() -> path.equals(ActivityData.CurPath) && (names == null || names.equals(names())));
		assertEquals(path + ": " + (names == null ? names() : names), ActivityData.CurPath + ": " + names());
	}

	private String names() {
		// Joins the file names of the adapter's paths with single spaces, the same format as DOCS.
		return IntStream.range(0, browse().getAdapter().getCount())
				.mapToObj(i -> new File(browse().getAdapter().get(i)).getName()).collect(Collectors.joining(" "));
	}

	private FileBrowse browse() {
		// Read again on each call because mFm can be replaced, as searchByName does.
		return ReflectionHelpers.getField(mFm, "mFileBrowse");
	}

	/**
	 * Collects breadcrumb views depth-first in layout order, so index 0 is the root crumb.
	 */
	private static List<View> crumbs(View view) {
		List<View> list = new ArrayList<>();
		if (view instanceof DirectoryIndexChildView) {
			list.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list.addAll(crumbs(((ViewGroup) view).getChildAt(i)));
			}
		}
		return list;
	}

	/**
	 * Up to 400 rounds with a 25 ms real sleep, about 10 s. It never asserts, so callers check the
	 * condition afterwards.
	 */
	private static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(25);
		}
		idle();
	}

	private static void idle() {
		// Runs everything already queued on the main looper without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
