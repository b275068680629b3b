/*
 * Stand-in for Cordova's CordovaPlugin (not served here): a <feature> class of config.xml. The
 * page's call of its service reaches execute with the action, the arguments and the way back.
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * execute is abstract here; Cordova's default returns false.
 */
public abstract class CordovaPlugin {

	protected CordovaInterfaceImpl cordova;
	protected CordovaWebView webView;

	public void initialize(CordovaInterfaceImpl cordova, CordovaWebView webView) {
		this.cordova = cordova;
		this.webView = webView;
	}

	/** false when the action is not this plugin's. */
	public abstract boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException;

	/** An event of the web view (e.g. "onPageFinished"); null lets it go on to the activity. */
	public Object onMessage(String id, Object data) {
		return null;
	}
}
