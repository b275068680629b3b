/*
 * Stand-in for Cordova's CordovaWebViewImpl (not served here): the CordovaWebView over a
 * SystemWebViewEngine. It loads URLs into the plain WebView, hands the web view's events to the
 * plugins and the activity, and runs the page's calls: the <feature> named by the call's service
 * is made from its class (once) and executes the action; an unknown service or action is
 * answered with an error.
 */
package org.apache.cordova;

import android.util.Log;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CordovaWebViewImpl implements CordovaWebView {

	private static final String TAG = "CordovaWebViewImpl";

	private final SystemWebViewEngine engine;
	private CordovaInterfaceImpl cordova;
	private CordovaPreferences preferences;
	private final Map<String, PluginEntry> entries = new LinkedHashMap<String, PluginEntry>();
	private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();

	public CordovaWebViewImpl(SystemWebViewEngine engine) {
		this.engine = engine;
	}

	@Override
	public void init(CordovaInterfaceImpl cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
		this.cordova = cordova;
		this.preferences = preferences;
		for (PluginEntry entry : pluginEntries) {
			entries.put(entry.service, entry);
		}
		engine.init(this);
	}

	public CordovaPreferences getPreferences() {
		return preferences;
	}

	@Override
	public void loadUrl(String url) {
		engine.loadUrl(url);
	}

	@Override
	public void clearHistory() {
		engine.getView().clearHistory();
	}

	@Override
	public void clearCache() {
		engine.getView().clearCache(true);
	}

	@Override
	public void handleDestroy() {
		// Plugins get no onDestroy call here, unlike Cordova, which calls it on each.
		plugins.clear();
		engine.getView().destroy();
	}

	@Override
	public Object postMessage(String id, Object data) {
		for (CordovaPlugin plugin : new ArrayList<CordovaPlugin>(plugins.values())) {
			Object answer = plugin.onMessage(id, data);
			if (answer != null) {
				return answer;
			}
		}
		return cordova != null ? cordova.onMessage(id, data) : null;
	}

	@Override
	public void sendPluginResult(String callbackId, boolean ok, JSONObject message) {
		engine.sendResult(callbackId, ok, message);
	}

	/** The page called service.action(args); the answer goes back under callbackId. */
	public void exec(String service, String action, String callbackId, String argsJson) {
		CallbackContext callbackContext = new CallbackContext(callbackId, this);
		try {
			CordovaPlugin plugin = getPlugin(service);
			JSONArray args = argsJson == null || argsJson.isEmpty() ? new JSONArray() : new JSONArray(argsJson);
			if (plugin == null) {
				// An unknown service gets a plain error object here; Cordova answers with a
				// class-not-found result.
				callbackContext.error(error("no plugin for service " + service));
			} else if (!plugin.execute(action, args, callbackContext)) {
				callbackContext.error(error("no action " + action + " in " + service));
			}
		} catch (JSONException e) {
			Log.e(TAG, service + "." + action, e);
			callbackContext.error(error(e.getMessage()));
		}
	}

	/** The plugin of a service, made on first use; null when config.xml has no such feature. */
	public CordovaPlugin getPlugin(String service) {
		CordovaPlugin plugin = plugins.get(service);
		if (plugin != null) {
			return plugin;
		}
		PluginEntry entry = entries.get(service);
		if (entry == null) {
			return null;
		}
		try {
			plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
		} catch (Exception e) {
			Log.e(TAG, "cannot make plugin " + entry.pluginClass, e);
			return null;
		}
		plugin.initialize(cordova, this);
		plugins.put(service, plugin);
		return plugin;
	}

	private static JSONObject error(String text) {
		JSONObject json = new JSONObject();
		try {
			json.put("error", text);
		} catch (JSONException e) {
			Log.e(TAG, "error json", e);
		}
		return json;
	}
}
