/*
 * Small string helpers for building query URLs, masking phone numbers and shortening city names.
 */
package com.fenvetix.hicard.utils;

import android.text.TextUtils;

/**
 * 工具
 */

public class StringUtil {

	/**
	 * tag
	 */
	private static final String TAG = "Util";

	/**
	 * 将url转化为带?or&的形式(&可能没有)
	 * 
	 * @param url
	 *            原始url
	 */
	public static String conversionUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			url = "";
		} else {
			// 检查链接是否带参数
			int index = url.indexOf("?");
			// With no "?", one is appended; a trailing "?" is left as is; any other "?" gets "&"
			// appended, so "a/x?id=1" becomes "a/x?id=1&". Empty input gives "".
			if (index < 0) {
				url = new StringBuilder(url).append("?").toString();
			} else {
				if (index != url.length() - 1) {
					url = new StringBuilder(url).append("&").toString();
				}
			}
		}

		return url;
	}

	/**
	 * 分享页面的手机号码转换（隐藏部分字符为*，保护隐私）
	 */
	public static String conversionPhoneForShare(String phone) {
		// 如果为手机号码对其中间四位隐藏
		if (!TextUtils.isEmpty(phone)) {
			int phoneLength = phone.length();
			if (phoneLength == 11) {
				// Only 11-character values that are three, four and four digits get masked, so
				// "13812345678" becomes "138****5678".
				phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
			}
		}
		return phone;
	}

	/**
	 * 去掉城市名中“市”字及其后的部分
	 */
	public static String conversionCity(String cityName) {
		// 字符串进行截取处理
		if (!TextUtils.isEmpty(cityName)) {
			// 如果包含“市”字，那么进行截取
			if (cityName.contains("市")) {
				// Cuts at the first 市, so "北京市朝阳区" gives "北京".
				cityName = cityName.substring(0, cityName.indexOf("市"));
			}
		}
		return cityName;
	}
}
