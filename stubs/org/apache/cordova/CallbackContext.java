/*
 * Stand-in for Cordova's CallbackContext (not served here): the way back to one call the page
 * made. success hands the result to the page once; the result is kept (getResult) as well.
 * CordovaWebViewTestActivity answers the page's login with {"result": true|false}.
 */
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {

	private final String callbackId;
	private final CordovaWebView webView;
	private boolean finished;
	private JSONObject result;

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public boolean isFinished() {
		return finished;
	}

	/** The result handed back, or null. */
	public JSONObject getResult() {
		return result;
	}

	public void success(JSONObject message) {
		finish(true, message);
	}

	public void error(JSONObject message) {
		finish(false, message);
	}

	private synchronized void finish(boolean ok, JSONObject message) {
		if (finished) {
			return;
		}
		finished = true;
		result = message;
		if (webView != null) {
			webView.sendPluginResult(callbackId, ok, message);
		}
	}
}
