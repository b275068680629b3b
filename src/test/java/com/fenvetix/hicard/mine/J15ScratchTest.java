package com.fenvetix.hicard.mine;

import android.app.Activity;
import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.activity.MineTabActivityTest;
import org.junit.Test;

public class J15ScratchTest extends AppTestCase {
	@Test
	public void openAll() throws Exception {
		MineTabActivityTest.logIn("13800000001");
		Class<?>[] all = { LoginActivity.class, FindPasswordActivity.class, ChangePasswordActivity.class,
				ChangePayPasswordActivity.class, ChoosePayPswActivity.class, ActiveMemberActivity.class,
				ActiveUserActivity.class, DynamicOpencardActivity.class, VerifyInvitationCode.class,
				InviteDescription.class, ShareFriendsActivity.class, WithdrawalActivity.class,
				WithdrawalListActivity.class, BillActivity.class, PaymentListActivity.class, HelpActivity.class,
				RegisterActivity.class, SettingPayPswActivity.class,
				com.fenvetix.hicard.pay.PayOrderCodeActivity.class, com.fenvetix.hicard.pay.ChoosePayModeActivity.class };
		StringBuilder sb = new StringBuilder();
		for (Class<?> c : all) {
			try {
				@SuppressWarnings("unchecked")
				Activity a = launch((Class<Activity>) c);
				waitFor("x", () -> false == false);
				Thread.sleep(300);
				waitFor("x", () -> true);
				sb.append("OK ").append(c.getSimpleName()).append(": ").append(screenText(a).replace('\n', '|')).append('\n');
			} catch (Throwable t) {
				Throwable r = t; while (r.getCause() != null) r = r.getCause();
				sb.append("FAIL ").append(c.getSimpleName()).append(": ").append(r).append(" @ ");
				for (StackTraceElement e : r.getStackTrace()) { if (e.getClassName().startsWith("com.fenvetix")) { sb.append(e).append(" ; "); } }
				sb.append('\n');
			}
		}
		System.out.println("=====RESULT\n" + sb);
	}
}
