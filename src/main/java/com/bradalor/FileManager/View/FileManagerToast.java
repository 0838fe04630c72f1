/*
 * Keeps one shared platform Toast, so repeated makeText calls change the text and duration of the
 * same toast instead of queuing new ones. Toast holds a static SingleToast, and SingleToast wraps
 * the platform toast together with a Handler. Each show() restarts a 5-second timer, and when it
 * fires Toast.destroy() drops the wrapper so the next makeText builds a fresh one. The Handler
 * binds to the Looper of the thread that runs the first makeText, so that call needs a Looper
 * thread.
 */
package com.bradalor.FileManager.View;

import android.content.Context;
import android.os.Handler;

public class FileManagerToast {

    private FileManagerToast() {}

    public static class Toast {
        public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
        public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;
        private static SingleToast mSingleToast = null;

        private Toast() {}

        public static SingleToast makeText(Context context, CharSequence text, int duration) {
            if (mSingleToast == null) {
                mSingleToast = new SingleToast();
            }

            // A reused toast keeps the context it was first created with; only its text and
            // duration change.
            if (mSingleToast.mToast == null) {
                mSingleToast.mToast = android.widget.Toast.makeText(context, text, duration);
            } else {
                mSingleToast.mToast.setDuration(duration);
                mSingleToast.mToast.setText(text);
            }

            return mSingleToast;
        }

        public static SingleToast makeText(Context context, int resId, int duration) {
            return makeText(context, context.getResources().getText(resId), duration);
        }

        /**
         * Hides the toast but keeps it for reuse, unlike destroy().
         */
        public static void cancel() {
            if (mSingleToast != null) {
                mSingleToast.cancel();
            }
        }

        public static void destroy() {
            if (mSingleToast != null) {
                mSingleToast.destroy();
                mSingleToast = null;
            }
        }

        public static class SingleToast {
            /**
             * In milliseconds, as postDelayed expects.
             */
            private final int DESTROY_TIME = 5000;
            private android.widget.Toast mToast = null;
            private Handler destroyHandler = new Handler();
            private Runnable destroyRunnable = new Runnable() {
                @Override
                public void run() {
                    Toast.destroy();
                }
            };

            private SingleToast() {}

            public void setGravity(int gravity, int xOffset, int yOffset) {
                if (mToast != null) {
                    mToast.setGravity(gravity, xOffset, yOffset);
                }
            }

            public void show() {
                // Removing the pending release before posting it again restarts the countdown, so
                // a toast shown again within 5 s is not released early.
                destroyHandler.removeCallbacks(destroyRunnable);
                if (mToast != null) mToast.show();
                destroyHandler.postDelayed(destroyRunnable, DESTROY_TIME);
            }

            private void cancel() {
                if (mToast != null) {
                    mToast.cancel();
                }
            }

            /**
             * Only clears the platform toast; Toast.destroy() also drops this wrapper.
             */
            private void destroy() {
                mToast = null;
            }
        }
    }
}
