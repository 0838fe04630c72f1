/*
 * Units for showing file sizes, from bytes up to terabytes, with each one's suffix text held in
 * the nested class.
 */
package com.bradalor.FileManager.FileCom;

public enum FileSizeUnit {
    UNIT_B,
    UNIT_KB,
    UNIT_MB,
    UNIT_GB,
    UNIT_TB;
    static class FileSizeUnitString {
        public static final String UNIT_B_STR = "B";
        public static final String UNIT_KB_STR = "KB";
        public static final String UNIT_MB_STR = "MB";
        public static final String UNIT_GB_STR = "GB";
        public static final String UNIT_TB_STR = "TB";
    }
}
