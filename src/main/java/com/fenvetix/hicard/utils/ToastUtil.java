package com.fenvetix.hicard.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示工具
 */
public class ToastUtil {

	/**
	 * 显示短时提示
	 * 
	 * @param context
	 * @param msg
	 *            提示文字
	 */
	public static void show(Context context, String msg) {
		// This must be called on a thread with a Looper, normally the main thread. Otherwise
		// makeText throws.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示短时提示
	 * 
	 * @param context
	 * @param resId
	 *            提示文字的字符串资源id
	 */
	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
