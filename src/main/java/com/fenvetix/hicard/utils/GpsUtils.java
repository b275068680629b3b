/*
 * Reports whether a location can be found at all: the result is true if either the GPS or the
 * network provider is enabled, and false only when both are off.
 */
package com.fenvetix.hicard.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位服务开关工具
 */
public class GpsUtils {

	/**
	 * 判断定位服务是否打开：GPS或网络定位任一打开即为打开
	 * 
	 * @param context
	 * @return 打开时返回true
	 */
	public static boolean isOPen(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS卫星定位
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// WLAN或移动网络定位
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gps || network;
	}
}
