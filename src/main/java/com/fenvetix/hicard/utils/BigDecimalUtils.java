package com.fenvetix.hicard.utils;

import java.math.BigDecimal;

/**
 * 金额的精确运算（避免double直接相减的误差，如0.3-0.1）
 */
public class BigDecimalUtils {

	/**
	 * 精确减法
	 * 
	 * @param v1
	 *            被减数
	 * @param v2
	 *            减数
	 * @return v1-v2
	 */
	public static double sub(double v1, double v2) {
		// Double.toString gives the shortest decimal form, so 0.3 becomes exactly 0.3 and not its
		// binary expansion. Then 0.3 - 0.1 gives 0.2.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 精确减法
	 * 
	 * @param v1
	 *            被减数，数字字符串，如"30.50"
	 * @param v2
	 *            减数
	 * @return v1-v2
	 */
	public static double sub(String v1, double v2) {
		// A null v1 throws NullPointerException. Text that is not a number throws
		// NumberFormatException.
		BigDecimal b1 = new BigDecimal(v1.trim());
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}
}
