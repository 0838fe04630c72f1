/*
 * Static tables that describe file categories: each category is a string of file extensions
 * separated by "|", paired with an Android string resource ID for its label and with MIME type
 * strings. Larger categories are built by joining smaller ones with "|", so editing one base
 * constant also changes every composite that includes it. Several arrays are aligned by index with
 * a partner array: FILEINFOTYPE_STR_ID with FILEINFOTYPE_LIST (13 entries each),
 * FILESEARCHTYPE_LIST with FILESEARCHTYPE_STR_ID (12 each), the two DIALOG_FILESEARCHTYPE arrays
 * (3 each) and the two PAR arrays (4 each). The class holds only constants and has no methods.
 */
package com.bradalor.FileManager.FileCom;

import com.bradalor.FileManager.Activity.R;

public class FileType {    	

	/**
	 * The directory and system labels sit outside FILEINFOTYPE_STR_ID, so neither has a matching
	 * extension list in FILEINFOTYPE_LIST.
	 */
	public static final int FILETYPE_STR_DIR_ID 	 = R.string.FileType_FILEINFOTYPE_STR_DIR;
	public static final int FILETYPE_STR_SYSTEM_ID 	 = R.string.FileType_FILEINFOTYPE_STR_SYSTEM;
		
	/**
	 * Label resource IDs aligned by index with FILEINFOTYPE_LIST: index 0 labels TYPE_PACKAGE,
	 * index 1 labels TYPE_PICTURE, and so on up to index 12 for TYPE_EBOOK. Inserting or
	 * reordering an entry in only one of the two arrays shifts every later label onto the wrong
	 * extension list.
	 */
	public static final int[] FILEINFOTYPE_STR_ID = {
		R.string.FileType_FILEINFOTYPE_STR_PACKAGE,
		R.string.FileType_FILEINFOTYPE_STR_PICTURE,
		R.string.FileType_FILEINFOTYPE_STR_AUDIO,
		R.string.FileType_FILEINFOTYPE_STR_VIDEO,
		R.string.FileType_FILEINFOTYPE_STR_TEXT,
		R.string.FileType_FILEINFOTYPE_STR_DOCUMENT,
		R.string.FileType_FILEINFOTYPE_STR_WWW,
		R.string.FileType_FILEINFOTYPE_STR_COMPACTION,
		R.string.FileType_FILEINFOTYPE_STR_XLS,
		R.string.FileType_FILEINFOTYPE_STR_WORD,
		R.string.FileType_FILEINFOTYPE_STR_ADDRESS,
		R.string.FileType_FILEINFOTYPE_STR_SCHEDULE,
		R.string.FileType_FILEINFOTYPE_STR_EBOOK
	};			

	public static final String TYPE_UNKNOWN    		= "";
    public static final String TYPE_MP3 		    = "mp3";
    public static final String TYPE_AMR 		    = "amr";
    /**
     * One value may hold several extensions joined by "|"; TYPE_MID covers both mid and midi.
     */
    public static final String TYPE_MID 		    = "mid|midi";
    public static final String TYPE_AAC 		    = "aac"; 
    public static final String TYPE_WAV 		    = "wav";
    public static final String TYPE_M4A 		    = "m4a";
    public static final String TYPE_OGG             = "ogg";
    public static final String TYPE_WMA 		    = "wma";
    public static final String TYPE_APE 		    = "ape";
    public static final String TYPE_FLAC 		    = "flac";
    public static final String TYPE_AVI 		    = "avi";
    public static final String TYPE_WMV 		    = "wmv"; 
    public static final String TYPE_MKV 		    = "mkv"; 
    public static final String TYPE_MP4 		    = "mp4"; 
    public static final String TYPE_FLV 		    = "flv";
    public static final String TYPE_3GP 		    = "3gp"; 
    public static final String TYPE_3GPP            = "3gpp"; 
    public static final String TYPE_3G2 		    = "3g2"; 
    public static final String TYPE_RM 		        = "rm|rmvb"; 
    public static final String TYPE_MPEG 	        = "mpg|mpeg"; 
    public static final String TYPE_GIF             = "gif"; 
    public static final String TYPE_JPG             = "jpg|jpeg"; 
    public static final String TYPE_BMP             = "bmp"; 
    public static final String TYPE_WBMP            = "wbmp"; 
    public static final String TYPE_PNG             = "png"; 
    public static final String TYPE_TEXT            = "txt|text"; 
    public static final String TYPE_HTML            = "htm|html"; 
    public static final String TYPE_PDF             = "pdf"; 
    public static final String TYPE_WORD            = "doc|docx"; 
    public static final String TYPE_XLS             = "xls|xlsx";
    public static final String TYPE_ZIP             = "zip";  
    public static final String TYPE_RAR             = "rar"; 
    public static final String TYPE_JAR             = "jar"; 
    public static final String TYPE_BIN             = "bin";
    /**
     * Expands to "htm|html|webarchivexml", so TYPE_WWW repeats the two HTML extensions and adds
     * one more.
     */
    public static final String TYPE_WWW             = TYPE_HTML + "|webarchivexml";
    /**
     * Ends with the same txt|text pair as TYPE_TEXT, and TYPE_DOCUMENT also includes it, so txt
     * belongs to three categories; the category lists are not disjoint.
     */
    public static final String TYPE_EBOOK           = "epub|ebk2|chm|pdb|umd|txt|text";    
    
