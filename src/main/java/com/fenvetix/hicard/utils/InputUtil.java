/*
 * Hides the soft keyboard using the window token of the activity's decor view, so it does not
 * depend on which view has focus.
 */
package com.fenvetix.hicard.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class InputUtil {

	/**
	 * 隐藏该Activity窗口上的软键盘
	 * 
	 * @param activity
	 */
	public static void HideKeyboardForActivity(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
