/*
 * Fills a Spinner of file-search types whose labels come from FileType string ids, and on
 * selection writes the matching wildcard pattern into the SearchEdit, or restores the user's own
 * typed text when entry 0 is chosen. In dialog theme the list is tailored from DialogData: the
 * third entry can take a requested type, and the last label is dropped when no specific type was
 * requested. The dialog pattern is written into the static FileType.DIALOG_FILESEARCHTYPE_LIST,
 * which onItemSelected later reads.
 */
package com.bradalor.FileManager.View.Search;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.DialogData;
import com.bradalor.FileManager.FileCom.FileType;

public class SearchSpinner {
    public static final int USER_INDEX_OF_LIST = 0;
    public static final int UNKNOWN_INDEX_OF_LIST = 1;
    public static final int PAR_INDEX_OF_LIST = 2;

    /**
     * Together these turn a bar-separated list into wildcards: for an entry "jpg|png", replaceAll
     * gives "jpg|*.png" and the STR_BEGIN prefix gives "*.jpg|*.png".
     */
    private final String STR_SEG_OLD = "\\|";
    private final String STR_SEG_NEW = "\\|\\*\\.";
    private final String STR_BEGIN = "*.";

    private Spinner mSpinner = null;
    private ArrayAdapter<String> mAdapter = null;
    private SearchEdit mSearchEdit = null;
    private String mUserInput = "";

    public SearchSpinner(Context context, SearchEdit searchEdit, int spinner_ID) {
        init(context, searchEdit, spinner_ID);
    }

    private int init(Context context, SearchEdit searchEdit, int spinner_ID){
        mSearchEdit = searchEdit;
        mSpinner = (Spinner)((Activity)context).findViewById(spinner_ID);
        int number_add = 0;

        String[] labels = null;
        DebugLog.d("Mydebug", "------------init----enter");

        if (DialogData.data.DialogTheme) {
            String PAR_NAME_STR = DialogData.data.DialogSearchText;
            int PAR_NAME_STR_ID = -1;
            // An empty request or a bare "*" sets number_add to -1, which shortens the label array
            // by one and skips both the pattern suffix and the initial selection.
            if (PAR_NAME_STR == null || PAR_NAME_STR.length() == 0) {
                number_add = -1;
            } else {
                if (!PAR_NAME_STR.equals("*")) {
                    // Scans every entry except the final one; on a name match both the pattern and
                    // its label id are taken from that entry.
                    for (int loop = 0; loop < FileType.DIALOG_FILESEARCHTYPE_PAR_LIST.length - 1; loop++) {
                        String[] PAR_LIST = FileType.DIALOG_FILESEARCHTYPE_PAR_LIST[loop];
                        if (DialogData.data.DialogSearchText.equals(PAR_LIST[0])) {
                            PAR_NAME_STR = PAR_LIST[1];
                            PAR_NAME_STR_ID = FileType.DIALOG_FILESEARCHTYPE_PAR_STR_ID[loop];
                        }
                    }
                    FileType.DIALOG_FILESEARCHTYPE_LIST[PAR_INDEX_OF_LIST] = PAR_NAME_STR;
                } else {
                    number_add = -1;
                }
            }

            labels = new String[FileType.DIALOG_FILESEARCHTYPE_STR_ID.length + number_add];
            for (int loop = 0; loop < labels.length; loop++) {
                labels[loop] = context.getString(FileType.DIALOG_FILESEARCHTYPE_STR_ID[loop]);
            }
            if (PAR_NAME_STR_ID != -1) {
                labels[PAR_INDEX_OF_LIST] = context.getString(PAR_NAME_STR_ID);
            }
            if (number_add == 0) {
                // The label then reads as its name followed by the wildcard pattern in
                // parentheses, such as "name (*.jpg|*.png)".
                labels[PAR_INDEX_OF_LIST] = labels[PAR_INDEX_OF_LIST] +
                        " (" + STR_BEGIN + FileType.DIALOG_FILESEARCHTYPE_LIST[PAR_INDEX_OF_LIST].replaceAll(STR_SEG_OLD, STR_SEG_NEW) + ")";
            }
        } else {
            labels = new String[FileType.FILESEARCHTYPE_STR_ID.length];
            for (int loop = 0; loop < labels.length; loop++) {
                labels[loop] = context.getString(FileType.FILESEARCHTYPE_STR_ID[loop]);
            }
        }

        mAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, labels);
        mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        mSpinner.setAdapter(mAdapter);

        mSpinner.setOnItemSelectedListener(new ItemSelectedListener());

        if (DialogData.data.DialogTheme && number_add == 0) {
            mSpinner.setSelection(PAR_INDEX_OF_LIST);
        }

        return 0;
    }

    /**
     * 获取 spinner.<br>
     */
    public Spinner getSpinner() {
        return mSpinner;
    }

    /**
     * Remembered so that selecting entry 0 again can put the typed text back into the edit box.
     */
    public void setUserInput(String mUserInput) {
        this.mUserInput = mUserInput;
    }

    public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ActivityData.clearSelect();

            //SetfontColor
            TextView tv = (TextView) mSpinner.findViewById(android.R.id.text1);
            // Entry 0 makes its own label transparent (ARGB 0) and shows the edit box in its
            // place; other entries show a colored label and hide the box.
            if (position == USER_INDEX_OF_LIST) {
                if (tv != null) {
                    tv.setTextColor(0x00000000);
                }
                mSearchEdit.getEditText().setVisibility(View.VISIBLE);
            } else {
                if (tv != null) {
                    tv.setTextColor(DialogData.data.DialogTheme ? ActivityData.DIALOG_TEXT_COLOR : ActivityData.ACTIVITY_TEXT_COLOR);
                }
                mSearchEdit.getEditText().setVisibility(View.GONE);
            }

            String[] fileSearchType = DialogData.data.DialogTheme ? FileType.DIALOG_FILESEARCHTYPE_LIST : FileType.FILESEARCHTYPE_LIST;
            String str = null;
            if (position > USER_INDEX_OF_LIST && position < fileSearchType.length) {
                str = STR_BEGIN + fileSearchType[position].replaceAll(STR_SEG_OLD, STR_SEG_NEW);
            }
            // The unknown entry is passed through as stored, without the wildcard prefix.
            if (position == UNKNOWN_INDEX_OF_LIST) {
                str = fileSearchType[position];
            }
            if(position == USER_INDEX_OF_LIST) {
                // The comparison avoids re-setting identical text, which would start another round
                // of text-change callbacks.
                if (!mSearchEdit.getEditText().getText().toString().equals(mUserInput)) {
                    mSearchEdit.setEditText(mUserInput, true);
                }
            }else{
                // Passing false makes the listener report this pattern without storing it as user
                // input.
                mSearchEdit.setEditText(str, false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            DebugLog.d("Mydebug", "onNothingSelected");
        }
    }
}
