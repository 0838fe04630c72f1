/*
 * Three plain status constants with no fields or behaviour of their own.
 */
package com.bradalor.FileManager.FileCom;

public enum FileStaticType {
    OPEN,
    NORMAL,
    NOCONNECT;
}
