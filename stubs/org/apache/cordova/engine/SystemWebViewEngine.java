/*
 * Stand-in for Cordova's SystemWebViewEngine (not served here): loads pages into the plain
 * SystemWebView with JavaScript on, reports each finished page ("onPageFinished", URL) and each
 * title, and is the bridge between the page and the plugins:
 *   page -> app:  cordovaNative.exec(service, action, callbackId, argsJson)
 *   app -> page:  cordovaCallback(callbackId, ok, message)  (called if the page defines it)
 */
package org.apache.cordova.engine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.CordovaWebViewImpl;
import org.json.JSONObject;

public class SystemWebViewEngine {

	/** Name of the bridge object in the page. */
	public static final String BRIDGE_NAME = "cordovaNative";

	private final SystemWebView webView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private CordovaWebViewImpl parent;

	public SystemWebViewEngine(SystemWebView webView) {
		this.webView = webView;
	}

	public SystemWebView getView() {
		return webView;
	}

	/** Hooks the web view up to its CordovaWebView. */
	public void init(final CordovaWebViewImpl parent) {
		this.parent = parent;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				parent.postMessage("onPageStarted", url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				parent.postMessage("onPageFinished", url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				webView.receivedTitle(title);
			}
		});
		webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	/** Answers the page's call, on the main thread. */
	public void sendResult(String callbackId, boolean ok, JSONObject message) {
		final String script = "window.cordovaCallback && cordovaCallback(" + JSONObject.quote(callbackId) + ","
				+ ok + "," + (message == null ? "null" : message.toString()) + ")";
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				webView.evaluateJavascript(script, null);
			}
		});
	}

	/** What the page sees as cordovaNative; its calls come on a bridge thread and go on on the main one. */
	public class Bridge {
		@JavascriptInterface
		public void exec(final String service, final String action, final String callbackId, final String argsJson) {
			// Runs exec on the main thread, unlike Cordova, which calls a plugin's execute on the
			// bridge thread.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					parent.exec(service, action, callbackId, argsJson);
				}
			});
		}
	}
}
