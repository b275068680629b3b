/*
 * Checks the user info screen reached from Mine's logged-in banner: editing the nickname, picking
 * and cropping an avatar, and logging out. Each change is checked on screen, in the stub server's
 * store and in the UserManager user. The test drives screens that return results by hand: it
 * captures each started intent (nicknameRequest, the picker, the crop) and passes a result back
 * through the activity shadow, since the started screens return nothing on their own here.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.stub.server.ApiRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user info (avatar, nickname) and the log-out, from the Mine tab. */
public class UserInfoActivityTest extends AppTestCase {
	/** Logged in, Mine's banner opens the user info. */
	private static UserInfoActivity openUserInfo() throws Exception {
		logIn("13800000001");
		MineTabActivity mine = launch(MineTabActivity.class);
		mine.findViewById(R.id.logined_banner).performClick();
		return launch(waitForStarted(mine, UserInfoActivity.class));
	}

	/**
	 * Set by openNickname so the nickname screen's result can be matched to its request in
	 * receiveResult.
	 */
	private Intent nicknameRequest;

	private SettingNicknameActivity openNickname(UserInfoActivity info) throws Exception {
		info.findViewById(R.id.nickname_layout).performClick();
		nicknameRequest = waitForStarted(info, SettingNicknameActivity.class);
		return launch(nicknameRequest);
	}

	@Test
	public void nicknameChangeShowsAfterReload() throws Exception {
		UserInfoActivity info = openUserInfo();
		TextView nickname = (TextView) info.findViewById(R.id.nickname);
		// The nickname the seeded user starts with.
		assertEquals("小嗨", nickname.getText().toString());
		SettingNicknameActivity edit = openNickname(info);
		((EditText) edit.findViewById(R.id.input_order_code)).setText("嗨卡达人");
		edit.findViewById(R.id.button_next).performClick();
		waitFor("the nickname saved", edit::isFinishing);
		// Returns the edit screen's result code and intent to the info screen, which then shows
		// the new name.
		shadowOf(info).receiveResult(nicknameRequest, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("嗨卡达人", nickname.getText().toString());
		// The new name reached the server's record as well.
		assertEquals("嗨卡达人", server.store().user("13800000001").get("name").getAsString());

		// reloaded: the profile refresh brings the new name, and a new user info screen shows it
		waitFor("the profile refresh", () -> "嗨卡达人".equals(UserManager.getInstance(app()).getUser().getName()));
		// A fresh screen built after the refresh shows the name from the reloaded user.
		UserInfoActivity again = launch(UserInfoActivity.class);
		assertEquals("嗨卡达人", ((TextView) again.findViewById(R.id.nickname)).getText().toString());
	}

	@Test
	public void emptyOrUnchangedNicknameIsNotSent() throws Exception {
		UserInfoActivity info = openUserInfo();
		SettingNicknameActivity edit = openNickname(info);
		EditText input = (EditText) edit.findViewById(R.id.input_order_code);
		// Whitespace only counts as empty: a toast appears and the screen stays open.
		input.setText("  ");
		edit.findViewById(R.id.button_next).performClick();
		assertEquals("还没有输入昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// The unchanged name closes the screen without sending an editUser request.
		input.setText("小嗨");
		edit.findViewById(R.id.button_next).performClick();
		assertTrue(edit.isFinishing());
		assertNull(server.lastRequest("editUser"));
	}

	@Test
	public void pickedAvatarIsUploaded() throws Exception {
		UserInfoActivity info = openUserInfo();
		info.findViewById(R.id.avatar_layout).performClick();
		// The avatar row opens a popup, and its photo item starts the gallery picker.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Returning a content URI from the picker makes the screen start a crop.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The crop's result carries a 300×300 bitmap in its "data" extra, which the screen
		// uploads.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		waitFor("the upload", () -> "头像修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		ApiRequest upload = server.lastRequest("editUser");
		assertNotNull(upload.files().get("icon"));
		// The store keeps the icon with a "{base}" marker; replacing it with the server's base URL
		// gives a URL under upload/.
		String icon = server.store().user("13800000001").get("icon").getAsString().replace("{base}", server.baseUrl());
		assertTrue(icon, icon.startsWith(server.baseUrl() + "upload/"));
		// A profile refresh brings the new avatar URL into the saved user.
		waitFor("the profile refresh", () -> icon.equals(UserManager.getInstance(app()).getUser().getAvatar()));
	}

	@Test
	public void logOutClearsTheUser() throws Exception {
		UserInfoActivity info = openUserInfo();
		info.findViewById(R.id.logoff_btn).performClick();
		waitFor("the log-out", info::isFinishing);
		assertNotNull(server.lastRequest("signout"));
		// Signing out clears the user's access token on the server.
		assertEquals("", server.store().user("13800000001").get("access_token").getAsString());
		UserManager users = UserManager.getInstance(app());
		assertFalse(users.getUser().isLogined());
		// loadUserInfo returns false because no saved user remains.
		assertFalse(users.loadUserInfo());
		MineTabActivity mine = launch(MineTabActivity.class);
		// A fresh Mine tab shows the logged-out layout.
		assertTrue(mine.findViewById(R.id.unlogin_layout).isShown());
	}
}
