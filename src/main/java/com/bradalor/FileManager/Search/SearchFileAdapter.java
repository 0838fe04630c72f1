/*
 * Displays the search results held in mSreachFileMap as rows showing the virtual name, the virtual
 * parent path and a type icon, and loads apk and picture icons asynchronously. getView reuses
 * convertView and fills it through setFileInfo, which calls loadDrawable for those icon types.
 * loadDrawable returns a cached bitmap or starts a capped loader thread; the result comes back
 * through a Handler and goes to whichever ImageView still carries the path as its tag. While the
 * list scrolls no loads start and late results are dropped, and onScrollStateChanged redraws the
 * rows when scrolling stops. Invoke and getThemeColor wrap reflection lookups that fall back to
 * null or a default.
 */
package com.bradalor.FileManager.Search;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.FileStaticType;
import com.bradalor.FileManager.FileCom.LoadPicture;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchFileAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener {
    private static String TAG = "SearchFileAdapter";
    /**
     * The gate in loadDrawable compares with <=, so up to 13 loader threads can run at once.
     */
    private static int LoadIconThreadlockMax = 12;
    /**
     * Read by position in getCount, getItem and setFileInfo.
     */
    public SearchFileMap mSreachFileMap = new SearchFileMap(); // 文件列表
    public Activity mActivity = null;
    public int mListId = 0;
    private AbsListView mListView = null;
    private boolean mScrollFlingState = false;
    private float mDensity;
    private final int UNSELECTEDALPHA = 127;
    // 缓存
    // Synchronized, because the loader threads put while getView reads.
    private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    /**
     * Loader threads started and not yet ended. getView raises it before a thread starts, and the
     * thread lowers it when done.
     */
    private final AtomicInteger LoadIconThreadlock = new AtomicInteger();
    // 构造函数
    public SearchFileAdapter(Activity activity, int id) {

        mActivity = activity;
        mListId = id;
    }

    /**
     * Registers itself as the list's scroll listener. Only this constructor sets mListView and
     * mDensity; with the two-argument constructor mDensity stays 0, which gives 48-pixel icons.
     */
    public SearchFileAdapter(Activity activity, int id, AbsListView lv, float density) {
        mActivity = activity;
        mListId = id;
        mListView = lv;
        mDensity = density;
        mListView.setOnScrollListener(this);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so setFileInfo overwrites the text, icon and tag a previous position
        // set.
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(mActivity);
            convertView = li.inflate(R.layout.item_searchfile, null);
        }
        setFileInfo(convertView, position);

        TypedValue typedValue = new TypedValue();
        mActivity.getTheme().resolveAttribute(
                android.R.attr.activatedBackgroundIndicator, typedValue, true);

        // Both branches use the same padding; only the background drawable depends on
        // CategorySelectMode.
        if (ActivityData.CategorySelectMode) {
            convertView.setPadding(5, 0, 0, 0);
            convertView.setBackgroundResource(R.drawable.action_btn_checkbox_on);
        } else {
            convertView.setPadding(5, 0, 0, 0);
            convertView.setBackgroundResource(R.drawable.action_btn_checkbox_on_to_off);
        }
        return convertView;
    }
    
    /**
     * Reflection helpers that return null, or the given default, instead of throwing when a class,
     * method or call is not available.
     */
    public static final class Invoke {
        public static Class<?> getClass(String name) {
            Class<?> cls = null;
            
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
            }
            
            return cls;
        }
        public static Method getMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
            Method method = null;
            
            if (cls != null && !TextUtils.isEmpty(methodName)) {
                try {
                    method = cls.getMethod(methodName, parameterTypes);
                } catch (SecurityException e) {
                } catch (NoSuchMethodException e) {
                }
            }
            
            return method;
        }
        
        public static Object invoke(Object receiver, Object defaultValue, Method method, Object... args) {
            Object result = defaultValue;
            
            if (method != null) {
                try {
                    result = method.invoke(receiver, args);
                } catch (Exception e) {
                }
            }
            
            return result;
        }
    }
    
    /**
     * Calls a public getThemeColor(String) on Resources with "background" if the platform class
     * has one. Returns 0 when it does not, or when the call fails.
     */
    int getThemeColor(Context ctx) {
        Resources res = ctx.getResources();
        String methodName = "getThemeColor";
        String param = "background";
        int color = 0;
        Class<?> clz = Invoke.getClass("android.content.res.Resources");
        Method m = Invoke.getMethod(clz, methodName, String.class);
        
        if (m != null) {
            color = (Integer) Invoke.invoke(res, 0, m, param);
        }
        
        return color;
    }

    private boolean setFileInfo(View view, int position) {

        {
            // 文件或者文件夹
            File f = mSreachFileMap.get(position);
            String path = f.getPath();
            // The displayed name and parent come from the virtual path. If that path is null, the
            // row is left as it was and false is returned.
            String vPath = VirtualFileSystem.doR2V(path);

            if (vPath == null)
                return false;
            File vFile = new File(vPath);
            TextView tz = (TextView) view.findViewById(R.id.title);
            tz.setText(vFile.getName());
            // 设置跑马灯效果
            tz.setSelected(true);
            TextView tzSub = (TextView) view.findViewById(R.id.sub_title);
            tzSub.setText(vFile.getParent()); // 添加父路径
            tzSub.setSelected(true);
            tzSub.setTextColor(0x7f000000);
            ImageView iv = (ImageView) view.findViewById(R.id.icon);
            int id = LoadPicture.loadIconId(vFile.getPath(),FileStaticType.NORMAL,false);
            iv.setImageResource(id);
            // The real path is used as the tag, so the load callback finds the row by path. A row
            // recycled for another file carries a different tag and is not updated.
            iv.setTag(path);
            // Only apk and picture icons get an asynchronous image; all others keep the resource
            // icon.
            if (id == R.drawable.file_icon_apk || id == R.drawable.file_icon_pic) {
                // 异步加载图标图片
                Bitmap cachedImage = loadDrawable(path,
                        new ImageCallback() {
                            public void imageLoaded(Bitmap imageDrawable,
                                    String tag) {
                                // 图片加载完成后回调
                                ImageView iv = (ImageView) mListView
                                        .findViewWithTag(tag);
                                if (iv != null) {
                                    iv.setImageBitmap(imageDrawable);
                                }

                            }
                        });
                // A non-null return is a cached bitmap, set at once. null means the resource icon
                // stays until the callback, if a thread was started.
                if (cachedImage != null) {
                    iv.setImageBitmap(cachedImage);
                }
            }

            // Right padding is 100 pixels in select mode and 0 otherwise.
            if (ActivityData.CategorySelectMode) {
                tz.setPadding(0, 2, 100, 0);
                tzSub.setPadding(0, 2, 100, 0);
            } else {
                tz.setPadding(0, 2, 0, 0);
                tzSub.setPadding(0, 2, 0, 0);
            }

        }
        return true;
    }

    @Override
    public int getCount() {
        return mSreachFileMap.size();
    }

    @Override
    public File getItem(int position) {
        return mSreachFileMap.get(position);
    }
    
    public interface ImageCallback {
        public void imageLoaded(Bitmap imageDrawable, String tag);

    }

    // 异步加载图标图片
    private Bitmap loadDrawable(final String path, final ImageCallback imageCallback) {
        // While the list scrolls, nothing is loaded and null is returned; the idle redraw calls
        // this again.
        if (mScrollFlingState) {
            return null;
        }
        // Soft references let the garbage collector reclaim bitmaps under memory pressure, and a
        // cleared entry falls through and is loaded again.
        if (imageCache.containsKey(path)) {
            SoftReference<Bitmap> softReference = imageCache.get(path);
            Bitmap dw = softReference.get();
            if (dw != null) {
                return dw;
            }
        }
        // Created on the calling thread, so the callback runs there. Results that arrive during
        // scrolling are discarded, but they are already cached.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!mScrollFlingState) {
                    imageCallback.imageLoaded((Bitmap) msg.obj, path);
                }
            }
        };
        // When the cap is reached no thread starts, and the row keeps its resource icon until it
        // is drawn again.
        if(LoadIconThreadlock.get()<=LoadIconThreadlockMax)
        {
            LoadIconThreadlock.incrementAndGet();
	        // 异步加载图标图片
	        new Thread() {
	            @Override
	            public void run() {
	                // mDensity is truncated to an int. Density 1.5 gives 1 and 48-pixel icons;
	                // density 2.0 gives 2 and 96-pixel icons.
	                int touchwidth = (int)mDensity;
	                float imageSize=48;
	                if (touchwidth > 1) {
	                    imageSize = 96; // 图标加载大小
	                }
	                this.setPriority(Thread.MIN_PRIORITY);
	                Bitmap bmp=LoadPicture.loadIcon(mActivity.getApplicationContext(),path, imageSize,FileStaticType.NORMAL,true);
	                if (bmp != null) {
	                    imageCache.put(path, new SoftReference<Bitmap>(bmp));
	                    Message msg = handler.obtainMessage(0, bmp);
	                    handler.sendMessage(msg);
	                }
	                // Runs whether or not a bitmap was produced, which frees a slot for later
	                // loads.
	                LoadIconThreadlock.decrementAndGet();
	            }
	        }.start();
        }
        return null;
    }

    /* listview滚动 */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle clears the flag and redraws the rows so that loads skipped during scrolling start;
        // touch scroll and fling both set the flag.
        if (scrollState == SCROLL_STATE_IDLE) {
            mScrollFlingState = false;
            notifyDataSetChanged();
        } else if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            mScrollFlingState = true;
        } else if (SCROLL_STATE_FLING == scrollState) {
            mScrollFlingState = true;
        }
    }

}
