/*
 * Turns a path into an icon Bitmap, or a drawable resource id, for list display. VirtualFileSystem
 * classifies the path first, and a virtual-to-real path is converted before use. Directories are
 * matched by exact path against the IconList directory tables, and files by a lowercased extension
 * pattern against the file table; entry 0 is the fallback in each table. Every scaled bitmap comes
 * from the static mMatrix, which doMatrix sets just before each createBitmap call, so those two
 * calls must stay together. Directory icons and resource-backed file icons are cached per table
 * index, while picture and package previews are built on every call.
 */
package com.bradalor.FileManager.FileCom;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Date;

public class LoadPicture {

    /**
     * Holds the scale last set by doMatrix; it is read by the createBitmap call that follows it.
     */
    private static Matrix mMatrix = new Matrix();
    private static Object mutex = new Object();

    /**
     * Sized to the longer directory table because OPEN and NORMAL lookups both index this one
     * cache array.
     */
    private static Bitmap[] mBitmapDirList = new Bitmap[(IconList.mListDirOpen.length > IconList.mListDirNormal.length) ? IconList.mListDirOpen.length:IconList.mListDirNormal.length];
    /**
     * One slot per file-table entry, filled only for icons taken from resources.
     */
    private static Bitmap[] mBitmapFileList = new Bitmap[IconList.mListFileNormal.length];

    /**
     * Returns the picture placeholder for a null path. It returns null for ERR paths and for files
     * whose entry gives no bitmap. The icon's longest side comes out at imageSize.
     */
    public static Bitmap loadIcon(Context context, String path, float imageSize, FileStaticType type, boolean loadFileImgEnable) {
        Bitmap ret = null;
        File file = null;

        if(path == null)
        {
            ret = loadingIcon(context, imageSize);
        }
        else
        {
            // A V path is treated as a directory without touching disk.
            switch(VirtualFileSystem.isVirtualPath(path))
            {
            case VR:
                path = VirtualFileSystem.doV2R(path, false);
                // fall through: the converted path is a real one
            case R:
                // Existence is not checked; a missing path is not a directory, so it gets a file
                // icon chosen by its extension.
                file = new File(path);
                if (file.isDirectory()) {
                    ret = loadDirectoryIcon(context, path, imageSize, type);
                } else {
                    ret = loadFileIcon(context, file, imageSize, loadFileImgEnable);
                }
                break;

            case V:
                ret = loadDirectoryIcon(context, path, imageSize, type);
                break;
            case ERR:
            default:
                break;
            }
        }

        return ret;
    }

    /**
     * Follows the same routing as loadIcon but only picks a resource id. It yields 0 for ERR paths
     * and for FILE entries while loadFileImgEnable is true.
     */
    public static int loadIconId(String path, FileStaticType type, boolean loadFileImgEnable) {
        int ret = 0;
        File file = null;

        if(path == null)
        {
            ret = loadingIconId();
        }
        else
        {
            switch(VirtualFileSystem.isVirtualPath(path))
            {
            case VR:
                path = VirtualFileSystem.doV2R(path, false);
                // fall through: the converted path is a real one
            case R:
                file = new File(path);
                if (file.isDirectory()) {
                    ret = loadDirectoryIconId(path, type);
                } else {
                    ret = loadFileIconId(file, loadFileImgEnable);
                }
                break;
            case V:
                ret = loadDirectoryIconId(path, type);
                break;
            case ERR:
            default:
                break;
            }
        }

        return ret;
    }

    private static Bitmap loadingIcon(Context context, float imageSize) {
        return loadingIcon(context, loadingIconId(), imageSize);
    }

    private static Bitmap loadingIcon(Context context, int id, float imageSize) {
        // The context must be an Activity, and the drawable must be a BitmapDrawable, or the casts
        // throw.
        Resources res = ((Activity) context).getResources();
        Bitmap formerBitmap = ((BitmapDrawable) res.getDrawable(id))
                .getBitmap();

        // For example, a 96x96 drawable with imageSize 48 gets scale 0.5, which gives a 48x48
        // result.
        doMatrix(formerBitmap, imageSize);

        return Bitmap.createBitmap(formerBitmap, 0, 0, formerBitmap.getWidth(),
                formerBitmap.getHeight(), mMatrix, true);
    }

    private static int loadingIconId() {
        return R.drawable.file_icon_pic;
    }

