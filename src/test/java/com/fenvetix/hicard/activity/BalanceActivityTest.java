/*
 * Tests the balance screen opened from Mine: the balance shown in its hint, the movement rows
 * newest first, the income filter, and the empty hint for a user without movements. Row text comes
 * from FavoriteActivityTest's rows helper, one line per row.
 */
package com.fenvetix.hicard.activity;

import static com.fenvetix.hicard.activity.FavoriteActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.pay.RechargeActivity;

import org.junit.Test;

/** The balance and its movements, from Mine (the recharge is in pay.RechargeActivityTest). */
public class BalanceActivityTest extends AppTestCase {

	@Test
	public void theBalanceAndItsMovementsShowAndFilter() throws Exception {
		logIn("13800000001");
		MineTabActivity mine = launch(MineTabActivity.class);
		// Mine must show the fetched balance first; the balance screen's hint is then checked at
		// once after launch, with no wait of its own.
		waitFor("Mine's user info", () -> "500.00".equals(((TextView) mine.findViewById(R.id.user_balance)).getText().toString()));
		mine.findViewById(R.id.my_balance_layout).performClick();
		BalanceActivity balance = launch(waitForStarted(mine, BalanceActivity.class));
		assertEquals("500.00", ((TextView) balance.findViewById(R.id.recharge_hint)).getText().toString());
		// The recharge row appearing marks the list as filled before its text is read.
		waitFor("movements", () -> rows(balance.listView).contains("账户充值"));
		String all = rows(balance.listView);
		assertTrue(all, all.startsWith("交易支付 -208.00元 2024-06-05 11:10 \n交易支付 -196.00元 2024-06-01 15:25 \n"));
		assertTrue(all, all.contains("赠送 +50.00元") && all.contains("账户充值 +1000.00元"));

		balance.findViewById(R.id.recharge_income).performClick();
		waitFor("income only", () -> balance.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		// The income filter asks the pays endpoint with type "1", and the payment rows drop out of
		// the list.
		assertEquals("1", server.lastRequest("pays").get("type"));
		String income = rows(balance.listView);
		assertTrue(income, income.contains("账户充值 +1000.00元") && income.contains("赠送 +50.00元"));
		assertFalse(income, income.contains("交易支付"));

		balance.findViewById(R.id.recharge_layout).performClick();
		waitForStarted(balance, RechargeActivity.class);
	}

	@Test
	public void withoutMovementsTheHintShows() throws Exception {
		logIn("13800000002");
		MineTabActivity mine = launch(MineTabActivity.class);
		mine.findViewById(R.id.my_balance_layout).performClick();
		BalanceActivity balance = launch(waitForStarted(mine, BalanceActivity.class));
		// This user has no movements, so the answer is the no-data view with its hint.
		waitFor("empty", () -> balance.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertEquals("没有找到相关数据", ((TextView) balance.findViewById(R.id.no_data_hint)).getText().toString());
	}
}
