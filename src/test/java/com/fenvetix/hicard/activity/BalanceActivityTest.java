package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.activity.pay.RechargeActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 15: balance and recharge, from Mine. */
public class BalanceActivityTest extends AppTestCase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void logIn(String phone) {
		JsonObject u = server.store().user(phone);
		server.store().issueTokens(u);
		UserManager users = UserManager.getInstance(app());
		UserBean user = users.getUser();
		user.setId(Integer.parseInt(ApiStore.text(u, "id")));
		user.setPhone(phone);
		user.setPassword("x");
		user.setAccess_token(ApiStore.text(u, "access_token"));
		user.setRefresh_token(ApiStore.text(u, "refresh_token"));
		users.saveUserInfo();
	}

	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		android.widget.ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) != null) {
				collect(a.getView(i, null, list), sb);
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	@Test
	public void explore() throws Exception {
		logIn("13800000001");
		MineTabActivity mine = launch(MineTabActivity.class);
		TextView mineBalance = (TextView) mine.findViewById(R.id.user_balance);
		waitFor("user info", () -> "500.00".equals(UserManager.getInstance(app()).getUser().getBalance()));
		mine.findViewById(R.id.my_balance_layout).performClick();
		BalanceActivity balance = launch(waitForStarted(mine, BalanceActivity.class));
		waitFor("pays", () -> balance.listView.getAdapter() != null && rows(balance.listView).contains("账户充值"));
		System.out.println("ROWS:\n" + rows(balance.listView));
		System.out.println("SCREEN:\n" + screenText(balance));
		balance.findViewById(R.id.recharge_layout).performClick();
		RechargeActivity recharge = launch(waitForStarted(balance, RechargeActivity.class));
		System.out.println("RECHARGE:\n" + screenText(recharge));
		recharge.findViewById(R.id.recharge_btn).performClick();
		waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " " + server.store().objects("recharges"));
	}
}
