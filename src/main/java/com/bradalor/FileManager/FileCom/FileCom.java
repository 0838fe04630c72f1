/*
 * Constants shared by file operations: error and position codes, file type codes, key strings for
 * result maps and parameters, and path and name limits. There is no behaviour here.
 */
package com.bradalor.FileManager.FileCom;

import android.os.Environment;

import java.io.File;

public class FileCom {
    /**
     * 错误号
     */
    public static final int FILE_ERR = -1;
    /**
     * 文件开头
     */
    public static final int FILE_BEGIN = 0;
    /** 文件结尾 */
    public static final int FILE_END = 1;
    /** 文件类型 */
    public static final int FILE_TYPE_FILE = 1;
    /** 文件夹类型 */
    public static final int FILE_TYPE_DIRECTORY = 2;
    /** 未知文件类型 */
    public static final int FILE_TYPE_OTHER = 3;
    /** 文件信息*/
    public static final String FILE_INFO = "info";
    /** 文件名称 */
    public static final String OUT_FILE_NAME = "name";
    /** 文件路径 */
    public static final String OUT_FILE_PATH = "path";
    /**
     * Keys for size, type and time, next to the name and path keys above.
     */
    public static final String OUT_FILE_SIZE = "size";
    public static final String OUT_FILE_TYPE = "type";
    public static final String OUT_FILE_TIME = "time";
    /**
     * 文件等级/文件夹深度
     */
    public static final String OUT_FILE_LEVEL = "level";
    /** 返回正确结果状态 */
    public static final String OUT_FILE_STATUS = "status";
    /** 返回错误结果信息 */
    public static final String OUT_FILE_ERR_INFO = "err_info";
    /** 错误信息 */
    public static final String OUT_ERR_INFO_1 = "Can't access.";
    /** 输出分割"|" */
    public static final String OUT_FIRST = "|";

    /** 分割符号 */
    public static final String FILE_OBLIQUE = File.separator;
    /** 文件名最大长度 */
    public static final int FILE_NAME_LENGTH_MAX = 254;
    /** 根目录 */
    public static final String FILE_ROOT = FILE_OBLIQUE;
    /** 方案关键字 */
    public static final String PRAMA_PATH = "path";
    /**
     * Parameter keys; PRAMA_PATH and OUT_FILE_PATH are the same string "path".
     */
    public static final String PRAMA_LEVEL = "level";
    public static final String PRAMA_DEPTH = "depth";
    /** 文件后缀的点号 */
    public static final int FILE_DOT = 46;

    /**
     * The same string as Environment.MEDIA_MOUNTED, so equality checks against storage state
     * behave identically.
     */
    public static final String SDCARD_STATUS_MOUNTED = Environment.MEDIA_MOUNTED;
}
