/*
 * Returns the current user's display label from UserManager: the name when it is non-empty,
 * otherwise the stored phone number.
 */
package com.fenvetix.hicard.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.manager.UserManager;

public class UserManagerUtils {
	public static String getUserNameOrPhone(Context ctx) {
		UserBean user = UserManager.getInstance(ctx).getUser();
		// 优先取姓名，如果姓名为空，取手机号
		if (!TextUtils.isEmpty(user.getName())) {
			return user.getName();
		} else {
			return user.getPhone();
		}
	}
}
