/*
 * Builds three static arrays of IconListData rows when the class loads. Each row pairs a key with
 * a drawable resource ID, and the String constructor wraps that key in a VPathString. Every row's
 * path field is null. The two directory tables hold identical rows as separate objects, keyed by a
 * default name and the three VPathCom paths. The file table is keyed by FileType extension lists,
 * so it inherits their "|" format and their overlaps.
 */
package com.bradalor.FileManager.FileCom;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VPathCom;

/**
 * Icon tables for directories and files, keyed by path or extension list.
 */
public class IconList {
	/**
	 * Row 0, keyed "default", gives dir_icon_def, and rows 1 to 3 map VPath_1, VPath_2 and VPath_3
	 * to their own directory icons. mListDirNormal repeats these rows, so an icon change must be
	 * made in both tables to keep them equal.
	 */
	public static final IconListData[] mListDirOpen = {
		new IconListData("default" ,            IconFileType.ID,                R.drawable.dir_icon_def,				    null),
		new IconListData(VPathCom.VPath_1,	    IconFileType.ID,	        	R.drawable.dir_icon_android_for_list,	    null),
        new IconListData(VPathCom.VPath_2,      IconFileType.ID,                R.drawable.dir_icon_sd_for_list,		    null),		
        new IconListData(VPathCom.VPath_3,      IconFileType.ID,                R.drawable.dir_icon_usb,	    	        null)
	};
     
    /**
     * Holds the same four rows as mListDirOpen, built as new objects, so changing a public field
     * of a row here leaves the other table untouched.
     */
    public static final IconListData[] mListDirNormal = {
        new IconListData("default" ,            IconFileType.ID,                R.drawable.dir_icon_def,				    null),
        new IconListData(VPathCom.VPath_1,	    IconFileType.ID,	        	R.drawable.dir_icon_android_for_list,	    null),
        new IconListData(VPathCom.VPath_2,      IconFileType.ID,                R.drawable.dir_icon_sd_for_list,		    null),        
        new IconListData(VPathCom.VPath_3,      IconFileType.ID,                R.drawable.dir_icon_usb,	    	        null)
    	};
    
	/**
	 * Row 0, with file_icon_def, is the only row whose key is not a FileType constant. Only the
	 * PICTURE, PACKAGE and VIDEO rows carry IconFileType.FILE; all others are ID. The keys are not
	 * disjoint: txt is in both the TYPE_TEXT and TYPE_EBOOK rows. Jar and zip have separate rows
	 * and there is no TYPE_COMPACTION row.
	 */
	public static final IconListData[] mListFileNormal = {
		new IconListData("" ,                                                                   IconFileType.ID,                R.drawable.file_icon_def,      null),
		new IconListData(FileType.TYPE_PICTURE ,                                                IconFileType.FILE,              R.drawable.file_icon_pic,      null),
		new IconListData(FileType.TYPE_PACKAGE ,                                                IconFileType.FILE,              R.drawable.file_icon_apk,      null),
		new IconListData(FileType.TYPE_VIDEO ,                                                  IconFileType.FILE,              R.drawable.file_icon_video,    null),
	    new IconListData(FileType.TYPE_AUDIO ,                                                  IconFileType.ID,                R.drawable.file_icon_audio,    null),
	    new IconListData(FileType.TYPE_TEXT ,                                                   IconFileType.ID,                R.drawable.file_icon_text,     null),
	    new IconListData(FileType.TYPE_BIN ,                                                    IconFileType.ID,                R.drawable.file_icon_bin,      null),
	    new IconListData(FileType.TYPE_JAR ,                                                    IconFileType.ID,                R.drawable.file_icon_jar,      null),
        new IconListData(FileType.TYPE_PDF ,                                                    IconFileType.ID,                R.drawable.file_icon_pdf,      null),
        new IconListData(FileType.TYPE_PPT ,                                                    IconFileType.ID,                R.drawable.file_icon_ppt,      null),
        new IconListData(FileType.TYPE_RAR ,                                                    IconFileType.ID,                R.drawable.file_icon_rar,      null),
        new IconListData(FileType.TYPE_VCF ,                                                    IconFileType.ID,                R.drawable.file_icon_vcf,      null),
        new IconListData(FileType.TYPE_VCS ,                                                    IconFileType.ID,                R.drawable.file_icon_vcs,      null),
        new IconListData(FileType.TYPE_XLS ,                                                    IconFileType.ID,                R.drawable.file_icon_xls,      null),
        new IconListData(FileType.TYPE_ZIP ,                                                    IconFileType.ID,                R.drawable.file_icon_zip,      null),
        new IconListData(FileType.TYPE_WORD ,                                                   IconFileType.ID,                R.drawable.file_icon_doc,      null),
	    new IconListData(FileType.TYPE_WWW ,                                                    IconFileType.ID,                R.drawable.file_icon_html,     null),
	    new IconListData(FileType.TYPE_EBOOK ,                                                  IconFileType.ID,                R.drawable.file_icon_ebook,    null)
	};

}
