/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (not served here): the screens report
 * their resume/pause and the splash asks for the online configuration. Nothing is sent anywhere;
 * each report is kept in memory as a plain event line (and logged), so it can be read back.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static final List<String> events = new ArrayList<String>();

	/** page name -> uptime at its last onResume, while it is in front */
	private static final Map<String, Long> resumedAt = new HashMap<String, Long>();

	private static String pageOf(Context context) {
		return context.getClass().getName();
	}

	private static synchronized void record(String event) {
		events.add(event);
		Log.d(TAG, event);
	}

	/** A screen comes to the front: its session time starts. */
	public static synchronized void onResume(Context context) {
		String page = pageOf(context);
		resumedAt.put(page, SystemClock.uptimeMillis());
		record("resume " + page);
	}

	/** A screen leaves the front: the time since its onResume is recorded with it. */
	public static synchronized void onPause(Context context) {
		String page = pageOf(context);
		Long start = resumedAt.remove(page);
		long duration = start == null ? 0 : SystemClock.uptimeMillis() - start;
		record("pause " + page + " " + duration + "ms");
	}

	/** The online configuration would be fetched here; there is no analytics server, so the request is only recorded. */
	public static synchronized void updateOnlineConfig(Context context) {
		record("updateOnlineConfig " + context.getPackageName());
	}

	/** The events recorded so far, oldest first (a copy). */
	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}
}
