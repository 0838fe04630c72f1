/*
 * Checks, without the browsing UI, the rules that browsing depends on: the four file comparators,
 * how DirectoryTreeAdapter fills missing levels, the patterns from SearchFileCom.getSearchText,
 * the tree walk's handler messages, ActivityConfig's stored settings and the list worker threads.
 * setUp gives each test a fresh root from Host.prepare. Files are built under it with file, dir
 * and time, and order() sorts them and prints their names for exact comparison.
 */
package com.bradalor.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bradalor.FileManager.Com.ActivityConfig;
import com.bradalor.FileManager.FileCom.FileListOut;
import com.bradalor.FileManager.FileCom.Comparator.TheFileNameComparator;
import com.bradalor.FileManager.FileCom.Comparator.TheFileSizeComparator;
import com.bradalor.FileManager.FileCom.Comparator.TheFileTimeComparator;
import com.bradalor.FileManager.FileCom.Comparator.TheFileTypeComparator;
import com.bradalor.FileManager.FileCom.FileData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;
import com.bradalor.FileManager.Process.Thread.FileIconThread;
import com.bradalor.FileManager.Process.Thread.FileInfoThread;
import com.bradalor.FileManager.Process.Thread.FileNameThread;
import com.bradalor.FileManager.Search.SearchFileCom;
import com.bradalor.FileManager.View.Com.OTUTextView;
import com.bradalor.FileManager.View.DirectoryTree.DirectoryTreeAdapter;
import com.bradalor.FileManager.View.SortType;
import com.bradalor.FileManager.View.ViewType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Rules the browsing jobs rest on: the list orders, the search text's pattern and the stored settings.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {
	private File mRoot;

	@Before
	public void setUp() throws Exception {
		mRoot = Host.prepare();
	}

	/** Name order: folders first, then names regardless of case; descending is the exact reverse. */
	@Test
	public void nameOrder() throws Exception {
		// Folders A and b come before every file, and the files sort as a.TXT, B.txt, c.txt with
		// case ignored.
		File[] files = { file("c.txt", 0), dir("b"), file("B.txt", 0), dir("A"), file("a.TXT", 0) };
		assertEquals("[A, b, a.TXT, B.txt, c.txt]", order(new TheFileNameComparator(true), files));
		assertEquals("[c.txt, B.txt, a.TXT, b, A]", order(new TheFileNameComparator(false), files));
	}

	/** Type order: folders first, then the type label the info view shows, then the name. */
	@Test
	public void typeOrder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// noext takes the System label shown below, and files with the same label fall back to
		// name order, so a.jpg comes before b.png.
		File[] files = { file("c.txt", 0), file("noext", 0), file("b.png", 0), dir("Dir"), file("a.jpg", 0),
				file("z.mp3", 0) };
		// "Audio file" < "Picture file" < "System" < "Text file"
		assertEquals("[Dir, z.mp3, a.jpg, b.png, noext, c.txt]", order(new TheFileTypeComparator(true, context), files));
		assertEquals("[c.txt, noext, b.png, a.jpg, z.mp3, Dir]", order(new TheFileTypeComparator(false, context), files));
	}

	/** Size and time orders: folders first, both ways, and differences beyond the int range keep their sign. */
	@Test
	public void sizeAndTimeOrder() throws Exception {
		File[] sized = { file("m", 10), dir("d"), file("l", 100), file("s", 0) };
		// Ascending puts the folder first and then the files by size: 0, 10, 100 bytes.
		assertEquals("[d, s, m, l]", order(new TheFileSizeComparator(true), sized));
		assertEquals("[l, m, s, d]", order(new TheFileSizeComparator(false), sized));
		// One million million ms as the base time; adding 1L << 32 takes the difference beyond the
		// int range.
		long base = 1_000_000_000_000L;
		// 2^32 ms apart: cast to int the difference would be 0 and the two would tie.
		File[] timed = { time(file("new", 0), base + (1L << 32)), dir("e"), time(file("old", 0), base),
				time(file("mid", 0), base + 1000) };
		assertEquals("[e, old, mid, new]", order(new TheFileTimeComparator(true), timed));
		assertEquals("[new, mid, old, e]", order(new TheFileTimeComparator(false), timed));
	}

	/**
	 * Tree rows of listed folders whose parents are missing: each missing level gets its row under the right folder
	 * (a sibling named as a deeper level, a new top level, below a folder with children, below a later childless one).
	 */
	@Test
	public void treeLevels() {
		// Paths arrive out of order and with gaps. file_level is the depth below the top, with /P
		// at 0: /P/x/a/f splits into five parts, and 5 - 2 gives 3.
		DirectoryTreeAdapter tree = new DirectoryTreeAdapter(RuntimeEnvironment.getApplication(), null);
		for (String path : new String[] { "/P", "/P/a", "/P/b", "/P/x/a/f", "/Q/r/s", "/P/b/c/d" }) {
			FileData data = new FileData();
			data.file_path = path;
			data.file_level = path.split("/").length - 2;
			tree.putData(data);
		}
		// The adapter must add /P/b/c, /P/x, /P/x/a, /Q and /Q/r, each under its own parent;
		// /P/x/a must not be confused with /P/a.
		assertEquals("[/P, /P/a, /P/b, /P/b/c, /P/b/c/d, /P/x, /P/x/a, /P/x/a/f, /Q, /Q/r, /Q/r/s]",
				IntStream.range(0, tree.getCount()).mapToObj(tree::getData)
						.map(d -> d == null ? "none" : d.FileData.file_path).collect(Collectors.toList()).toString());
	}

	/** getSearchText as its callers match it: fuzzy contains, wildcards, '|' between patterns, the rest literal. */
	@Test
	public void searchText() {
		// Fuzzy mode: the text may appear anywhere in the name, and dots, brackets, braces, plus,
		// dollar, caret, backslash and '|' are all literal.
		assertTrue(matches("My Photo.JPG", "photo", true));
		assertTrue(matches("a.txt", "A.T", true));
		assertFalse(matches("abtxt", "a.t", true));
		assertTrue(matches("x(1)[2]{3}+$^\\.txt", "(1)[2]{3}+$^\\", true));
		assertTrue(matches("a|b.txt", "a|b", true));
		assertFalse(matches("a.txt", "a|b", true));
		assertTrue(matches("照片1.jpg", "照片", true));

		// Non-fuzzy mode: '|' separates alternatives, * matches any run of characters and ?
		// exactly one, the whole name must match, and parentheses stay literal.
		assertTrue(matches("a.jpg", "*.jpg|*.png", false));
		assertTrue(matches("B.PNG", "*.jpg|*.png", false));
		assertFalse(matches("a.jpg.txt", "*.jpg|*.png", false));
		assertFalse(matches("ajpg", "*.jpg|*.png", false));
		assertTrue(matches("a.txt", "?.txt", false));
		assertFalse(matches("ab.txt", "?.txt", false));
		assertTrue(matches("a(1).txt", "a(*).txt", false));
		assertFalse(matches("a1.txt", "a(*).txt", false));
	}

	/** The tree's walk: a folder that cannot be listed is reported by its own path, and the closing marker is level 0. */
	@Test
	public void treeWalkMessages() throws Exception {
		// Maps virtual paths such as /Phone to real ones before the walk.
		VPathCom.initAllRealPath(RuntimeEnvironment.getApplication());
		List<String> got = new ArrayList<>();
		// Each message's bundle is flattened to "path level status"; the walk's messages arrive on
		// the main looper, which the loop below idles.
		new FileListOut(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				got.add(b.getString("path") + " " + b.getInt("level") + " " + b.getInt("status"));
			}
		}).DirectoryList("/Phone/missing");
		// Waits up to about 10 s for the two expected messages.
		for (int i = 0; i < 400 && got.size() < 2; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The missing folder is reported at level 1 with status -1, followed by the closing marker
		// with path /, level 0 and status 1.
		assertEquals("[/Phone/missing 1 -1, / 0 1]", got.toString());
	}

	/** Settings round trip: each settings position is written and read back; nothing stored gives the defaults. */
	@Test
	public void settingsRoundTrip() {
		Context context = RuntimeEnvironment.getApplication();
		// With nothing stored, the read gives NAME_ASC and LISTINFO.
		ActivityConfig.settingRead(context);
		assertEquals(SortType.NAME_ASC, ActivityConfig.mSortType);
		assertEquals(ViewType.LISTINFO, ActivityConfig.mViewType);
		Set<SortType> sorts = new HashSet<>();
		for (int i = 0; i < 8; i++) {
			ActivityConfig.setSortTypeByID(i);
			// View positions are only 0 and 1, so i % 2 alternates between list and grid.
			ActivityConfig.setViewTypeByID(i % 2);
			ActivityConfig.settingWrite(context);
			// After destroy a second write runs, and the read that follows must still return i.
			ActivityConfig.destroy();
			ActivityConfig.settingWrite(context);
			ActivityConfig.settingRead(context);
			assertEquals(i, ActivityConfig.getSortTypeID());
			assertEquals(i % 2, ActivityConfig.getViewTypeID());
			sorts.add(ActivityConfig.mSortType);
		}
		// Eight positions give eight distinct sort types; position 8 is out of range and falls
		// back to NAME_ASC.
		assertEquals(8, sorts.size());
		ActivityConfig.setSortTypeByID(8);
		assertEquals(SortType.NAME_ASC, ActivityConfig.mSortType);
	}

	/** The list workers: exit() stops each; each info worker keeps its own fitted name; a name view narrower than "..." gets "...". */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void workers() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FileIconThread icon = new FileIconThread();
		FileNameThread name = new FileNameThread();
		FileInfoThread info = new FileInfoThread(context);
		for (Thread worker : new Thread[] { icon, name, info }) {
			worker.start();
		}
		// exit() must end each worker's loop; join then waits up to 5 s per worker.
		icon.exit();
		name.exit();
		info.exit();
		for (Thread worker : new Thread[] { icon, name, info }) {
			worker.join(5000);
			assertFalse(worker.getName(), worker.isAlive());
		}

		VPathCom.initAllRealPath(context);
		FileInfoThread other = new FileInfoThread(context);
		OTUTextView[] views = { new OTUTextView(context), new OTUTextView(context), new OTUTextView(context), new OTUTextView(context) };
		// Each setfileinfo call with true updates the views at once, with no waiting, even on
		// info, whose thread has already ended. The two workers alternate on the same views, and
		// info's last call must show its own x.txt, not y.txt from other.
		info.setfileinfo(new FileInfoThread.FileInfoUpdateData(views[0], views[1], views[2], views[3], file("x.txt", 0).getPath(), 1, 1, 11995), true);
		other.setfileinfo(new FileInfoThread.FileInfoUpdateData(views[0], views[1], views[2], views[3], file("y.txt", 0).getPath(), 1, 1, 11995), true);
		info.setfileinfo(new FileInfoThread.FileInfoUpdateData(views[0], views[1], views[2], views[3], new File(mRoot, "x.txt").getPath(), 1, 1, 11995), true);
		assertEquals("x.txt", views[0].getText().toString());

		// The name view is narrower than "..." itself, so the fitted name is just the ellipsis.
		name.setfileinfo(new FileNameThread.FileNameUpdateData(views[0], "/a/abcdef.txt", 0, 1, 1), true);
		assertEquals("...", views[0].getText().toString());
	}

	/** Matches as FileBrowseAdapter and FindFileEvent do: both sides lower-cased, the whole name. */
	private static boolean matches(String name, String text, boolean isFuzzy) {
		// Both sides are lower-cased, and String.matches requires the pattern to match the whole
		// name.
		return name.toLowerCase().matches(SearchFileCom.getSearchText(text, isFuzzy).toLowerCase());
	}

	private static String order(Comparator<File> comparator, File... files) {
		return Arrays.stream(files).sorted(comparator).map(File::getName).collect(Collectors.toList()).toString();
	}

	private File file(String name, int size) throws Exception {
		File f = new File(mRoot, name);
		// Creates or overwrites a file in the root with the given number of zero bytes.
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	private File dir(String name) {
		File f = new File(mRoot, name);
		f.mkdir();
		return f;
	}

	private static File time(File f, long time) {
		// The result of setLastModified is ignored; if the time is not kept, the time order
		// asserts fail.
		f.setLastModified(time);
		return f;
	}
}
