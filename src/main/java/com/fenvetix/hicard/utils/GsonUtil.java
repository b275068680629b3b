package com.fenvetix.hicard.utils;

import com.google.gson.Gson;

/**
 * Gson解析工具
 */
public class GsonUtil {

	/**
	 * A single Gson instance is shared. Gson can be used from several threads at once.
	 */
	private static Gson gson = new Gson();

	/**
	 * 将json字符串解析为对象
	 * 
	 * @param json
	 *            json字符串
	 * @param clazz
	 *            对象的类型
	 * @return 解析出的对象；json格式错误时抛出JsonSyntaxException
	 */
	public static <T> T jsonToBean(String json, Class<T> clazz) {
		// A null json string returns null rather than throwing.
		return gson.fromJson(json, clazz);
	}
}
