package com.fenvetix.hicard.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具
 */
public class PreferenceUtil {

	public final static String PHONE = "phone";
	public final static String ID = "id";

	public static final String CITY_ID = "city_id";// 城市id名
	public static final String CITY_NAME = "city_name";

	public static final String GPS = "gps";
	public static final String RESULT = "result";

	public static final String PASSWORD = "password";
	// 历史搜索记录
	public static final String HISTORY = "history";
	public final static String LOCATION_DATA_ = "location_data_";
	public final static String SELECT_DATA_ = "select_data_";

	public static final String ALIAS = "alias";
	/**
	 * Cached from the first caller's context and shared by every method.
	 */
	private static SharedPreferences sp;
	/**
	 * All keys live in a single private preferences file with this name.
	 */
	private static String CONFIG = "jingxi";

	/**
	 * 保存字符串数据
	 * 
	 * @param context
	 * @param key
	 *            键名
	 * @param value
	 *            值
	 */
	public static void saveStringData(Context context, String key, String value) {
		if (sp == null) {
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		}
		// commit writes synchronously on the calling thread.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * @param context
	 * @param key
	 *            键名
	 * @return 值
	 */
	public static String getStringData(Context context, String key) {
		if (sp == null) {
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		}
		// Missing keys return null here, false from getBooleanData and 0 from getIntData.
		return sp.getString(key, null);
	}

	/**
	 * @param context
	 * @param key
	 *            键名
	 * @param defValue
	 *            没有该键时返回的值
	 * @return 值
	 */
	public static String getStringData(Context context, String key, String defValue) {
		if (sp == null) {
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		}
		return sp.getString(key, defValue);
	}

	/**
	 * 保存布尔数据
	 * 
	 * @param context
	 * @param key
	 *            键名
	 * @param value
	 *            值
	 */
	public static void saveBooleanData(Context context, String key,
			boolean value) {
		if (sp == null) {
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		}
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * @param context
	 * @param key
	 *            键名
	 * @return 值
	 */
	public static boolean getBooleanData(Context context, String key) {
		if (sp == null) {
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		}
		return sp.getBoolean(key, false);
	}

	/**
	 * 保存整型数据
	 * 
	 * @param context
	 * @param key
	 *            键名
	 * @param value
	 *            值
	 */
	public static void saveIntData(Context context, String key, int value) {
		if (sp == null) {
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		}
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * @param context
	 * @param key
	 *            键名
	 * @return 值
	 */
	public static int getIntData(Context context, String key) {
		if (sp == null) {
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		}
		return sp.getInt(key, 0);
	}
}
