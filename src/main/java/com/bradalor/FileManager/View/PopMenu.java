/*
 * An image button that, on click, shows its adapter's items in a popup list anchored below it.
 * performClick wraps the adapter in DropDownAdapter, which restyles each item view with fixed
 * padding, text size, a cleared background and a check state. It then measures the items to size
 * the popup, clamps the size to the configured bounds and to the space left on screen, and shows
 * it. Item clicks go to the listener from setOnItemClickListener. The popup is dismissed when the
 * button is detached or the configuration changes, and the setters only affect the next popup
 * opened.
 */
package com.bradalor.FileManager.View;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.R;

public class PopMenu extends ImageButton implements View.OnClickListener, AdapterView.OnItemClickListener{
    private BaseAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Width and height are recomputed on every click, so these initial values are overwritten
     * before use.
     */
    private int mPopwinWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int mPopwinHegiht = WindowManager.LayoutParams.WRAP_CONTENT;
    private int mPopwinDx = 0;
    private int mPopwinDy = 0;
    /**
     * The bounds and the show count use -1 for no limit, since they are only applied when greater
     * than 0.
     */
    private int mPopwinMinWidth = -1;
    private int mPopwinMinHegiht = -1;
    private int mPopwinMaxWidth = -1;
    private int mPopwinMaxHegiht = -1;
    private int mShowCount = -1;
    private PopupWindow mPopwin;
    /**
     * Screen position where the last popup was shown.
     */
    public int mPosX = 0, mPosY = 0;

    private static final int POPMENU_BK_ID = R.drawable.hipad_popup_full_bright;
    private static final float POPMENU_ITEM_VIEW_TEXT_SIZE = 20;
    private static final int POPMENU_ITEM_VIEW_PADDING_LEFT = 10;
    private static final int POPMENU_ITEM_VIEW_PADDING_TOP = 5;
    private static final int POPMENU_ITEM_VIEW_PADDING_RIGHT = 10;
    private static final int POPMENU_ITEM_VIEW_PADDING_BOTTOM = 5;

    public PopMenu(Context context) {
        super(context);
        init();
    }

