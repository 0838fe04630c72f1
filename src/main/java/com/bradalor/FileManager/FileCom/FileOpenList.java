package com.bradalor.FileManager.FileCom;

public class FileOpenList {
    /**
     * Detailed table: most extensions get their own MIME type; rm, rmvb, mkv, ape and flac use
     * wildcard subtypes. txt and text appear both in the second row and in the e-book row.
     */
    public final static FileOpenData mFileOpenList[] = {
            new FileOpenData("apk", "application/vnd.android.package-archive", null, null),
            new FileOpenData("txt|text", "text/plain", null, null),
            new FileOpenData("doc|docx", "application/msword", null, null),
            new FileOpenData("xls|xlsx", "application/vnd.ms-excel", null, null),
            new FileOpenData("ppt|pps|pptx|ppsx", "application/vnd.ms-powerpoint", null, null),
            new FileOpenData("pdf", "application/pdf", null, null),

            new FileOpenData("jpg|jpeg", "image/jpeg", null, null),
            new FileOpenData("bmp", "image/x-ms-bmp", null, null),
            new FileOpenData("wbmp", "image/vnd.wap.wbmp", null, null),
            new FileOpenData("png", "image/png", null, null),
            new FileOpenData("gif", "image/gif", null, null),

            new FileOpenData("avi", "video/x-msvideo", null, null),
            new FileOpenData("wmv", "video/x-ms-wmv", null, null),
            new FileOpenData("mp4", "video/mp4", null, null),
            new FileOpenData("flv", "video/flv", null, null),
            new FileOpenData("3gp", "video/3gpp", null, null),
            new FileOpenData("3gpp", "video/3gpp", null, null),
            new FileOpenData("3g2", "video/3gpp2", null, null),
            new FileOpenData("rm|rmvb", "video/*", null, null),
            new FileOpenData("mpg|mpeg", "video/mpeg", null, null),
            new FileOpenData("mkv", "video/*", null, null),


            new FileOpenData("mp3", "audio/mpeg", null, null),
            new FileOpenData("amr", "audio/amr", null, null),
            new FileOpenData("mid|midi", "audio/midi", null, null),
            new FileOpenData("aac", "audio/aac", null, null),
            new FileOpenData("wav", "audio/x-wav", null, null),

            new FileOpenData("m4a", "audio/x-m4a", null, null),
            new FileOpenData("ogg", "audio/ogg", null, null),
            new FileOpenData("wma", "audio/x-ms-wma", null, null),
            new FileOpenData("ape", "audio/*", null, null),
            new FileOpenData("flac", "audio/*", null, null),
            
            new FileOpenData("htm|html", "text/html", null, null),
            new FileOpenData("webarchivexml", "application/x-webarchive-xml", null, null),
            new FileOpenData("epub|ebk2|chm|pdb|umd|txt|text", "null", null, null),

            new FileOpenData("vcf", "text/x-vCard", null, null),
            new FileOpenData("vcs", "text/x-vCalendar", null, null),
            
            new FileOpenData(null, "*/*", null, null),
    };
    
    /**
     * Coarser table: one entry covers each media kind, so every video extension maps to video/mp4
     * and every audio extension to audio/mpeg.
     */
    public final static FileOpenData mFileUserOpenList[] = {
        new FileOpenData("apk", "application/vnd.android.package-archive", null, null),
        new FileOpenData("txt|text", "text/plain", null, null),
        new FileOpenData("doc|docx", "application/msword", null, null),
        new FileOpenData("xls|xlsx", "application/vnd.ms-excel", null, null),
        new FileOpenData("ppt|pps|pptx|ppsx", "application/vnd.ms-powerpoint", null, null),
        new FileOpenData("pdf", "application/pdf", null, null),

        new FileOpenData("avi|wmv|mp4|flv|3gp|3gpp|3g2|rm|rmvb|mpg|mpeg|mkv", "video/mp4", null, null),
        new FileOpenData("mp3|amr|mid|midi|aac|wav|m4a|ogg|wma|ape|flac", "audio/mpeg", null, null),

        new FileOpenData("htm|html", "text/html", null, null),

        new FileOpenData("jpg|jpeg|bmp|wbmp|png|gif", FileType.OPEN_USER_PICTURE, null, null),

        new FileOpenData("vcf", FileType.OPEN_USER_VCF, null, null),
        new FileOpenData("vcs", FileType.OPEN_USER_VCS, null, null),

        new FileOpenData(null, "*/*", null, null),
};

    /**
     * One table row: the extensions to match, the open string, and two optional extra values.
     */
    public static class FileOpenData {
        /**
         * The extensions separated by '|', for example "jpg|jpeg"; null on the final catch-all
         * row.
         */
        public String mName;
        /**
         * The MIME type or FileType constant used to open a matching file.
         */
        public String mOpenStr;
        public String mExtra;
        public Object mObject;
        
        public FileOpenData(String name,String open,String extra,Object object) {
            mName = name;
            mOpenStr = open;
            mExtra = extra;
            mObject = object;
        }
    }
}
