package com.fenvetix.hicard.activity;

import static com.fenvetix.hicard.activity.FavoriteActivityTest.logIn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.pay.RechargeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

/** Temporary: screenshots for j9 (to be deleted). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class J9ShotsTmpTest extends AppTestCase {

	static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/j9/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void shots() throws Exception {
		server.store().byId("orders", "9003").addProperty("user_id", 1);
		logIn("13800000001");
		MineTabActivity mine = launch(MineTabActivity.class);
		waitFor("info", () -> com.fenvetix.hicard.manager.UserManager.getInstance(mine).getUser().getBalance() != null);
		mine.findViewById(R.id.my_favorite_layout).performClick();
		FavoriteActivity fav = launch(waitForStarted(mine, FavoriteActivity.class));
		waitFor("x", () -> FavoriteActivityTest.rows(((com.handmark.pulltorefresh.library.PullToRefreshListView) fav.findViewById(R.id.common_list)).getRefreshableView()).length() > 0);
		waitFor("img", () -> { try { Thread.sleep(50);} catch (Exception e) {} return true; });
		shot(fav, "fav-shops");
		fav.findViewById(R.id.item).performClick();
		waitFor("y", () -> FavoriteActivityTest.rows(((com.handmark.pulltorefresh.library.PullToRefreshListView) fav.findViewById(R.id.common_list)).getRefreshableView()).contains("¥"));
		shot(fav, "fav-goods");
		mine.findViewById(R.id.my_bill_layout).performClick();
		BillListActivity bills = launch(waitForStarted(mine, BillListActivity.class));
		waitFor("b", () -> FavoriteActivityTest.rows(bills.listView).length() > 0);
		shot(bills, "bills");
		bills.listView.performItemClick(null, 2, 2);
		BillDetailActivity d = launch(waitForStarted(bills, BillDetailActivity.class));
		waitFor("d", () -> d.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		shot(d, "bill-detail");
		mine.findViewById(R.id.my_balance_layout).performClick();
		BalanceActivity bal = launch(waitForStarted(mine, BalanceActivity.class));
		waitFor("p", () -> bal.listView.getAdapter() != null && FavoriteActivityTest.rows(bal.listView).length() > 0);
		shot(bal, "balance");
		bal.findViewById(R.id.recharge_layout).performClick();
		RechargeActivity r = launch(waitForStarted(bal, RechargeActivity.class));
		shot(r, "recharge");
	}
}
