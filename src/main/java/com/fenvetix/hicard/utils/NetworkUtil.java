/*
 * Reports whether the device has a connected active network.
 */
package com.fenvetix.hicard.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtil {

	/**
	 * 判断当前是否有可用的网络连接
	 * 
	 * @param context
	 * @return 有已连接的网络时返回true
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service, no active network, and a network that is still
		// connecting all give false.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
