/*
 * Assembles the base analytics package: getBasePackage fills a protobuf BaseCommonPackage builder
 * with an id package, a client package, a device package and a server timestamp. The client part
 * mixes stored preference values with version data read live, and the device part gathers OS and
 * hardware facts. The stored Context goes to the helper utilities that need it. Each call builds
 * fresh sub-builders, so nothing is cached between calls.
 */
package com.renrevo.eventstat.dao;

import android.content.Context;

import com.renrevo.analytics.client.LogBasePackage;
import com.renrevo.eventstat.utils.ClientPackageUtils;
import com.renrevo.eventstat.utils.DeviceUtils;
import com.renrevo.eventstat.utils.SPUtils;
import com.renrevo.eventstat.utils.SPvariable;

public class BasePackageDao {

	private Context mContext;

	public BasePackageDao(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * 得到BasePackage
	 * 
	 * @return
	 */
	public LogBasePackage.BaseCommonPackage.Builder getBasePackage() {
		// Returns the builder, not a built message, so callers can still change fields before
		// build(). The timestamp is epoch seconds cut to int, e.g. 1,700,000,123,456 ms gives
		// 1,700,000,123.
		LogBasePackage.BaseCommonPackage.Builder baseCommonPackage = LogBasePackage.BaseCommonPackage
				.newBuilder();
		// 设置idpackage
		baseCommonPackage.setIdPackage(getIdPackage());
		// 设置客户端package
		baseCommonPackage.setClientPackage(getClientPakage());
		// 设置设备package
		baseCommonPackage.setDevicePackage(getDevicePackage());
		// 设置时戳
		baseCommonPackage.setServerTimestamp((int) (System.currentTimeMillis() / 1000));

		return baseCommonPackage;
	}

	private LogBasePackage.IdPackage.Builder getIdPackage() {
		LogBasePackage.IdPackage.Builder idPackage = LogBasePackage.IdPackage
				.newBuilder();
		// The identity is a fixed literal, the same on every package.
		idPackage.setIdentity("xjy");
		return idPackage;
	}

	/**
	 * 初始化CLIENTPACKAGE
	 * 
	 * @return
	 */
	public LogBasePackage.ClientPackage.Builder getClientPakage() {
		LogBasePackage.ClientPackage.Builder client = LogBasePackage.ClientPackage
				.newBuilder();
		client.setProduct(LogBasePackage.ClientPackage.Product.ANDROID);
		client.setPlatform(LogBasePackage.ClientPackage.Platform.ANDROID_PHONE);
		// First source and create date come from stored preferences, while last source, version
		// name and version code are read from the context on each call.
		client.setFirstSource(SPUtils.getString(SPvariable.FirstSource));
		client.setLastSource(ClientPackageUtils.getCurrentSource(mContext));
		client.setVersionName(ClientPackageUtils.getVersionName(mContext));
		client.setVersionCode(ClientPackageUtils.getVersionCode(mContext));
		// 第一次安装日期
		client.setCreateDate(SPUtils.getLong(SPvariable.FirstCreate));
		return client;
	}

	private LogBasePackage.DevicePackage.Builder getDevicePackage() {
		LogBasePackage.DevicePackage.Builder builder = LogBasePackage.DevicePackage
				.newBuilder();
		builder.setOs("android");
		builder.setOsVersion(DeviceUtils.getOsVerision());
		builder.setSdkInt(DeviceUtils.getSdkInt());
		builder.setModel(DeviceUtils.getModle());
		builder.setBrand(DeviceUtils.getBrand());
		builder.setIsRoot(DeviceUtils.isRoot());
		// 获取rom型号
		builder.setRomNameAndVersion(DeviceUtils.getRomVersion());
		builder.setCpu(DeviceUtils.getCpu());
		// 获取屏幕尺寸
		builder.setScreen(DeviceUtils.getScreen(mContext));
		builder.setMac(DeviceUtils.getMacAddress(mContext));
		builder.setMemorySize(DeviceUtils.getMemorySize());
		builder.setAndroidId(DeviceUtils.getAndroidId(mContext));
		return builder;
	}
}
