package com.fenvetix.hicard.plugin;

import com.fenvetix.hicard.activity.CordovaWebViewTestActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 网页调用原生功能的Cordova插件（res/xml/config.xml 里的 feature "HiCard"）：
 * 网页的 login、pay、share、onShare 交给承载网页的 CordovaWebViewTestActivity 的同名方法。
 * pay 的参数为 [orderid, money, name]，share 为 [url, title, desc, pic]，onShare 为 [title, url, desc, pic]。
 */
public class WebViewPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Any other host activity makes this cast throw ClassCastException.
		CordovaWebViewTestActivity activity = (CordovaWebViewTestActivity) cordova.getActivity();
		if ("login".equals(action)) {
			activity.login(callbackContext);
		} else if ("pay".equals(action)) {
			// Arguments are read by position. A missing index makes getString throw JSONException
			// out of execute.
			activity.pay(args.getString(0), args.getString(1), args.getString(2), callbackContext);
		} else if ("share".equals(action)) {
			// share and onShare take the same four strings in different orders (see the class
			// comment).
			activity.share(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
		} else if ("onShare".equals(action)) {
			activity.onShare(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
		} else {
			// false tells Cordova that the action is unknown.
			return false;
		}
		return true;
	}
}
