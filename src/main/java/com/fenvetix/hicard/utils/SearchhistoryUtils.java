/*
 * Keeps up to ten recent search terms, most recent first, in one comma-separated preference string
 * with a comma after each entry.
 */
package com.fenvetix.hicard.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchhistoryUtils {
	private final static int NUM = 10;
	
	public static ArrayList<String> getSearchhistoryData(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		String save_Str = PreferenceUtil.getStringData(context,
				PreferenceUtil.HISTORY);
		String arr[];
		if (!TextUtils.isEmpty(save_Str)) {
			// split drops the trailing empty piece, so "a,b," reads back as [a, b]. A null or
			// empty stored value gives an empty list.
			arr = save_Str.split(",");
			for (int i = 0; i < arr.length; i++) {
				list.add(arr[i]);
			}
			return list;
		}
		return list;
	}
	
	public static void clearSearchhistoryData(Context context) {
		PreferenceUtil.saveStringData(context,
				PreferenceUtil.HISTORY, "");
	}

	public static void saveSearchhistoryData(Context context, String text) {
		String save_Str = PreferenceUtil.getStringData(context,
				PreferenceUtil.HISTORY);
		String temp = null;
		StringBuilder sb = new StringBuilder();
		String hisArrays[];
		List<String> hisList = new ArrayList<String>();
		if (!TextUtils.isEmpty(save_Str)) {
			hisArrays = save_Str.split(",");
			hisList.addAll(Arrays.asList(hisArrays));

		}
		for (int i = 0; i < hisList.size(); i++) {
			if (hisList.get(i).equals(text)) {
				// A term already at the front leaves the stored string untouched. A term found
				// further back is moved to the front instead of being added twice.
				if (i == 0) {
					return;
				} else {
					temp = hisList.get(i);
				}
			}
		}

		if (temp != null) {
			hisList.remove(hisList.indexOf(temp));
			hisList.add(0, temp);
		} else {
			hisList.add(0, text);
		}
		// Only the first NUM entries are written, so the oldest entry falls off. Saving "c" over
		// "a,b,c," stores "c,a,b,".
		for (int i = 0; i < hisList.size(); i++) {
			if (i >= NUM) {
				break;
			}
			sb.append(hisList.get(i)).append(",");
		}
		PreferenceUtil.saveStringData(context, PreferenceUtil.HISTORY,
				sb.toString());
	}
}
