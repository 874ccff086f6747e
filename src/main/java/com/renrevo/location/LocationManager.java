/*
 * Wraps one shared, static Baidu LocationClient. initial must run first, because it creates the
 * client and applies the options; the listener and start/stop methods all use that field and would
 * hit a null reference before it.
 */
package com.renrevo.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * part of location operation
 */
public class LocationManager {
	public static LocationClient mLocationManager = null;

	public static void initial(Context context) {
		// Using the application context keeps the static field from holding on to the caller's
		// context, such as an Activity.
		mLocationManager = new LocationClient(context.getApplicationContext());///声明LocationClient类
		initLocation();
	}
	public static void registerLocationListener(BDLocationListener listener) {
		mLocationManager.registerLocationListener(listener);
	}
	public static void unRegisterLocationListener(BDLocationListener listener) {
		mLocationManager.unRegisterLocationListener(listener);
	}

	public static void startLocation() {
		mLocationManager.start();
	}
	public static void stopLocation() {
		mLocationManager.stop();
	}
	

	private static void initLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setIsNeedAddress(true);//可选，默认false，设置是否需要地址信息，默认不需要
		// Results come back in gcj02 coordinates.
		option.setCoorType("gcj02");
		option.setScanSpan(5000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		mLocationManager.setLocOption(option);
	}
}
