package com.bradalor.FileManager;

import static com.bradalor.FileManager.ArchiveJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.EditText;

import com.bradalor.FileManager.Activity.BaseActivity;
import com.bradalor.FileManager.Activity.FileOpenAndSave;
import com.bradalor.FileManager.Activity.FolderBrowse;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.ActivityData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/**
 * Pickers for other apps, the interface test screen and the hidden diagnostics codes.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {

	static <T extends BaseActivity> T start(Class<T> cls, String action, File dir, String... flags) throws Exception {
		Intent intent = new Intent(action).putExtra("file_path", dir.getPath());
		for (String f : flags) {
			intent.putExtra(f, true);
		}
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	static void tap(BaseActivity a, File f, boolean longPress) throws Exception {
		AbsListView list = a.getFileBrowse().getAbsListView();
		waitFor(() -> a.getFileBrowse().getAdapter().getFilePosition(f.getPath()) >= 0);
		int pos = a.getFileBrowse().getAdapter().getFilePosition(f.getPath());
		if (longPress) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
		} else {
			list.performItemClick(null, pos, pos);
		}
		idle();
	}

	static void result(Activity a, int code, File file) {
		assertEquals(code, shadowOf(a).getResultCode());
		assertEquals(file == null ? null : Uri.fromFile(file), shadowOf(a).getResultIntent().getData());
	}

	/** GET_FILE returns the tapped file, GET_CONTENT with multi-select also Res_Uris; Cancel cancels. */
	@Test
	public void getFile() throws Exception {
		File root = Host.prepare();
		File pics = new File(root, "pics"), a = new File(pics, "a.jpg"), b = new File(pics, "b.jpg");
		write(a, "a");
		write(b, "b");
		FileOpenAndSave p = start(FileOpenAndSave.class, "android.filemanager.action.GET_FILE", pics);
		tap(p, a, false);
		result(p, Activity.RESULT_OK, a);
		assertTrue(p.isFinishing());

		p = start(FileOpenAndSave.class, Intent.ACTION_GET_CONTENT, pics, "can_multi_select");
		tap(p, a, true);
		tap(p, b, false);
		p.findViewById(R.id.Button_Ok).performClick();
		String[] uris = shadowOf(p).getResultIntent().getStringArrayExtra("Res_Uris");
		Arrays.sort(uris);
		assertArrayEquals(new String[] { a.getPath(), b.getPath() }, uris);
		result(p, Activity.RESULT_OK, new File(shadowOf(p).getResultIntent().getData().getPath()));

		p = start(FileOpenAndSave.class, "android.filemanager.action.GET_FILE", pics);
		p.findViewById(R.id.Button_Cancel).performClick();
		result(p, Activity.RESULT_CANCELED, null);
	}

	/** SAVE_FILE asks for a name (default file_name) and returns its URI without writing; a tapped file asks to replace. */
	@Test
	public void saveFile() throws Exception {
		File root = Host.prepare();
		File pics = new File(root, "pics"), a = new File(pics, "a.jpg");
		write(a, "a");
		Intent intent = new Intent("android.filemanager.action.SAVE_FILE").putExtra("file_path", pics.getPath())
				.putExtra("file_name", "new.txt");
		FileOpenAndSave p = Robolectric.buildActivity(FileOpenAndSave.class, intent).setup().get();
		p.findViewById(R.id.Button_Ok).performClick();
		idle();
		assertEquals("new.txt", ((EditText) dialog().findViewById(R.id.EditText_PROM)).getText().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		result(p, Activity.RESULT_OK, new File(pics, "new.txt"));
		assertFalse(new File(pics, "new.txt").exists());

		p = start(FileOpenAndSave.class, "android.filemanager.action.SAVE_FILE", pics);
		tap(p, a, false);
		click(AlertDialog.BUTTON_POSITIVE);
		result(p, Activity.RESULT_OK, a);
	}

	/** BROWSE_FILE opens a tapped file; GET_FOLDER creates a folder and returns the current one, Cancel cancels. */
	@Test
	public void browseAndFolder() throws Exception {
		File root = Host.prepare();
		File pics = new File(root, "pics"), a = new File(pics, "a.jpg");
		write(a, "a");
		FileOpenAndSave p = start(FileOpenAndSave.class, "android.filemanager.action.BROWSE_FILE", pics);
		tap(p, a, false);
		Intent view = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(a), view.getData());

		FolderBrowse f = start(FolderBrowse.class, "android.filemanager.action.GET_FOLDER", pics, "can_create_dir");
		f.findViewById(R.id.Button_DirectoryNew).performClick();
		idle();
		((EditText) dialog().findViewById(R.id.EditText_PROM)).setText("made");
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(pics, "made").isDirectory());
		f.findViewById(R.id.Button_Ok).performClick();
		result(f, Activity.RESULT_OK, pics);

		f = start(FolderBrowse.class, "android.filemanager.action.GET_FOLDER", pics);
		f.findViewById(R.id.Button_Cancel).performClick();
		result(f, Activity.RESULT_CANCELED, null);
	}
}
