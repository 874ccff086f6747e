/*
 * Describes the current network for a NetworkPackage record: the connection type from
 * ConnectivityManager, the radio subtype and SIM operator from TelephonyManager, and the local IP
 * both as text and packed into a number. getNetworkByteOrderOfIp depends on getLocalAddress; the
 * other methods stand alone and each needs a non-null context.
 */
package com.renrevo.eventstat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renrevo.analytics.client.LogCommonPackage.NetworkPackage;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Network package information utilities.
 *
 */
public class NetworkPackageUtils {
	/**
	 * Get the connection type of network.
	 * @param context the context
	 * @return the connection type
	 */
	public static NetworkPackage.Type getNetworkConnection(Context context){
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is checked first, so a connected Wi-Fi wins even when mobile data is up; mobile
		// only has to be available, not connected, to report MOBILE.
		NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// 判断是否为wifi和wap接入
		if (wifiInfo.isConnected()) {
			return NetworkPackage.Type.WIFI;
		}else if(networkInfo != null && networkInfo.isAvailable()){
			return NetworkPackage.Type.MOBILE;
		}
		return NetworkPackage.Type.UNKNOWN_TYPE;
	}
	
	
	/**
	 * Get the type of network.
	 * @param context the context
	 * @return the type of network
	 */
	public static NetworkPackage.Subtype getNetworkType(Context context){
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    int networkType = telephonyManager.getNetworkType();
	    
	    // The codes 1 to 15 map one-to-one onto the Subtype values named alike; 0 and any code
	    // above 15 give UNKNOWN.
	    if(0 ==networkType)
			return NetworkPackage.Subtype.UNKNOWN;
	    else if(1 ==networkType)
			return NetworkPackage.Subtype.GPRS;
	    else if(2 ==networkType)
			return NetworkPackage.Subtype.EDGE;
	    else if(3 ==networkType)
			return NetworkPackage.Subtype.UMTS;
	    else if(4 ==networkType)
			return NetworkPackage.Subtype.CDMA;
	    else if(5 ==networkType)
			return NetworkPackage.Subtype.EVDO_0;
	    else if(6 ==networkType)
			return NetworkPackage.Subtype.EVDO_A;
	    else if(7 ==networkType)
			return NetworkPackage.Subtype.CDMA_1xRTT;
	    else if(8 ==networkType)
			return NetworkPackage.Subtype.HSDPA;
	    else if(9 ==networkType)
			return NetworkPackage.Subtype.HSUPA;
	    else if(10 ==networkType)
			return NetworkPackage.Subtype.HSPA;
	    else if(11 ==networkType)
			return NetworkPackage.Subtype.IDEN;
	    else if(12 ==networkType)
			return NetworkPackage.Subtype.EVDO_B;
	    else if(13 ==networkType)
			return NetworkPackage.Subtype.LTE;
	    else if(14 ==networkType)
			return NetworkPackage.Subtype.EHRPD;
	    else if(15 ==networkType)
			return NetworkPackage.Subtype.HSPAP;
		return NetworkPackage.Subtype.UNKNOWN;
	}
	
	/**
	 * Get the operator of network.
	 * @param context the context
	 * @return the name of operator
	 */
	public static String getSimOperators(Context context){
		 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		 String IMSI = tm.getSubscriberId();
		 String simOperator = null; 
		 // The IMSI is matched on its leading five digits against fixed prefixes; a null or empty
		 // IMSI, or any other prefix, gives the "未知" label.
		 if (IMSI != null && !IMSI.equals("")) { 
		     if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) { 
		         simOperator = "中国移动"; 
		     } else if (IMSI.startsWith("46001")) { 
		         simOperator = "中国联通"; 
		     } else if (IMSI.startsWith("46003")) { 
		         simOperator = "中国电信"; 
		     }else {
		    	 simOperator = "未知";
		     }
		 }else {
			 simOperator = "未知";
		 }
		 
		
		 return simOperator;
	}
	
	/**
	 * Get ip address of client. 
	 * @return the value of ip
	 */
	public static long getNetworkByteOrderOfIp() {
		long value = 0;
		long tmp;
		String ip = getLocalAddress();

		if (!TextUtils.isEmpty(ip)) {
			try {
				for (String seg : ip.split("\\.")) {
					tmp = Integer.valueOf(seg);
					value = (value << 8) + tmp;
				}
			} catch (NumberFormatException e) {
				// not an IPv4 address
				value = 0;
			}
		}

		return value;
	}
	
	public static String getLocalAddress() {
		try {
			// Returns the text of the first non-loopback address in enumeration order, which may
			// be IPv4 or IPv6; null when none is found or listing the interfaces throws
			// SocketException.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
