package com.ixnovo.drinking;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
