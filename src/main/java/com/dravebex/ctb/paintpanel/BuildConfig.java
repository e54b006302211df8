package com.dravebex.ctb.paintpanel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
