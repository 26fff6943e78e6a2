package com.solvalix.ninja;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
