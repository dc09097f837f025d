package com.example.tanghulu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
