/*
 * Stand-in for the Umeng push SDK's PushAgent (not served here). There is no push service: the
 * agent keeps its state in memory (enabled, app starts, aliases by type, the tag manager) and
 * keeps the notification click handler that HiCardApplication registers. deliverClick hands a
 * message to that handler on the main thread, as the push service does when the user taps a
 * notification.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PushAgent {

	private static final String TAG = "PushAgent";

	private static PushAgent instance;

	private final Context context;
	private final TagManager tagManager = new TagManager();
	/** alias type -> aliases */
	private final Map<String, Set<String>> aliases = new HashMap<String, Set<String>>();
	private UmengNotificationClickHandler clickHandler;
	private boolean enabled;
	private boolean debugMode;
	private int appStarts;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** One agent for the whole app (a new application, as each Robolectric test makes, gets its own). */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	/** Turns push on for this device. */
	public synchronized void enable() {
		enabled = true;
		log("enabled");
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}

	/** Counts an app start (every screen reports its creation). */
	public synchronized void onAppStart() {
		appStarts++;
	}

	public synchronized int getAppStartCount() {
		return appStarts;
	}

	/** With debug mode on, the agent logs what it does. */
	public synchronized void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public synchronized void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public synchronized UmengNotificationClickHandler getNotificationClickHandler() {
		return clickHandler;
	}

	public TagManager getTagManager() {
		return tagManager;
	}

	/** Binds an alias of the given type to this device; false for an empty alias or type. */
	public synchronized boolean addAlias(String alias, String aliasType) {
		if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(aliasType)) {
			return false;
		}
		Set<String> set = aliases.get(aliasType);
		if (set == null) {
			set = new LinkedHashSet<String>();
			aliases.put(aliasType, set);
		}
		set.add(alias);
		log("alias added: " + aliasType + "/" + alias);
		return true;
	}

	/** Unbinds an alias; false when it was not bound. */
	public synchronized boolean removeAlias(String alias, String aliasType) {
		Set<String> set = aliases.get(aliasType);
		boolean removed = set != null && set.remove(alias);
		log("alias removed: " + aliasType + "/" + alias + " " + removed);
		return removed;
	}

	/** The aliases of a type now bound, in the order they were added. */
	public synchronized List<String> getAliases(String aliasType) {
		Set<String> set = aliases.get(aliasType);
		return set == null ? new ArrayList<String>() : new ArrayList<String>(set);
	}

	/**
	 * A click on a notification carrying msg: the registered handler (or the default one) gets it
	 * on the main thread; called on the main thread, it runs at once.
	 */
	public void deliverClick(final UMessage msg) {
		final UmengNotificationClickHandler handler;
		synchronized (this) {
			handler = clickHandler != null ? clickHandler : new UmengNotificationClickHandler();
		}
		Runnable click = new Runnable() {
			@Override
			public void run() {
				handler.handleMessage(context, msg);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			click.run();
		} else {
			new Handler(Looper.getMainLooper()).post(click);
		}
	}

	private void log(String text) {
		if (debugMode) {
			Log.d(TAG, text);
		}
	}
}
