/*
 * Drives the picker activities the way another app would, by sending action intents with a start
 * folder and reading back the result code and data URI they set. pick builds the intent, start
 * builds the activity and drains the looper, tap, press and type act on the list, buttons and name
 * dialog, and result checks what came back. Each test first calls Host.prepare for a fresh storage
 * root and writes its own files. hidden reuses FileManager's new-folder dialog to enter the codes
 * that switch DebugLog.bDebug, which interfaceTestAndDiagnostics needs on while it checks the
 * interface test screen's log.
 */
package com.bradalor.FileManager;

import static com.bradalor.FileManager.ArchiveJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.BaseActivity;
import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.Activity.FileOpenAndSave;
import com.bradalor.FileManager.Activity.FolderBrowse;
import com.bradalor.FileManager.Activity.HideInfo;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManagerIFTest.FileManagerIFTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;

/**
 * Pickers for other apps (started with the intents another app sends), the interface test screen and the hidden codes.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {
	/**
	 * The prefix that short action names receive; the interface test screen's four intents must
	 * carry it too.
	 */
	private static final String ACTION = "android.filemanager.action.";

	/** The intent another app sends: an action (a short name gets the app's prefix) and the start folder. */
	static Intent pick(String action, File dir) {
		// A dot marks a full action such as Intent.ACTION_GET_CONTENT, which is kept as it is;
		// "GET_FILE" becomes android.filemanager.action.GET_FILE.
		return new Intent(action.contains(".") ? action : ACTION + action).putExtra("file_path", dir.getPath());
	}

	static <T extends BaseActivity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create to resume and visible; idle then runs posted
		// work before the test acts.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	static void tap(BaseActivity a, File f, boolean longPress) throws Exception {
		AbsListView list = a.getFileBrowse().getAbsListView();
		// The row may not be listed yet, so the test waits until the adapter knows the path and
		// then looks its position up again.
		waitFor(() -> a.getFileBrowse().getAdapter().getFilePosition(f.getPath()) >= 0);
		int pos = a.getFileBrowse().getAdapter().getFilePosition(f.getPath());
		if (longPress) {
			// The long press calls the listener directly with a null view, passing the position as
			// the id too.
			list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
		} else {
			list.performItemClick(null, pos, pos);
		}
		idle();
	}

	static void press(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void type(String name) {
		((EditText) dialog().findViewById(R.id.EditText_PROM)).setText(name);
		click(AlertDialog.BUTTON_POSITIVE);
	}

	static void result(Activity a, int code, File file) {
		assertEquals(code, shadowOf(a).getResultCode());
		// A null file expects a result intent with no data; otherwise it expects the file: URI of
		// the file.
		assertEquals(file == null ? null : Uri.fromFile(file), shadowOf(a).getResultIntent().getData());
	}

	/** GET_FILE returns the tapped file, GET_CONTENT with multi-select also Res_Uris; Cancel cancels. */
	@Test
	public void getFile() throws Exception {
		File pics = new File(Host.prepare(), "pics"), a = new File(pics, "a.jpg"), b = new File(pics, "b.jpg");
		write(a, "a");
		write(b, "b");
		FileOpenAndSave p = start(FileOpenAndSave.class, pick("GET_FILE", pics));
		tap(p, a, false);
		result(p, Activity.RESULT_OK, a);

		p = start(FileOpenAndSave.class, pick(Intent.ACTION_GET_CONTENT, pics).putExtra("can_multi_select", true));
		// A long press on a, then a tap on b, selects both before Ok.
		tap(p, a, true);
		tap(p, b, false);
		press(p, R.id.Button_Ok);
		String[] uris = shadowOf(p).getResultIntent().getStringArrayExtra("Res_Uris");
		// The data URI is checked against the second Res_Uris entry before sorting; the sort then
		// makes the comparison of the pair independent of order.
		result(p, Activity.RESULT_OK, new File(uris[1]));
		Arrays.sort(uris);
		assertArrayEquals(new String[] { a.getPath(), b.getPath() }, uris);

		p = start(FileOpenAndSave.class, pick("GET_FILE", pics));
		press(p, R.id.Button_Cancel);
		result(p, Activity.RESULT_CANCELED, null);
	}

	/** GET_FILE with file_type=image lists the folder's images and folders, not its other files. */
	@Test
	public void fileType() throws Exception {
		File dir = new File(Host.prepare(), "mixed");
		for (String name : new String[] { "photo.png", "note.txt", "song.ogg", "sub/x.txt" }) {
			write(new File(dir, name), name);
		}
		FileOpenAndSave p = start(FileOpenAndSave.class, pick("GET_FILE", dir).putExtra("file_type", "image"));
		// Two entries: the image and the sub folder, while note.txt and song.ogg are filtered out.
		// The folder comes first, so sub is at 0 and photo.png at 1.
		waitFor(() -> p.getFileBrowse().getAdapter().getCount() == 2);
		assertEquals(new File(dir, "photo.png").getPath(), p.getFileBrowse().getAdapter().get(1));
		assertEquals(new File(dir, "sub").getPath(), p.getFileBrowse().getAdapter().get(0));
	}

	/** SAVE_FILE asks for a name (default file_name) and returns its URI without writing; a tapped file asks to replace. */
	@Test
	public void saveFile() throws Exception {
		File pics = new File(Host.prepare(), "pics"), a = new File(pics, "a.jpg"), b = new File(pics, "new.txt");
		write(a, "a");
		FileOpenAndSave p = start(FileOpenAndSave.class, pick("SAVE_FILE", pics).putExtra("file_name", "new.txt"));
		// Ok opens the name dialog filled in from file_name, and confirming it returns
		// pics/new.txt.
		press(p, R.id.Button_Ok);
		assertEquals("new.txt", text(R.id.EditText_PROM));
		click(AlertDialog.BUTTON_POSITIVE);
		result(p, Activity.RESULT_OK, b);
		// The picker writes nothing; creating the file is left to the caller.
		assertFalse(b.exists());

		p = start(FileOpenAndSave.class, pick("SAVE_FILE", pics));
		// Tapping an existing file raises the replace prompt, and its positive button returns that
		// file.
		tap(p, a, false);
		click(AlertDialog.BUTTON_POSITIVE);
		result(p, Activity.RESULT_OK, a);
	}

	/** A long press on a file in a SAVE_FILE picker that cannot open files asks once to replace it. */
	@Test
	public void saveLongPress() throws Exception {
		File pics = new File(Host.prepare(), "pics"), a = new File(pics, "photo.png");
		write(a, "a");
		FileOpenAndSave p = start(FileOpenAndSave.class, pick("SAVE_FILE", pics).putExtra("can_file_open", false));
		tap(p, a, true);
		// Exactly one dialog is showing, so the long press did not stack a second prompt.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
	}

	/** A picker started by class, with no action, browses; a folder tap before its menu is made enters the folder. */
	@Test
	public void noActionNoMenu() throws Exception {
		File pics = new File(Host.prepare(), "pics"), sub = new File(pics, "sub");
		sub.mkdirs();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileOpenAndSave.class).putExtra("file_path", pics.getPath());
		// Stops at resume instead of calling setup, which leaves the options menu unmade when the
		// folder is tapped.
		FileOpenAndSave p = Robolectric.buildActivity(FileOpenAndSave.class, intent).create().start().resume().get();
		assertEquals(p.getString(R.string.Dialog_Title_BROWSEFILE), p.getTitle().toString());
		tap(p, sub, false);
		// Entering the folder updates the shared ActivityData.CurPath, and the wait allows the
		// change to come later.
		waitFor(() -> ActivityData.CurPath.endsWith("/pics/sub"));
	}

	/** BROWSE_FILE opens a tapped file once; GET_FOLDER creates a folder and returns the current one, Cancel cancels. */
	@Test
	public void browseAndFolder() throws Exception {
		File pics = new File(Host.prepare(), "pics"), a = new File(pics, "a.jpg");
		write(a, "a");
		FileOpenAndSave p = start(FileOpenAndSave.class, pick("BROWSE_FILE", pics));
		tap(p, a, false);
		// The tap must start exactly one ACTION_VIEW for the file; a second started intent would
		// fail the null check below.
		Intent view = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(a), view.getData());
		assertNull("one tap, one start", shadowOf(p).getNextStartedActivity());

		FolderBrowse f = start(FolderBrowse.class, pick("GET_FOLDER", pics).putExtra("can_create_dir", true));
		// The new-folder button shows the name dialog; type fills and confirms it, and the folder
		// exists when type returns.
		press(f, R.id.Button_DirectoryNew);
		type("made");
		assertTrue(new File(pics, "made").isDirectory());
		press(f, R.id.Button_Ok);
		// Ok returns the current folder, pics, not the one just made.
		result(f, Activity.RESULT_OK, pics);

		// No can_create_dir here, since only Cancel is tested.
		f = start(FolderBrowse.class, pick("GET_FOLDER", pics));
		press(f, R.id.Button_Cancel);
		result(f, Activity.RESULT_CANCELED, null);
	}

	/** Types a code in the new-folder box: HideInfo opens; the refused name is dismissed. */
	static void hidden(FileManager fm, String code) throws Exception {
		fm.MenuItemClick(R.id.action_add);
		idle();
		type(code);
		// The code starts HideInfo; it is built from that started intent and must show non-empty
		// info text.
		HideInfo info = Robolectric.buildActivity(HideInfo.class, shadowOf(fm).getNextStartedActivity()).setup().get();
		assertNotEquals("", info.<TextView>findViewById(R.id.info).getText().toString());
		// Two clicks close what the code entry left showing, so a later hidden call can open the
		// dialog again.
		click(AlertDialog.BUTTON_POSITIVE);
		click(AlertDialog.BUTTON_NEGATIVE);
	}

	/** *#0001# / *#0000# switch debug logging, opening HideInfo; the interface test screen starts and logs the pickers. */
	@Test
	public void interfaceTestAndDiagnostics() throws Exception {
		Host.prepare();
		FileManager fm = phone();
		hidden(fm, "*#0001#");
		assertTrue(DebugLog.bDebug);
		FileManagerIFTest t = Robolectric.buildActivity(FileManagerIFTest.class).setup().get();
		String[] actions = { "GET_FILE", "SAVE_FILE", "BROWSE_FILE", "GET_FOLDER" };
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4 };
		// Keeps the last request, GET_FOLDER's, so a result can be fed back to it.
		ShadowActivity.IntentForResult sent = null;
		for (int i = 0; i < 4; i++) {
			press(t, buttons[i]);
			sent = shadowOf(t).getNextStartedActivityForResult();
			assertEquals(ACTION + actions[i], sent.intent.getAction());
			assertEquals(123, sent.requestCode);
		}
		Intent back = new Intent().setData(Uri.parse("file:///x")).putExtra("Res_Uris", new String[] { "/x" });
		// RESULT_OK is -1, so the log must show resultCode:-1 together with the data URI and the
		// Res_Uris entries.
		shadowOf(t).receiveResult(sent.intent, Activity.RESULT_OK, back);
		// All Mydebug messages are joined into one string so that one regex can check their order;
		// (?s) lets "." cross newlines inside messages.
		String log = ShadowLog.getLogsForTag("Mydebug").stream().map(l -> l.msg).reduce("", String::concat);
		assertTrue(log, log.matches("(?s).*resultCode:-1.*data:file:///x.*datas:/x.*"));
		hidden(fm, "*#0000#");
		assertFalse(DebugLog.bDebug);
	}
}
