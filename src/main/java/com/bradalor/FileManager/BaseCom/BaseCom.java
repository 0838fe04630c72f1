package com.bradalor.FileManager.BaseCom;

/**
 * common base
 */
public class BaseCom
{
    /** ERROR NUMBER */
    public final static int ERR = -1;
    /** OK */
    public final static int OK  = 0;

    /** ON */
    public final static int ON  = 1;
    /** OFF */
    public final static int OFF = 0;
    
    /**
     * Mydebug
     */
    public static final String STR_MYDEBUG = "Mydebug";
    
    /**
     * STATE INFO
     */
    // 24小时格式
    public static final String STR_TIMEFORMAT_24     = "yyyy-MM-dd kk:mm:ss   ";
    // 12小时格式
    public static final String STR_TIMEFORMAT_12     = "yyyy-MM-dd hh:mm:ss aa";
    
    /** THREAD PRIORITY HIGH */
    public static final int HIGH_THREAD_PRI = 10;
    /** THREAD PRIORITY LOW */
    public static final int LOW_THREAD_PRI = 3;
    /** THREAD PRIORITY MINLOW */
    public static final int MINLOW_THREAD_PRI=1;
    
    /**
     * Distinct from ERR (-1) and OK (0), so an end marker cannot be mistaken for a failure or a
     * success.
     */
    public final static int END = -2;
}
