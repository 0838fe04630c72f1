package com.bradalor.FileManager.Activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
