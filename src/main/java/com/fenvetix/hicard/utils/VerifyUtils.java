package com.fenvetix.hicard.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入校验工具
 */
public class VerifyUtils {

	/**
	 * 字符串是否为null或""
	 * 
	 * @param text
	 * @return
	 */
	public static boolean isEmptyOrNull(String text) {
		return TextUtils.isEmpty(text);
	}

	/**
	 * 校验手机号：以1开头，第二位3-8，共11位数字，如"13812345678"
	 * 
	 * @param phoneNum
	 * @return
	 */
	public static boolean isValidPhoneNum(String phoneNum) {
		Pattern p = Pattern.compile("^1[3-8]\\d{9}$");
		Matcher m = p.matcher(phoneNum);
		return m.matches();
	}

	/**
	 * 校验邮箱
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isValidEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 校验支付密码：6位数字
	 * 
	 * @param password
	 * @return
	 */
	public static boolean isValidPayPassword(String password) {
		return password.matches("[0-9]{6}");
	}
}
