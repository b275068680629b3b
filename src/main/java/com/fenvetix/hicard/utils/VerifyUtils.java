package com.fenvetix.hicard.utils;

import com.fenvetix.hicard.util.Util;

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
		return Util.isEmptyOrNull(text);
	}

	/**
	 * 校验手机号：以1开头，第二位3-8，共11位数字，如"13812345678"
	 * 
	 * @param phoneNum
	 * @return
	 */
	public static boolean isValidPhoneNum(String phoneNum) {
		// "13812345678" passes. "12812345678" (second digit 2) and "1381234567" (10 digits) fail.
		// A null phoneNum throws NullPointerException.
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
		return Util.isValidEmail(email);
	}

	/**
	 * 校验支付密码：6位数字
	 * 
	 * @param password
	 * @return
	 */
	public static boolean isValidPayPassword(String password) {
		return Util.isValidPayPassword(password);
	}
}
