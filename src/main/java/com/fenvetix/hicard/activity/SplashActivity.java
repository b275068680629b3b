/*
 * Splash screen that waits for the user-info step and then opens either the guide or the home
 * screen. onCreate turns on the push agent and passes mHandler to HiCardApplication.initUserInfo,
 * and the handler reacts to codes 100 to 102. Code 100 registers a push alias with the user's
 * phone and starts locating. onLocationFinish then loads home data, and every outcome of that
 * request ends in closeSplash. Codes 101 and 102 call closeSplash directly.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseHomeActivity;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.callback.MyLocationCallBack;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.HomeManager;
import com.fenvetix.hicard.manager.LocationManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.AliasUtils;
import com.fenvetix.hicard.utils.AppUtils;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class SplashActivity extends BaseHomeActivity implements
		MyLocationCallBack {
	private static final String TAG = "SplashActivity";
	private final static int GO_HOME = 1000;
	private final static int GO_GUIDE = 1001;
	// 延时1秒
	private final static int TIME = 1000;
	private boolean isFirstIn = false;
	private int oldVersionCode = 0;
	/**
	 * True from the start of locating until onLocationFinish. onStart uses it to restart locating
	 * that onStop closed.
	 */
	private boolean isLocating = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		PushAgent.getInstance(this).onAppStart();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		MobclickAgent.updateOnlineConfig(this);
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
		// Resumes a location request that onStop closed before it finished.
		if (isLocating) {
			LocationManager.locate(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		LocationManager.closeLocate();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtil.d(TAG, msg.what + "");
			switch (msg.what) {
			case 100: // 用户信息请求成功
				AliasUtils.getInstance(SplashActivity.this).AddAlias(
						UserManager.getInstance(SplashActivity.this).getUser()
								.getPhone());
				String result = (String) msg.obj;
				handleRequestResult(result);
				break;
			case 101: // 登录过期
				refreshFailed();
                // After an expired login the stored user is deleted, and the splash still moves
                // on.
                closeSplash();
                break;
			case 102: // 网络不可用
				handleNetworkUnavailable();
                closeSplash();
                break;
			case GO_HOME:
				// 跳转到 HomeActivity
				goHome();
				break;
			case GO_GUIDE:
				// 跳转到 引导页
				goGuide();
				break;
			default:
				break;
			}
		}
	};

	private void closeSplash() {
        SharedPreferences preferences = getSharedPreferences("jingxi", 0);
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        oldVersionCode = preferences.getInt("versionCode", 0);
        int newVersionCode = AppUtils.getVersion(this);
        // Shows the guide on first run or after an update. For example, a stored versionCode of 3
        // with app version 4 opens the guide and stores 4, so the next launch goes home. Missing
        // keys count as a first run with version 0.
        if (isFirstIn || newVersionCode > oldVersionCode) {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, TIME);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstIn", false);
            editor.putInt("versionCode", newVersionCode);
            // commit writes synchronously, so the flags are saved before the delayed message opens
            // the next screen.
            editor.commit();
        } else {
            mHandler.sendEmptyMessageDelayed(GO_HOME, TIME);
        }
	}

	private void goHome() {
		Intent i = new Intent(SplashActivity.this, HomeActivity.class);
		startActivity(i);
		// finish removes the splash so Back does not return to it.
		finish();
	}

	private void goGuide() {
		Intent i = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * The result string is not used here; this only starts locating.
	 */
	public void handleRequestResult(String result) {
		isLocating = true;
		LocationManager.locate(this);
	}

	public void handleNetworkUnavailable() {
		ToastUtil.show(this, R.string.network_unavailable);
	}

	public void refreshFailed() {
		ToastUtil.show(this, R.string.loginagain);
		UserManager.getInstance(this).deleteUserInfo();
	}

	@Override
	public void onLocationFinish() {
		isLocating = false;
		// All three outcomes of the home-data request call closeSplash, so the splash moves on
		// even when loading fails.
		HomeManager.requestHomePageData(this, false, true,
				new RequestResultCallBack() {
					@Override
					public void requestSucceed(Object result) {
						closeSplash();
					}

					@Override
					public void requestFailed(Object result) {
                        closeSplash();
					}

					@Override
					public void refreshFailed() {
                        closeSplash();
					}
				});
	}
}
