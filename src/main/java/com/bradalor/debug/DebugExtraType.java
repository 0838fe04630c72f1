/*
 * Lists the top-level debug command kinds, and under each kind the targets DebugRec accepts after
 * the underscore.
 */
package com.bradalor.debug;

public enum DebugExtraType { 
    DUMP,
    LIST,                 
    SET;

    public static enum Dump {
        FILE,
        TREE,
        INDEX ;
    }
    
    public static enum List {
        DRAG,
        FILE,
        TREE ;
    }
    
    public static enum Set {
    }
}
