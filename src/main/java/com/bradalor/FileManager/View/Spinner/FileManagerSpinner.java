/*
 * Builds the sort and view-mode spinners from FileManagerSpinnerData, either inside an Activity or
 * inside a given view, and keeps ActivityConfig's sort and view types in step with them. A
 * selection, by the user or through setSortType or setViewType, updates ActivityConfig and then
 * passes the current type and its class to an optional ChangeEvent. destroy detaches both spinners
 * through reflection and drops them.
 */
package com.bradalor.FileManager.View.Spinner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.Com.ActivityConfig;
import com.bradalor.FileManager.Process.ChangeEvent;
import com.bradalor.FileManager.View.SortType;
import com.bradalor.FileManager.View.ViewType;

import java.lang.reflect.Method;

/**
 * FileManager Spinner<br>
 */
public class FileManagerSpinner {
    protected Context mContext = null;
    protected View mMainView = null;
    private Spinner mSortSpinner = null;
    private Spinner mViewSpinner = null;

    public FileManagerSpinnerData.Data Sort = null;
    public FileManagerSpinnerData.Data View = null;

    private ChangeEvent mChangeEvent=null;
    /**
     * Exactly one of context and view is set; the other stays null. The labels are resolved
     * through the view's context when only the view is given.
     */
    public FileManagerSpinner(Context context) {
        init(context, null);
    }

    public FileManagerSpinner(View mainView) {
        init(null, mainView);
    }

    /**
     * 初始化.<br>
     */
    public int init(Context context, View mainView) {
        mContext = context;
        mMainView = mainView;
        // Labels and adapters need a context, so a view-only construction borrows the view's.
        Context dataContext = (mContext != null) ? mContext : mMainView.getContext();

        Sort = new FileManagerSpinnerData.Data(dataContext, R.id.Spinner_Sort,
                FileManagerSpinnerData.Sort_String_ID);
        View = new FileManagerSpinnerData.Data(dataContext, R.id.Spinner_View,
                FileManagerSpinnerData.View_String_ID);

        initSortSpinner();
        initViewSpinner();
        return 0;
    }

    private int initSortSpinner() {
        mSortSpinner = initSpinner(Sort);
        return 0;
    }

    private int initViewSpinner() {
        mViewSpinner = initSpinner(View);
        return 0;
    }

    private Spinner initSpinner(FileManagerSpinnerData.Data pData) {
        Spinner pSpinner = null;

        if(mContext!=null){
            pSpinner = (Spinner) ((Activity)mContext).findViewById(pData.ID);
        }
        if(mMainView!=null){
            pSpinner = (Spinner) mMainView.findViewById(pData.ID);
        }
        // When the id is not in the layout, a detached Spinner is created so the adapter, listener
        // and later setSelection calls still have an object to act on.
        if(pSpinner==null){
            pSpinner = new Spinner(pData.adapter.getContext());
        }

        pSpinner.setAdapter(pData.adapter);

        // The listener keeps the Data id so one listener class can route a selection to sort or
        // view handling.
        pSpinner.setOnItemSelectedListener(new ItemSelectedListener(pData.ID));

        return pSpinner;
    }

    public void setChangeEvent(ChangeEvent ce){
        mChangeEvent=ce;
    }

    public Spinner getSortSpinner() {
        return mSortSpinner;
    }

    public Spinner getViewSpinner() {
        return mViewSpinner;
    }

    public void setSortType(SortType sortType){
        // The config is written first because getSortTypeID derives the position from it and
        // changeSortType reports it.
        ActivityConfig.mSortType=sortType;
        int id=ActivityConfig.getSortTypeID();
        mSortSpinner.setSelection(id);
        changeSortType();
    }

    public void setViewType(ViewType viewType){
        ActivityConfig.mViewType=viewType;
        int id=ActivityConfig.getViewTypeID();
        mViewSpinner.setSelection(id);
        changeViewType();
    }

    public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

        private int ID = 0;

        public ItemSelectedListener(int id) {
            ID = id;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position is the index into Sort_String_ID, and ActivityConfig converts that
            // index into a sort type.
            if (ID == Sort.ID) {
                ActivityConfig.setSortTypeByID(position);
                changeSortType();
            }

            if (ID == View.ID) {
                ActivityConfig.setViewTypeByID(position);
                changeViewType();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            DebugLog.d("Mydebug", "onNothingSelected");
        }
    }

    private void changeSortType() {

        if(mChangeEvent!=null){
            // Sends the current sort type and its runtime class; nothing is sent while no
            // ChangeEvent is set.
            mChangeEvent.Change(ActivityConfig.mSortType, ActivityConfig.mSortType.getClass());
        }
    }

    private void changeViewType() {
        if(mChangeEvent!=null){
            mChangeEvent.Change(ActivityConfig.mViewType, ActivityConfig.mViewType.getClass());
        }
    }

    /**
     * After destroy both getters return null, so setSortType and setViewType must not be called
     * afterwards.
     */
    public void destroy(){
        delView(mViewSpinner);
        delView(mSortSpinner);
        mViewSpinner = null;
        mSortSpinner = null;
    }

    public void delView(View v) {
        Method m;
        try {
            // Looks up ViewGroup's non-public dispatchDetachedFromWindow and calls it on the given
            // view; any failure, such as the method being absent, is printed and ignored.
            m = Class.forName("android.view.ViewGroup").getDeclaredMethod("dispatchDetachedFromWindow");
            m.setAccessible(true);
            m.invoke(v);
        } catch (Exception e) {
            ExceptionPrint.printStackTrace(e);
        }
    }
}
