/*
 * Keeps two parallel tables indexed by storage: V_PATHS holds the virtual root names and R_PATHS
 * the real roots they stand for. initAllRealPath must run first: it stores the context that every
 * StorageManager look-up needs, fills both tables and builds VPathData. resetRealPathWithIndex
 * refreshes one real root on mount events. The look-up methods translate between indexes, real
 * paths and platform volumes, with getVolume mapping indexes 1..6 onto the removable-volume list.
 * The remaining methods answer capability questions about the platform.
 */
package com.bradalor.FileManager.FileCom.VirtualFileSystem;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.FileCom.FileCom;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage layer under VirtualFileSystem: the virtual root names, the real roots they map to and
 * the storage states. Indexes: 0 internal storage, 1 SD/TF card, 2..5 USB1..USB4, 6 the
 * single-OTG root (the first USB drive). Internal storage is Environment's external storage
 * directory. The removable volumes of the StorageManager (primary and emulated ones skipped)
 * follow in the platform's order: the first is the SD card, the others are USB drives.
 * The VPathString objects are never replaced, only their path, because IconList and the
 * VPathData tables hold them.
 */
public class VPathCom {
	private static final String TAG = "VPathCom";

	/** Real root of an index whose storage is absent or not mounted. */
	private static final String UNMOUNTED = "unmounted";
	/**
	 * USB slots shown as children of the USB root, which are indexes 2 and 3.
	 */
	private static final int USB_STORAGE_MAX_COUNT = 2;
	/**
	 * Highest index searched by path; index 6 is left out because it repeats the first USB drive.
	 */
	private static final int STORAGE_INDEX_MAX = 5;

	/**
	 * Virtual roots start empty until initAllRealPath fills them from the string resources.
	 */
	public static final VPathString VPath_1 = new VPathString();
	/**
	 * Real roots start as unmounted until the platform is asked.
	 */
	public static final VPathString VPath_1_R = new VPathString(UNMOUNTED);
	public static final VPathString VPath_2 = new VPathString();
	public static final VPathString VPath_2_R = new VPathString(UNMOUNTED);
	public static final VPathString VPath_3 = new VPathString();
	public static final VPathString VPath_3_1 = new VPathString();
	public static final VPathString VPath_3_1_R = new VPathString(UNMOUNTED);
	public static final VPathString VPath_3_2 = new VPathString();
	public static final VPathString VPath_3_2_R = new VPathString(UNMOUNTED);
	public static final VPathString VPath_4_one_otg = new VPathString();
	public static final VPathString VPath_4_one_otg_R = new VPathString(UNMOUNTED);

	/** Virtual and real roots by storage index; USB3 and USB4 have no table entry. */
	private static final VPathString[] V_PATHS = { VPath_1, VPath_2, VPath_3_1, VPath_3_2,
			new VPathString(), new VPathString(), VPath_4_one_otg };
	/**
	 * R_PATHS[i] is the real root of V_PATHS[i]; both tables have seven entries and are indexed
	 * alike.
	 */
	private static final VPathString[] R_PATHS = { VPath_1_R, VPath_2_R, VPath_3_1_R, VPath_3_2_R,
			new VPathString(UNMOUNTED), new VPathString(UNMOUNTED), VPath_4_one_otg_R };

	/** Application context for StorageManager look-ups, null until initAllRealPath runs. */
	private static Context mContext = null;

	/**
	 * Sets the virtual names from the resources and the real roots from the platform, then
	 * builds the VPathData tables.
	 */
	public static void initAllRealPath(Context context) {
		// The application context is kept, so the static field holds no activity.
		mContext = context.getApplicationContext();
		VPath_1.path = FileCom.FILE_OBLIQUE + context.getString(R.string.Directory_NAME_ANDROID);
		VPath_2.path = FileCom.FILE_OBLIQUE + context.getString(R.string.Directory_NAME_SD);
		VPath_3.path = FileCom.FILE_OBLIQUE + context.getString(R.string.Directory_NAME_USB);
		VPath_3_1.path = VPath_3.path + FileCom.FILE_OBLIQUE + context.getString(R.string.Directory_NAME_USB1);
		VPath_3_2.path = VPath_3.path + FileCom.FILE_OBLIQUE + context.getString(R.string.Directory_NAME_USB2);
		V_PATHS[4].path = VPath_3.path + FileCom.FILE_OBLIQUE + context.getString(R.string.Directory_NAME_USB3);
		V_PATHS[5].path = VPath_3.path + FileCom.FILE_OBLIQUE + context.getString(R.string.Directory_NAME_USB4);
		// The one-OTG virtual root is the USB root itself, with no USB1 level below it.
		VPath_4_one_otg.path = VPath_3.path;
		// Covers all seven indexes; index 6 resolves to the same volume as index 2.
		for (int i = 0; i < R_PATHS.length; i++) {
			R_PATHS[i].path = findRealPath(i);
			DebugLog.d(TAG, "storage " + i + ": " + V_PATHS[i].path + " -> " + R_PATHS[i].path);
		}
		// Runs after every root is set, so the tables it builds see the new roots.
		VPathData.init();
	}

