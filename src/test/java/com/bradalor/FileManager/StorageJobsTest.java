package com.bradalor.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.Activity.FileManagerTab;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.ActivityData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage jobs: the home tabs, mount and unmount broadcasts, HideInfo; rules of the path mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {
	private File mRoot;
	private final List<StorageVolume> mVolumes = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		mRoot = Host.prepare();
	}

	/** Launching shows Categories, Phone, SD card and USB; Phone lists the storage folder. */
	@Test
	public void tabsAndPhoneList() throws Exception {
		new File(mRoot, "notes.txt").createNewFile();
		volume("sd", Environment.MEDIA_MOUNTED);
		volume("usb", Environment.MEDIA_MOUNTED);
		FileManagerTab tab = launch();
		ActionBar bar = tab.getActionBar();
		assertEquals("[Categories, Phone, SD card, USB]", tabs(bar));
		bar.selectTab(bar.getTabAt(1));
		idle();
		String text = text(shown(tab));
		assertTrue(text, text.contains("notes.txt"));
	}

	/** Mount and unmount broadcasts add and remove tabs, toast, and move the browser off the gone storage. */
	@Test
	public void mountAndUnmount() throws Exception {
		File sd = volume("sd", Environment.MEDIA_MOUNTED);
		ActivityController<FileManagerTab> home = Robolectric.buildActivity(FileManagerTab.class).setup();
		idle();
		ActionBar bar = home.get().getActionBar();
		File usb = volume("usb", Environment.MEDIA_MOUNTED);
		home.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
		idle();
		assertEquals("[Categories, Phone, SD card, USB]", tabs(bar));
		assertEquals("USB storage 1 is ready", ShadowToast.getTextOfLatestToast());

		shown(home.get()).findViewById(R.id.classify_SDlayout).performClick();
		Intent open = shadowOf(home.get()).getNextStartedActivity();
		home.pause();
		Robolectric.buildActivity(FileManager.class, open).setup();
		idle();
		assertEquals("/SD card", ActivityData.CurPath);
		StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
		shadowOf(sm).resetStorageVolumeList();
		mVolumes.clear();
		volume("sd", Environment.MEDIA_UNMOUNTED);
		volume("usb", Environment.MEDIA_MOUNTED);
		home.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(sd)));
		idle();
		assertEquals("SD card was removed", ShadowToast.getTextOfLatestToast());
		assertEquals("/", ActivityData.CurPath);
		home.resume();
		idle();
		assertEquals("[Categories, Phone, USB]", tabs(bar));
	}

	private File volume(String name, String state) throws Exception {
		File dir = new File(mRoot.getParentFile(), mRoot.getName() + "-" + name);
		dir.mkdirs();
		Host.registerStats(dir);
		StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
		StorageVolume v = new StorageVolume(name, dir, dir, name, false, true, false, false, false, 0L,
				Process.myUserHandle(), null, "AAAA-000" + mVolumes.size(), state);
		mVolumes.add(v);
		shadowOf(sm).addStorageVolume(v);
		return dir;
	}

	private static FileManagerTab launch() {
		FileManagerTab tab = Robolectric.buildActivity(FileManagerTab.class).setup().get();
		idle();
		return tab;
	}

	private static void idle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The window of the activity the selected tab embeds (its views are hidden from the tab's findViewById). */
	private static View shown(FileManagerTab tab) {
		return ((ViewGroup) tab.findViewById(R.id.fragment_content)).getChildAt(0);
	}

	private static String tabs(ActionBar bar) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < bar.getTabCount(); i++) {
			names.add(bar.getTabAt(i).getText().toString());
		}
		return names.toString();
	}

	private static String text(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