    public static final String TYPE_PPT             = "ppt|pps|pptx|ppsx";
    /**
     * Expands to "txt|text|doc|docx|xls|xlsx|ppt|pps|pptx|ppsx|pdf".
     */
    public static final String TYPE_DOCUMENT        = TYPE_TEXT + "|" + TYPE_WORD + "|" + TYPE_XLS + "|" + TYPE_PPT + "|" + TYPE_PDF;
    
    /**
     * TYPE_VCF and TYPE_ADDRESS hold the same value, as do TYPE_VCS and TYPE_SCHEDULE.
     * FILEINFOTYPE_LIST uses the VCF and VCS names, while FILESEARCHTYPE_LIST uses TYPE_ADDRESS;
     * the strings compare equal.
     */
    public static final String TYPE_VCF             = "vcf";
    public static final String TYPE_VCS             = "vcs";
    public static final String TYPE_ADDRESS         = "vcf";
    public static final String TYPE_SCHEDULE        = "vcs";
    public static final String TYPE_WEBARCHIVEXML   = "webarchivexml";
        
    public static final String TYPE_PACKAGE         = "apk";
    /**
     * Five image constants are joined here, and TYPE_JPG adds two extensions, so the result lists
     * six: jpg, jpeg, bmp, wbmp, png, gif.
     */
    public static final String TYPE_PICTURE 		= TYPE_JPG + "|" + TYPE_BMP + "|" + TYPE_WBMP + "|" + TYPE_PNG + "|" + TYPE_GIF;
    /**
     * Ten audio constants are joined in order, and TYPE_MID holds two extensions, so the result
     * lists eleven: mp3, amr, mid, midi, aac, wav, m4a, ogg, wma, ape, flac.
     */
    public static final String TYPE_AUDIO 		    = TYPE_MP3 + "|" + TYPE_AMR + "|" + TYPE_MID + "|" + TYPE_AAC + "|" + TYPE_WAV + "|" + TYPE_M4A + "|" + TYPE_OGG + "|" + TYPE_WMA + "|" + TYPE_APE + "|" + TYPE_FLAC;
    /**
     * TYPE_MKV is appended last even though it is declared before TYPE_MP4; the joined string is
     * avi|wmv|mp4|flv|3gp|3gpp|3g2|rm|rmvb|mpg|mpeg|mkv.
     */
    public static final String TYPE_VIDEO 		    = TYPE_AVI + "|" + TYPE_WMV + "|" + TYPE_MP4 + "|" + TYPE_FLV + "|" + TYPE_3GP + "|" + TYPE_3GPP + "|" + TYPE_3G2 + "|" + TYPE_RM + "|" + TYPE_MPEG + "|" + TYPE_MKV;
    /**
     * Expands to jar|zip|rar; TYPE_BIN is not part of any composite category.
     */
    public static final String TYPE_COMPACTION      = TYPE_JAR + "|" + TYPE_ZIP + "|" + TYPE_RAR; 
    
