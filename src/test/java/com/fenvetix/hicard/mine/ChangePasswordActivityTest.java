/*
 * Tests the login password change. A correct old password changes the password in the store and
 * finishes the screen; an empty field, a new password equal to the old one, or a wrong old
 * password is refused. password() reads the stored password of the fixture user, so each test
 * checks what the server holds, not only the toast.
 */
package com.fenvetix.hicard.mine;

import static com.fenvetix.hicard.mine.LoginActivityTest.type;
import static com.fenvetix.hicard.mine.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.UserInfoActivity;
import com.fenvetix.hicard.stub.server.ApiStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The older login password change (ChangePasswordActivity), from the user info's 修改登录密码. */
public class ChangePasswordActivityTest extends AppTestCase {

	private static String password() {
		return ApiStore.text(server.store().user("13800000001"), "password");
	}

	@Test
	public void loginPasswordIsChanged() throws Exception {
		logIn("13800000001");
		UserInfoActivity info = launch(UserInfoActivity.class);
		info.findViewById(R.id.change_password_layout).performClick();
		ChangePasswordActivity change = launch(waitForStarted(info, ChangePasswordActivity.class));
		type(change, R.id.old_password_input, "hicard123");
		type(change, R.id.new_password_input, "better456");
		change.findViewById(R.id.confirm_btn).performClick();
		// The change goes through the server, so the test waits for the screen to finish rather
		// than asserting at once.
		waitFor("change to finish", change::isFinishing);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("better456", password());
	}

	@Test
	public void emptySameAndWrongOldPasswordsAreRefused() {
		logIn("13800000001");
		ChangePasswordActivity change = launch(ChangePasswordActivity.class);
		change.findViewById(R.id.confirm_btn).performClick();
		// The first two refusals are asserted without waiting, since they come before any request;
		// lastRequest then shows that no changePw request was sent.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(change, R.id.old_password_input, "hicard123");
		type(change, R.id.new_password_input, "hicard123");
		change.findViewById(R.id.confirm_btn).performClick();
		assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest("changePw"));

		type(change, R.id.old_password_input, "notmine1");
		type(change, R.id.new_password_input, "better456");
		change.findViewById(R.id.confirm_btn).performClick();
		// A wrong old password reaches the server and is answered with an error toast. The screen
		// stays open and the stored password stays at the fixture value.
		waitForToast("原密码错误");
		assertFalse(change.isFinishing());
		assertEquals("hicard123", password());
	}
}
