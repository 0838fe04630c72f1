/*
 * Writes Android log output only while bDebug is true, and adds to each line the source location
 * of the code that logged it, read from the current thread's stack trace. The level methods (e, w,
 * d, i, v) prefix the message with "[File:line]", pad it to 128 columns and append "\tat
 * (File:line)". MethodOut also adds class and method name, and ShowStack prints a run of frames
 * between begin and end banners. All of them rely on LineNumber to turn a relative depth into a
 * stack element, and each call that forwards a depth adds 1 so it still points at the same frame.
 */
package com.bradalor.FileManager.BaseCom;

import android.util.Log;

/**
 * Log,处理Log输出的处理。
 *  
 */
public class DebugLog {
    /**
     * Left-aligns the prefix plus message in 128 columns so the trailing locations line up; longer
     * text is not cut, it only pushes the location further right.
     */
    private static final String STR_FORMAT      = "%-128s%s";
    private static final String SHOWSTACK_BEGIN = "===============Stack show begin==============";
    private static final String SHOWSTACK_END   = "=============== Stack show end ==============";

    private static final String METHOD_BEGIN = "begin.";
    private static final String METHOD_END   = "end.";

    private static final String ATPOS = "\tat ";

    /**
     * Default depth for MethodOut and ShowStack; after the +1 each forwarding call adds, it
     * selects the frame of the code that called the public DebugLog method.
     */
    private static final int Depth = 1;
    /** 调试模式是否有效的标记。 */
    public static boolean bDebug = false;

    // 是否输出全部Stack，如果是true，输出的序号减1。
    private static boolean ShowAll = false;

    private DebugLog() {

    }

