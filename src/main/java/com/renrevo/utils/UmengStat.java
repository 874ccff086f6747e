package com.renrevo.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 方法说明：友盟统计助手。
 */
public class UmengStat {
	/** 是否启用应用统计。 */
	private static final boolean isAppStat = true;
	/** 是否启用页面统计。 */
	private static final boolean isPageStat = true;

	/**
	 * 方法说明：事件统计，不搭配Map参数上传。
	 * 
	 * @param mContext
	 *            上下文（一般为 Activity）。
	 * @param eventId
	 *            事件 ID。
	 */
	public static void onEnvent(Context mContext, String eventId) {
		// isAppStat and isPageStat are compile-time constants, and setting either to false turns
		// its calls into no-ops.
		if (isAppStat) {
			MobclickAgent.onEvent(mContext, eventId);
		}
	}

	/**
	 * 方法说明：事件统计，搭配Map参数上传。
	 * 
	 * @param mContext
	 *            上下文（一般为 Activity）。
	 * @param eventId
	 *            事件 ID。
	 * @param mapKey
	 *            参数 key。
	 * @param mapValue
	 *            参数 value。
	 */
	public static void onMapEvent(Context mContext, String eventId,
			String mapKey, String mapValue) {
		if (isAppStat) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Each event carries exactly one key-value pair.
			map.put(mapKey, mapValue);
			MobclickAgent.onEvent(mContext, eventId, map);
		}
	}

	/**
	 * 方法说明：页面统计，界面出来时调用。
	 * 
	 * @param mActivity
	 *            页面。
	 */
	public static void onPageResume(Activity mActivity) {
		if (isPageStat) {
			// The page name is the activity's simple class name, so onPagePause must be called
			// from the same activity class for start and end to pair.
			MobclickAgent.onPageStart(mActivity.getClass().getSimpleName());
			MobclickAgent.onResume(mActivity);
		}
	}

	/**
	 * 方法说明：页面统计，界面消失时调用。
	 * 
	 * @param mActivity
	 *            页面。
	 */
	public static void onPagePause(Activity mActivity) {
		if (isPageStat) {
			// Ends the page before pausing, mirroring the start-then-resume order in onPageResume.
			MobclickAgent.onPageEnd(mActivity.getClass().getSimpleName());
			MobclickAgent.onPause(mActivity);
		}
	}

	/**
	 * 方法说明：页面统计，界面出来时调用。
	 * 
	 * @param mActivity
	 *            页面。
	 * @param fragmentName
	 *            fragment名。
	 */
	public static void onFragResume(Activity mActivity, String fragmentName) {
		if (isPageStat) {
			// Pass the same fragmentName to onFragPause, or the page start and end will not pair.
			MobclickAgent.onPageStart(fragmentName);
			MobclickAgent.onResume(mActivity);
		}
	}

	/**
	 * 方法说明：页面统计，界面消失时调用。
	 * 
	 * @param mActivity
	 *            页面。
	 * @param fragmentName
	 *            fragment名。
	 */
	public static void onFragPause(Activity mActivity, String fragmentName) {
		if (isPageStat) {
			MobclickAgent.onPageEnd(fragmentName);
			MobclickAgent.onPause(mActivity);
		}
	}

	/**
	 * 方法说明：用户帐号统计（登入）
	 * 
	 * @param uid
	 *            用户 ID。
	 */
	public static void login(String uid) {
		if (isAppStat) {
			MobclickAgent.onProfileSignIn(uid);
		}
	}

	/**
	 * 方法说明：用户帐号统计（登入）
	 * 
	 * @param provider
	 *            服务商。
	 * @param uid
	 *            用户 ID。
	 */
	public static void login(String provider, String uid) {
		if (isAppStat) {
			MobclickAgent.onProfileSignIn(provider, uid);
		}
	}

	/**
	 * 方法说明：用户帐号统计（登出）
	 */
	public static void logout() {
		if (isAppStat) {
			MobclickAgent.onProfileSignOff();
		}
	}
}
