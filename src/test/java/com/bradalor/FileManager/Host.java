/*
 * Sets up the Robolectric process so that it looks like a device with the app installed, before
 * any activity starts. prepare is meant to be the first call of a test. It resets the app statics
 * an earlier test may have left mid-way, then sets the flag, storage, StatFs sizes, data folder
 * and media provider, and returns the canonical storage root that later file checks build paths
 * from. registerStats turns a folder's real byte sizes into StatFs block counts.
 */
package com.bradalor.FileManager;

import android.os.Environment;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Process.File.FileProcess;
import com.bradalor.FileManager.View.DirectoryTree.DirectoryTree;
import com.bradalor.stubs.MediaStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * The host's part: prepares under Robolectric what a device gives an installed app, before an activity starts.
 */
public class Host {

	/** The app's data folder, which a device makes at install (DBManager copies its database there). */
	public static final File DATA_DIR = new File("/data/data/com.bradalor.FileManager.Activity");

	/**
	 * Turns the SDK-sandbox flag off (LocalActivityManager needs it), mounts external storage at the folder that the
	 * system property "storage" names (else a new temp folder), tells StatFs its real sizes, makes the app's data
	 * folder and registers the stand-in media provider. App statics that an earlier test left mid-way (Robolectric drops
	 * the main looper's queue after each test) start as in a new process: no paste running, no tree walk pending, no
	 * file selected (a device's FileManager clears it at destroy).
	 * @return the storage root
	 */
	public static File prepare() throws Exception {
		FileProcess.copyEndFlgSetting();
		ActivityData.SelectedFileList.clear();
		DirectoryTree.mInitPathHandler = null;
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// The fake replaces Flags' static FEATURE_FLAGS by reflection, so every later read of the
		// flag sees it off.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);

		String name = System.getProperty("storage");
		// An unset or empty property gives a new temp folder on every call, so tests do not see
		// one another's files.
		File root = (name == null || name.isEmpty()) ? Files.createTempDirectory("storage").toFile() : new File(name);
		root.mkdirs();
		// Canonical form resolves symlinks and "..", so the paths the app builds from this root
		// compare equal to those the tests build.
		root = root.getCanonicalFile();
		// Mounted state as well as a directory, so the app finds external storage usable.
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		registerStats(root);
		DATA_DIR.mkdirs();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		return root;
	}

	/** Tells StatFs the real total and free blocks of the folder's file system. */
	public static void registerStats(File dir) {
		// Sizes are given as counts of ShadowStatFs.BLOCK_SIZE blocks; with a 4096-byte block, for
		// instance, 8 GiB total would register as 2,097,152 blocks.
		long block = ShadowStatFs.BLOCK_SIZE;
		ShadowStatFs.registerStats(dir, (int) (dir.getTotalSpace() / block), (int) (dir.getFreeSpace() / block),
				(int) (dir.getUsableSpace() / block));
	}
}
