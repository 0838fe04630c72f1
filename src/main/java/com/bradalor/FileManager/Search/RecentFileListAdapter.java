/*
 * Shows a list of recent files with a category icon, name and virtual path per row, and builds
 * thumbnails in background threads. BuildSimpleAdapter builds one map per RecentFileInfo and
 * attaches the adapter to a ListView. getView inflates a new row for each position and fills it
 * through setFileIcon, setFileName and setFilePath. A scroll flag set by onScrollStateChanged
 * suppresses text and icon updates while the list moves; when scrolling goes idle,
 * notifyDataSetChanged redraws the rows, which then pick up thumbnails from the shared static
 * cache. Thumbnail threads post their bitmaps back through a Handler created in setFileIcon.
 */
package com.bradalor.FileManager.Search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Database.AppConstant;
import com.bradalor.FileManager.Database.RecentFileInfo;
import com.bradalor.FileManager.View.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecentFileListAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener {
    private Context context = null;
    private int layout = 0;
    private String[] keyString = null;
    private int[] idValue = null;
    private LayoutInflater inflater = null;
    private List<HashMap<String, Object>> list = null;
    private List<RecentFileInfo> mFilelist = null;
    private boolean mScrollFlingState = false;

    /**
     * Static and never cleared in this class, so thumbnails are shared by all instances and kept
     * for as long as the class stays loaded. Synchronized, because the loader threads put while
     * getView reads.
     */
    private static Map<String, Bitmap> imageCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private static HashMap<String, String> nameCache = new HashMap<String, String>();

    /**
     * Copies from and to into private arrays; data and fileList are kept by reference. getCount
     * uses fileList while getView reads both lists at the same position, so data must be at least
     * as long as fileList.
     */
    public RecentFileListAdapter(Context context,
            List<HashMap<String, Object>> data, List<RecentFileInfo> fileList,
            int resource, String[] from, int[] to) {
        Log.i("latest", "RecentFileListAdapter");
        this.context = context;
        this.layout = resource;
        this.mFilelist = fileList;
        this.list = data;
        this.keyString = new String[from.length];
        this.idValue = new int[to.length];
        System.arraycopy(from, 0, this.keyString, 0, from.length);
        System.arraycopy(to, 0, this.idValue, 0, to.length);
        this.inflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        return mFilelist.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * A new row is inflated on every call and convertView is ignored, so the Views an icon thread
     * writes to are never reused for another position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i("latest", "getview");
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(layout, null);
        holder.tx = (TextView) view.findViewById(R.id.file_name);
        // Marquee scrolling needs a single line, an endless repeat limit and the selected state,
        // all set here.
        holder.tx.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.tx.setMarqueeRepeatLimit(-1);
        holder.tx.setSelected(true);
        holder.tx.setSingleLine();
        holder.tx.setMaxLines(1);
        holder.image1 = (ImageView) view.findViewById(R.id.file_picture);
        view.setTag(holder);
        final RecentFileInfo fileinfo = mFilelist.get(position);
        HashMap<String, Object> map = list.get(position);
        // Only a null map leaves the row blank; the three setters do not read the map's contents.
        if (map != null) {
            setFileIcon(view, fileinfo, map);
            setFileName(view, fileinfo, map);
            setFilePath(view, fileinfo, map);
        } else {
            holder.tx.setText("");
        }
        return view;
    }

    private void setFileName(View view, RecentFileInfo fileinfo,
            HashMap<String, Object> map) {
        Log.i("latest", "setFileName");
        TextView tv = (TextView) view.findViewById(R.id.file_name);
        // During touch scroll or fling the name is not set, and the layout's default text stays
        // until the idle redraw.
        if (!mScrollFlingState) {
            Log.i("latest", "setFileName fileinfo.getName()"
                    + fileinfo.getName());
            tv.setText(fileinfo.getName());
        }
    }

    private void setFilePath(View view, RecentFileInfo fileinfo,
            HashMap<String, Object> map) {
        Log.i("latest", "setFileName");
        TextView tv = (TextView) view.findViewById(R.id.file_path);
        if (!mScrollFlingState) {
            Log.i("latest", "setFileName fileinfo.path()" + fileinfo.getPath());
            // Shows the virtual path, while the log line and the icon loader use the real path.
            tv.setText(fileinfo.getVPath());
        }
    }

    public static String GetMIMEType(File f) {
        String type = "*/*";
        String fName = f.getName();
        int n = fName.lastIndexOf(".");
        if (n >= 0) {
            String end = fName.substring(n, fName.length()).toLowerCase();
            if (end == "")
                return type;
            for (int i = 0; i < AppConstant.FileTable.MIME_MapTable.length; i++)
                if (end.equals(AppConstant.FileTable.MIME_MapTable[i][0]))
                    type = AppConstant.FileTable.MIME_MapTable[i][1];
            Log.i("latest", "type=" + type);
            n = type.indexOf("/", 0);
            type = type.substring(0, n);

            Log.i("latest", "type1=" + type);

        }
        return type;
    }

    /**
     * Sets a category icon from the top-level MIME type, then a cached thumbnail if one exists;
     * otherwise it starts a background thread to build one. Nothing is done while the list is
     * scrolling.
     */
    private void setFileIcon(final View view, final RecentFileInfo fileinfo,
            HashMap<String, Object> map) {

        Log.i("latest", "setfileicon");
        final ImageView iconView = (ImageView) view
                .findViewById(R.id.file_picture);
        File mfile = new File(fileinfo.getPath());
        String FileType = GetMIMEType(mfile);
        if (false == mScrollFlingState) {
            if (FileType.equals("audio")) {
                iconView.setImageResource(R.drawable.category_audio);
            } else if (FileType.equals("video")) {
                iconView.setImageResource(R.drawable.category_video);
            } else if (FileType.equals("image")) {
                iconView.setImageResource(R.drawable.category_picture);
            } else if (FileType.equals("text")) {
                iconView.setImageResource(R.drawable.category_doc);
            } else if (FileType.equals("application")) {
                iconView.setImageResource(R.drawable.category_apk);
            } else {
                iconView.setImageResource(R.drawable.category_zip);
            }
            final String path = fileinfo.getPath();
            // The cache is keyed by real path. A cached bitmap replaces the category icon, and no
            // thread is started.
            if (imageCache.containsKey(path)) {
                Bitmap bmp = imageCache.get(path);
                if (bmp != null) {
                    iconView.setImageBitmap(bmp);
                    return;
                }
            }
            // Created on the thread running getView, so messages from the loader thread are
            // handled there, where the views may be touched. A bitmap that arrives during
            // scrolling is dropped here but stays in the cache for the idle redraw.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (!mScrollFlingState && (iconView != null)
                            && (msg.obj != null)) {
                        iconView.setImageBitmap((Bitmap) msg.obj);
                    }
                }
            };
            {
                // One low-priority thread is started per row without a cached thumbnail, and
                // nothing here limits how many run at once.
                new Thread() {
                    @Override
                    public void run() {
                        this.setPriority(Thread.MIN_PRIORITY);
                        {
                            Bitmap bmp = null;
                            // Extension checks are case-sensitive. mp3, amr and wav entries get
                            // the audio drawable, but only when getIsFile is true. jpg, jpeg and
                            // png get a 100-pixel decoded thumbnail, and mp4 and 3gp a micro video
                            // thumbnail. Other names produce no bitmap and keep the category icon.
                            if (fileinfo.getIsFile()
                                    && fileinfo.getName().endsWith(".mp3")) {
                                bmp = BitmapFactory
                                        .decodeResource(
                                                context.getResources(),
                                                R.drawable.category_audio);
                            } else if (fileinfo.getIsFile()
                                    && fileinfo.getName().endsWith(".amr")) {
                                bmp = BitmapFactory
                                        .decodeResource(
                                                context.getResources(),
                                                R.drawable.category_audio);
                            } else if (fileinfo.getIsFile()
                                    && fileinfo.getName().endsWith(".wav")) {
                                bmp = BitmapFactory
                                        .decodeResource(
                                                context.getResources(),
                                                R.drawable.category_audio);
                            } else if (fileinfo.getName().endsWith(".jpg")
                                    || fileinfo.getName().endsWith(".jpeg")
                                    || fileinfo.getName().endsWith(".png")) {
                                bmp = decodeBitmap(path, 100);
                            } else if (fileinfo.getName().endsWith(".mp4")
                                    || fileinfo.getName().endsWith(".3gp")) {
                                bmp = ThumbnailUtils.createVideoThumbnail(path,
                                        Thumbnails.MICRO_KIND);
                            }
                            if (bmp != null) {
                                // Only non-null bitmaps are cached and posted, so a failed decode
                                // is tried again the next time the row is drawn.
                                imageCache.put(path, bmp);
                                Message msg = handler.obtainMessage(0, bmp);
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Decodes an image subsampled to about imageSize pixels, then crops it to a square. The first
     * pass reads only the dimensions, and inSampleSize is set to the larger ratio only when both
     * sides exceed imageSize. For 400x300 at 100 the ratios are 4 and 3, so inSampleSize is 4, the
     * decode is about 100x75, and the crop is 75x75. For 1000x80 the height ratio is ceil(0.8) =
     * 1, so the full image is decoded.
     */
    private static Bitmap decodeBitmap(String path, float imageSize) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(path, op); // 获取尺寸信息
        // 获取比例大小
        int wRatio = (int) Math.ceil(op.outWidth / imageSize);
        int hRatio = (int) Math.ceil(op.outHeight / imageSize);
        // 如果超出指定大小，则缩小相应的比例
        if (wRatio > 1 && hRatio > 1) {
            if (wRatio > hRatio) {
                op.inSampleSize = wRatio;
            } else {
                op.inSampleSize = hRatio;
            }
        }
        op.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(path, op);
        if (bmp == null) {
            return null;
        } else {
            // w and h are both the shorter side, so the crop is a square starting at the top-left
            // corner.
            int w = bmp.getHeight() > bmp.getWidth()?bmp.getWidth():bmp.getHeight(); // 宽度压缩
            int h = bmp.getHeight() > bmp.getWidth()?bmp.getWidth():bmp.getHeight(); // 高度压缩
            bmp = Bitmap.createBitmap(bmp, 0, 0, w, h);
        }
        return bmp;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle clears the flag and redraws the visible rows, filling in the names, paths and icons
        // skipped during scrolling; touch scroll and fling both set the flag.
        if (scrollState == SCROLL_STATE_IDLE) {
            mScrollFlingState = false;
            notifyDataSetChanged();
        } else if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            mScrollFlingState = true;
        } else if (SCROLL_STATE_FLING == scrollState) {
            mScrollFlingState = true;
        }
    }

    /**
     * Builds one map per file. Inside the loop it creates a new adapter after each file and sets
     * it on myList; all of these adapters share the same growing map list, and the last one is
     * returned. With an empty mFilelist the ListView is left unchanged and the passed simpAdapter
     * is returned as is.
     */
    public static RecentFileListAdapter BuildSimpleAdapter(Context context,
            List<RecentFileInfo> mFilelist, ListView myList,
            RecentFileListAdapter simpAdapter) {

        ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();

        Iterator iter = mFilelist.iterator();

        while (iter.hasNext()) {
            HashMap<String, Object> map = new HashMap<String, Object>();

            RecentFileInfo fileinfo = (RecentFileInfo) iter.next();
            map.put("fileName", fileinfo.getName());
            map.put("image", R.drawable.category_audio);
            map.put("filepath", fileinfo.getPath());
            Log.i("latest", "BuildSimpleAdapter fileinfo.getName()="
                    + fileinfo.getName());
            mylist.add(map);

            simpAdapter = new RecentFileListAdapter(context, mylist,
                    mFilelist, R.layout.recentfilelist_item, new String[] {
                            "image", "fileName", "filepath" }, new int[] {
                            R.id.file_name, R.id.file_picture, R.id.file_path });
            myList.setAdapter(simpAdapter);

        }

        return simpAdapter;
    }

}
