/*
 * Turns a distance in whole metres into a short label.
 */
package com.fenvetix.hicard.utils;

import android.text.TextUtils;

/**
 * 
 *距离转化工具
 */
public class DistanceUtil {
	/**
	 * 将"xxx"米转化"xxx.xkm"或"xxxm"
	 * 
	 * @return 对应格式的距离
	 */
	public static String conversionDistance(String distance) {
		if(!TextUtils.isEmpty(distance)) {
			StringBuffer sb = new StringBuffer();
			int k = 0;
			try {
				k = Integer.valueOf(distance);
				// From 1000 up, the value is shown in km with one truncated decimal, so 12345
				// gives "12.3km". Below that, the input text gets "m" appended, so "850" gives
				// "850m". Non-integer or empty input yields "".
				int metre = k / 1000;
				if (metre > 0) {
					sb.append(metre).append(".");
					metre = k % 1000 / 100;
					sb.append(metre).append("km");
				} else {
					sb.append(distance).append("m");
				}
				distance = sb.toString();
			} catch (Exception e) {
				return "";
			}
			
		} else {
			distance = "";
		}
		
		
		return distance;
	}
}
