/*
 * Describes how the file-picker dialog is set up. Four intent action names correspond to the
 * DIALOG_TYPE values, and the DIALOG_PAR keys name the extras read for it. The shared static
 * instance data holds the current settings. HideFile, OnlyReadFile and SystemGuardFile read
 * data.DialogTheme to choose between their dialog and activity path lists, so that field must be
 * set before their checks run.
 */
package com.bradalor.FileManager.Com;

public class DialogData {
	//DialogTheme: false use Activity_theme; true use Dialog_theme
	//Default is false, use Activity_theme
	public static class DialogDataStruct {
		public boolean DialogTheme = false;
		public int DialogType = DIALOG_TYPE_GETFILE;
		public boolean DialogCanMultiSelect = false;
		public boolean DialogCanFileOpen = false;
		public boolean DialogCanCreatDir = false;
		
		public String DialogInputPath = null;
		public String DialogInputFileName = null;
		public String DialogSearchText = null;
		public String DialogTitle = null;
		public String DialogOkText = null;
		
		public DialogDataStruct(){
		}
		/**
		 * Copies field by field through setData. The strings are shared with the source rather
		 * than rebuilt.
		 */
		public DialogDataStruct(DialogDataStruct input){
			setData(input, this);
		}
		/**
		 * Restores exactly the field values a new instance starts with.
		 */
		public void destroy(){
			DialogTheme = false;
			DialogType = DIALOG_TYPE_GETFILE;
			DialogCanMultiSelect = false;
			DialogCanFileOpen = false;
			DialogCanCreatDir = false;
			
			DialogInputPath = null;
			DialogInputFileName = null;
			DialogSearchText = null;
			DialogTitle = null;
			DialogOkText = null;
		}
		/**
		 * Overwrites every field of an existing output. Nothing is allocated, so both arguments
		 * must be non-null.
		 */
		public static void setData(DialogDataStruct input, DialogDataStruct output){
			output.DialogTheme = input.DialogTheme;
			output.DialogType = input.DialogType;
			output.DialogCanMultiSelect = input.DialogCanMultiSelect;
			output.DialogCanFileOpen = input.DialogCanFileOpen;
			output.DialogCanCreatDir = input.DialogCanCreatDir;
			
			output.DialogInputPath = input.DialogInputPath;
			output.DialogInputFileName = input.DialogInputFileName;
			output.DialogSearchText = input.DialogSearchText;
			output.DialogTitle = input.DialogTitle;
			output.DialogOkText = input.DialogOkText;
		}
	}
	
	/**
	 * Because the reference is final, reset it with destroy or overwrite it with setData rather
	 * than replacing it.
	 */
	public static final DialogDataStruct data = new DialogDataStruct();
	
	//DIALOG_FILTER_NAME ==> DIALOG_TYPE
	public final static String DIALOG_FILTER_NAME_GETFILE = "android.filemanager.action.GET_FILE";
	public final static String DIALOG_FILTER_NAME_SAVEFILE = "android.filemanager.action.SAVE_FILE";
	public final static String DIALOG_FILTER_NAME_BROWSEFILE = "android.filemanager.action.BROWSE_FILE";
	public final static String DIALOG_FILTER_NAME_GETFOLDER = "android.filemanager.action.GET_FOLDER";
	
	/**
	 * Values 1 to 4 follow the order of the four filter names above. A new struct starts with
	 * DIALOG_TYPE_GETFILE.
	 */
	public final static int DIALOG_TYPE_GETFILE = 1;
	public final static int DIALOG_TYPE_SAVEFILE = 2;
	public final static int DIALOG_TYPE_BROWSEFILE = 3;
	public final static int DIALOG_TYPE_GETFOLDER = 4;
	
	public final static String DIALOG_PAR_TYPE = "file_type";
	
	//boolean ==> DIALOG_PAR_CANMULTISELECT
	public final static String DIALOG_PAR_CANMULTISELECT = "can_multi_select";
	//boolean ==> DIALOG_PAR_CANFILEOPEN
	public final static String DIALOG_PAR_CANFILEOPEN = "can_file_open";
	//boolean ==> DIALOG_PAR_CANCREATDIR
	public final static String DIALOG_PAR_CANCREATDIR = "can_create_dir";
	//String ==> DIALOG_PAR_INPUTFILANAME
	public final static String DIALOG_PAR_INPUTFILANAME = "file_name";
	//String ==> DIALOG_PAR_INPUTPATH
	public final static String DIALOG_PAR_INPUTPATH = "file_path";

	//String ==> DIALOG_PAR_OKTEXT
	public final static String DIALOG_PAR_OKTEXT = "ok_text";
	//String ==> DIALOG_PAR_TITLE
	public final static String DIALOG_PAR_TITLE = "title";
	
	public final static String DIALOG_RES_URIS = "Res_Uris";
	
	/**
	 * Values for the DIALOG_PAR_TYPE extra, matching the top-level MIME type names plus "*" for
	 * any type.
	 */
	public final static String DIALOG_PAR_TYPE_EVERYTHING = "*";
	public final static String DIALOG_PAR_TYPE_AUDIO = "audio";
	public final static String DIALOG_PAR_TYPE_PICTURE = "image";
	public final static String DIALOG_PAR_TYPE_VIDEO = "video";
}
