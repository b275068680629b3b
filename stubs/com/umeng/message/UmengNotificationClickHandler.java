/*
 * Stand-in for the Umeng push SDK's UmengNotificationClickHandler (not served here): what a
 * click on a push notification does. HiCardApplication overrides openActivity and
 * dealWithCustomAction; PushAgent hands each click to handleMessage, which picks one of them
 * by what the message carries.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	private static final String TAG = "UmengNotificationClick";

	/**
	 * A message naming a screen opens it; a message with custom text is a custom action;
	 * anything else just brings the app up.
	 */
	public void handleMessage(Context context, UMessage msg) {
		if (!TextUtils.isEmpty(msg.activity)) {
			openActivity(context, msg);
		} else if (!TextUtils.isEmpty(msg.custom)) {
			dealWithCustomAction(context, msg);
		} else {
			launchApp(context, msg);
		}
	}

	/** Starts the screen named by msg.activity. */
	public void openActivity(Context context, UMessage msg) {
		try {
			Intent intent = new Intent(context, Class.forName(msg.activity));
			// msg.extra is not put into the intent here, unlike the SDK's openActivity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			Log.w(TAG, "no such screen: " + msg.activity);
		}
	}

	/** Without an override a custom action just brings the app up. */
	public void dealWithCustomAction(Context context, UMessage msg) {
		launchApp(context, msg);
	}

	/** Starts the app's launcher screen. */
	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			Log.w(TAG, "no launcher screen in " + context.getPackageName());
			return;
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
