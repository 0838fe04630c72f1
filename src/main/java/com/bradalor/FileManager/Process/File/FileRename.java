/*
 * Supplies the file-rename texts to the shared new-or-rename logic in DirectoryNewOrRename. The
 * constructor fills slot 1 of the title, message, edit, result and error id arrays. It then copies
 * these ids and arrays into one MSG object and stores it in mFileMSG for the base class to read.
 */
package com.bradalor.FileManager.Process.File;

import android.content.Context;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.Process.Directory.DirectoryNewOrRename;

public class FileRename extends DirectoryNewOrRename {

  protected int MAIN_RN_TITLE_ID = R.string.FileRename_MAIN_RN_TITLE;
  protected int MAIN_RN_MSG_ID = R.string.FileRename_MAIN_RN_MSG;
  protected int MAIN_RN_EDIT_ID = R.string.FileRename_MAIN_RN_EDIT;

  protected int RESDLG_TITLE_ID = R.string.FileRename_RESDLG_TITLE;
  protected int RESDLG_RN_OK_ID = R.string.FileRename_RESDLG_RN_OK;
  protected int RESDLG_RN_ERR_ID = R.string.FileRename_RESDLG_RN_ERR;
  protected int RESDLG_REPEAT_ERR_ID = R.string.FileRename_RESDLG_REPEAT_ERR;

  protected int ERR_TITLE_ID = R.string.FileRename_ERR_TITLE;
  protected int ERR_NAMENULL_ID = R.string.FileRename_ERR_NAMENULL;
  protected int ERR_NAMEINV_ID = R.string.FileRename_ERR_NAMEINV;
  protected int ERR_NAMEDOTEND_ID = R.string.FileRename_ERR_NAMEDOTEND;
  protected int ERR_NAMESPACESEND_ID = R.string.FileRename_ERR_NAMESPACESEND;
  

  /**
   * Slot 0 stays 0 in every array. Only slot 1 is filled, plus slots 1 to 4 of ERR_MSG_ID.
   */
  protected int[] MAIN_TITLE_ID = new int[2];
  protected int[] MAIN_MSG_ID = new int[2];
  protected int[] MAIN_EDIT_ID = new int[2];

  protected int[] RESDLG_OK_ID = new int[2];
  protected int[] RESDLG_ERR_ID = new int[2];
  protected int[] ERR_MSG_ID = new int[5];

  public FileRename(Context context, int type) {

    super(context, type, false);

    // These fields and arrays are initialized only after super returns, so the base constructor
    // cannot rely on them.
    MAIN_TITLE_ID[1] = MAIN_RN_TITLE_ID;
    MAIN_MSG_ID[1] = MAIN_RN_MSG_ID;
    MAIN_EDIT_ID[1] = MAIN_RN_EDIT_ID;

    RESDLG_OK_ID[1] = RESDLG_RN_OK_ID;
    RESDLG_ERR_ID[1] = RESDLG_RN_ERR_ID;

    ERR_MSG_ID[1] = ERR_NAMENULL_ID;
    ERR_MSG_ID[2] = ERR_NAMEINV_ID;
    ERR_MSG_ID[3] = ERR_NAMEDOTEND_ID;
    ERR_MSG_ID[4] = ERR_NAMESPACESEND_ID;

    // msg holds references to the same arrays, so later writes to them show through mFileMSG. The
    // dot-end and trailing-space error ids reach msg only through ERR_MSG_ID.
    MSG msg = new MSG();
    msg.MAIN_RN_TITLE_ID = MAIN_RN_TITLE_ID; 	
    msg.MAIN_RN_MSG_ID = MAIN_RN_MSG_ID; 
    msg.MAIN_RN_EDIT_ID = MAIN_RN_EDIT_ID;

    msg.RESDLG_TITLE_ID = RESDLG_TITLE_ID;  
    msg.RESDLG_RN_OK_ID = RESDLG_RN_OK_ID; 
    msg.RESDLG_RN_ERR_ID = RESDLG_RN_ERR_ID;
    msg.RESDLG_REPEAT_ERR_ID = RESDLG_REPEAT_ERR_ID;

    msg.ERR_TITLE_ID = ERR_TITLE_ID;
    msg.ERR_NAMENULL_ID = ERR_NAMENULL_ID; 
    msg.ERR_NAMEINV_ID = ERR_NAMEINV_ID;

    msg.MAIN_TITLE_ID = MAIN_TITLE_ID;
    msg.MAIN_MSG_ID = MAIN_MSG_ID;
    msg.MAIN_EDIT_ID = MAIN_EDIT_ID;

    msg.RESDLG_OK_ID = RESDLG_OK_ID;
    msg.RESDLG_ERR_ID = RESDLG_ERR_ID;

    msg.ERR_MSG_ID = ERR_MSG_ID;

    mFileMSG = msg;
  }
}
