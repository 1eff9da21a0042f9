package com.telmenia.demo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.telmenia.xqhj.mi";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "android_self";
    public static final int VERSION_CODE = 117202;
    public static final String VERSION_NAME = "1.17.3";
}
