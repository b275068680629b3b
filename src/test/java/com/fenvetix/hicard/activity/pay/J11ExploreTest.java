package com.fenvetix.hicard.activity.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.HomeActivity;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.fenvetix.hicard.utils.AppUtils;
import com.fenvetix.hicard.view.CustomDialog;
import com.google.gson.JsonObject;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class J11ExploreTest extends AppTestCase {

	private static Context app() { return RuntimeEnvironment.getApplication(); }

	private static void logIn() {
		JsonObject u = server.store().user("13800000001");
		server.store().issueTokens(u);
		UserManager users = UserManager.getInstance(app());
		UserBean user = users.getUser();
		user.setId(1);
		user.setPhone("13800000001");
		user.setPassword("x");
		user.setAccess_token(ApiStore.text(u, "access_token"));
		user.setRefresh_token(ApiStore.text(u, "refresh_token"));
		users.saveUserInfo();
		boolean[] done = new boolean[1];
		users.updateUserInfoFromServer(app(), new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message m) { done[0] = true; }
		});
		waitFor("user info", () -> done[0]);
	}

	@Test
	public void coupons() throws Exception {
		logIn();
		com.fenvetix.hicard.utils.PreferenceUtil.saveStringData(app(), "phone", "13800000001");
		com.fenvetix.hicard.activity.MineTabActivity mine = launch(com.fenvetix.hicard.activity.MineTabActivity.class);
		mine.findViewById(R.id.my_coupon_layout).performClick();
		com.fenvetix.hicard.activity.CouponActivity c = launch(waitForStarted(mine, com.fenvetix.hicard.activity.CouponActivity.class));
		waitFor("coupons", () -> c.listView.getAdapter() != null && c.listView.getAdapter().getCount() > 2);
		System.out.println("COUNT:" + c.listView.getAdapter().getCount() + " " + c.listView.getChildCount()+ " h=" + c.listView.getHeight());
		System.out.println("COUPONS:" + screenText(c));
		EditText e = (EditText) c.findViewById(R.id.exchange_edit);
		e.setText("HICARD2024");
		c.findViewById(R.id.exchange_btn).performClick();
		waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null);
		System.out.println("DLG:" + screenText2(ShadowDialog.getLatestDialog()));
		c.findViewById(R.id.button_back).performClick();
		mine.findViewById(R.id.my_coupon_layout).performClick();
		com.fenvetix.hicard.activity.CouponActivity c2 = launch(waitForStarted(mine, com.fenvetix.hicard.activity.CouponActivity.class));
		waitFor("coupons2", () -> c2.listView.getAdapter() != null && c2.listView.getAdapter().getCount() > 2);
		for (int i = 0; i < c2.listView.getAdapter().getCount(); i++) { Object o = c2.listView.getAdapter().getItem(i); if (o != null) System.out.println("ITEM " + ((com.fenvetix.hicard.activity.bean.CouponsBean.CouponsItem) o).getName() + " " + ((com.fenvetix.hicard.activity.bean.CouponsBean.CouponsItem) o).getZt()); }
		System.out.println("COUPONS2:" + screenText(c2));
		System.out.println("REQ:" + server.requests());
		mine.findViewById(R.id.logined_banner).performClick();
		com.fenvetix.hicard.activity.UserInfoActivity ui = launch(waitForStarted(mine, com.fenvetix.hicard.activity.UserInfoActivity.class));
		System.out.println("UI:" + screenText(ui));
		ui.findViewById(R.id.change_pay_password_layout).performClick();
		com.fenvetix.hicard.activity.ResetPayPswVerifyActivity rv = launch(waitForStarted(ui, com.fenvetix.hicard.activity.ResetPayPswVerifyActivity.class));
		System.out.println("RV:" + screenText(rv));
		rv.findViewById(R.id.request_verify_code).performClick();
		waitFor("sms", () -> server.lastSmsCode("13800000001") != null);
		((EditText) rv.findViewById(R.id.verify_password_input)).setText(server.lastSmsCode("13800000001"));
		rv.findViewById(R.id.verify_btn).performClick();
		com.fenvetix.hicard.activity.SettingPayPasswordActivity s1 = launch(waitForStarted(rv, com.fenvetix.hicard.activity.SettingPayPasswordActivity.class));
		System.out.println("S1:" + screenText(s1));
		((GridPasswordView) s1.findViewById(R.id.pay_password_input)).onCreateInputConnection(new EditorInfo()).commitText("654321", 1);
		com.fenvetix.hicard.activity.SettingPayPasswordActivity s2 = launch(waitForStarted(s1, com.fenvetix.hicard.activity.SettingPayPasswordActivity.class));
		System.out.println("S2:" + screenText(s2));
		((GridPasswordView) s2.findViewById(R.id.pay_password_input)).onCreateInputConnection(new EditorInfo()).commitText("654321", 1);
		s2.findViewById(R.id.confirm_btn).performClick();
		waitForStarted(s2, com.fenvetix.hicard.activity.UserInfoActivity.class);
		System.out.println("TOAST:" + ShadowToast.getTextOfLatestToast());
		System.out.println("USER:" + server.store().user("13800000001"));
	}

	static String screenText2(android.app.Dialog d) {
		StringBuilder sb = new StringBuilder();
		collect2(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}
	static void collect2(android.view.View v, StringBuilder sb) {
		if (v.getVisibility() != android.view.View.VISIBLE) return;
		if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('\n');
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect2(((android.view.ViewGroup) v).getChildAt(i), sb);
	}

	@Test
	public void explore() throws Exception {
		app().getSharedPreferences("jingxi", 0).edit().putBoolean("isFirstIn", false)
				.putInt("versionCode", AppUtils.getVersion(app())).commit();
		logIn();
		HomeActivity home = launch(HomeActivity.class);
		home.findViewById(R.id.textView_Pay).performClick();
		PayTabActivity tab = launch(waitForStarted(home, PayTabActivity.class));
		System.out.println("TAB:" + screenText(tab));
		tab.findViewById(R.id.input_order_btn).performClick();
		PayInputOrderActivity in = launch(waitForStarted(tab, PayInputOrderActivity.class));
		EditText code = (EditText) in.findViewById(R.id.input_order_code);
		code.setText("20240610003");
		code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		PayConfirmActivity confirm = launch(waitForStarted(in, PayConfirmActivity.class));
		waitFor("order", () -> server.lastRequest("getBestcoupons") != null && screenText(confirm).contains("-¥"));
		System.out.println("CONFIRM:" + screenText(confirm));
		System.out.println("REQ:" + server.requests());
		confirm.findViewById(R.id.pay_order_btn).performClick();
		PayMethodSelectActivity method = launch(waitForStarted(confirm, PayMethodSelectActivity.class));
		System.out.println("METHOD:" + screenText(method));
		method.findViewById(R.id.balance_method_layout).performClick();
		method.findViewById(R.id.pay_btn).performClick();
		CustomDialog d = (CustomDialog) ShadowDialog.getLatestDialog();
		System.out.println("DIALOG:" + d);
		GridPasswordView grid = (GridPasswordView) d.findViewById(R.id.pay_password_input);
		grid.onCreateInputConnection(new EditorInfo()).commitText("123456", 1);
		PaySuccessActivity ok = launch(waitForStarted(method, PaySuccessActivity.class));
		waitFor("bill", () -> server.lastRequest("bill") != null);
		Thread.sleep(500);
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		System.out.println("SUCCESS:" + screenText(ok));
		System.out.println("TOAST:" + ShadowToast.getTextOfLatestToast());
		System.out.println("USER:" + server.store().user("13800000001"));
	}
}
