package com.fenmevo.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
