/*
 * Stand-in for Cordova's CordovaInterfaceImpl (not served here): the hosting activity as the web
 * view and its plugins see it. The web view posts its events to onMessage (id "onPageFinished"
 * with the URL when a page has loaded; CordovaWebViewTestActivity overrides it to collect those);
 * by default a message is logged and answered with null.
 */
package org.apache.cordova;

import android.app.Activity;
import android.util.Log;

public class CordovaInterfaceImpl {

	private static final String TAG = "CordovaInterfaceImpl";

	protected final Activity activity;

	public CordovaInterfaceImpl(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public Object onMessage(String id, Object data) {
		// This stub only logs; Cordova's onMessage finishes the activity on "exit".
		Log.d(TAG, activity.getClass().getSimpleName() + " message " + id + ": " + data);
		return null;
	}
}
