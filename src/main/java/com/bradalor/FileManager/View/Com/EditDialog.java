/*
 * Builds and immediately shows a non-cancelable AlertDialog with a message, a text field, OK and
 * Cancel buttons and an optional neutral button. The caller's listeners handle the buttons, and
 * the caller reads the typed text back through getEditText. setMaxLength installs LengthFilter,
 * which limits the field by byte length in the platform default charset and shows a toast through
 * the static context when input is cut or refused.
 */
package com.bradalor.FileManager.View.Com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;

public class EditDialog {
    private final int        DEFAULT_TITLE_ID           = R.string.EditDialog_DEFAULT_TITLE;
    private        EditText  mEditText                  = null;
    /**
     * Static, so it holds the context of the most recently built dialog; LengthFilter reads it for
     * its toasts.
     */
    private static Context   mContext;
    private static int          FOLDER_NAME_REACH_MAX_HINT_ID = R.string.folder_name_reach_max_hint;

    public EditDialog(final Context context, String title, String msg,
        DialogInterface.OnClickListener event_ok, DialogInterface.OnClickListener event_cancel) {
        init(context, title, msg, null, event_ok, event_cancel, 0, null);
    }

    public EditDialog(final Context context, String title, String msg, String edittext,
        DialogInterface.OnClickListener event_ok, DialogInterface.OnClickListener event_cancel) {
        init(context, title, msg, edittext, event_ok, event_cancel, 0, null);
    }

    public EditDialog(final Context context, String title, String msg, String edittext,
        DialogInterface.OnClickListener event_ok, DialogInterface.OnClickListener event_cancel,
        int middleButtonText_ID, DialogInterface.OnClickListener event_middleButton) {
        init(context, title, msg, edittext, event_ok, event_cancel, middleButtonText_ID, event_middleButton);
    }

    private void init(final Context context, String title, String msg, String edittext,
        DialogInterface.OnClickListener event_ok, DialogInterface.OnClickListener event_cancel,
        int middleButtonText_ID, DialogInterface.OnClickListener event_middleButton) {

        Log.i("newdir", "editdialog init");
        EditDialog.mContext = context;

        // The builder and the inflater both use a light device-default theme wrapped around the
        // caller's context.
        Context themeContext = new ContextThemeWrapper(mContext, android.R.style.Theme_DeviceDefault_Light);

        AlertDialog.Builder builder = new AlertDialog.Builder(themeContext);
        // A null title falls back to the default title string resource.
        builder.setTitle(title == null ? context.getString(DEFAULT_TITLE_ID) : title);// dlg title

        LayoutInflater factory = LayoutInflater.from(themeContext);

        Log.d("Mydebug", "context:" + context);

        final View dialogview = factory.inflate(R.layout.dlglayout_edit, null);

        builder.setView(dialogview);
        ((TextView) dialogview.findViewById(R.id.TextView_PROM)).setText(msg);
        mEditText = (EditText) dialogview.findViewById(R.id.EditText_PROM);

        mEditText.setText(edittext);// dlg edit text display default
        // place the cursor at the end of the preset text
        if (edittext != null && !edittext.isEmpty()) {
            mEditText.setSelection(edittext.length());
        }
        builder.setPositiveButton(android.R.string.ok, event_ok);

        builder.setNegativeButton(android.R.string.cancel, event_cancel);

        // The neutral button is added only when both a nonzero text resource and a listener are
        // given.
        if (middleButtonText_ID != 0 && event_middleButton != null) {
            builder.setNeutralButton(middleButtonText_ID, event_middleButton);
        }
        // The back key does not dismiss the dialog, so it closes through a button.
        builder.setCancelable(false);

Log.i("newdir", "the dialog should be show");
        // show builds and displays the dialog during construction; the EditDialog keeps no
        // reference to it.
        builder.show();

    }

    public boolean setEditText(String text) {
        mEditText.setText(text);

        return true;
    }

    public String getEditText() {
        return mEditText.getText().toString();
    }

    /**
     * Replaces any filters on the field with a single byte-length filter.
     */
    public void setMaxLength(int maxLength) {
        mEditText.setFilters(new InputFilter[] {
            new LengthFilter(maxLength)
        });
    }

    public static class LengthFilter implements InputFilter {
        private int mMax;

        private void showHint(int msgId) {
            Toast.makeText(EditDialog.mContext, EditDialog.mContext.getString(msgId), Toast.LENGTH_SHORT).show();
        }

        public LengthFilter(int max) {
            mMax = max;
        }

        // limits the text length in bytes rather than in characters
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Byte lengths: len is the whole current text, dellen the span being replaced (dstart
            // to dend), and sourcelen the incoming text; keep is what the limit still allows after
            // the replacement.
            String destTxt = dest.toString();
            int len = destTxt.getBytes().length;
            String dstSubTxt = destTxt.substring(dstart, dend);
            int dellen = dstSubTxt.getBytes().length;

            DebugLog.e("Mydebug", "len:" + len);
            DebugLog.e("Mydebug", "dellen:" + dellen);

            String srcTxt = source.toString();
            int sourcelen = srcTxt.getBytes().length;
            DebugLog.e("Mydebug", "sourcelen:" + sourcelen);

            // Example: mMax 10, current text of 8 one-byte characters, nothing replaced: keep = 10
            // - (8 - 0) = 2.
            int keep =  mMax - (len - dellen);
            if (keep <= 0) {
                Toast.makeText(EditDialog.mContext, EditDialog.mContext.getString(FOLDER_NAME_REACH_MAX_HINT_ID), Toast.LENGTH_SHORT).show();
                // Returning an empty string rejects the input.
                return "";
            } else if (keep >= sourcelen) {
                // Returning null accepts the source unchanged, per the InputFilter contract.
                return null;
            } else {
                if (keep <= 0) {
                    Toast.makeText(EditDialog.mContext, EditDialog.mContext.getString(FOLDER_NAME_REACH_MAX_HINT_ID), Toast.LENGTH_SHORT).show();
                    return "";
                }
                // Finds the longest prefix of the source whose byte length fits keep; with keep 2
                // and source "xyz" it stops after "xy", so endPosition is start + 2.
                int endPosition = start;

                for (int i = start; i < end; i++) {
                     String subS = source.subSequence(start, i + 1).toString();
                     if (subS.getBytes().length > keep) {
                    break;
                } else {
                    endPosition = i + 1;
                }
            }
                // When nothing fits and start is 0, for example a single three-byte character with
                // keep 2, the input is refused with a toast.
                if (endPosition <= 0) {
                    Toast.makeText(EditDialog.mContext, EditDialog.mContext.getString(FOLDER_NAME_REACH_MAX_HINT_ID), Toast.LENGTH_SHORT).show();
                    return "";
                } else if (Character.isHighSurrogate(source.charAt(endPosition - 1))) {
                    // do not split a surrogate pair
                    endPosition--;
                    // Dropping a lone high surrogate can leave no characters, and that input is
                    // refused too.
                    if (endPosition == start) {
                        Toast.makeText(EditDialog.mContext, EditDialog.mContext.getString(FOLDER_NAME_REACH_MAX_HINT_ID), Toast.LENGTH_SHORT).show();
                        return "";
                     }
                 }
                 // The fitted prefix replaces the source, so the rest of the typed or pasted text
                 // is cut off.
                 return source.subSequence(start, endPosition);
             }
        }
    }

}
