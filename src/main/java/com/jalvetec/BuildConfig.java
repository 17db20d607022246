package com.jalvetec;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
