package com.fenvetix.hicard.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

	/**
	 * 输出debug级别日志
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            内容
	 */
	public static void d(String tag, String msg) {
		// Every call is logged. Nothing here filters by build type.
		Log.d(tag, msg);
	}
}
