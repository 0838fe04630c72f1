/*
 * Robolectric tests that feed raw MotionEvents through the FileManager window's decor view, as a
 * finger would, to check the long-press context menu and drag-and-drop moves in the file list and
 * in the landscape directory tree. setUp opens FileManager at "/Phone" over a folder holding dst,
 * a.txt and b.txt. touch() keeps a gesture's down time in mDownTime, so a gesture must start with
 * ACTION_DOWN, and hold(), drag() and confirmMove() build longer gestures on top of it. The last
 * test calls FileManagerTouchListener.inEventView directly with screen points.
 */
package com.bradalor.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.android.internal.view.menu.MenuBuilder;
import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.View.Touch.FileManagerTouchListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.time.Duration;

/**
 * Jobs of the main screen's touch layer (issue 7): long press, and drag and drop move.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchJobsTest {
	private File mRoot;
	private FileManager mActivity;
	/**
	 * Down time of the current gesture: each ACTION_DOWN sets it, and the moves and the release
	 * that follow reuse it so they form one gesture.
	 */
	private long mDownTime;

	@Before
	public void setUp() throws Exception {
		mRoot = Host.prepare();
		new File(mRoot, "dst").mkdirs();
		new File(mRoot, "a.txt").createNewFile();
		new File(mRoot, "b.txt").createNewFile();
		// The intent names the FileManager class and gives "/Phone" as filePath, so the list opens
		// on the storage folder.
		Intent intent = new Intent("android.filemanager.action.OPEN_ANDROID")
				.setClassName("com.bradalor.FileManager.Activity", FileManager.class.getName())
				.putExtra("filePath", "/Phone");
		mActivity = Robolectric.buildActivity(FileManager.class, intent).setup().get();
		AbsListView list = mActivity.findViewById(R.id.ListView_FileBrowse_Info);
		// Three rows, dst, a.txt and b.txt, must be shown before any test touches them.
		CategoryJobsTest.waitFor(() -> list.getChildCount() == 3);
	}

	/** The row of a list (file list or tree) that shows the name. */
	private View row(int listId, String name) {
		AbsListView list = mActivity.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			// A row matches when any text in it equals the name; when no shown row has it, the
			// name is thrown as an AssertionError.
			if (CategoryJobsTest.texts(list.getChildAt(i), new ArrayList<>()).contains(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name);
	}

	/** Sends a touch through the window, 40 px into the row's left edge, 'down' px below its middle. */
	private void touch(int action, View row, int down) {
		int[] xy = new int[2];
		row.getLocationInWindow(xy);
		long now = SystemClock.uptimeMillis();
		mDownTime = action == MotionEvent.ACTION_DOWN ? now : mDownTime;
		// Example: for a row at window y 200 that is 60 px high, with down 40, the touch lands at
		// y 270, which is 40 px below its middle.
		MotionEvent e = MotionEvent.obtain(mDownTime, now, action, xy[0] + 40, xy[1] + row.getHeight() / 2 + down, 0);
		// The event goes to the decor view, not the row, so the touch layer over the list sees it
		// as real input.
		mActivity.getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
		// Idling after each event runs what the event posted before the next event is sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Touches a.txt and holds it past the long press time. */
	private View hold() {
		View a = row(R.id.ListView_FileBrowse_Info, "a.txt");
		touch(MotionEvent.ACTION_DOWN, a, 0);
		// Advancing the clock 200 ms past the long press timeout lets the pending long press fire
		// while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		return a;
	}

	/** Holds a.txt, then drags it onto the row. */
	private void drag(View target) {
		// The finger first moves 40 px off the held row's middle, then goes to the target's middle
		// and lifts there.
		touch(MotionEvent.ACTION_MOVE, hold(), 40);
		touch(MotionEvent.ACTION_MOVE, target, 0);
		touch(MotionEvent.ACTION_UP, target, 0);
	}

	/** Confirms the move dialog and waits for a.txt in dst. */
	private void confirmMove() throws Exception {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message ends with the source's virtual path, then "To:", then the target folder.
		assertTrue(shadowOf(d).getMessage().toString().endsWith("/Phone/a.txt\nTo:\n\t/Phone/dst"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CategoryJobsTest.waitFor(() -> new File(mRoot, "dst/a.txt").exists());
		assertFalse(new File(mRoot, "a.txt").exists());
	}

	/** Job: a long press on an item opens its context menu, and the held click is no tap. */
	@Test
	public void longPressOpensContextMenu() {
		View a = hold();
		// mContextMenu is read from the window by reflection; it is the context menu the long
		// press opened.
		MenuBuilder menu = ReflectionHelpers.getField(mActivity.getWindow(), "mContextMenu");
		assertEquals("a.txt", menu.getHeaderTitle().toString());
		assertTrue(menu.findItem(R.id.action_FileRename).isEnabled());
		touch(MotionEvent.ACTION_UP, a, 0);
		// No started activity and an unchanged CurPath show that lifting after the long press was
		// not taken as a tap.
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		assertEquals("/Phone", ActivityData.CurPath);
	}

	/** Job: a drop on a file gives the code's message, one on the item itself nothing, one on a folder asks and moves. */
	@Test
	public void dragOntoListFolderMoves() throws Exception {
		drag(row(R.id.ListView_FileBrowse_Info, "b.txt"));
		assertEquals("Items can only be dropped on a folder", ShadowToast.getTextOfLatestToast());
		drag(row(R.id.ListView_FileBrowse_Info, "a.txt"));
		// Still one toast and no dialog: the drop of a.txt on itself added nothing, and the single
		// toast is the one from the drop on b.txt.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(ShadowDialog.getLatestDialog());
		drag(row(R.id.ListView_FileBrowse_Info, "dst"));
		confirmMove();
	}

	/** Job: in the tree, a drop on the open folder does nothing; one on another folder asks and moves. */
	@Test
	@Config(qualifiers = "land")
	public void dragOntoTreeFolderMoves() throws Exception {
		AbsListView tree = mActivity.findViewById(R.id.ListView_DirectoryTree);
		// The tree shows two rows, Phone and its folder dst.
		CategoryJobsTest.waitFor(() -> tree.getChildCount() == 2);
		drag(row(R.id.ListView_DirectoryTree, "Phone"));
		assertNull(ShadowDialog.getLatestDialog());
		drag(row(R.id.ListView_DirectoryTree, "dst"));
		confirmMove();
	}

	/** Rule: inEventView hits only a shown view whose screen rectangle holds the raw point. */
	@Test
	public void inEventViewHitTest() {
		View pane = mActivity.findViewById(R.id.FrameLayout_FileBrowse);
		int[] xy = new int[2];
		pane.getLocationOnScreen(xy);
		// Action 0 is ACTION_DOWN; with no offset, the event's raw point equals the given x and y.
		MotionEvent in = MotionEvent.obtain(0, 0, 0, xy[0] + 1, xy[1] + 1, 0);
		// This point is at top plus height, one pixel below the pane, so the lower edge counts as
		// outside.
		MotionEvent below = MotionEvent.obtain(0, 0, 0, xy[0] + 1, xy[1] + pane.getHeight(), 0);
		assertTrue(FileManagerTouchListener.inEventView(pane, in));
		assertFalse(FileManagerTouchListener.inEventView(pane, below));
		assertFalse(FileManagerTouchListener.inEventView(null, in));
		pane.setVisibility(View.GONE);
		assertFalse(FileManagerTouchListener.inEventView(pane, in));
	}
}