    /**
     * Entries 4, 8 and 9 (TEXT, XLS, WORD) are also contained in entry 5 (DOCUMENT), so these rows
     * overlap.
     */
    public static final String[] FILEINFOTYPE_LIST = { 
    	TYPE_PACKAGE,
    	TYPE_PICTURE,
    	TYPE_AUDIO,
    	TYPE_VIDEO,
    	TYPE_TEXT,
    	TYPE_DOCUMENT,
    	TYPE_WWW,
    	TYPE_COMPACTION,
        TYPE_XLS,
        TYPE_WORD,
        TYPE_VCF,
        TYPE_VCS,
        TYPE_EBOOK
	};

    /**
     * OPEN_NULL is the four-letter text "null", not a null reference; OPEN_EBOOK reuses it, so a
     * null check does not detect it.
     */
    public static final String OPEN_NULL             = "null";
    public static final String OPEN_VCF              = "text/x-vCard";
    public static final String OPEN_VCS              = "text/x-vCalendar";
    public static final String OPEN_WORD             = "application/msword";
    public static final String OPEN_XLS              = "application/excel";
    public static final String OPEN_PPT              = "application/powerpoint";
    public static final String OPEN_WAV              = "audio/x-wav";
    public static final String OPEN_MP3              = "audio/mpeg";
    public static final String OPEN_M4A              = "audio/x-m4a";
    public static final String OPEN_OGG              = "audio/ogg";
    public static final String OPEN_WMA              = "audio/x-ms-wma";
    public static final String OPEN_APE              = "audio/*";
    public static final String OPEN_FLAC             = "audio/*";
    public static final String OPEN_AAC              = "audio/aac";
    public static final String OPEN_AMR              = "audio/amr";
    public static final String OPEN_MID              = "audio/midi";
    public static final String OPEN_RM               = "video/*"; 
    public static final String OPEN_MKV              = "video/*"; 
    public static final String OPEN_AVI              = "video/x-msvideo"; 
    public static final String OPEN_WMV              = "video/x-ms-wmv"; 
    public static final String OPEN_MP4              = "video/mp4"; 
    public static final String OPEN_FLV              = "video/flv";
    public static final String OPEN_3GP              = "video/3gpp"; 
    public static final String OPEN_3G2              = "video/3gpp2"; 
    public static final String OPEN_MPEG             = "video/mpeg";
    public static final String OPEN_GIF              = "image/gif"; 
    public static final String OPEN_JPG              = "image/jpeg"; 
    public static final String OPEN_BMP              = "image/x-ms-bmp"; 
    public static final String OPEN_WBMP             = "image/vnd.wap.wbmp"; 
    public static final String OPEN_PNG              = "image/png"; 
    public static final String OPEN_TEXT             = "text/plain"; 
    public static final String OPEN_HTML             = "text/html"; 
    public static final String OPEN_PDF              = "application/pdf"; 
    public static final String OPEN_PACKAGE          = "application/vnd.android.package-archive";
    public static final String OPEN_WEBARCHIVEXML    = "application/x-webarchive-xml";
    public static final String OPEN_EBOOK            = OPEN_NULL;
    
    /**
     * Some OPEN_USER_* values differ from the OPEN_* values: XLS and PPT use the vnd.ms forms
     * here. VCF, VCS and PICTURE are real null references, unlike OPEN_NULL.
     */
    public static final String OPEN_USER_VCF         = null;
    public static final String OPEN_USER_VCS         = null;
    public static final String OPEN_USER_WORD        = "application/msword";
    public static final String OPEN_USER_XLS         = "application/vnd.ms-excel";
    public static final String OPEN_USER_PPT         = "application/vnd.ms-powerpoint";
    public static final String OPEN_USER_AUDIO       = "audio/mpeg";
    public static final String OPEN_USER_VIDEO       = "video/mp4";
    public static final String OPEN_USER_HTML        = "text/html";
    public static final String OPEN_USER_PDF         = "application/pdf";
    public static final String OPEN_USER_PICTURE     = null;
    public static final String OPEN_USER_TEXT        = "text/plain";
    public static final String OPEN_USER_PACKAGE     = "application/vnd.android.package-archive";
    
