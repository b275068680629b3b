/*
 * Drives a 60-second countdown on a verification-code button. Each one-second tick disables the
 * button and shows the seconds left; finishing restores its label, background and clickability.
 * refresh cancels a running countdown and restores the button at once.
 */
package com.fenvetix.hicard.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.fenvetix.hicard.R;

/**
 * 重新获取按钮刷新
 */
public class MyCountTimer extends CountDownTimer {
	private TextView btn;
	public final static int TIME_COUNT = 60000;
	private int timingColor;// 计时时颜色
	private int normalColor;// 普通时颜色
	private boolean isStart = false;
	private int endStrRid;
	private static MyCountTimer timer;

	public MyCountTimer(TextView button) {
		super(TIME_COUNT, 1000);
		btn = button;
		endStrRid = R.string.get_verify_code;
	}

	@Override
	public void onFinish() {
		isStart = false;
		if (normalColor > 0) {
			btn.setTextColor(normalColor);
		}
		btn.setText(endStrRid);
		btn.setEnabled(true);
		btn.setClickable(true);
		btn.setBackgroundResource(R.drawable.btn_default_click_style);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		isStart = true;
		if (timingColor > 0) {
			btn.setTextColor(timingColor);
		}
		btn.setEnabled(false);
		btn.setBackgroundResource(R.drawable.btn_default_unclick_style);
		// Integer division truncates, so 59500 ms left shows as 59s.
		btn.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
	}

	public void refresh() {
		cancel();
		onFinish();
	}

	/**
	 * True from the first tick until onFinish runs, which includes a call to refresh.
	 */
	public boolean isStart() {
		return isStart;
	}

}
