/*
 * Builds the common analytics package: getCommonPackage combines a time package measured against
 * EventStat's start time, a network package read through NetworkPackageUtils, an account package
 * holding the stored user id when one exists, and the launch source package held by EventStat. The
 * time and launch source parts read EventStat's static state, so it must be set first.
 */
package com.renrevo.eventstat.dao;

import android.content.Context;
import android.text.TextUtils;

import com.renrevo.analytics.client.LogCommonPackage;
import com.renrevo.eventstat.EventStat;
import com.renrevo.eventstat.utils.NetworkPackageUtils;
import com.renrevo.eventstat.utils.SPUtils;
import com.renrevo.eventstat.utils.SPvariable;

public class CommonPackageDao {
	private Context mContext;

	public CommonPackageDao(Context context) {
		super();
		this.mContext = context;
	}

	// 得到CommonPackage
	public LogCommonPackage.CommonPackage.Builder getCommonPackage() {
		LogCommonPackage.CommonPackage.Builder commonpackage = LogCommonPackage.CommonPackage
				.newBuilder();

		commonpackage.setTimePackage(getIimePackage());
		commonpackage.setNetworkPackage(getNetWordPakage());
		commonpackage.setAccountPackage(getAccoutPackage());
		commonpackage.setLaunchSourcePackage(getLaunchSourcePackage());

		return commonpackage;
	}

	/**
	 * 初始化TIMEPACKAGE
	 * 
	 * @return
	 */
	public LogCommonPackage.TimePackage.Builder getIimePackage() {
		LogCommonPackage.TimePackage.Builder timePackage = LogCommonPackage.TimePackage
				.newBuilder();
		// Elapsed time is milliseconds since EventStat's start time, e.g. start 10,000 and now
		// 15,500 give 5,500; the timestamp comes from a second clock call, so it can be slightly
		// later.
		timePackage.setLocalElapsedTime((System.currentTimeMillis() - EventStat
				.getmStartTime()));
		timePackage.setLocalTimestamp(System.currentTimeMillis());
		return timePackage;
	}

	/**
	 * 初始化NETWORKPACKAGE
	 * 
	 * @return
	 */
	public LogCommonPackage.NetworkPackage.Builder getNetWordPakage() {
		LogCommonPackage.NetworkPackage.Builder netWordPackage = LogCommonPackage.NetworkPackage
				.newBuilder();
		netWordPackage.setType(NetworkPackageUtils
				.getNetworkConnection(mContext));
		netWordPackage.setSubType(NetworkPackageUtils.getNetworkType(mContext));
		netWordPackage.setIsp(NetworkPackageUtils.getSimOperators(mContext));
		netWordPackage.setRemoteIp(NetworkPackageUtils
				.getNetworkByteOrderOfIp());
		return netWordPackage;
	}

	/**
	 * 初始化ACCOUNTPACKAGE
	 * 
	 * @return
	 */
	private LogCommonPackage.AccountPackage.Builder getAccoutPackage() {
		String userId = SPUtils.getString(SPvariable.UserId);
		// isEmpty covers both null and the empty string, so with no stored id the AccountPackage
		// has no uid set and setUid never receives null.
		if (TextUtils.isEmpty(userId)) {
			return LogCommonPackage.AccountPackage.newBuilder();
		} else {
			LogCommonPackage.AccountPackage.Builder accountPackage = LogCommonPackage.AccountPackage
					.newBuilder().setUid(userId);
			return accountPackage;
		}
	}

	/**
	 * 获得程序启动来源信息
	 * 
	 * @return
	 */
	public LogCommonPackage.LaunchSourcePackage getLaunchSourcePackage() {
		// Passes on EventStat's built message as is, not a builder.
		return EventStat.getmLaunchSourcePackage();
	}
}
