/*
 * Splash screen that enables push, refreshes online settings and starts loading user info, then
 * moves on based on what the handler receives. Handler message 100 registers a push alias and
 * starts location, and onLocationFinish then calls closeSplash. Messages 101 and 102 skip location
 * and call closeSplash at once, with 101 first clearing the stored user. closeSplash sends the
 * user to the guide on first launch or after an upgrade, and otherwise to the main screen, each
 * after a one-second delay.
 */
package com.fenvetix.hicard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.user.UserManager;
import com.fenvetix.hicard.util.ToastUtil;
import com.fenvetix.hicard.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * @类名 com.fenvetix.hicard.SplashActivity
 * @功能 闪屏界面
 */
public class SplashActivity extends FontActivity implements MyLocationCallBack {
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	/**
	 * Delay in milliseconds before the navigation message is handled.
	 */
	private static final int TIME = 1000;
	private static final String TAG = "SplashActivity";
	private boolean isFirstIn = false;
	private int oldVersionCode = 0;
	/**
	 * True from the start of location until onLocationFinish; onStart uses it to restart location
	 * that onStop closed.
	 */
	private boolean isLocating = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		/**
		 * 启用推送，更新在线参数
		 */
		PushAgent.getInstance(this).onAppStart();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		MobclickAgent.updateOnlineConfig(this);		
		/**
		 * 加载用户信息
		 */
		HiCardApplication.initUserInfo(this, mHandler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (isLocating) {
			HiCardApplication.locate(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		HiCardApplication.closeLocate();
	}

	private void closeSplash() {
		SharedPreferences preferences = getSharedPreferences("jingxi",
				MODE_PRIVATE);
		// Defaults to true, so a fresh install always goes to the guide.
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		oldVersionCode = preferences.getInt("versionCode", 0);
		int newVersionCode = Util.getVersion(this);
		// Example: stored versionCode 3 and installed 4 go to the guide and store 4, so the next
		// launch goes home.
		if (isFirstIn || newVersionCode > oldVersionCode) {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, TIME);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirstIn", false);
			editor.putInt("versionCode", newVersionCode);
			editor.commit();
		} else {
			mHandler.sendEmptyMessageDelayed(GO_HOME, TIME);
		}
	}

	private void goHome() {
		Intent i = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(i);
		// Finishing removes the splash from the back stack.
		finish();
	}

	private void goGuide() {
		Intent i = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Called for handler message 100; the result string is not used, and the location it starts
	 * ends in onLocationFinish.
	 */
	public void handleRequestResult(String result) {
		isLocating = true;
		HiCardApplication.locate(this);
	
	}

	public void handleNetworkUnavailable() {
		ToastUtil.show(this, R.string.network_unavailable);
	}

	public void refreshFailed() {
		ToastUtil.show(this, R.string.loginagain);
		UserManager.getInstance(this).deleteUserInfo();
	}
	
	/**
	 * 定位完成
	 */
	@Override
	public void onLocationFinish() {
		isLocating = false;
		closeSplash();
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			// User info loaded: AddAliasTask is an inner class of LoginActivity, so a
			// LoginActivity instance is constructed just to create it, and it registers the user's
			// phone as a push alias.
			case 100:
				(new LoginActivity()).new AddAliasTask(SplashActivity.this, UserManager.getInstance(
						SplashActivity.this).getUser().getPhone(), "heikacust").execute();
				String result = (String) msg.obj;
				handleRequestResult(result);
				break;
			// Session refresh failed: clears the user, then proceeds without location.
			case 101:		
				refreshFailed();
				closeSplash();
				break;
			// Proceeds straight to navigation without starting location.
			case 102:
				closeSplash();
				break;
			}
		}
	};
}
