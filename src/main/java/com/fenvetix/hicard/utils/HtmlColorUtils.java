/*
 * Wraps non-empty text in an HTML font tag coloured from a colour resource, with an optional big
 * tag; null or empty text gives "".
 */
package com.fenvetix.hicard.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * html颜色转换工具
 * 
 */
public class HtmlColorUtils {
	/**
	 * 内容变色
	 * 
	 * @return 对应颜色的内容
	 */
	public static String conversionTextColor(Context context, int colorId,
			String text) {
		if (!TextUtils.isEmpty(text)) {
			StringBuffer htmlString = new StringBuffer();
			htmlString.append("<html><body><font color=");
			// getColor returns the packed ARGB int, which is appended in decimal, so opaque red
			// appears as color=-65536 rather than as a hex code.
			htmlString.append(context.getResources().getColor(colorId));
			htmlString.append(">");
			htmlString.append(text);
			htmlString.append("</font></body></html>");
			text = htmlString.toString();
		} else {
			text = "";
		}

		return text;
	}

	/**
	 * 内容变色和大小
	 * 
	 * @return 对应颜色大小的内容
	 */
	public static String conversionTextColorAndSize(Context context,
			int colorId, String text) {
		if (!TextUtils.isEmpty(text)) {
			StringBuffer htmlString = new StringBuffer();
			htmlString.append("<html><body><font color=");
			htmlString.append(context.getResources().getColor(colorId));
			// Same markup as conversionTextColor, with big nested inside the font tag around the
			// text.
			htmlString.append("><big>");
			htmlString.append(text);
			htmlString.append("</big>");
			htmlString.append("</font></body></html>");
			text = htmlString.toString();
		} else {
			text = "";
		}
		return text;
	}
}
