/*
 * Formats "yyyy-MM-dd HH:mm" timestamps for display, either shortened by how far they lie from now
 * or normalized to the full pattern. Input that fails to parse is returned unchanged.
 */
package com.fenvetix.hicard.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转化工具
 * 
 * 
 */
public class DateFormatUtils {
	/**
	 * 将"2014-05-13 18:30"格式的时间按远近转为"yyyy-MM-dd"、"MM-dd"或"HH:mm"
	 * 
	 * @return 对应格式的时间
	 */
	public static String conversionDate(String date) {
		long times = System.currentTimeMillis();
		Date currentDate = new Date(times);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);

		try {
			Date compareDate = sdf.parse(date);

			SimpleDateFormat sf;
			// Checks run from coarsest to finest. With the current year 2015, "2014-05-13 18:30"
			// becomes "2014-05-13". A date in the current year with an earlier month or day of
			// month becomes "05-13". Otherwise only "18:30" is kept.
			if (compareDate.getYear() < currentDate.getYear()) {
				sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				date = sf.format(compareDate);
			} else if (compareDate.getMonth() < currentDate.getMonth()
					|| compareDate.getDate() < currentDate.getDate()) {
				sf = new SimpleDateFormat("MM-dd", Locale.CHINA);
				date = sf.format(compareDate);
			} else {
				sf = new SimpleDateFormat("HH:mm", Locale.CHINA);
				date = sf.format(compareDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * 返回"2014-05-13 18:30"格式的时间
	 * 
	 * @return 对应格式的时间
	 */
	public static String conversionDate2(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);

		try {
			Date compareDate = sdf.parse(date);
			// Parsing and then formatting with the same pattern pads each field, so "2014-5-3
			// 8:05" gives "2014-05-03 08:05".
			date = sdf.format(compareDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