    public static final String OPEN_WITH_APP         = "application/*";
    public static final String OPEN_WITH_TEXT        = "text/*";
    public static final String OPEN_WITH_AUDIO       = "audio/*";
    public static final String OPEN_WITH_PICTURE     = "image/*";
    public static final String OPEN_WITH_VIDEO       = "video/*";
    public static final String OPEN_UNKNOWN          = "*/*";
    
    /**
     * Aligned by index with FILESEARCHTYPE_STR_ID. Indexes 0 and 1 have no TYPE_ constant and pair
     * with the USER and UNKNOWN labels. From index 2 on, each entry pairs with its category label;
     * for example, index 11 is TYPE_ADDRESS with the ADDRESS label. Unlike FILEINFOTYPE_LIST, it
     * has no XLS, WORD or VCS entry.
     */
    public static final String[] FILESEARCHTYPE_LIST = { 
            "", 
            "",
            TYPE_PACKAGE,
            TYPE_PICTURE,
            TYPE_AUDIO,
            TYPE_VIDEO,
            TYPE_TEXT,
            TYPE_DOCUMENT,
            TYPE_WWW,
            TYPE_COMPACTION,
            TYPE_EBOOK,
            TYPE_ADDRESS
        };
    
    /**
     * EBOOK comes before ADDRESS here, the reverse of FILEINFOTYPE_STR_ID, to match the order of
     * FILESEARCHTYPE_LIST.
     */
    public static final int[] FILESEARCHTYPE_STR_ID = { 
        R.string.FileType_FILESEARCHTYPE_STR_USER,
        R.string.FileType_FILESEARCHTYPE_STR_UNKNOWN,
        R.string.FileType_FILEINFOTYPE_STR_PACKAGE,
        R.string.FileType_FILEINFOTYPE_STR_PICTURE,
        R.string.FileType_FILEINFOTYPE_STR_AUDIO,
        R.string.FileType_FILEINFOTYPE_STR_VIDEO,
        R.string.FileType_FILEINFOTYPE_STR_TEXT,
        R.string.FileType_FILEINFOTYPE_STR_DOCUMENT,
        R.string.FileType_FILEINFOTYPE_STR_WWW,
        R.string.FileType_FILEINFOTYPE_STR_COMPACTION,
        R.string.FileType_FILEINFOTYPE_STR_EBOOK,
        R.string.FileType_FILEINFOTYPE_STR_ADDRESS
    };
    
    /**
     * Aligned with DIALOG_FILESEARCHTYPE_STR_ID. The third entry, paired with the PACKAGEINPUT
     * label, is a null reference, so reading index 2 yields null.
     */
    public static final String[] DIALOG_FILESEARCHTYPE_LIST = { 
        "",
        "",
        null
    };
    
    public static final int[] DIALOG_FILESEARCHTYPE_STR_ID = { 
        R.string.FileType_FILESEARCHTYPE_STR_USER,
        R.string.FileType_FILESEARCHTYPE_STR_UNKNOWN,    
        R.string.FileType_FILESEARCHTYPE_STR_PACKAGEINPUT 
    };
    /**
     * Each row holds a type name matching the MIME prefixes above, followed by an extension list,
     * and is aligned by index with DIALOG_FILESEARCHTYPE_PAR_STR_ID. For example, row 0 pairs
     * "video" with TYPE_VIDEO and the VIDEO label. The last row holds "*" in both slots and pairs
     * with the UNKNOWN label.
     */
    public static final String[][] DIALOG_FILESEARCHTYPE_PAR_LIST = {
        {"video", TYPE_VIDEO},
        {"audio", TYPE_AUDIO},
        {"image", TYPE_PICTURE},
        {"*",   "*"}
    };
    
    public static final int[] DIALOG_FILESEARCHTYPE_PAR_STR_ID = { 
        R.string.FileType_FILEINFOTYPE_STR_VIDEO,
        R.string.FileType_FILEINFOTYPE_STR_AUDIO,
        R.string.FileType_FILEINFOTYPE_STR_PICTURE,
        R.string.FileType_FILESEARCHTYPE_STR_UNKNOWN,
    };
}
