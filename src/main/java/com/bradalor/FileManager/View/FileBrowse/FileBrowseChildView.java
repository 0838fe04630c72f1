/*
 * Base row for the file browser. It is a LinearLayout that remembers the bound path and owns a
 * checkbox, a folder arrow and a divider, whose images and visibility it sets from the shared
 * ActivityData selection state. Subclasses lay these out with mImageView and mTextView_Name, and
 * override setPath to start loading only when its return value says the path changed. The row's id
 * is its adapter position, set at construction and again on each bind. It also generates random
 * nonzero int ids for inner views from an MD5 of a random long.
 */
package com.bradalor.FileManager.View.FileBrowse;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Process.Thread.FileIconThread;
import com.bradalor.FileManager.Process.Thread.FileInfoThread;
import com.bradalor.FileManager.Process.Thread.FileNameThread;
import com.bradalor.FileManager.View.Com.OTUImageView;
import com.bradalor.FileManager.View.Com.OTUTextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Random;

public class FileBrowseChildView extends LinearLayout
{
    public final static int                   DIVIDER_IMAGE_HEIGHT     = 1;
    public final static int                   DIVIDER_COLOR            = Color.argb(0xFF, 0xAF, 0xAF, 0xAF);

    /**
     * Seeded from the current time and shared by every createID call.
     */
    private static Random random = new Random(new Date().getTime());

    protected final int                       IMAGE_NORMAL_COLOR       = 0;

    protected FileBrowse          mFileBrowse              = null;

    protected ImageView                       mCheckBox                = null;
    protected ImageView                       mDivider                 = null;
    protected ImageView                       mFolderArrow             = null;

    protected OTUImageView                    mImageView               = null;
    protected OTUTextView                     mTextView_Name;

    protected String                          mPath                    = null;
     
    protected FileIconThread                  mIconThread              = null;
    protected FileNameThread                  mNameThread              = null;
    protected FileInfoThread                  mInfoThread              = null;

    private   int                             checkBoxShowType         = VISIBLE;
    private   int                             checkBoxHideType         = GONE;

    public FileBrowseChildView(FileBrowse fileBrowse, String path, int id)
    {
        super(fileBrowse.getActivityContext());
        mFileBrowse = fileBrowse;
        setId(id);
        // Field initializers leave these null at this point, so each one takes the shared thread
        // from FileBrowse.
        mIconThread = mIconThread != null ? mIconThread : FileBrowse.mIconThread;
        mNameThread = mNameThread != null ? mNameThread : FileBrowse.mNameThread;
        mInfoThread = mInfoThread != null ? mInfoThread : FileBrowse.mInfoThread;

        mCheckBox = new ImageView(mFileBrowse.getActivityContext());
        mCheckBox.setImageResource(R.drawable.checkbox_be_off_background);
        mCheckBox.setPadding(0, 0, 25,0);

        mFolderArrow = new ImageView(mFileBrowse.getActivityContext());
        mFolderArrow.setImageResource(R.drawable.folder_arrow);
        mFolderArrow.setPadding(0, 0, 10, 0);

        mDivider = new ImageView(mFileBrowse.getActivityContext());
        mDivider.setBackgroundResource(android.R.drawable.divider_horizontal_bright);
        mDivider.setBackgroundColor(DIVIDER_COLOR);

        // Sets the initial checkbox state; the folder arrow is hidden because mPath is still null.
        setSelectMode();
    }

    /**
     * Returns false, after refreshing only the selection marks, when the path equals the one
     * already bound. A forced bind clears mPath first, so the same path counts as new. On true,
     * the image background and the name text are reset for the subclass to reload. A null path
     * binds as "".
     */
    public boolean setPath(String path, int id, boolean isforceSetPath)
    {
        if(isforceSetPath)
            mPath = "";

        setId(id);

        if (path == null) {
            mPath = "";
        }
        else if (path.equals(mPath)) {
            setSelectFlg();
            return false;
        }
        else {
            mPath = path;
        }

        setSelectFlg();

        if (mImageView != null) {
            mImageView.setBackgroundColor(IMAGE_NORMAL_COLOR);
        }

        if (mTextView_Name != null) {
            mTextView_Name.setText("");
        }

        return true;
    }

    /**
     * The checkbox shows the on image when mPath is selected and is visible only in select mode.
     * Returns this, so adapter callers get the row back.
     */
    public View setSelectFlg()
    {
        setFolderArrow(mPath, ActivityData.SelectMode);
        if (ActivityData.SelectedFileList.contains(mPath)) {
            if (!ActivityData.SelectMode) {
                mCheckBox.setImageResource(R.drawable.checkbox_be_on_background);
                mCheckBox.setVisibility(checkBoxHideType);
            }
            else {
                mCheckBox.setImageResource(R.drawable.checkbox_be_on_background);
                mCheckBox.setVisibility(checkBoxShowType);
            }
        }
        else {
            mCheckBox.setImageResource(R.drawable.checkbox_be_off_background);
            if (!ActivityData.SelectMode) {
                mCheckBox.setVisibility(checkBoxHideType);
            }
            else {
                mCheckBox.setVisibility(checkBoxShowType);
            }
        }

        return this;
    }

    public void setSelectMode()
    {
        if (!ActivityData.SelectMode) {
            mCheckBox.setVisibility(checkBoxHideType);
        }
        else {
            mCheckBox.setVisibility(checkBoxShowType);
        }

        setSelectFlg();
    }

    public void setFolderArrow(String path, boolean selectMode)
    {
        // The arrow is shown only for an existing directory outside select mode; a null path
        // counts as not a directory.
        boolean isDir = path != null ? new File(path).isDirectory() : false;
        mFolderArrow.setImageResource(R.drawable.folder_arrow);
        if (isDir) {
            if (!selectMode) {
                mFolderArrow.setVisibility(VISIBLE);
            }
            else {
                mFolderArrow.setVisibility(GONE);
            }
        }
        else {
            mFolderArrow.setVisibility(GONE);
        }
    }

    /**
     * Decodes the hex string, minus its first character, as a long and retries until the result is
     * nonzero, then keeps the low 32 bits. From the 16 hex characters of getMD5Str, 15 remain,
     * which is 60 bits and fits a positive long before the int cast.
     */
    public static int createID()
    {
        long id = 0L;
        String idStr;
        while (id == 0L) {
            idStr = getMD5Str(Long.toString(random.nextLong()));
            id = Long.decode("0x" + idStr.toLowerCase().substring(1));
        }

        return (int)id;
    }

    /**
     * Returns hex characters 8 to 23 of the 32-character digest, which are digest bytes 4 through
     * 11, uppercased. Returns null when no MD5 instance is obtained.
     */
    private static String getMD5Str(String str)
    {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(str.getBytes("UTF-8"));
        }
        catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
        }
        catch (UnsupportedEncodingException e) {
            ExceptionPrint.printStackTrace(e);
        }

        if (messageDigest != null) {
            byte[] byteArray = messageDigest.digest();

            StringBuffer md5StrBuff = new StringBuffer();

            for (int i = 0; i < byteArray.length; i++) { 
                // Pads a byte below 0x10 with a leading 0, so each byte always adds two hex
                // characters.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                }
                else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }

            return md5StrBuff.substring(8, 24).toString().toUpperCase();
        }

        return null;
    }
}
