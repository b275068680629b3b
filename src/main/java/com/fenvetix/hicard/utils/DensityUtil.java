package com.fenvetix.hicard.utils;

import android.content.Context;

/**
 * 屏幕密度换算工具
 */
public class DensityUtil {

	/**
	 * 根据手机的分辨率将dp转换为px
	 * 
	 * @param context
	 * @param dpValue
	 *            dp值
	 * @return px值（四舍五入）
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds half up for non-negative values: 3dp at density 1.5
		// is 4.5, which becomes 5px.
		return (int) (dpValue * scale + 0.5f);
	}
}
