package com.evmezo.livetv;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
