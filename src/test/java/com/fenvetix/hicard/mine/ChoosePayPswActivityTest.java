/*
 * Exercises both branches of the pay password chooser: changing the pay password with an SMS code
 * and the old password, then resetting it through the find-password screen. The steps run in order
 * on one logged-in user, so the reset starts from the changed password. The refusal test checks
 * that validation toasts come before any request, and that a wrong old password leaves the stored
 * pay password as it was.
 */
package com.fenvetix.hicard.mine;

import static com.fenvetix.hicard.mine.LoginActivityTest.type;
import static com.fenvetix.hicard.mine.LoginActivityTest.typeSmsCode;
import static com.fenvetix.hicard.mine.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.stub.server.ApiStore;

import org.junit.Test;

/** The older pay password screens (ChoosePayPswActivity, ChangePayPasswordActivity, FindPasswordActivity). */
public class ChoosePayPswActivityTest extends AppTestCase {

	private static String payPassword() {
		return ApiStore.text(server.store().user("13800000001"), "pay_password");
	}

	@Test
	public void payPasswordIsChangedThenFound() throws Exception {
		logIn("13800000001");
		ChoosePayPswActivity choose = launch(ChoosePayPswActivity.class);

		choose.findViewById(R.id.change_choose_layout).performClick();
		ChangePayPasswordActivity change = launch(waitForStarted(choose, ChangePayPasswordActivity.class));
		// The change screen fills in the logged-in user's phone.
		assertEquals("13800000001", ((EditText) change.findViewById(R.id.phone_input)).getText().toString());
		// typeSmsCode clicks the screen's own request button and types the code the server sent,
		// so the screen must expose both views.
		typeSmsCode(change, "13800000001");
		type(change, R.id.old_password_input, "123456");
		type(change, R.id.new_password_input, "654321");
		change.findViewById(R.id.confirm_btn).performClick();
		waitFor("change to finish", change::isFinishing);
		assertEquals("654321", payPassword());

		choose.findViewById(R.id.find_choose_layout).performClick();
		Intent intent = waitForStarted(choose, FindPasswordActivity.class);
		FindPasswordActivity find = launch(intent);
		assertEquals("13800000001", ((EditText) find.findViewById(R.id.phone_input)).getText().toString());
		typeSmsCode(find, "13800000001");
		// The pay password reset asks for a code of type 2, unlike the type 3 used for the login
		// password reset.
		assertEquals("2", server.lastRequest("vCode").get("type"));
		type(find, R.id.password_input, "24680135");
		// the pay password field takes 6 characters
		assertEquals("246801", ((EditText) find.findViewById(R.id.password_input)).getText().toString());
		find.findViewById(R.id.confirm_btn).performClick();
		waitFor("reset to finish", find::isFinishing);
		assertEquals("246801", payPassword());
		// The reset request names the user by id 1.
		assertEquals("1", server.lastRequest("resetPayPass").get("id"));
	}

	@Test
	public void wrongOldPayPasswordAndSameNewOneAreRefused() throws Exception {
		logIn("13800000001");
		ChangePayPasswordActivity change = launch(ChangePayPasswordActivity.class);
		// The empty SMS code is checked first, before the password fields.
		change.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请输入验证码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		typeSmsCode(change, "13800000001");
		type(change, R.id.old_password_input, "123456");
		type(change, R.id.new_password_input, "123456");
		change.findViewById(R.id.confirm_btn).performClick();
		// A new pay password equal to the old one is refused locally, with no wait.
		assertEquals("新密码不能与原密码相同", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		type(change, R.id.old_password_input, "111111");
		type(change, R.id.new_password_input, "654321");
		change.findViewById(R.id.confirm_btn).performClick();
		// A wrong old pay password is refused by the server, so the test waits for the toast; the
		// stored pay password stays unchanged.
		waitForToast("原支付密码错误");
		assertFalse(change.isFinishing());
		assertEquals("123456", payPassword());
	}
}
