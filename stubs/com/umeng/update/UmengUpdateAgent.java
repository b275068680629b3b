/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (not served here). There is no update
 * server, so a check never finds a newer version: with a network it answers "no update" (status
 * 1) with the installed version, without one "time out" (status 3). The answer reaches the
 * listener on the main thread, as the SDK's does after its request. update() is the automatic
 * check (skipped off Wi-Fi when setUpdateOnlyWifi(true)); forceUpdate() always checks.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	/** Status codes as SettingActivity reads them. */
	static final int STATUS_HAS_UPDATE = 0;
	static final int STATUS_NO_UPDATE = 1;
	static final int STATUS_TIME_OUT = 3;

	private static boolean updateOnlyWifi = true;
	private static UmengUpdateListener updateListener;

	public static synchronized void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	/** The listener of later checks; null for none. */
	public static synchronized void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** The automatic check: off Wi-Fi it is skipped when only Wi-Fi is allowed. */
	public static void update(Context context) {
		boolean onlyWifi;
		synchronized (UmengUpdateAgent.class) {
			onlyWifi = updateOnlyWifi;
		}
		if (onlyWifi && !isWifi(context)) {
			Log.d(TAG, "update check skipped: not on Wi-Fi");
			return;
		}
		check(context);
	}

	/** A check asked for by the user: it runs whatever the network is. */
	public static void forceUpdate(Context context) {
		check(context);
	}

	/** Shows the found version and its change log. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		// Both buttons only close this dialog; in the SDK the update button starts the download.
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + updateInfo.version)
				.setMessage(updateInfo.updateLog)
				.setPositiveButton("立即更新", null)
				.setNegativeButton("以后再说", null)
				.show();
	}

	private static void check(Context context) {
		final int status;
		final UpdateResponse response;
		if (isConnected(context)) {
			status = STATUS_NO_UPDATE;
			response = new UpdateResponse(false, installedVersion(context), null);
		} else {
			status = STATUS_TIME_OUT;
			response = null;
		}
		Log.d(TAG, "update check: status " + status);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener;
				synchronized (UmengUpdateAgent.class) {
					listener = updateListener;
				}
				if (listener != null) {
					listener.onUpdateReturned(status, response);
				}
			}
		});
	}

	private static String installedVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	private static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
