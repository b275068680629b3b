/*
 * Passes on only the connectivity-change broadcasts that arrive while NetworkUtil reports a usable
 * network. It calls the static callback first and the application's finished callback second.
 */
package com.fenvetix.hicard.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.utils.NetworkUtil;

/**
 * 网络连接变化的广播：网络可用时通知 setCallBack 设下的回调，再通知 HiCardApplication 的广播完成回调。
 * 回调是静态的，最后设置的那个收到每一次通知。
 */
public class HiCardBroadcast extends BroadcastReceiver {

	private static BroadcastCallBack callBack;

	public static void setCallBack(BroadcastCallBack broadcastCallBack) {
		callBack = broadcastCallBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts for a lost connection fail the availability check and are dropped, so neither
		// callback runs while offline.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				&& NetworkUtil.isNetworkAvailable(context)) {
			if (callBack != null) {
				callBack.onFinish();
			}
			// 广播处理完成：FontActivity 设下的回调请求用户通知并回到主页面。
			// 注册时系统补发的粘性广播不算（否则回到主页面会再次注册、再次跳转）
			if (!isInitialStickyBroadcast() && HiCardApplication.getBroadcastCallBack() != null) {
				HiCardApplication.getBroadcastCallBack().OnBroadcastFinished();
			}
		}
	}
}
