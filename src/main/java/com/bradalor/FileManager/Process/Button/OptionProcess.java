/*
 * Opens the settings screen after installing a static handler that copies view-type and sort-type
 * changes from ActivityConfig into the file manager's spinner.
 */
package com.bradalor.FileManager.Process.Button;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bradalor.FileManager.Activity.FileManager;
import com.bradalor.FileManager.Activity.SettingsActivity;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.Com.ActivityConfig;
import com.bradalor.FileManager.Process.ProcessEvent;

public class OptionProcess extends ProcessEvent
{
    private Context mContext = null;

    public OptionProcess(Context context)
    {
        mContext = context;
    }
    public Object event(Object obj)
    {
        dialogTest();
        return 0;
    }

    private void dialogTest()
    {
        try
        {
            // Stored in a static field so other code can post changes to it; each call replaces
            // the previous handler. The no-argument Handler binds to the looper of the thread that
            // calls event.
            ActivityConfig.mConfigChangeHandler = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                    // Casts the context to FileManager, so messages only work while this process
                    // was built with that activity; the new value is read from ActivityConfig, not
                    // from the message.
                    case ActivityConfig.MSG_VIEWCHANGE:
                        // view type changed
                        ((FileManager) mContext).getSpinner().setViewType(
                                ActivityConfig.mViewType);
                        break;
                    case ActivityConfig.MSG_SORTCHANGE:
                        // sort type changed
                        ((FileManager) mContext).getSpinner().setSortType(
                                ActivityConfig.mSortType);
                        break;
                    }
                }
            };
            Intent IntentSettings = new Intent(
                    SettingsActivity.class.getName());
            // setClass sets an explicit component, so the settings screen is started by class and
            // not resolved through the action string.
            IntentSettings.setClass(mContext, SettingsActivity.class);
           ((Activity) this.mContext).startActivity(IntentSettings);   
                   
        }
        catch (Exception e)
        {
            // Failures are only logged, and the handler installed above stays in place.
            ExceptionPrint.printStackTrace(e);
        }
        try {
            Class<?> clTest = Class.forName("com.bradalor.FileManagerIFTest.FileManagerIFTest");
            Intent intentSettings = new Intent(clTest.getName());
            intentSettings.setClass(mContext, clTest);            
        } catch (ClassNotFoundException e) {
            ExceptionPrint.printStackTrace(e);
        }
    }
}
