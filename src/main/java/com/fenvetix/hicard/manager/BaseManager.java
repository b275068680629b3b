/*
 * Reads a JSON string stored in preferences under a key, trims it and parses it with Gson into the
 * given class; when the stored string is null or empty it returns null without parsing.
 */
package com.fenvetix.hicard.manager;

import android.content.Context;
import android.text.TextUtils;

import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.PreferenceUtil;

public class BaseManager {
	

	
	public static <T> T getCacheData(Context mContext , String key, Class<T> clazz){
		if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mContext, key))) {	//取出缓存数据
			return GsonUtil.jsonToBean(PreferenceUtil.getStringData(mContext, key).trim(), clazz);
		}
		return null;
	}
}