    private static Bitmap loadDirectoryIcon(Context context, String path, float imageSize, FileStaticType type) {
        int index = loadDirectoryIconIndex(path, type);
        int id = 0;
        // A cached bitmap is reused only when both its sides equal imageSize; otherwise it is
        // dropped and rebuilt at the new size.
        if(mBitmapDirList[index] != null)
        {
            if(mBitmapDirList[index].getHeight() == imageSize && mBitmapDirList[index].getWidth() == imageSize)
            {
                return mBitmapDirList[index];
            }
            else
            {
                mBitmapDirList[index] = null;
            }
        }
        id = loadDirectoryIconId(path, type);
        mBitmapDirList[index] = loadingIcon(context, id, imageSize);
        return  mBitmapDirList[index];
    }

    private static IconListData[] loadDirectoryIconList(FileStaticType type) {
        IconListData[] list;

        // NOCONNECT and any unlisted type fall back to the normal directory table.
        switch (type) {
            case OPEN:
                list = IconList.mListDirOpen;
                break;
            case NOCONNECT:
                list = IconList.mListDirNormal;
                break;
            case NORMAL:
            default:
                list = IconList.mListDirNormal;
                break;
        }

        return list;
    }

    private static int loadDirectoryIconId(String path, FileStaticType type) {
        IconListData[] list = loadDirectoryIconList(type);

        int search = 0;
        // The scan starts at 1 because entry 0 is the default, which is never matched by path.
        // Matching is exact string equality, so a path that differs only by a trailing separator
        // gets the default.
        for (search = 1; search < list.length; search ++) {
            if (path.equals(list[search].mName.path))
                break;
        }

        if (search >= list.length)
            search = 0;

        return list[search].mIconID;
    }

    /**
     * Runs the same scan as loadDirectoryIconId but returns the position, which serves as the
     * cache slot in mBitmapDirList.
     */
    private static int loadDirectoryIconIndex(String path, FileStaticType type) {
        IconListData[] list = loadDirectoryIconList(type);

        int search = 0;
        for (search = 1; search < list.length; search ++) {
            if (path.equals(list[search].mName.path))
                break;
        }

        if (search >= list.length)
            search = 0;

        return search;
    }

    private static Bitmap loadFileIcon(Context context, File file, float imageSize, boolean loadFileImgEnable) {
        Bitmap formerBitmap = null;
        int index = loadFileIconIndex(file);
        int id = loadFileIconId(file, loadFileImgEnable);

        // ID entries, and FILE entries while previews are off, use the entry's resource icon
        // through the per-index cache.
        if (IconList.mListFileNormal[index].mType == IconFileType.ID
                || (IconList.mListFileNormal[index].mType == IconFileType.FILE
                        && !loadFileImgEnable)) {
            if(mBitmapFileList[index] != null)
            {
                if(mBitmapFileList[index].getHeight() == imageSize && mBitmapFileList[index].getWidth() == imageSize)
                {
                    return mBitmapFileList[index];
                }
                else
                {
                    mBitmapFileList[index] = null;
                }
            }
            formerBitmap = ((BitmapDrawable)((Activity) context).getResources().getDrawable(id)).getBitmap();
        } else if (IconList.mListFileNormal[index].mType == IconFileType.FILE) {
            // A non-null mPath on the entry is decoded instead of the listed file.
            String Iconfile = IconList.mListFileNormal[index].mPath;
            if (Iconfile == null)
                Iconfile = file.getAbsolutePath();

            // The branch is chosen by comparing the entry's pattern text with equals, so these
            // must be the FileType lists the IconList entries are built from.
            if (IconList.mListFileNormal[index].mName.path.equals(FileType.TYPE_PICTURE)) {
                // Pictures are decoded from disk on every call and are not cached.
                return decodeBitmap(Iconfile, imageSize);
            } else if (IconList.mListFileNormal[index].mName.path.equals(FileType.TYPE_VIDEO)) {
                // no thumbnail is loaded for video files
            } else if (IconList.mListFileNormal[index].mName.path.equals(FileType.TYPE_PACKAGE)) {
            	// Package icons are also rebuilt on every call.
            	return showUninstallAPKIcon(context, Iconfile, imageSize);
            }

        }

        Bitmap bitmap = null;
        // formerBitmap stays null for a FILE entry with previews enabled that matches neither
        // pictures nor packages, such as video, so null is returned.
        if (formerBitmap == null) {
        } else {
            doMatrix(formerBitmap, imageSize);
            // The scaled copy is stored before return, so the next call at the same size hits the
            // cache check above.
            mBitmapFileList[index] = Bitmap.createBitmap(formerBitmap, 0, 0, formerBitmap.getWidth(),
                      				formerBitmap.getHeight(), mMatrix, true);
            bitmap = mBitmapFileList[index];
        }

        return bitmap;
    }