    public PopMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Uses super because this class's setOnClickListener override throws.
        super.setOnClickListener(this);
    }

    @Override
    public boolean performClick() {
        boolean handled = false;
        if (!handled) {
            handled = true;
            final Context context = getContext();
            // BaseAdapter implements both SpinnerAdapter and ListAdapter. A null adapter gives a
            // count of 0, which yields a popup of zero content size.
            final DropDownAdapter adapter = new DropDownAdapter(getAdapter(), this);
            final LayoutInflater factory = LayoutInflater.from(context);
            // The inflated layout must contain a ListView with id spinner_list.
            final View view = factory.inflate(R.layout.spinner, null);
            final ListView lv = (ListView) view.findViewById(R.id.spinner_list);
            lv.setAdapter(adapter);
            lv.setCacheColorHint(0);
            lv.setOnItemClickListener(this);
            final int loop_max = adapter.getCount();
            // 65 pixels are reserved for the check mark while items are CheckedTextView. The first
            // item that is not one sets it to 0 for all later items, and it also serves as the
            // minimum row height.
            int checkedWidth = 65;
            mPopwinWidth = 0;
            mPopwinHegiht = 0;
            for (int loop = 0; loop < loop_max; loop++) {
                View itemView = adapter.getView(loop, null, null);
                if (!(itemView instanceof CheckedTextView)) checkedWidth = 0;
                // Each item view must be a TextView whose text is a String, or these casts throw.
                TextView tv = (TextView) itemView;
                // Example: list padding 0+0, check 65, item padding 10+10 and text 100 give a
                // width of 185.
                int width = lv.getPaddingLeft() + lv.getPaddingRight();
                width += checkedWidth;
                width += tv.getPaddingLeft();
                width += tv.getPaddingRight();
                width += (int) tv.getPaint().measureText((String)tv.getText());
                // The clamp runs only when an item is wider than the widest so far, so the result
                // is the widest item clamped to the min and max.
                if (width > mPopwinWidth) {
                    if (mPopwinMinWidth > 0 && width < mPopwinMinWidth) {
                        width = mPopwinMinWidth;
                    }
                    if (mPopwinMaxWidth > 0 && width > mPopwinMaxWidth) {
                        width = mPopwinMaxWidth;
                    }
                    mPopwinWidth = width;
                }
                // Height is computed once, from the first item, on the assumption that all rows
                // are the same height.
                if (mPopwinHegiht == 0) {
                    int count = adapter.getCount();
                    if (mShowCount > 0 && count > mShowCount) {
                        count = mShowCount;
                    }
                    int height = tv.getPaddingTop() + tv.getPaddingBottom();
                    // Example: padding 5+5 and font height 27 give 37, which is raised to 65. With
                    // 10 items and a show count of 4 that is 4*65-1 = 259, plus the list padding.
                    height += ViewCalc.getFontHeight(tv.getPaint());
                    if (height <= checkedWidth) {
                        height = checkedWidth;
                    }
                    height *= count;
                    height -= 1;
                    height += lv.getPaddingTop() + lv.getPaddingBottom();
                    if (height > mPopwinHegiht) {
                        if (mPopwinMinHegiht > 0 && height < mPopwinMinHegiht) {
                            height = mPopwinMinHegiht;
                        }
                        if (mPopwinMaxHegiht > 0 && height > mPopwinMaxHegiht) {
                            height = mPopwinMaxHegiht;
                        }
                        mPopwinHegiht = height;
                    }
                }
            }
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenHeight = dm.heightPixels;
            // The popup's content width ends at the right position ViewCalc reports for the
            // button, shifted by dx; the top sits at its reported bottom plus dy.
            mPosX = ViewCalc.getViewRight(this) - mPopwinWidth + mPopwinDx;
            mPosY = ViewCalc.getViewBottom(this) + mPopwinDy;
            // Caps the height to the space below mPosY. Example: a screen of 800 and mPosY 600
            // leave 200, so a height of 259 becomes 200.
            mPopwinHegiht = (screenHeight - mPosY) > mPopwinHegiht ? mPopwinHegiht : (screenHeight - mPosY);
            mPopwin = new PopupWindow(view, mPopwinWidth + 30, mPopwinHegiht + 15);
            mPopwin.setBackgroundDrawable(context.getResources().getDrawable(POPMENU_BK_ID));
            // Focusable lets the popup take key input and touches, so the list can receive item
            // clicks.
            mPopwin.setFocusable(true);
            mPopwin.setAnimationStyle(1);
            mPopwin.update();
            // With TOP|LEFT gravity, mPosX and mPosY are offsets from the top-left of the window.
            mPopwin.showAtLocation(this, Gravity.TOP | Gravity.LEFT, mPosX, mPosY);
        }

        return handled;
    }

    public void setPopPosDxAndDy(int dx, int dy) {
        mPopwinDx = dx;
        mPopwinDy = dy;
    }

    public void setPopShowCount(int count) {
        mShowCount = count;
    }

    public void setPopRectMax(int maxWidth, int maxHegiht) {
        mPopwinMaxWidth = maxWidth;
        mPopwinMaxHegiht = maxHegiht;
    }

    public void setPopRectMin(int minWidth, int minHegiht) {
        mPopwinMinWidth = minWidth;
        mPopwinMinHegiht = minHegiht;
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissPopWin();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        dismissPopWin();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Setting the field to null after dismiss makes repeated calls harmless.
     */
    public void dismissPopWin() {
        if (mPopwin != null) {
            mPopwin.dismiss();
            mPopwin = null;
        }
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Blocks replacing the click listener that opens the popup; callers use setOnItemClickListener
     * for item selection.
     */
    @Override
    public final void setOnClickListener(View.OnClickListener l) {
        throw new RuntimeException("setOnClickListener cannot be used with a PopMenu.");
    }

    public void onClick(View v) {
        performClick();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    /**
     * Exposes the wrapped SpinnerAdapter's drop-down views as list rows, treating a null adapter
     * as empty. ListAdapter-only queries fall back to true when the wrapped adapter is not a
     * ListAdapter.
     */
    private static class DropDownAdapter implements ListAdapter, SpinnerAdapter {
        private SpinnerAdapter mAdapter;
        private ListAdapter mListAdapter;
        private int mCheckedId = AdapterView.INVALID_POSITION;

        public DropDownAdapter(SpinnerAdapter adapter, PopMenu popMenu) {
            mAdapter = adapter;
            if (adapter instanceof ListAdapter) {
                mListAdapter = (ListAdapter) adapter;
            }
        }

        public int getCount() {
            return mAdapter == null ? 0 : mAdapter.getCount();
        }

        public Object getItem(int position) {
            return mAdapter == null ? null : mAdapter.getItem(position);
        }

        public long getItemId(int position) {
            return mAdapter == null ? -1 : mAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows use the drop-down view, so the list shows the same styling as a spinner's
            // drop-down.
            return getDropDownView(position, convertView, parent);
        }

        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = mAdapter == null ? null : mAdapter.getDropDownView(position, convertView, parent);

            if (view instanceof CheckedTextView) {
                CheckedTextView cv = (CheckedTextView)view;
                // Only the row at mCheckedId is checked; every other row is explicitly unchecked
                // because views may be recycled.
                if (position == mCheckedId) {
                    cv.setChecked(true);
                } else {
                    cv.setChecked(false);
                }
            }
            if (view != null) {
                // A color of 0 is transparent, so the popup's background drawable shows through.
                view.setBackgroundColor(0);
                view.setPadding(POPMENU_ITEM_VIEW_PADDING_LEFT, POPMENU_ITEM_VIEW_PADDING_TOP,
                        POPMENU_ITEM_VIEW_PADDING_RIGHT, POPMENU_ITEM_VIEW_PADDING_BOTTOM);
                ((TextView)view).setTextSize(POPMENU_ITEM_VIEW_TEXT_SIZE);
            }

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null && mAdapter.hasStableIds();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            final ListAdapter adapter = mListAdapter;
            if (adapter != null) {
                return adapter.areAllItemsEnabled();
            } else {
                return true;
            }
        }

        @Override
        public boolean isEnabled(int position) {
            final ListAdapter adapter = mListAdapter;
            if (adapter != null) {
                return adapter.isEnabled(position);
            } else {
                return true;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A single view type lets the ListView recycle any row view for any position.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }
    }
}
