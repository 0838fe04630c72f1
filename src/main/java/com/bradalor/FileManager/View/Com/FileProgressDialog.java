/*
 * Abstract ProgressDialog that pairs one worker thread with a Handler on the main looper.
 * Subclasses implement runEvent, which runs on the worker thread, and handleMessageEvent, which
 * gets the messages sent through getHandler on the UI thread. setData fills in the title, message,
 * progress style and a single button, and the first show starts the worker. The constructor also
 * writes "kB" into a field named mDescription, found by reflection in the class chain.
 */
package com.bradalor.FileManager.View.Com;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;

import java.lang.reflect.Field;

public abstract class FileProgressDialog extends ProgressDialog {
    private final int DLG_BUTTON_TEXT_ID = R.string.FileProgressDialog_DLG_BUTTON_TEXT;

    private final Context       mContext;
    private final Handler       mHandler;
    private final Thread        mThread;

    private DialogInterface.OnClickListener     mOnClickListener = null;
    private String              DLG_TITLE        = "";
    private String              DLG_TEXT         = "";
    private int                 DLG_STYLE        = 0;


    public FileProgressDialog(Context context) {
        super(context);

        set("mDescription", "kB");

        mContext = context;

        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMessageEvent(msg);

                super.handleMessage(msg);
            }
        };

        mThread = new Thread("FileProgressDialogThread") {
            @Override
            public void run() {
                // The worker runs two steps below normal priority, which is 3 on Java's scale.
                setPriority(Thread.NORM_PRIORITY - 2);

                runEvent();

                super.run();
            }
        };
    }

    public void setData(String title, String text, int style, DialogInterface.OnClickListener onClickListener) {
        DLG_TITLE = title;
        DLG_TEXT = text;
        DLG_STYLE = style;
        mOnClickListener = onClickListener;

        setViewData();

    }

    private void setViewData() {
        setTitle(DLG_TITLE);
        setMessage(DLG_TEXT);
        setProgressStyle(DLG_STYLE);
        // Non-cancelable, so the dialog closes through its button or from code.
        setCancelable(false);

        setButton(mContext.getString(DLG_BUTTON_TEXT_ID), mOnClickListener);
    }

    @Override
    public void show() {
        // start the worker thread only once
        String threadState;

        if (mThread != null) {
            threadState = mThread.getState().name();
            // A Thread can be started only once; checking for the NEW state keeps later show calls
            // from starting it again, which would throw.
            if (mThread != null && threadState.equals(Thread.State.NEW.name())) {
                mThread.start();
            }
        }

        super.show();
    }

    protected abstract void handleMessageEvent(Message msg);

    protected abstract void runEvent();

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Failures, including a field that is not found, are caught and printed rather than thrown.
     */
    public void set(String name, Object obj) {
        try {
            getField(name).set(this, obj);
        } catch (Exception e) {
            ExceptionPrint.printStackTrace(e);
        }
    }

    private Field getField(String name) {
        Field objField = null;

        Class pCls = getClass();

        // Walks from the runtime class up through its superclasses, stopping before Object, and
        // returns the first declared field with that name, made accessible even if private;
        // returns null if none matches.
        while (!pCls.equals(Object.class)) {
            try {
                objField = pCls.getDeclaredField(name);
                objField.setAccessible(true);
                break;
            } catch (NoSuchFieldException e) {
                pCls = pCls.getSuperclass();
            } catch (Exception e) {
                ExceptionPrint.printStackTrace(e);
            }
        }

        return objField;
    }

}