	/**
	 * Re-resolves one real root after a mount or unmount and rebuilds the VPathData tables, whose
	 * layout follows the TF card and OTG flags.
	 */
	public static void resetRealPathWithIndex(int index) {
		// An unknown index is ignored, and every table stays as it was.
		if (index < 0 || index >= R_PATHS.length) {
			return;
		}
		R_PATHS[index].path = findRealPath(index);
		// Keeps index 6 equal to USB1, whichever index changed.
		VPath_4_one_otg_R.path = VPath_3_1_R.path;
		DebugLog.d(TAG, "reset storage " + index + ": " + R_PATHS[index].path);
		VPathData.init();
	}

	/** Returns the real root of an index, or "unmounted" (also for an unknown index). */
	public static String getRPathWithIndex(int index) {
		if (index < 0 || index >= R_PATHS.length) {
			return UNMOUNTED;
		}
		// The string is read from the shared VPathString, so it follows later resets.
		return R_PATHS[index].path;
	}

	/** Returns the virtual root of an index, or null for an unknown index. */
	public static String getVPathWithIndex(int index) {
		if (index < 0 || index >= V_PATHS.length) {
			return null;
		}
		return V_PATHS[index].path;
	}

	/** Returns the Environment.MEDIA_* state of an index; MEDIA_REMOVED when it is absent. */
	public static String getStorageState(int index) {
		if (index == 0) {
			return Environment.getExternalStorageState();
		}
		StorageVolume volume = getVolume(index);
		// An index outside 1..6, or a missing volume, has no StorageVolume and reports
		// MEDIA_REMOVED.
		return volume != null ? volume.getState() : Environment.MEDIA_REMOVED;
	}

	/** Returns the index (0..5) whose real root holds realPath, the deepest one first; -1 for none. */
	public static int getStorageIndexWithPath(String realPath) {
		int found = -1;
		for (int i = 0; i <= STORAGE_INDEX_MAX; i++) {
			String root = R_PATHS[i].path;
			// Unmounted roots are skipped so the marker text never matches a path.
			if (root.equals(UNMOUNTED)) {
				continue;
			}
			// The path must equal the root or continue with a separator, so root /storage/AB
			// matches /storage/AB/x but not /storage/ABC. Among matches the longest root wins, so
			// a root nested inside another takes its own paths.
			if ((realPath.equals(root) || realPath.startsWith(root + FileCom.FILE_OBLIQUE))
					&& (found < 0 || root.length() > R_PATHS[found].path.length())) {
				found = i;
			}
		}
		return found;
	}

	/** Returns the index (0..5) of the volume the platform reports at uriPath; -1 for none. */
	public static int getMountStorageIndex(String uriPath) {
		File file = new File(uriPath);
		// The primary storage directory maps to index 0 by exact path text.
		if (file.getPath().equals(Environment.getExternalStorageDirectory().getPath())) {
			return 0;
		}
		// Found by its path whatever its state: getDirectory is null once a volume is unmounted.
		StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
		// getStorageVolume gives null for a path on no volume, and indexOf(null) then gives -1.
		// Otherwise the volume is found by equals in the removable list, and its slot there is its
		// index minus 1.
		int slot = getRemovableVolumes().indexOf(storageManager.getStorageVolume(file));
		// Slot 0 gives index 1 (the SD card) and slot 4 gives index 5; slot 5 or later, or -1,
		// gives -1.
		return (slot >= 0 && slot < STORAGE_INDEX_MAX) ? slot + 1 : -1;
	}

	/**
	 * Returns the index (0..5) whose known real root is uriPath, else the volume the platform
	 * still reports there; -1 for none.
	 */
	public static int getUnmountStorageIndex(String uriPath) {
		String path = new File(uriPath).getPath();
		// Known real roots are tried first; a root that is still set matches here without asking
		// the platform.
		for (int i = 0; i <= STORAGE_INDEX_MAX; i++) {
			if (path.equals(R_PATHS[i].path)) {
				return i;
			}
		}
		// No stored root matched, so this falls back to the platform's volume for the path.
		return getMountStorageIndex(uriPath);
	}

	/** Internal storage exists when Environment's primary storage is not removable. */
	public static boolean isSupportInternalStorage() {
		return !Environment.isExternalStorageRemovable();
	}

	/** True when the StorageManager reports a removable volume (the SD card slot, index 1). */
	public static boolean isTFCardSupported() {
		// getVolume(1) is the first entry of the removable list, present whenever such a volume is
		// reported, mounted or not.
		return getVolume(1) != null;
	}

