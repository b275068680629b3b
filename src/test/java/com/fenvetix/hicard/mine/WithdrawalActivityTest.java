/*
 * Tests moving balance out to a bank card, the withdrawal list, and each refusal on the way.
 * withdrawal() logs in, checks a displayed balance of 450.00 and fills every field except the SMS
 * code and pay password, which each test adds as needed. balance() reads the stored balance, so a
 * test can tell whether the server applied the withdrawal.
 */
package com.fenvetix.hicard.mine;

import static com.fenvetix.hicard.mine.LoginActivityTest.type;
import static com.fenvetix.hicard.mine.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.stub.server.ApiStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Moving balance out (WithdrawalActivity) and the withdrawal list (WithdrawalListActivity). */
public class WithdrawalActivityTest extends AppTestCase {

	private static WithdrawalActivity withdrawal(String money) {
		logIn("13800000001");
		WithdrawalActivity screen = launch(WithdrawalActivity.class);
		assertEquals("450.00", ((TextView) screen.findViewById(R.id.balance)).getText().toString());
		type(screen, R.id.open_bank, "招商银行北京分行");
		type(screen, R.id.account, "6225880000001234");
		type(screen, R.id.payeename, "小嗨");
		type(screen, R.id.money, money);
		return screen;
	}

	private static String balance() {
		return ApiStore.text(server.store().user("13800000001"), "balance");
	}

	@Test
	public void balanceGoesToTheBankCardAndIsListed() {
		WithdrawalActivity screen = withdrawal("100");
		LoginActivityTest.typeSmsCode(screen, "13800000001");
		assertEquals("2", server.lastRequest("vCode").get("type"));
		// While the code is on its way, the request button shows a countdown label.
		assertTrue(((TextView) screen.findViewById(R.id.request_verify_code)).getText().toString().startsWith("重新获取("));
		type(screen, R.id.pay_password_input, "123456");
		screen.findViewById(R.id.confirm_btn).performClick();
		// The withdrawal goes through the server, so the test waits for the screen to finish. The
		// stored balance then drops by 100, from 500.00 to 400.00.
		waitFor("the withdrawal", screen::isFinishing);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		assertEquals("400.00", balance());

		WithdrawalListActivity list = launch(WithdrawalListActivity.class);
		waitFor("the withdrawal listed", () -> screenText(list).contains("6225880000001234"));
		String text = screenText(list);
		// Each list row reads account type, state, amount and card number, one per line.
		assertTrue(text, text.contains("银行卡\n待处理\n100.00\n6225880000001234\n"));
	}

	@Test
	public void missingFieldsTooMuchAndWrongPayPasswordAreRefused() {
		WithdrawalActivity screen = withdrawal("1000");
		screen.findViewById(R.id.confirm_btn).performClick();
		// Checks run in this order: an amount above the balance, such as 1000, then a malformed
		// amount such as a lone dot, then an empty payee, then an empty pay password. Each is
		// refused with a toast and no wait.
		assertEquals("提现金额不能超过可用余额", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.money, ".");
		screen.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.money, "100");
		type(screen, R.id.payeename, "");
		screen.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请输入收款人姓名", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.payeename, "小嗨");
		LoginActivityTest.typeSmsCode(screen, "13800000001");
		screen.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
		// None of the refusals above sent a withdrawal request.
		assertNull(server.lastRequest("withdrawal"));

		type(screen, R.id.pay_password_input, "654321");
		screen.findViewById(R.id.confirm_btn).performClick();
		waitForToast("支付密码错误");
		assertFalse(screen.isFinishing());
		// A wrong pay password is refused by the server, and the stored balance stays at 500.00.
		assertEquals("500.00", balance());
	}
}
