/*
 * Holds the string keys under which global flags and last-seen values are stored, so writers and
 * readers share the same key text.
 */
package com.renrevo.global;

/**
 * 常量类
 *
 */
public class SPConstant {

	//全局变量
	public static final String IsNeedFirstGuide = "IsNeedFirstGuide5.0";//5.0引导
	public static final String IsFristInstallV440 = "IsFirstInstallV440";

	public static final String LASTVERSION = "lastversion";
	public static final String RecommentLastId = "RecommentLastId";
	public static final String DUIBA_DAILY_LOGIN = "uiba_daily_login";

    public static final String IS_USE_TESTSERVER = "isUseTestServer";
}
