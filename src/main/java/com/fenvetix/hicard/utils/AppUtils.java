/*
 * Reads this app's version name and channel metadata from the package manager, and passes version
 * code and install checks on to Util. When the version name or channel cannot be read, null comes
 * back and no exception is thrown.
 */
package com.fenvetix.hicard.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fenvetix.hicard.util.Util;

/**
 * 应用信息工具
 */
public class AppUtils {

	/**
	 * 渠道号在AndroidManifest.xml中的meta-data名
	 */
	private static final String CHANNEL_KEY = "UMENG_CHANNEL";

	/**
	 * 获取versionCode的字符串形式，获取失败时为"0"
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context) {
		return Util.getVersionCode(context);
	}

	/**
	 * 获取versionCode，获取失败时为0
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersion(Context context) {
		return Util.getVersion(context);
	}

	/**
	 * 获取versionName，获取失败时为null
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String versionName = null;
		// Every exception is swallowed here, including a missing package, so callers must handle a
		// null name.
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * 获取渠道名（AndroidManifest.xml中meta-data UMENG_CHANNEL的值），没有配置时为null
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannelName(Context context) {
		String channelName = null;
		// GET_META_DATA is required, because without it the package manager leaves metaData
		// unfilled.
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				Object value = appInfo.metaData.get(CHANNEL_KEY);
				if (value != null) {
					// toString keeps a numeric manifest value working: the bundle stores 1001 as
					// an Integer, and this returns "1001" where a String cast would fail.
					channelName = value.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Only NameNotFoundException is caught here; in that case channelName stays null.
			e.printStackTrace();
		}
		return channelName;
	}

	/**
	 * 判断该包名的应用是否已安装
	 * 
	 * @param context
	 * @param packagename
	 *            包名，如微信为"com.tencent.mm"
	 * @return
	 */
	public static boolean isAppInstalled(Context context, String packagename) {
		return Util.isAppInstalled(context, packagename);
	}
}
