/*
 * Formats numeric strings for display as two-decimal amounts, integer parts, and discount labels
 * in tenths with the 折 suffix.
 */
package com.fenvetix.hicard.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 数字格式化工具
 * 
 * 
 */
public class NumberFormatUtils {
	/**
	 * The pattern #.00 drops a zero integer part, so 0.5 formats as ".50" and conversionDecimal
	 * restores it as "0.50"; 3 gives "3.00".
	 */
	private static DecimalFormat decFormat = new DecimalFormat("#.00");
	private static DecimalFormat df = new DecimalFormat("0.0");

	/**
	 * 转换两位小数点形式的小数
	 * 
	 * @param decimal
	 *            原小数
	 * @return 两位数的小数
	 */
	public static String conversionDecimal(String decimal) {
		String result = decFormat.format(Double.parseDouble(decimal));
		if (result.startsWith(".")) {
			result = "0" + result;
		}
		return result;
	}

	public static String conversionDecimal2(String result) {

		// Keeps everything before the first dot, so "12.50" gives "12". The input must contain a
		// dot.
		return result.substring(0, result.indexOf("."));
	}

	/**
	 * 将形如"5.5"转换为折扣的格式
	 */
	public static String conversionDiscount(String discount) {
		String result = "";
		try {
			if (!TextUtils.isEmpty(discount)) {
				Double d = Double.valueOf(discount);
				// Values of 10 or more mean no discount. Anything lower is shown with one decimal,
				// so "5.5" gives "5.5折" and "8" gives "8.0折". Empty or unparseable input is echoed
				// with 折 appended.
				if (d >= 10) {
					result = "无折扣";
				} else if (d >= 1) {
					result = new StringBuilder(String.valueOf(df.format(d)))
							.append("折").toString();
				} else {
					result = new StringBuilder(String.valueOf(df.format(d)))
							.append("折").toString();
				}
			} else {
				result = new StringBuilder().append(discount).append("折")
						.toString();
			}
		} catch (Exception e) {
			result = new StringBuilder().append(discount).append("折").toString();
		}
		
		return result;
	}

	/**
	 * 将形如"0.55"转换为折扣的格式
	 */
	public static String conversionDiscount2(String discount) {
		String result = "";
		try {
			if (!TextUtils.isEmpty(discount)) {
				Double d = Double.valueOf(discount);
				// The input is a fraction, so it is scaled by ten first: "0.55" gives "5.5折" and
				// "1" gives 无折扣.
				double d2 = d * 10;

				if (d2 >= 10) {
					result = "无折扣";
				} else if (d2 >= 1) {
					result = new StringBuilder(String.valueOf(df.format(d2)))
							.append("折").toString();
				} else {
					result = new StringBuilder(String.valueOf(df.format(d2)))
							.append("折").toString();
				}
			} else {
				result = new StringBuilder().append(discount).append("折").toString();
			}
		} catch (Exception e) {
			result = new StringBuilder().append(discount).append("折").toString();
		}
		
		return result;
	}
}
