/*
 * Holds one shared location client for the whole app behind static methods. initial must run
 * first: it builds the client from the application context and applies the options below. Until
 * then mLocationManager is null, so every other method here would throw. Registered listeners get
 * updates between startLocation and stopLocation.
 */
package com.renrevo.packaging.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationManager {
	public static LocationClient mLocationManager=null;
	public static void initial(Context context){
		mLocationManager=new LocationClient(context.getApplicationContext());
		initLocation();
	}
	public static void registerLocationListener(BDLocationListener listener){
		mLocationManager.registerLocationListener(listener);	
	}
	
	public static void unRegisterLocationListener(BDLocationListener listener){
		mLocationManager.unRegisterLocationListener(listener);	
	}
	
	public static void startLocation(){
		mLocationManager.start();
	}
	
	public static void stopLocation(){
		mLocationManager.stop();
	}
	
	private static void initLocation(){
		LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setIsNeedAddress(true);
        option.setCoorType("gcj02");
        // Asks for a fix every 5000 ms, that is every 5 seconds while the client is started, with
        // addresses and gcj02 coordinates.
        option.setScanSpan(5000);
        mLocationManager.setLocOption(option);
	}

}
