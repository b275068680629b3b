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

import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Job 21: the web page, and the calls the page makes to the app. */
public class CordovaWebViewTestActivityTest extends AppTestCase {

	private static CordovaWebViewTestActivity openPage(String name) throws Exception {
		return launch(new Intent(RuntimeEnvironment.getApplication(), CordovaWebViewTestActivity.class)
				.putExtra("param", server.baseUrl() + "page/" + name));
	}

	private static ShadowWebView web(CordovaWebViewTestActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.cordovaWebView));
	}

	/** Calls the app as the page's script does, through the bridge the web view hands the page. */
	private static void pageCalls(CordovaWebViewTestActivity page, String action, String argsJson) throws Exception {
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
	}

	@Test
	public void loginCallOpensLoginAndAnswersThePage() throws Exception {
		CordovaWebViewTestActivity page = openPage("test.html");
		pageCalls(page, "login", "[]");
		Intent login = waitForStarted(page, OneClickLoginActivity.class);
		shadowOf(page).receiveResult(login, OneClickLoginActivity.REQUEST_REFRESH_CODE, null);
		assertTrue(page.callbackContext.getResult().getBoolean("result"));
	}

	@Test
	public void payCallOpensPayMethodsWithTheOrder() throws Exception {
		CordovaWebViewTestActivity page = openPage("test.html");
		pageCalls(page, "pay", "[\"T100\",\"25.00\",\"夏日美发节\"]");
		Intent pay = waitForStarted(page, PayMethodSelectActivity.class);
		assertTrue(pay.getBooleanExtra("isFromWeb", false));
		assertEquals("T100", pay.getStringExtra("orderid"));
		assertEquals("25.00", pay.getStringExtra("money"));
		assertEquals("夏日美发节", pay.getStringExtra("name"));
	}

	@Test
	public void shareCallShowsShareButtonThatOpensTheShareChoices() throws Exception {
		CordovaWebViewTestActivity page = openPage("test.html");
		View share = page.findViewById(R.id.button_share);
		pageCalls(page, "onShare", "[\"嗨卡测试页\",\"" + server.baseUrl() + "page/test.html\",\"网页加载成功\",\"\"]");
		waitFor("the share button", () -> share.getVisibility() == View.VISIBLE);
		share.performClick();
		waitFor("the share choices", () -> {
			PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return shown != null && shown.isShowing() && shown.getContentView().findViewById(R.id.share_weixin) != null;
		});
	}
}