    private static int loadFileIconIndex(File file) {
        String name = file.getName();
        String extension = FileInfo.getExtensionLowerCase(name);

        // A name without an extension is tested as the empty string, so only patterns that accept
        // "" can match it.
        if (extension == null)
            extension = "";

        int search = 0;
        String matche;
        for (search = 1; search < IconList.mListFileNormal.length; search ++) {
            // Each pattern is lowercased and applied as a regex through String.matches, which must
            // match the whole extension. A pattern such as "jpe?g|png" accepts "jpg". The first
            // match from index 1 wins, and no match falls back to entry 0.
            matche = IconList.mListFileNormal[search].mName.path.toLowerCase();
            if (extension.matches(matche))
                break;
        }

        if (search >= IconList.mListFileNormal.length)
            search = 0;

        return search;
    }

    /**
     * Returns 0 when the icon comes from the file itself rather than from a resource.
     */
    private static int loadFileIconId(File file, boolean loadFileImgEnable) {
        int index = loadFileIconIndex(file);
        int id = 0;

        if (IconList.mListFileNormal[index].mType == IconFileType.ID
                || (IconList.mListFileNormal[index].mType == IconFileType.FILE
                && !loadFileImgEnable)) {
            id = IconList.mListFileNormal[index].mIconID;
        }

        return id;
    }

    private static void doMatrix(Bitmap bitmap, float imageSize) {
        int formerHeight;
        int formerWidth;

        formerHeight = bitmap.getHeight();
        formerWidth = bitmap.getWidth();

        // The longer side is scaled to imageSize with the aspect ratio kept. For example, 200x100
        // with imageSize 50 gives scale 0.25, and the result is 50x25.
        float Scale = imageSize
                / (formerHeight > formerWidth ? formerHeight : formerWidth);
        mMatrix.reset();
        mMatrix.postScale(Scale, Scale);
    }

	/**
	 * Only ever scales down. When imageSize is not below the drawable's width, the drawable's own
	 * bitmap is returned. The matrix is set and used while holding mutex.
	 */
	public static Bitmap loadMenuMore(Context context, boolean isOpen, float imageSize) {
	    Bitmap formerBitmap = null;

		synchronized(mutex)
		{
			
			if (isOpen) {
				formerBitmap = ((BitmapDrawable) ((Activity) context).getResources()
						.getDrawable(R.drawable.more_down)).getBitmap();
			} else {
				formerBitmap = ((BitmapDrawable) ((Activity) context).getResources()
						.getDrawable(R.drawable.more_right)).getBitmap();
			}
		
			Bitmap ret = formerBitmap;
		
			if (imageSize < formerBitmap.getWidth()) {
		
				doMatrix(formerBitmap, imageSize);

				ret = Bitmap.createBitmap(formerBitmap, 0, 0, formerBitmap.getWidth(),
							formerBitmap.getHeight(), mMatrix, true);
			}

			return ret;
		}
    }

    /**
     * Shared between the decoding thread and the caller that polls it.
     */
    static class VideoBitmap {
        public boolean decodeEnd = false;
        public Bitmap bmp = null;
    }

	/**
	 * Reads the archive's package info, opens its resources through a reflectively built
	 * AssetManager, and scales the application icon. It returns null when the archive cannot be
	 * parsed, when the icon id is 0, or after any exception, which is logged.
	 */
	private static Bitmap showUninstallAPKIcon(Context context, String apkPath,float imageSize) {
		String PATH_AssetManager = "android.content.res.AssetManager";
		try {
			Class[] typeArgs = {String.class};
			Object[] valueArgs = {apkPath};
			
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			typeArgs = new Class[] {File.class, String.class, DisplayMetrics.class, int.class};
			valueArgs = new Object[] {new File(apkPath), apkPath, metrics, 0};

			PackageManager pm = context.getPackageManager();
			PackageInfo packinfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

			// AssetManager's no-argument constructor and addAssetPath are reached by reflection;
			// the archive path is added as the asset source.
			Class<?> assetMagCls = Class.forName(PATH_AssetManager);
			Object assetMag = assetMagCls.getConstructor((Class[]) null).newInstance(
					(Object[]) null);
			typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath",
					typeArgs);
			valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);

