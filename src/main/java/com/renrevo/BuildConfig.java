package com.renrevo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.renrevo";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "_wandoujia";
    public static final int VERSION_CODE = 62;
    public static final String VERSION_NAME = "5.1.5";
}
