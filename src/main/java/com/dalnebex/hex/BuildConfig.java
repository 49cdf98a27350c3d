package com.dalnebex.hex;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
