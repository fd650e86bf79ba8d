package com.bralevia.android.zipcode;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
