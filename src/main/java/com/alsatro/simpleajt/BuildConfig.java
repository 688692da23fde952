package com.alsatro.simpleajt;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
