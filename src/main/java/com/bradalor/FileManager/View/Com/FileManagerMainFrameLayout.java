/*
 * A FrameLayout that calls the static FileManagerTouchListener.updateViewRect after each pass that
 * draws its children.
 */
package com.bradalor.FileManager.View.Com;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bradalor.FileManager.View.Touch.FileManagerTouchListener;

public class FileManagerMainFrameLayout extends FrameLayout {

    public FileManagerMainFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FileManagerMainFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileManagerMainFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The call comes after super.dispatchDraw, so it runs once the children have just been
        // drawn.
        super.dispatchDraw(canvas);
        FileManagerTouchListener.updateViewRect();
    }
}
