/*
 * Shows the views of a BaseAdapter as a horizontally scrolling strip, nested as this layout, a
 * HorizontalScrollView, a vertical LinearLayout that centers its content vertically, and a
 * horizontal LinearLayout that holds the items. reDraw, onDraw and onConfigurationChanged rebuild
 * the strip from the adapter through adjustView, which requests a layout. onLayout then calls
 * moveScrollView, which scrolls just far enough that one chosen item is fully visible. That item
 * is the index returned by the LastShowView callback, or the adapter's last position when no
 * callback is set. Nothing is shown until setAdapter has been called.
 */
package com.bradalor.FileManager.View.Com;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.bradalor.FileManager.BaseCom.DebugLog;

public class DirectoryIndexGallery extends LinearLayout {
    /**
     * Horizontal padding of 10 on each side, applied in init through setPadding, which takes
     * pixels; moveScrollView subtracts it to get the visible width.
     */
    final private int PADDING_LEFT     = 10;
    final private int PADDING_TOP      = 0;
    final private int PADDING_RIGHT    = 10;
    final private int PADDING_BOTTOM   = 0;

    /**
     * Callback naming the child index that moveScrollView should bring into view; an index with no
     * child at that position makes the scroll a no-op.
     */
    public interface LastShowView {
        public int getlastShowViewID();
    }

    private HorizontalScrollView mHScrollView         = null;
    private LinearLayout         mHScrollLinearLayout = null;
    private BaseAdapter          mAdapter             = null;
    private LastShowView         mLastShowView        = null;

    public DirectoryIndexGallery(Context context) {
        super(context);
        init();
    }

    /**
     * Both constructors call init(), which builds the scroll view and strip.
     */
    public DirectoryIndexGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds the nested views once per instance; adapter items go into mHScrollLinearLayout, not
     * into the scroll view, because a HorizontalScrollView accepts a single child.
     */
    private void init() {
        mHScrollView = new HorizontalScrollView(getContext());
        mHScrollView.setSmoothScrollingEnabled(true);
        mHScrollView.setWillNotDraw(true);

        LinearLayout verticalLayout = new LinearLayout(getContext());
            // A freshly created view has no layout params yet, so new ones are made and then
            // forced to fill the parent in both directions.
            ViewGroup.LayoutParams param = verticalLayout.getLayoutParams();
              if (param == null) {
                param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);}
            param.width = LinearLayout.LayoutParams.FILL_PARENT;
            param.height = LinearLayout.LayoutParams.FILL_PARENT;
            verticalLayout.setLayoutParams(param);
            verticalLayout.setOrientation(VERTICAL);
            verticalLayout.setGravity(Gravity.CENTER_VERTICAL);

        mHScrollLinearLayout = new LinearLayout(getContext());
            param = mHScrollLinearLayout.getLayoutParams();
            if (param == null) {param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);}
            param.width = LinearLayout.LayoutParams.FILL_PARENT;
            param.height = LinearLayout.LayoutParams.FILL_PARENT;
            mHScrollLinearLayout.setLayoutParams(param);
            mHScrollLinearLayout.setOrientation(HORIZONTAL);
            mHScrollLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

        /* Add visual elements */
            verticalLayout.addView(mHScrollLinearLayout);

        mHScrollView.addView(verticalLayout);
        addView(mHScrollView, LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT);

        setPadding(PADDING_LEFT, PADDING_TOP, PADDING_RIGHT, PADDING_BOTTOM);
    }


    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        DebugLog.MethodBegin("Mydebug");

        // With an adapter set, every draw pass clears and refills the strip before the default
        // drawing.
        if (mAdapter != null) {
            adjustView();
        }

        super.onDraw(canvas);
    }

    /**
     * Public way to rebuild the strip after the adapter's data changes; does nothing while no
     * adapter is set.
     */
    public void reDraw() {
        if (mAdapter != null) {
            adjustView();
            invalidate();
        }
    }

    private void adjustView() {

        // All children are dropped first, so each rebuild reflects the adapter's current count
        // with no leftovers.
        mHScrollLinearLayout.removeAllViews();

        for (int loop = 0; loop < mAdapter.getCount(); loop++) {
            // No convertView is passed, so the adapter creates a new view for every position; null
            // results are not added.
            View v = mAdapter.getView(loop, null, mHScrollLinearLayout);

            if (v != null) {
                /* Add visual elements */
                mHScrollLinearLayout.addView(v, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // Requesting a layout makes onLayout run, which then scrolls the chosen item into view.
        requestLayout();
    }

    /**
     * Only stores the adapter; the strip is filled on the next reDraw or draw pass.
     */
    public void setAdapter(BaseAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The superclass positions the children first, so moveScrollView reads up-to-date left and
        // right edges.
        super.onLayout(changed, l, t, r, b);
        moveScrollView();
    }

    private void moveScrollView() {

        if (mAdapter != null) {
            // Visible width of the strip: for a view 320 pixels wide, 320 - 10 - 10 = 300.
            int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();

            int index = mAdapter.getCount() - 1;

            if (mLastShowView != null) {
                index = mLastShowView.getlastShowViewID();
            }


            View lastView = mHScrollLinearLayout.getChildAt(index);

            if (lastView != null) {
                int scrollx = mHScrollView.getScrollX();

                // Example: width 300, scrollX 100, item right edge 450 gives dif 450 - 400 = 50,
                // so the strip scrolls 50 right to show the item's right edge.
                int dif = lastView.getRight() - (scrollx + width);
                if (dif > 0) {
                    mHScrollView.smoothScrollBy(dif, 0);

                } else {
                    // Reached only when the right edge already fits: a left edge of 80 with
                    // scrollX 100 gives -20, scrolling 20 left; an item fully inside needs no
                    // scroll.
                    dif = lastView.getLeft() - scrollx;
                    if (dif < 0) {
                        mHScrollView.smoothScrollBy(dif, 0);
                    }
                }
            }
        }
    }

    private void adjustPadding() {

        int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();

        int indexFirst = 0;
        int indexLast = mAdapter.getCount() - 1;

        View firstView = mHScrollLinearLayout.getChildAt(indexFirst);
        View lastView = mHScrollLinearLayout.getChildAt(indexLast);


        int paddingLeft = (width - firstView.getWidth());
        int paddingRight = width - lastView.getWidth();

        mHScrollLinearLayout.setPadding(paddingLeft, 0, paddingRight, 0);
        mHScrollLinearLayout.requestLayout();

        int allItemWidth = lastView.getRight() - firstView.getLeft();
        int visibleWidth = width - firstView.getWidth();
        if (allItemWidth > visibleWidth) {
            mHScrollView.smoothScrollTo(
                lastView.getRight() - firstView.getLeft() - width + firstView.getWidth()
                + paddingLeft, mHScrollView.getScrollY());
        } else {
            mHScrollView.smoothScrollTo(paddingLeft, mHScrollView.getScrollY());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The strip is rebuilt for the new configuration before the superclass handles it.
        reDraw();

        super.onConfigurationChanged(newConfig);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * With a null callback, moveScrollView falls back to the adapter's last position.
     */
    public void setLastShowView(LastShowView lastShowView) {
        this.mLastShowView = lastShowView;
    }
}
