/*
 * Prints an exception's stack trace only when the flag is true; the one-argument form passes
 * DEBUG, which is false.
 */
package com.bradalor.FileManager.BaseCom;

/**
 * 异常打印公共类。
 */
public class ExceptionPrint {

    public static final boolean DEBUG = false;

    public static void printStackTrace(Exception e) {
        printStackTrace(e, DEBUG);
    }

    public static void printStackTrace(Exception e, boolean flg) {
        if (flg) {
            e.printStackTrace();
        }
    }
}