			Resources res = context.getResources();
			typeArgs = new Class[3];
			typeArgs[0] = assetMag.getClass();
			typeArgs[1] = res.getDisplayMetrics().getClass();
			typeArgs[2] = res.getConfiguration().getClass();

			Constructor<Resources> resCt = Resources.class.getConstructor(typeArgs);
			valueArgs = new Object[3];
			valueArgs[0] = assetMag;
			valueArgs[1] = res.getDisplayMetrics();
			valueArgs[2] = res.getConfiguration();
			
			// These Resources resolve ids from the archive, combined with this device's display
			// metrics and configuration.
			res = resCt.newInstance(valueArgs);
			if (packinfo == null)
				return null;
			ApplicationInfo appInfo = packinfo.applicationInfo;
			if (appInfo.icon != 0) {
				// A non-bitmap icon fails this cast; the exception is caught and the method
				// returns null.
				BitmapDrawable icon = (BitmapDrawable) res.getDrawable(appInfo.icon);
				Bitmap bmp = icon.getBitmap();

				doMatrix(bmp, imageSize);
				return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
						bmp.getHeight(), mMatrix, true);
			}
		} catch (Exception e) {
			ExceptionPrint.printStackTrace(e);
		}
		return null;
	}

    private static Bitmap decodeBitmap(String path, float imageSize) {
        
        BitmapFactory.Options op = new BitmapFactory.Options();

        // The first pass reads only the image size, without allocating pixels.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);

        // For example, 1000x600 with imageSize 100 gives ratios 10 and 6, so inSampleSize is 10.
        // Subsampling applies only when both ratios exceed 1, so a 1000x80 image is decoded at
        // full size. No matrix is applied afterwards, so the result may be larger than imageSize.
        int wRatio = (int) Math.ceil(op.outWidth / imageSize);
        int hRatio = (int) Math.ceil(op.outHeight / imageSize);

        if (wRatio > 1 && hRatio > 1) {
            if (wRatio > hRatio) {
                op.inSampleSize = wRatio;
            } else {
                op.inSampleSize = hRatio;
            }
        }
	
        op.inJustDecodeBounds = false;

        // An unreadable file leaves the sizes unset, which skips subsampling, and this decode then
        // returns null.
        return BitmapFactory.decodeFile(path, op);
    }
	
	/**
	 * Builds a MINI_KIND video thumbnail on a HandlerThread, polling every 200 ms for up to 3
	 * seconds, then scales the result by the longest side.
	 */
	private static Bitmap decodeVideoBitmap(final String path, float imageSize) {
   		Bitmap bitmap = null;

		final VideoBitmap videoBitmap = new VideoBitmap();
		videoBitmap.bmp = null;
		videoBitmap.decodeEnd = false;

		HandlerThread thread = new HandlerThread("decodeVideoBitmap") {
			@Override
			public void run() {
				videoBitmap.bmp = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
				videoBitmap.decodeEnd = true;
				// The looper starts only after decoding finishes, which is why quit() is needed
				// once the result arrives.
				super.run();
			}
		};

		thread.start();

		// give up after 3 seconds
		Date date_s = new Date();
		while (true) {
			try {
				Date date_n = new Date();

				// time out
				if ((date_n.getTime() - date_s.getTime()) > 3000) {
					break;
				}

				// decodeEnd ends the wait even when no thumbnail could be made.
				if (videoBitmap.bmp != null || videoBitmap.decodeEnd) {
					thread.quit();
					break;
				} else {
					Thread.sleep(200);
				}
			} catch (Exception e) {
				ExceptionPrint.printStackTrace(e);
			}
		}

		// A timeout or a failed decode leaves bmp null, and the method returns null.
		if(videoBitmap.bmp != null)
        {
            doMatrix(videoBitmap.bmp, imageSize);
            bitmap = Bitmap.createBitmap(videoBitmap.bmp, 0, 0, videoBitmap.bmp.getWidth(),
                        videoBitmap.bmp.getHeight(), mMatrix, true);
        }

        return bitmap;
	}

}