	/** True when the SD card (index 1) is MEDIA_MOUNTED. */
	public static boolean isTFCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(getStorageState(1));
	}

	/** True when the StorageManager reports a second removable volume, i.e. a USB drive. */
	public static boolean isOTGSupported() {
		// getVolume(2) needs at least two removable volumes.
		return getVolume(2) != null;
	}

	/**
	 * The platform sets no one-drive limit, so this is false: USB drives are shown as the
	 * children USB1 and USB2 of the USB root (getUsbStorageMaxCount).
	 */
	public static boolean isOnlyOneUSBSupported() {
		return false;
	}

	/**
	 * True only where the platform offers the vendor method Activity.setForceImmerse, which
	 * FileManager calls; stock Android has none.
	 */
	public static boolean isSupportImmerse() {
		try {
			// getDeclaredMethod sees only methods declared on Activity itself, and here only one
			// with no parameters.
			Activity.class.getDeclaredMethod("setForceImmerse");
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	/** True when the platform lists volumes through StorageManager.getStorageVolumes (API 24+). */
	public static boolean isSupportNewMountScheme() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	/**
	 * True when the primary storage is internal (Download and bluetooth folders live there),
	 * false when the primary storage is removable.
	 */
	public static Boolean InsternalStorageIsMain() {
		return Boolean.valueOf(isSupportInternalStorage());
	}

	/** Real root of the internal storage. */
	public static String getPhoneDirectory() {
		return getRPathWithIndex(0);
	}

	/** Real root of the SD card. */
	public static String getSdCardDirectory() {
		return getRPathWithIndex(1);
	}

	/** Real root of USB1. */
	public static String getUsb1Directory() {
		return getRPathWithIndex(2);
	}

	/** Real root of USB2. */
	public static String getUsb2Directory() {
		return getRPathWithIndex(3);
	}

	/** Number of USB slots, starting at index 2. */
	public static int getUsbStorageMaxCount() {
		return USB_STORAGE_MAX_COUNT;
	}

	/** Vendor theme background for dialogs; null, since the platform offers none. */
	public static Drawable getThemeDrawable(Context context) {
		return null;
	}

	/** Lists every volume the StorageManager reports. */
	public static ArrayList<StorageInfo> getListAvaliableStorage(Context context) {
		ArrayList<StorageInfo> list = new ArrayList<StorageInfo>();
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		// Unlike getRemovableVolumes, this keeps every volume: primary, emulated and removable.
		for (StorageVolume volume : storageManager.getStorageVolumes()) {
			File dir = volume.getDirectory();
			list.add(new StorageInfo(dir != null ? dir.getPath() : null, volume.getState(), volume.isRemovable()));
		}
		DebugLog.d(TAG, "available storages: " + list.size());
		return list;
	}

	/** Names the platform call that gives the state of an index. */
	public static String getStorageStateMethodName(int index) {
		// Returns only the name as text; nothing is called.
		return index == 0 ? "Environment.getExternalStorageState" : "StorageVolume.getState";
	}

	/** Names the platform call that gives the directory of an index. */
	public static String getStorageDirectoryMethodName(int index) {
		return index == 0 ? "Environment.getExternalStorageDirectory" : "StorageVolume.getDirectory";
	}

	/** Real root of an index from the platform: a mounted volume's directory, else "unmounted". */
	private static String findRealPath(int index) {
		if (index == 0) {
			// Index 0 takes Environment's directory without a state check.
			return Environment.getExternalStorageDirectory().getPath();
		}
		// getDirectory is null unless the volume is mounted (read-write or read-only).
		StorageVolume volume = getVolume(index);
		File dir = volume != null ? volume.getDirectory() : null;
		return dir != null ? dir.getPath() : UNMOUNTED;
	}

	/** The volume of index 1..6 (6 is the first USB drive), or null. */
	private static StorageVolume getVolume(int index) {
		// Index 6 maps to slot 1, the same volume as index 2, and index 1 maps to slot 0. Index 0
		// or a negative index gives a slot below 0 and so null.
		int slot = index == 6 ? 1 : index - 1;
		ArrayList<StorageVolume> volumes = getRemovableVolumes();
		return (slot >= 0 && slot < volumes.size()) ? volumes.get(slot) : null;
	}

	/** Removable volumes in the platform's order, primary and emulated ones skipped. */
	private static ArrayList<StorageVolume> getRemovableVolumes() {
		ArrayList<StorageVolume> volumes = new ArrayList<StorageVolume>();
		// Before initAllRealPath the list is empty, so every removable index reads as absent.
		if (mContext == null) {
			return volumes;
		}
		StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
		for (StorageVolume volume : storageManager.getStorageVolumes()) {
			// Only non-primary, non-emulated removable volumes count, so the first is index 1, the
			// second index 2, and so on.
			if (volume.isRemovable() && !volume.isPrimary() && !volume.isEmulated()) {
				volumes.add(volume);
			}
		}
		return volumes;
	}
}
