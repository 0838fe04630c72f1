/*
 * Holds one compile-time flag, SplitRealTimeRefresh, set to false.
 */
package com.bradalor.FileManager.Com;

public class CompileOption {
    public static final boolean SplitRealTimeRefresh = false;
}
