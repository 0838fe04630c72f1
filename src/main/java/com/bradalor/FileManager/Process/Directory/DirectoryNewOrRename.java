/*
 * Runs the dialog flow that creates a directory in the current browse path or renames one or more
 * selected entries. event picks the mode: with no argument it proposes a free directory name, and
 * with an array of paths it renames them one by one through eventNext. eventBody shows an
 * EditDialog, and OkClick checks the typed name, runs doProcess through DirectoryProcess, then
 * reports the result with a toast or a ResultDialog whose retry path calls eventBody again.
 * mEditText, mOldName and mLastEventedName carry the typed text and the current entry across these
 * dialogs, and ButtonEventing's NEWDIR slot marks the flow as busy.
 */
package com.bradalor.FileManager.Process.Directory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bradalor.FileManager.Activity.BaseActivity;
import com.bradalor.FileManager.Activity.HideInfo;
import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Com.OnlyReadFile;
import com.bradalor.FileManager.Com.SystemGuardFile;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.ButtonEventing;
import com.bradalor.FileManager.Process.File.FileProcess;
import com.bradalor.FileManager.Process.ProcessCom;
import com.bradalor.FileManager.Process.ProcessEvent;
import com.bradalor.FileManager.View.Com.EditDialog;
import com.bradalor.FileManager.View.Com.ResultDialog;
import com.bradalor.FileManager.View.FileManagerToast;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DirectoryNewOrRename extends ProcessEvent
{
    private static String TAG = "DirectoryNewOrRename";
    
    /**
     * Characters that checkFileName rejects anywhere in a name; they are stored as ints so they
     * can be passed straight to String.indexOf.
     */
    protected int [] NameCheckList = new int[]{'/','*','?','\\','<','>','|',':','\"'};
    /**
     * Built once from NameCheckList in the constructor and appended to the invalid-name error
     * text, so the user sees which characters are not allowed.
     */
    protected String NameCheckList_Str = null;
    /**
     * Characters that delEndChar strips from the end of a name.
     */
    private char [] END_DEL_CHAR_LIST = new char []{' ','.'};
    
    /**
     * Groups the string resource ids for one kind of entry; each two-element array is indexed by
     * mType, with slot 0 holding the new-directory text and slot 1 the rename text.
     */
    public class MSG
    {
        protected int MAIN_NEW_TITLE_ID = R.string.DirectoryNewOrRename_MAIN_NEW_TITLE;
        protected int MAIN_NEW_MSG_ID = R.string.DirectoryNewOrRename_MAIN_NEW_MSG;
        protected int MAIN_NEW_EDIT_ID = R.string.DirectoryNewOrRename_MAIN_NEW_EDIT;
        
        public int MAIN_RN_TITLE_ID = R.string.DirectoryNewOrRename_MAIN_RN_TITLE;
        public int MAIN_RN_MSG_ID = R.string.DirectoryNewOrRename_MAIN_RN_MSG;
        public int MAIN_RN_EDIT_ID = R.string.DirectoryNewOrRename_MAIN_RN_EDIT;
        
        public int RESDLG_TITLE_ID = R.string.DirectoryNewOrRename_RESDLG_TITLE;
        
        protected int RESDLG_NEW_OK_ID = R.string.DirectoryNewOrRename_RESDLG_NEW_OK;
        protected int RESDLG_NEW_ERR_ID = R.string.DirectoryNewOrRename_RESDLG_NEW_ERR;
        
        public int RESDLG_RN_OK_ID = R.string.DirectoryNewOrRename_RESDLG_RN_OK;
        public int RESDLG_RN_ERR_ID = R.string.DirectoryNewOrRename_RESDLG_RN_ERR;

        public int RESDLG_REPEAT_ERR_ID = R.string.DirectoryNewOrRename_RESDLG_REPEAT_ERR;
        
        public int ERR_TITLE_ID = R.string.DirectoryNewOrRename_ERR_TITLE;
        
        public int ERR_NAMENULL_ID = R.string.DirectoryNewOrRename_ERR_NAMENULL;
        public int ERR_NAMEINV_ID = R.string.DirectoryNewOrRename_ERR_NAMEINV;
        public int ERR_NAMEDOTEND_ID = R.string.DirectoryNewOrRename_ERR_NAMEDOTEND;
        public int ERR_NAMESPACESEND_ID = R.string.DirectoryNewOrRename_ERR_NAMESPACESEND;
        
        public int [] MAIN_TITLE_ID = new int []{MAIN_NEW_TITLE_ID,MAIN_RN_TITLE_ID};
        public int [] MAIN_MSG_ID = new int []{MAIN_NEW_MSG_ID,MAIN_RN_MSG_ID};
        public int [] MAIN_EDIT_ID = new int []{MAIN_NEW_EDIT_ID,MAIN_RN_EDIT_ID};
        public int [] RESDLG_OK_ID = new int []{RESDLG_NEW_OK_ID,RESDLG_RN_OK_ID};
        public int [] RESDLG_ERR_ID = new int []{RESDLG_NEW_ERR_ID,RESDLG_RN_ERR_ID};
        /**
         * Indexed by the codes checkFileName returns; slot 0 is a placeholder because 0 means the
         * name passed. It is filled in the constructor, after the field initializers have assigned
         * every id it copies.
         */
        public int [] ERR_MSG_ID;
        
        public MSG()
        {
            ERR_MSG_ID = new int []{0,ERR_NAMENULL_ID,ERR_NAMEINV_ID,ERR_NAMEDOTEND_ID,ERR_NAMESPACESEND_ID};
        }
    }
    
    /**
     * Message set for new directories and for renaming directories; mFileMSG is chosen instead
     * when a renamed path is a regular file. Both sets are built the same way here.
     */
    protected MSG mDirectoryMSG = new MSG();
    protected MSG mFileMSG = new MSG();
    /**
     * Points at the set the current dialog uses; event or eventNext sets it before eventBody reads
     * it, so eventBody must not run first.
     */
    protected MSG mCurMSG = null;
    
    protected Context mContext = null;

    // 1 renames the given entries, any other value creates a new directory
    protected int mType = 0;
    
    /**
     * Passed on to BaseActivity.reName after a successful rename.
     */
    protected boolean mIsCurrentPath = false;
    /**
     * Text shown in, and later read back from, the edit dialog; null means eventBody must compute
     * a fresh default.
     */
    protected String mEditText = null;
    
    /**
     * Full path of the entry being renamed; it stays null in the new-directory flow.
     */
    protected String mOldName = null;
    /**
     * Path of the entry last submitted. eventBody keeps mEditText only while mOldName still equals
     * it, so a retry after an error reopens the dialog with the user's previous text.
     */
    protected String mLastEventedName = null;
    
    protected EditDialog mEditDialog = null;
    
    /**
     * Paths queued for renaming, with mIndex pointing at the next one eventNext takes.
     */
    protected String [] mFileNames = null;
    protected int mIndex = 0;
    /**
     * Result codes of checkFileName, also used as indexes into MSG.ERR_MSG_ID.
     */
    public final int ERR_NAMENULL = 1;
    public final int ERR_NAMEINV = 2;
    public final int ERR_NAMEDOTEND = 3;
    public final int ERR_NAMESPACESEND = 4;
    /**
     * Exact inputs that handleHideProcess treats as switches instead of names.
     */
    public final String ID_lOG_SWITCH_ON = "*#0001#";
    public final String ID_lOG_SWITCH_OFF = "*#0000#";
    public DirectoryNewOrRename ( Context context , int type , boolean isCurrentPath)
    {
        Log.i("newdir","DirectoryNewOrRename mType:" + mType);
        mContext = context;
        mType = type;
        mIsCurrentPath = isCurrentPath;

        initNameCheckList_Str();
    }
    /**
     * Toggles the soft keyboard from a Timer thread 500 ms after the call, not immediately.
     */
    private void showInputMethod()
    {
        Timer time = new Timer();
        time.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                InputMethodManager inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }
    private void initNameCheckList_Str()
    {
        StringBuffer strBuf = new StringBuffer();
        for ( int ch : NameCheckList )
            strBuf.append((char)ch);
        
        NameCheckList_Str = strBuf.toString();
        Log.i("newdir","NameCheckList_Str="+NameCheckList_Str);
    }
    
    /**
     * Entry point: a null argument starts the new-directory flow, and a String[] starts renaming
     * those paths. The current path must be the root or map to a real path through
     * VirtualFileSystem; otherwise a cannot-do-it notice is shown. The return value is always 0.
     */
    @Override
    public Object event(Object obj)
    {
        DebugLog.d("Mydebug","------------event----enter");
        Log.i("newdir", "------------event----enter");
        Log.i("newdir", "event ActivityData.CurPath ="+ActivityData.CurPath);
        if ( ( ! ActivityData.CurPath.equals(FileCom.FILE_ROOT) ) && ( VirtualFileSystem.doV2R(ActivityData.CurPath,true) == null ) )
        {

            Log.i("newdir", "(!ActivityData.CurPath.equals(FileCom.FILE_ROOT)) && VirtualFileSystem.doV2R ( ActivityData.CurPath , true ) == null ");
            FileProcess.showCannotDoIt(mContext);
            return 0;
        }
        else
        {
            if ( obj == null )
            {
            	 Log.i("newdir", " obj == null" );
                mCurMSG = mDirectoryMSG;
                // A true result means the NEWDIR slot is already taken, so no second dialog is
                // opened.
                if ( ButtonEventing.checkAndSetEventing ( ButtonEventing.NEWDIR_INDEX , this ) )
                {
                    Log.i("newdir", " checkAndSetEventing ( NEWDIR_INDEX , this )");
                    return 0;
                }
                eventBody();
                Log.i("newdir", "after enventbody");
                ButtonEventing.cancelEventing( ButtonEventing.NEWDIR_INDEX, this );
            }
            else
            {
               mFileNames =(String[])obj;
               mIndex = 0;
               // Renaming stops before any dialog opens when either guard helper rejects the path
               // array.
               if((SystemGuardFile.isSystemGuardFolderOrFile(mFileNames, mContext)))
               {
                return 0;
               }
               if(OnlyReadFile.isOnlyReadFolderOrFile(mFileNames, mContext))
               {
                   return 0;
               }
                eventNext();
            }
        }

        return 0;
    }
    
    /**
     * Takes the next queued path and opens the rename dialog for it, using the file message set
     * when the path is a regular file. It does nothing once the queue is used up, which ends a
     * multi-entry rename.
     */
    private void eventNext()
    {
        Log.i("newdir", "eventNext ( ) mindex=" + mIndex);
        Log.i("newdir", "mFileNames="+mFileNames);
        if ( mIndex < mFileNames.length )
        {
            Log.i("newdir", "mIndex < mFileNames.length");
            mOldName = mFileNames[mIndex++];
            if ( ( mType == ActivityData.TYPE_RN ) && ( new File ( mOldName ).isFile() ) )
                mCurMSG = mFileMSG;
            else
                mCurMSG = mDirectoryMSG;
            eventBody();
        }
    }
    /**
     * Builds and shows the edit dialog for the current mode. For a rename, the message is prefixed
     * with the title and the entry's virtual path. The default text is the last path segment, so
     * "/sdcard/Music/a.mp3" gives "a.mp3", or the MAIN_EDIT text if the path has no separator. For
     * a new directory, the default comes from getNewDirectoryName.
     */
    private void eventBody()
    {
        
        Log.i("newdir", "eventBody ( )");
        if ( ( mLastEventedName == null ) || ( ! mLastEventedName.equals( mOldName ) ) )
            mEditText = null;
        
        String mainText = mContext.getString ( mCurMSG.MAIN_MSG_ID[mType] );
        if ( mType == ActivityData.TYPE_RN )
            mainText = mContext.getString(mCurMSG.MAIN_TITLE_ID[mType]) + ":\n" +
                        VirtualFileSystem.doR2V(mOldName) + "\n\n" + mainText;
        
        if ( mEditText == null )
        {
            if ( mType == ActivityData.TYPE_RN )
            {
                int index = mOldName.lastIndexOf( FileCom.FILE_OBLIQUE );
                if ( index != -1 )
                    mEditText = mOldName.substring(index+1);
                else
                    mEditText = mContext.getString(mCurMSG.MAIN_EDIT_ID[mType]);
            }
            else
            {
                mEditText = getNewDirectoryName();
            }
        }
        
        Log.i("newdir","changeEventClass ( NEWDIR_INDEX , EditDialog.class );");
        // Marks the NEWDIR slot as owned by the dialog while it is open; both buttons switch it
        // back and cancel it.
        ButtonEventing.changeEventClass ( ButtonEventing.NEWDIR_INDEX , EditDialog.class );
        mEditDialog = new EditDialog( mContext
                                     ,mContext.getString ( mCurMSG.MAIN_TITLE_ID[mType] )
                                     ,mainText
                                     ,mEditText
                                     ,new OkClick()
                                     ,new DialogInterface.OnClickListener()
        {
            
            public void onClick(DialogInterface dialog, int which)
            {
                ButtonEventing.changeEventClass ( ButtonEventing.NEWDIR_INDEX, getClass() );
                // Cancel discards the typed text, so the next dialog starts from the default
                // again.
                mEditText = null;
                mEditDialog = null;
                ButtonEventing.cancelEventing( ButtonEventing.NEWDIR_INDEX, this );
            }
        }
        );
        Log.i("newdir","teh dialog should be showed");
        // Limits input in the dialog to FileCom.FILE_NAME_LENGTH_MAX.
        mEditDialog.setMaxLength(FileCom.FILE_NAME_LENGTH_MAX);
        
       showInputMethod();
    }
    /**
     * OK handler: releases the NEWDIR slot and takes the typed text. It then either reports a name
     * error with a retry option, or performs the create or rename and reports the result.
     */
    class OkClick implements DialogInterface.OnClickListener
    {

        public void onClick(DialogInterface dialog, int which)
        {
            ButtonEventing.changeEventClass ( ButtonEventing.NEWDIR_INDEX , getClass() );
            ButtonEventing.cancelEventing( ButtonEventing.NEWDIR_INDEX, this );
            mEditText = mEditDialog.getEditText();
            int inputLen = mEditText.getBytes().length;
            Log.d(TAG,"-----inputLen:" + inputLen);
            handleHideProcess(mEditText);
            delEndChar(mEditText);
            // The name is checked before any file system call, so a rejected name never reaches
            // DirectoryProcess.
            int res = checkFileName( mEditText );
            if ( res != 0 )
            {
                // An empty name forgets the entry, so the retry dialog starts from the default
                // text; other errors keep the user's text for editing.
                if ( res == ERR_NAMENULL )
                    mLastEventedName = null;
                else
                {
                    if ( mOldName != null )
                        mLastEventedName = new String ( mOldName );
                }
                
                String error_msg = mContext.getString(mCurMSG.ERR_MSG_ID[res]);                
                // Only the invalid-character message gets NameCheckList_Str appended after it.
                if ( mCurMSG.ERR_MSG_ID[res] == mCurMSG.ERR_NAMEINV_ID )
                    error_msg += NameCheckList_Str;
                
                // The first callback retries by reopening the edit dialog; the second gives up and
                // clears mLastEventedName, so the next dialog uses a default name.
                new ResultDialog ( mContext
                                 , mContext.getString(mCurMSG.ERR_TITLE_ID)
                                 , error_msg
                                 , new ProcessEvent()
                {
                    
                    public Object event(Object obj)
                    {
                        eventBody();
                        return 0;
                    }
                }
                                 ,new ProcessEvent()
                {
                    
                    public Object event(Object obj)
                    {
                        mLastEventedName = null;
                        return 0;
                    }
                }
                );
            }
            else
            {
                if ( mOldName != null )
                    mLastEventedName = new String ( mOldName );
                // doProcess returns 0 on success, FileProcess.ERR_NAME_REPEAT when the target
                // exists, and other values for other failures.
                switch ( doProcess ( mEditText ) )
                {
                    case 0:
                        FileManagerToast.Toast.makeText(mContext, mContext.getString ( mCurMSG.RESDLG_OK_ID[mType] ), Toast.LENGTH_SHORT).show();
                       
                        ActivityData.clearSelect();
                        		
                        // The activity is given the new full path, built as the old parent plus
                        // FileCom.FILE_OBLIQUE plus the new name; for example, "/sdcard/a" renamed
                        // to "b" gives "/sdcard/b". Then the next queued entry is offered.
                        if ( mType == ActivityData.TYPE_RN )
                        {
                            ((BaseActivity)mContext).reName(mOldName, new File ( mOldName ).getParent() + FileCom.FILE_OBLIQUE + mEditText, mIsCurrentPath);
                            
                            FileProcess.NotifyMediaToScanAll(mContext, mOldName, "Rename");
                            
                            eventNext();
                        }
                        else
                        {
                            // A new directory only needs a media scan of the current path and a
                            // refresh of the listing.
                            FileProcess.NotifyMediaToScanAll(mContext,ActivityData.CurPath,"New");
                            
                            DirectoryProcess.doRefreshCurPath(mContext);
                        }
                        mEditText = null;
                        break;
                        
                    case FileProcess.ERR_NAME_REPEAT:
                        // Renaming to the unchanged name is not reported as a duplicate
                        if ( mType == ActivityData.TYPE_RN )
                        {
                            int index = mOldName.lastIndexOf( FileCom.FILE_OBLIQUE );
                            if ( ( index != -1 ) && ( mEditText.equals(mOldName.substring(index+1)) ) )
                                break;
                        }
                        
                        // Duplicate name: retry reopens the dialog with the typed text kept, since
                        // mLastEventedName was set above; cancel drops the text.
                        new ResultDialog ( mContext
                                , mContext.getString(mCurMSG.RESDLG_TITLE_ID)
                                , mContext.getString ( mCurMSG.RESDLG_REPEAT_ERR_ID )
                                , new ProcessEvent()
               {
                   
                   public Object event(Object obj)
                   {
                       eventBody();
                       return 0;
                   }
               }
                                ,new ProcessEvent()
               {
                   
                   public Object event(Object obj)
                   {
                       mEditText = null;
                       return null;
                   }
               }
               );
                        break;
                        
                    // Other failures only show an error message; the flow does not move on to the
                    // next queued entry.
                    default:
                        new ResultDialog ( mContext
                                         , mContext.getString(mCurMSG.RESDLG_TITLE_ID)
                                         , mContext.getString ( mCurMSG.RESDLG_ERR_ID[mType] )
                                         );

                        
                }
            }
        }
    }
    /**
     * Dispatches on mType: rename the current entry, or otherwise create newName inside the
     * current path.
     */
    private int doProcess ( String newName )
    {
        switch ( mType )
        {
            case ActivityData.TYPE_RN:
                return DirectoryProcess.doRename(mOldName,newName);
                
            default:
                return DirectoryProcess.doNew(newName);
        }
    }
    
    /**
     * Returns 0 for an acceptable name, or one of the ERR_ codes for an empty name, a
     * NameCheckList character, a trailing '.' or a trailing ' '. The checks run in that order, so
     * "a*." reports invalid characters rather than the trailing dot. A null name returns 0.
     */
    private int checkFileName ( String name )
    {
        if( name != null )
        {
            if ( ( name.length() == 0 ) || ( name == null ) )
                return ERR_NAMENULL;
            for ( int ch : NameCheckList )
            {
                if ( name.indexOf(ch) != -1 )
                    return ERR_NAMEINV;
            }
            switch ( name.charAt(name.length()-1) )
            {
            case '.':
                return ERR_NAMEDOTEND;
            case ' ':
                return ERR_NAMESPACESEND;
            }
        }
        return 0;
    }
    /**
     * Proposes the default new-directory name: the MAIN_EDIT text if no entry of that name exists
     * in the current path, otherwise the same text with " (2)", " (3)" and so on, because index
     * starts at 1 and is pre-incremented. A null from ProcessCom.getReal also counts as a free
     * name.
     */
    private String getNewDirectoryName()
    {
        String begin = mContext.getString ( mCurMSG.MAIN_EDIT_ID[mType] );
        StringBuffer ret = new StringBuffer(begin);
        String path = null;
        File f = null;
        int index = 1;
        
        do
        {
            path = ActivityData.CurPath + FileCom.FILE_OBLIQUE + ret;
            f = ProcessCom.getReal(path);
            
            if ( ( f == null ) || ( ! f.exists() ) )
                break;
            
            ret = new StringBuffer(begin).append( " (" ).append( ++index ).append( ")" );
        }
        while( true );
        
        return ret.toString();
    }
    /**
     * Strips trailing spaces and dots one at a time and returns the result; for example, "ab. ."
     * becomes "ab. ", then "ab.", then "ab". An input made only of dots and spaces becomes empty.
     */
    private String delEndChar( String inString )
    {
        String ret = inString;
        for(int len = ret.length();len > 0;)
        {
            char delChar = ret.charAt(len - 1);
            if(isDelChar(delChar))
            {
                ret = ret.substring(0, len - 1);
                len = ret.length();
            }
            else
            {
               break;
            }
        }
        return ret;
    }
    
    private boolean isDelChar(char ch)
    {
        boolean ret = false;
        for(char delChar:END_DEL_CHAR_LIST)
        {
            if(delChar == ch)
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    // Special input codes switch debug logging and open the hidden info screen
    private void handleHideProcess(String input)
    {
        // Any exception here is ignored, and OkClick goes on to check the same input as a name.
        try
        {
            if(ID_lOG_SWITCH_ON.equals(input))
            {
                DebugLog.bDebug = true; 
                startHideMenu();
            }
            else if(ID_lOG_SWITCH_OFF.equals(input))
            {
                DebugLog.bDebug = false; 
                startHideMenu();
            }
        }
        catch (Exception e)
        {}
    }
    
    /**
     * Opens the HideInfo activity from the stored context; a failure to start it is ignored.
     */
    private void startHideMenu()
    {
        try
        {
            Intent intent = new Intent();
            intent.setClass(mContext,HideInfo.class); 
            mContext.startActivity(intent);
        }
        catch (Exception e)
        {}
    }
}
