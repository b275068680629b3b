/*
 * Stand-in for Cordova's CordovaWebView (not served here): the web view as the activity drives it
 * (init with the config's plugins and preferences, load a URL, clear history and cache, destroy) and as
 * plugins answer the page through it.
 */
package org.apache.cordova;

import org.json.JSONObject;

import java.util.List;

public interface CordovaWebView {

	/**
	 * Cordova's init takes a CordovaInterface, not CordovaInterfaceImpl.
	 */
	void init(CordovaInterfaceImpl cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

	void loadUrl(String url);

	void clearHistory();

	void clearCache();

	/** The hosting activity is destroyed: the plugins are let go and the web view is destroyed. */
	void handleDestroy();

	/** Hands an event to the plugins and then to the hosting activity's onMessage. */
	Object postMessage(String id, Object data);

	/** Answers the page's call callbackId: ok or error, with the message. */
	void sendPluginResult(String callbackId, boolean ok, JSONObject message);
}
