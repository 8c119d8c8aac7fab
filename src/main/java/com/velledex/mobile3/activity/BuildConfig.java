package com.velledex.mobile3.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
