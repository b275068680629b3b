/*
 * Drives the settings screen reached from the Mine tab and follows each of its rows to the screen
 * or message it leads to. openSettings is the shared entry point: it opens Mine, taps its right
 * title button and launches the screen that tap started. Feedback results are read back through
 * replies() from the feedback library's default conversation. The send test reads the newest
 * reply, and the refusal test compares the list size before and after. ShadowToast keeps only the
 * latest toast, so each toast assertion directly follows the tap that should have raised it.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.mine.HelpActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The settings (about us, feedback, help, update check), from the Mine tab. */
public class SettingActivityTest extends AppTestCase {
	private static SettingActivity openSettings() throws Exception {
		MineTabActivity mine = launch(MineTabActivity.class);
		// The right title button on Mine opens settings; waitForStarted returns the started intent
		// and launch turns it into a live activity.
		mine.findViewById(R.id.button_right).performClick();
		return launch(waitForStarted(mine, SettingActivity.class));
	}

	private static List<Reply> replies() {
		// Builds a fresh agent on each call; callers take the last element as the newest reply, so
		// the list is read in send order.
		return new FeedbackAgent(app()).getDefaultConversation().getReplyList();
	}

	@Test
	public void aboutHelpAndUpdateCheck() throws Exception {
		SettingActivity settings = openSettings();

		settings.findViewById(R.id.about_layout).performClick();
		AboutUsActivity about = launch(waitForStarted(settings, AboutUsActivity.class));
		// Tapping the WeChat row copies the account id to the clipboard and raises a toast saying
		// it was copied; both effects are checked.
		about.findViewById(R.id.weiChatLayout).performClick();
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("examplewechat", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("公众号ID已复制", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.help_layout).performClick();
		HelpActivity help = launch(waitForStarted(settings, HelpActivity.class));
		String text = screenText(help);
		// The expected question and answer come from string resources, so the check still holds if
		// that text is edited.
		assertTrue(text, text.contains("用户常见问题") && text.contains(app().getString(R.string.q1))
				&& text.contains(app().getString(R.string.a1)));

		settings.findViewById(R.id.update_layout).performClick();
		// The update check answers asynchronously, so the test waits for the "already latest"
		// toast instead of asserting right after the tap.
		waitFor("the update check", () -> "当前是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackIsKept() throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.feedback_layout).performClick();
		UserFeedbackActivity feedback = launch(waitForStarted(settings, UserFeedbackActivity.class));
		((EditText) feedback.findViewById(R.id.leave_feedback)).setText("希望多些美发店");
		EditText contact = (EditText) feedback.findViewById(R.id.leave_phone_or_email);
		// typed key by key, as a keyboard does: the field takes an e-mail
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("me@hicard.cn".toCharArray())) {
			contact.dispatchKeyEvent(key);
		}
		feedback.findViewById(R.id.confirm_btn).performClick();
		// Sending finishes the screen, so waiting for isFinishing means the reply is stored before
		// the conversation is read.
		waitFor("the feedback sent", feedback::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		Reply last = replies().get(replies().size() - 1);
		assertEquals("希望多些美发店", last.content);
		// STATUS_SENT shows the reply went through the send path and was not just saved locally.
		assertEquals(Reply.STATUS_SENT, last.status);
		// The contact is stored under the "email" key, so the field classed the typed value as an
		// e-mail, not as a phone number.
		assertEquals("me@hicard.cn", new FeedbackAgent(app()).getUploadedUserInfo().getContact().get("email"));
	}

	@Test
	public void feedbackClosesByBackWhenNoFieldHasTheFocus() throws Exception {
		// a fresh screen has no focused field
		UserFeedbackActivity feedback = launch(UserFeedbackActivity.class);
		// With no focused field to clear first, one back tap is enough to finish the screen, so
		// isFinishing is checked without waiting.
		feedback.findViewById(R.id.button_back).performClick();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void feedbackWithoutTextOrWithABadContactIsRefused() throws Exception {
		UserFeedbackActivity feedback = launch(UserFeedbackActivity.class);
		// Baseline count; neither refused attempt may add a reply.
		int before = replies().size();
		EditText contact = (EditText) feedback.findViewById(R.id.leave_phone_or_email);
		// A valid phone with empty feedback gives the empty-feedback error, so the text check runs
		// before the contact check.
		contact.setText("13800000001");
		feedback.findViewById(R.id.confirm_btn).performClick();
		assertEquals(app().getString(R.string.feedback_empty_error), ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.leave_feedback)).setText("好用");
		// With feedback present, an unparseable contact is refused, the contact field is cleared
		// and the screen stays open.
		contact.setText("not-a-contact");
		feedback.findViewById(R.id.confirm_btn).performClick();
		assertEquals("无效的手机号或者邮箱", ShadowToast.getTextOfLatestToast());
		assertEquals("", contact.getText().toString());
		assertFalse(feedback.isFinishing());
		assertEquals(before, replies().size());
	}
}