    /**
     * Like the other level methods, the stack walk in handlMsg runs only when bDebug is true, so
     * disabled logging costs nothing beyond the flag check.
     */
    public static void e(String tag, String msg)
    {
        if (bDebug) {
            Log.e(tag, handlMsg(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (bDebug) {
            Log.w(tag, handlMsg(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (bDebug) {
            Log.d(tag, handlMsg(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (bDebug) {
            Log.i(tag, handlMsg(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (bDebug) {
            Log.v(tag, handlMsg(msg));
        }
    }

    /**
     * 输出方法开始消息。
     * 
     * @param tag
     */
    public static void MethodBegin(String tag) {
        MethodOut(tag, METHOD_BEGIN, Depth);
    }

    /**
     * 输出方法结束消息。
     * 
     * @param tag
     */
    public static void MethodEnd(String tag) {
        MethodOut(tag, METHOD_END, Depth);
    }

    /**
     * 输出方法消息。
     * 
     * @param tag
     * @param msg
     *            【意义】消息内容 【取值范围】格式化的字符串 【注意】
     */
    public static void MethodOut(String tag, String msg) {
        MethodOut(tag, msg, Depth);
    }

    private static void MethodOut(String tag, String msg, int depth) {
        if (bDebug) {
            // -baseDepth is -3; a smaller depth would lead to a negative stack index, so a warning
            // is logged in its place.
            if (depth < -LineNumber.baseDepth) {
                Log.w(tag, "depth is error.");
            } else {
                // Passes depth + 1 because this method is one more frame between the caller and
                // LineNumber; getAll yields e.g. "[Main.java:40]Main:onCreate ".
                StringBuffer oMsg = new StringBuffer(LineNumber.getAll(depth + 1))
                        .append(msg);
                String      str   = String.format(STR_FORMAT, oMsg.toString(),
                                          handlAtMsg(LineNumber
                                                  .getFileNameAndLineNo(depth + 1)));
                Log.w(tag != null ? tag : "", str);
            }
        }
    }

    private static String handlMsg(String msg) {
        String        pos    = LineNumber.getFileNameAndLineNo(2);
        StringBuffer  oMsg   = new StringBuffer(pos);
        oMsg.append(msg);
        return String.format(STR_FORMAT, oMsg.toString(),
                                     handlAtMsg(pos));
    }

    private static String handlAtMsg(String pos) {
        StringBuffer oMsg = new StringBuffer(ATPOS);
        // Turns "[Main.java:40]" into "\tat (Main.java:40)" by swapping the square brackets for
        // parentheses.
        oMsg.append(pos.replaceAll("\\[", "\\(").replaceAll("\\]", "\\)"));
        return oMsg.toString();
    }

    /**
     * 调试用，显示当前调用的方法所有堆栈信息。
     */
    public static void ShowStack(String tag) {
        if (bDebug) {
            ShowAll = true;
            ShowStack(tag, Depth);
            ShowAll = false;
        }
    }

    /**
     * 调试用，显示当前调用的方法之外的堆栈信息。
     */
    public static void ShowAllStack(String tag) {
        if (bDebug) {
            ShowAll = true;
            // -baseDepth - 2 is -5, which after the +1 and the offsets in LineNumber lands on
            // element 0 of the raw stack trace, so the frames of the stack walk itself are printed
            // too.
            ShowStack(tag, -LineNumber.baseDepth - 2);
            ShowAll = false;
        }
    }

    /**
     * 调试用，显示当前调用的下方的堆栈信息。
     */
    public static void ShowStack(String tag, int depth) {
        if (bDebug) {
            if (tag == null) {
                tag = "";
            }
            // The stack length minus baseDepth bounds the loop so it stops at the outermost frame
            // instead of running past the trace.
            int AllDepth = Thread.currentThread().getStackTrace().length
                                 - LineNumber.baseDepth;
            StringBuffer outStrBuff = new StringBuffer(SHOWSTACK_BEGIN)
                                              .append("\n");
            for (int i = depth + 0; i < AllDepth; i++) {
                // Each line reads "NN:[File:line]Class:method " padded to 128 columns, followed by
                // the "\tat (File:line)" location.
                String str = String.format(STR_FORMAT,
                                     new StringBuffer().append(
                                             String.format("%02d",
                                                     i - (ShowAll ? 1 : 0)))
                                             .append(":")
                                             .append(LineNumber.getAll(i + 1))
                                             .toString(), handlAtMsg(LineNumber
                                             .getFileNameAndLineNo(i + 1)));
                outStrBuff.append(str).append("\n");
            }
            outStrBuff.append(SHOWSTACK_END).append("\n");
            Log.w(tag, outStrBuff.toString());
        }
    }

    public static class LineNumber {
        /**
         * Number of leading stack-trace elements skipped before a depth counts; index = depth +
         * baseDepth, so depth 0 names the method that called the depth-taking getter and each
         * extra unit goes one frame further out.
         */
        private static final int    baseDepth     = 3;
        private static final String ERR_STR_DEPTH = "depth is error.";
        /**
         * Returned by getLineNumber for a depth out of range, so a bad depth shows up as
         * "[File:-100]" in getAll and getFileNameAndLineNo.
         */
        private static final int    ERR_ID_DEPTH  = -100;

        public static String getAll() {
            return getAll(1);
        }

        /**
         * Depths below -4 or not below the stack length give "depth is error."; otherwise the
         * parts are fetched with depth + 1 because each getter call adds one frame.
         */
        public static String getAll(int depth) {
            if (depth < (-baseDepth - 1) 
                    || depth >= Thread.currentThread().getStackTrace().length) {
                return ERR_STR_DEPTH;
            } else {
                return new StringBuffer("[") 
                            .append(getFileName(depth + 1)) 
                            .append(":").append(getLineNumber(depth + 1)) 
                            .append("]").append(getClassName(depth + 1)) 
                            .append(":").append(getMethodName(depth + 1)) 
                            .append(" ").toString(); 
            }
        }

        public static String getClassLongName() {
            return getClassLongName(1);
        }

        public static String getClassLongName(int depth) {
            return (depth >= Thread.currentThread().getStackTrace().length)
                    ? ERR_STR_DEPTH
                    : (depth < (-baseDepth - 1)) 
                        ? ERR_STR_DEPTH
                        : Thread.currentThread().getStackTrace()[depth + baseDepth].getClassName();
        }

        public static String getClassName() {
            return getClassName(1);
        }

        public static String getClassName(int depth) {
            String rtn = null;
            if (depth < (-baseDepth - 1)) {
                rtn = ERR_STR_DEPTH;
            } else {
                if (depth >= Thread.currentThread().getStackTrace().length) {
                    rtn = ERR_STR_DEPTH;
                } else {
                    String className = Thread.currentThread()
                                       .getStackTrace()[depth + baseDepth].getClassName();
                    // Keeps the text after the last '$', or failing that after the last '.':
                    // "a.b.Outer$Inner" gives "Inner" and "a.b.Foo" gives "Foo".
                    int start = className.lastIndexOf("$");
                    if (start == -1) {
                        start = className.lastIndexOf(".");
                    }
                    rtn = className.substring(start + 1);
                }
            }
            return rtn;
        }

        public static String getFileName() {
            return getFileName(1);
        }

        public static String getFileName(int depth) {
            // The lower bound is -3 rather than -4 because the other getters forward depth + 1
            // here, so their smallest accepted depth, -4, arrives as -3 and reaches element 0.
            return (depth < (-baseDepth)) 
                    ? ERR_STR_DEPTH 
                    : (depth >= Thread.currentThread().getStackTrace().length)
                        ? ERR_STR_DEPTH 
                        : Thread.currentThread().getStackTrace()[depth + baseDepth].getFileName();
        }

        public static String getFileNameAndLineNo() {
            return getFileNameAndLineNo(1);
        }

        public static String getFileNameAndLineNo(int depth) {
            return (depth < (-baseDepth - 1)) 
                    ? ERR_STR_DEPTH
                    : (depth >= Thread.currentThread().getStackTrace().length)
                        ? ERR_STR_DEPTH 
                        : new StringBuffer("[") 
                                   .append(getFileName(depth + 1))
                                   .append(":").append(getLineNumber(depth + 1))
                                   .append("]").toString();
        }

        public static int getLineNumber() {
            return getLineNumber(1);
        }

        public static int getLineNumber(int depth) {
            // Yields -100 instead of throwing when the depth falls outside the accepted range.
            return (depth < (-baseDepth - 1) 
                    || depth >= Thread.currentThread().getStackTrace().length)
                        ? ERR_ID_DEPTH 
                        : Thread.currentThread().getStackTrace()[depth + baseDepth].getLineNumber();
        }

        public static String getMethodName() {
            return getMethodName(1);
        }

        public static String getMethodName(int depth) {
            return (depth < (-baseDepth - 1)) 
                    ? ERR_STR_DEPTH 
                    : (depth >= Thread.currentThread().getStackTrace().length)
                        ? ERR_STR_DEPTH 
                        : Thread.currentThread().getStackTrace()[depth + baseDepth].getMethodName();
        }

    }
}
