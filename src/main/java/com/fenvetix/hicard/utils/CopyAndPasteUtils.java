/*
 * Copies text to the system clipboard as a plain-text clip with no label.
 */
package com.fenvetix.hicard.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具
 */
public class CopyAndPasteUtils {

	/**
	 * 复制到剪贴板
	 * 
	 * @param content
	 *            要复制的文字（去掉首尾空白）
	 * @param context
	 */
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Trimming turns "  abc\n" into "abc"; a null content throws NullPointerException here.
		cmb.setPrimaryClip(ClipData.newPlainText(null, content.trim()));
	}
}
