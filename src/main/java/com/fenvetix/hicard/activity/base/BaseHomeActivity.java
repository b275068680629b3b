/*
 * Adds press-back-twice-to-exit to the home screen: a first back press clears the static
 * HiCardApplication.isFristBack flag, shows a toast and consumes the event, and a timer sets the
 * flag again after 2000 ms.
 */
package com.fenvetix.hicard.activity.base;

import android.view.KeyEvent;
import android.widget.Toast;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.app.HiCardApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页继承此类，获得双击退出方法
 */
public class BaseHomeActivity extends FontActivity {

	private static final String TAG = "BaseHomeActivity";
	/**
	 * 定时器
	 */
	private Timer timer = new Timer();
	/**
	 * 定时器任务
	 */
	private TimerTask task;

	/**
	 * 加载页面数据，首页重写
	 */
	public void initData() {
	}

	/**
	 * 返回键，双击退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当监听到返回键被按下并且一定时间内再次接到此事件则认为退出应用
		if (HiCardApplication.isFristBack
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Each first press schedules a new task on the one shared timer to reopen the window.
			task = new TimerTask() {
				@Override
				public void run() {
					HiCardApplication.isFristBack = true;
				}
			};
			HiCardApplication.isFristBack = false;
			// Example: back at 0 ms is consumed, back at 1500 ms passes to super, back at 2500 ms
			// is again a first press.
			timer.schedule(task, 2000);
			Toast.makeText(this, R.string.backagain, Toast.LENGTH_SHORT)
					.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
