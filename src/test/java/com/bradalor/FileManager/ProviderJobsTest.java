/*
 * Tests the exported content provider through the application's ContentResolver, as another app
 * would, and the DebugRec receiver that writes FileManager's views to the log. name builds the row
 * values and names walks a cursor into "[a, b]" form and closes it. debugDump turns debug logging
 * on in the preferences before FileManagerTab starts, then sends DUMP_FILE and DUMP_INDEX
 * broadcasts and reads the Mydebug log through dump. DebugLog.bDebug is static, so tearDown clears
 * it after every test.
 */
package com.bradalor.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import com.bradalor.FileManager.Activity.FileManagerTab;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The content provider other apps call, and the debug receiver that dumps FileManager's views to the log.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {
	private static final String AUTHORITY = "com.bradalor.FileManager.Process.ContentProvider.MyContentProvider";
	private static final Uri USERS = Uri.parse("content://" + AUTHORITY + "/users");

	@After
	public void tearDown() {
		DebugLog.bDebug = false;
	}

	/** Another app inserts users, reads them back (all, and one by users/id) and deletes them. */
	@Test
	public void users() {
		Application app = RuntimeEnvironment.getApplication();
		// The provider must be exported, or other apps could not reach it.
		assertTrue(app.getPackageManager().resolveContentProvider(AUTHORITY, 0).exported);
		ContentResolver resolver = app.getContentResolver();
		Uri ann = resolver.insert(USERS, name("Ann"));
		resolver.insert(USERS, name("Bob"));
		// The provider lists Bob, inserted last, before Ann.
		assertEquals("[Bob, Ann]", names(resolver.query(USERS, null, null, null, null)));
		// The URI that insert returns carries the new row's id and selects that row alone.
		assertEquals("[Ann]", names(resolver.query(ann, null, null, null, null)));
		assertEquals(1, resolver.delete(USERS, "name=?", new String[] { "Bob" }));
		assertEquals("[Ann]", names(resolver.query(USERS, null, null, null, null)));
	}

	/** Delete on users/id removes that row alone and tells the observers of users. */
	@Test
	public void deleteOne() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri ann = resolver.insert(USERS, name("Ann"));
		resolver.insert(USERS, name("Bob"));
		// A one-element array, because a local boolean could not be changed from inside the
		// anonymous observer.
		boolean[] told = { false };
		// true also covers notifications sent to child URIs such as users/id.
		resolver.registerContentObserver(USERS, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				told[0] = true;
			}
		});
		assertEquals(1, resolver.delete(ann, null, null));
		assertEquals("[Bob]", names(resolver.query(USERS, null, null, null, null)));
		// idle lets any posted notification run before the flag is checked.
		idle();
		assertTrue(told[0]);
	}

	/** A URI the matcher does not know (another table, a non-numeric id) is refused by query and getType. */
	@Test
	public void unknownUriRefused() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (String path : new String[] { "groups", "users/ann" }) {
			Uri uri = Uri.parse("content://" + AUTHORITY + "/" + path);
			try {
				resolver.query(uri, null, null, null, null);
				// Reached only if no exception was thrown; fail's AssertionError is not an
				// IllegalArgumentException, so the catch does not swallow it.
				fail(path);
			} catch (IllegalArgumentException expected) {
			}
			try {
				resolver.getType(uri);
				fail(path);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	/** With debug logging on, DUMP_FILE and DUMP_INDEX sent to DebugRec log FileManager's file list and index. */
	@Test
	public void debugDump() throws Exception {
		File root = Host.prepare();
		new File(root, "notes.txt").createNewFile();
		Application app = RuntimeEnvironment.getApplication();
		// Debug is switched on in the preferences before the activity starts, so it sees the
		// setting when it is created.
		app.getSharedPreferences(ActivityConfig.FILEMANAGER_PREFS_NAME, 0).edit()
				.putString(ActivityConfig.PREFS_KEY_DEBUG, ActivityConfig.ID_STATE_ON).commit();
		FileManagerTab tab = Robolectric.buildActivity(FileManagerTab.class).setup().get();
		ActionBar bar = tab.getActionBar();
		bar.selectTab(bar.getTabAt(1));
		idle();
		// The log is cleared so that dump holds only this broadcast's output.
		ShadowLog.clear();
		debug("DUMP_FILE");
		// The file list quotes the full path, e.g. "<root>/notes.txt".
		assertTrue(dump().contains("\"" + root.getPath() + "/notes.txt\""));
		ShadowLog.clear();
		debug("DUMP_INDEX");
		assertTrue(dump(), dump().contains("(001): \"Phone\""));
	}

	private static void debug(String type) {
		// Addressed by package and class so that only DebugRec receives it; the type extra selects
		// which dump is written.
		Intent intent = new Intent().setClassName("com.bradalor.FileManager.Activity", "com.bradalor.debug.DebugRec");
		RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra("type", type));
		idle();
	}

	private static String dump() {
		StringBuilder out = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Mydebug")) {
			out.append(item.msg).append('\n');
		}
		return out.toString();
	}

	private static ContentValues name(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		return values;
	}

	private static String names(Cursor cursor) {
		StringBuilder out = new StringBuilder("[");
		while (cursor.moveToNext()) {
			// A comma goes only after the first name, since out already holds "[" and so has
			// length 1.
			out.append(out.length() > 1 ? ", " : "").append(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		}
		cursor.close();
		return out.append(']').toString();
	}

	private static void idle() {
		// Twenty passes let work that posts more work finish, as a single pass may leave
		// follow-ups queued.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
