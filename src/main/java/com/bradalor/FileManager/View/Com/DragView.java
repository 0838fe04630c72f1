/*
 * An ImageView that can wobble continuously by rotating a few degrees back and forth about its
 * center, started only when setAnimationFlg(true) is called.
 */
package com.bradalor.FileManager.View.Com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class DragView extends ImageView {

    private Animation mAnimationRotate = null;
    private final int ANIMATION_TIME         = 75;
    private final float ANIMATION_ROTATE_DEGREES = 2.5f;

    public DragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(false);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(false);
    }

    public DragView(Context context) {
        super(context);
        init(false);
    }

    public void setAnimationFlg(boolean animationFlg){
        init(animationFlg);
    }

    /**
     * The constructors pass false, so no animation runs by default. With true, it swings from -2.5
     * to 2.5 degrees around the view's center for 75 ms each way, reversing forever. Each true
     * call creates and starts a new animation.
     */
    private void init(boolean animationFlg) {
        if(animationFlg){
            mAnimationRotate = new RotateAnimation(-ANIMATION_ROTATE_DEGREES, ANIMATION_ROTATE_DEGREES,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

            mAnimationRotate.setDuration(ANIMATION_TIME);
            mAnimationRotate.setRepeatMode(Animation.REVERSE);
            mAnimationRotate.setRepeatCount(Animation.INFINITE);
            startAnimation(mAnimationRotate);
        }
    }
}
