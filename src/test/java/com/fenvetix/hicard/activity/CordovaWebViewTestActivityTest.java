/*
 * Robolectric tests of the Cordova web page screen. openPage starts the screen on a page from the
 * test server, and web returns the shadow of its web view. pageCalls invokes the bridge object the
 * engine registered on that view, as a page script calling exec would. Tests check that each
 * action starts the right screen. After a result is handed back, they check that the page's
 * callbackContext reports result true.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.pay.PayMethodSelectActivity;
import com.fenvetix.hicard.activity.pay.PaySuccessActivity;
import com.fenvetix.hicard.activity.pay.PayTabActivityTest;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web page, and the calls the page makes to the app. */
public class CordovaWebViewTestActivityTest extends AppTestCase {

	private static CordovaWebViewTestActivity openPage(String name) throws Exception {
		// The URL goes in the param extra, the page the screen loads.
		return launch(new Intent(RuntimeEnvironment.getApplication(), CordovaWebViewTestActivity.class)
				.putExtra("param", server.baseUrl() + "page/" + name));
	}

	private static ShadowWebView web(CordovaWebViewTestActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.cordovaWebView));
	}

	/** Calls the app as the page's script does, through the bridge the web view hands the page. */
	private static void pageCalls(CordovaWebViewTestActivity page, String action, String argsJson) throws Exception {
		// Fetched by the engine's bridge name and called through reflection, so only the exec
		// signature matters. Its four strings are service, action, callback id and the JSON array
		// of arguments.
		Object bridge = web(page).getJavascriptInterface(SystemWebViewEngine.BRIDGE_NAME);
		bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class)
				.invoke(bridge, "HiCard", action, "cb-" + action, argsJson);
	}

	@Test
	public void webEventLoadsItsPage() throws Exception {
		EventActivity events = EventActivityTest.openEventsFromHome();
		EventActivityTest.tap(events, 0);
		CordovaWebViewTestActivity page = launch(waitForStarted(events, CordovaWebViewTestActivity.class));
		assertEquals(server.baseUrl() + "page/summer.html", web(page).getLastLoadedUrl());
		web(page).performSuccessfulPageLoadClientCallbacks(); // from here each load reports that it finished
		for (int load = 0; load < 6; load++) { // the refresh button, more times than the page keeps
			page.findViewById(R.id.button_right).performClick();
		}
		// No assertion follows: the test fails only if the repeated refreshes or settle throw.
		settle();
	}

	@Test
	public void loginCallOpensLoginAndAnswersThePage() throws Exception {
		CordovaWebViewTestActivity page = openPage("test.html");
		// login takes no arguments, hence the empty JSON array.
		pageCalls(page, "login", "[]");
		Intent login = waitForStarted(page, OneClickLoginActivity.class);
		// The login screen's refresh code, with no data, is what the page counts as a finished
		// login.
		shadowOf(page).receiveResult(login, OneClickLoginActivity.REQUEST_REFRESH_CODE, null);
		assertTrue(page.callbackContext.getResult().getBoolean("result"));
	}

	@Test
	public void payCallOpensPayMethodsAndAnswersThePageWhenPaid() throws Exception {
		logIn("13800000001");
		CordovaWebViewTestActivity page = openPage("test.html");
		// The three arguments reach the cashier, in order, as the orderid, money and name extras.
		pageCalls(page, "pay", "[\"20240612005\",\"57.80\",\"夏日美发节\"]");
		Intent pay = waitForStarted(page, PayMethodSelectActivity.class);
		assertTrue(pay.getBooleanExtra("isFromWeb", false));
		assertEquals("20240612005", pay.getStringExtra("orderid"));
		assertEquals("57.80", pay.getStringExtra("money"));
		assertEquals("夏日美发节", pay.getStringExtra("name"));

		PayMethodSelectActivity cashier = launch(pay);
		// Balance payment, then the pay button; the typed password completes the payment and the
		// success screen starts.
		cashier.findViewById(R.id.balance_method_layout).performClick();
		cashier.findViewById(R.id.pay_btn).performClick();
		PayTabActivityTest.typePayPassword("123456");
		waitForStarted(cashier, PaySuccessActivity.class);
		// The cashier's own result code is forwarded to the page without data, after which the
		// page's answer is true.
		shadowOf(page).receiveResult(pay, shadowOf(cashier).getResultCode(), null);
		assertTrue(page.callbackContext.getResult().getBoolean("result"));
	}

	@Test
	public void shareCallShowsShareButtonThatOpensTheShareChoices() throws Exception {
		CordovaWebViewTestActivity page = openPage("test.html");
		View share = page.findViewById(R.id.button_share);
		// The share data is a JSON array of four strings, the second being this page's own URL.
		pageCalls(page, "onShare", "[\"嗨卡测试页\",\"" + server.baseUrl() + "page/test.html\",\"网页加载成功\",\"\"]");
		// The share button stays hidden until the page makes this call.
		waitFor("the share button", () -> share.getVisibility() == View.VISIBLE);
		share.performClick();
		waitFor("the share choices", () -> {
			// The popup counts only if it is the latest one, is showing, and its content holds the
			// share_weixin view.
			PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return shown != null && shown.isShowing() && shown.getContentView().findViewById(R.id.share_weixin) != null;
		});
	}
}
