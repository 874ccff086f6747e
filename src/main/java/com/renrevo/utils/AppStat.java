/*
 * Forwards counting events and page visibility to the Umeng MobclickAgent analytics library. Page
 * methods report the activity's simple class name, fragment methods report a name chosen by the
 * caller, and both gate on the same two constant flags. Each resume call must be matched by a
 * pause call for the same name, as the existing comment requires.
 */
package com.renrevo.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AppStat
{
	//
	// 计数类型事件
	//
	public static void onEnvent(Context context, String mEventID)
	{
		MobclickAgent.onEvent(context, mEventID);
	}

	public static void onMapEvent(
		Context context,
		String mEventID,
		String mapKey,
		String mapValue)
	{
		final HashMap<String, String> eventMap =
			new HashMap<String, String>();
		eventMap.put(mapKey, mapValue);
		// Each call reports one event carrying a single key/value attribute, so callers needing
		// several attributes cannot use this method.
		MobclickAgent.onEvent(context, mEventID, eventMap);
	}

	//
	// 统计页面数据，页面名取Activity的简单类名
	// 需要确保Resume和Pause一一对应
	//
	public static void onPageResume(Activity activity)
	{
		// The simple class name drops the package, so two activities with the same class name in
		// different packages are counted as one page.
		final String pageName = activity.getClass().getSimpleName();
		if (isPageStat && isAppStat)
		{
			MobclickAgent.onPageStart(pageName);
			MobclickAgent.onResume(activity);
		}
	}

	public static void onPagePause(Activity activity)
	{
		final String pageName = activity.getClass().getSimpleName();
		if (isPageStat && isAppStat)
		{
			MobclickAgent.onPageEnd(pageName);
			MobclickAgent.onPause(activity);
		}
	}

	/**
	 * This also calls onResume on the parent, so if that activity also calls onPageResume, one
	 * visibility change is reported twice.
	 */
	public static void onFragResume(Activity parent, String fragmentName)
	{
		if (isPageStat && isAppStat)
		{
			MobclickAgent.onPageStart(fragmentName);
			MobclickAgent.onResume(parent);
		}
	}

	public static void onFragPause(Activity parent, String fragmentName)
	{
		if (isPageStat && isAppStat)
		{
			MobclickAgent.onPageEnd(fragmentName);
			MobclickAgent.onPause(parent);
		}
	}

	/**
	 * Both flags are compile-time true, so every page and fragment call reports; setting either
	 * one false silences only those four methods, not the event methods.
	 */
	private static final boolean isAppStat = true;
	private static final boolean isPageStat = true;

}
