/*
 * Stand-in for Cordova's SystemWebView (not served here): the plain android.webkit.WebView of the
 * layout (R.id.cordovaWebView) that SystemWebViewEngine drives. It also tells a listener the
 * page's title — the hook CordovaWebViewTestActivity uses for its title bar.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SystemWebView extends WebView {

	/** Gets the title of each page loaded. */
	public interface onReceivedTitleListener {
		void onReceivedTitle(String title);
	}

	private onReceivedTitleListener titleListener;

	public SystemWebView(Context context) {
		super(context);
	}

	public SystemWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setReceivedTitleListener(onReceivedTitleListener listener) {
		titleListener = listener;
	}

	/** Called by the engine when the page's title is known. */
	void receivedTitle(String title) {
		if (titleListener != null) {
			titleListener.onReceivedTitle(title);
		}
	}
}
