/*
 * Collects a feedback text plus a phone number or email and sends both through the feedback SDK's
 * default conversation. onCreate binds the views and creates the agent and conversation that
 * onClick later relies on, so it must run first. On submit, onClick checks the network, then
 * checkLoginInput, then sorts the contact into phone or email and pushes it as user info. Only
 * after that is the text added as a user reply and synced, with the listener reporting each
 * reply's status. The back button closes the screen and hides the soft keyboard.
 */
package com.fenvetix.hicard.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.utils.NetworkUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.utils.VerifyUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserFeedbackActivity extends BaseGotoActivity implements View.OnClickListener {
    private static final String TAG = UserFeedbackActivity.class.getSimpleName();
	private FeedbackAgent agent;
	/**
	 * Default conversation of the agent; each valid submit appends one user reply to it and then
	 * syncs it.
	 */
	private Conversation con;
	private EditText leaveFeedback;
	private EditText leavePhoneOrEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		PushAgent.getInstance(this).onAppStart();
		
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);

		TextView mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewTitle.setText("意见反馈");
		
		Button confirmBtn = (Button)findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(this);
		
		leaveFeedback = (EditText)findViewById(R.id.leave_feedback);
		leavePhoneOrEmail = (EditText)findViewById(R.id.leave_phone_or_email);
		
		// 获取SDK帮助实例
		agent = new FeedbackAgent(UserFeedbackActivity.this);
		con = agent.getDefaultConversation();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			this.finish();
			// Runs after finish(), which only schedules the close, so the window still has a token
			// here. getCurrentFocus() returns null when no view has focus, and the keyboard is
			// then left alone.
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
			View focusedView = getCurrentFocus();
			if (focusedView != null) {
				inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.confirm_btn:
			// Without a network only a toast is shown, and both fields keep their text so the user
			// can retry.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ToastUtil.show(this, getResources().getString(R.string.network_unavailable));
			} else {
				if (checkLoginInput()) {
					
					// 更新用户资料（一次提交多个）
					UserInfo info = agent.getUserInfo();
					// The agent may have no saved user info yet, so a fresh one is started; a
					// saved one keeps its other fields.
					if (info == null) {
						info = new UserInfo();
					}
					// Existing contact entries are kept: if "phone" was saved earlier and an email
					// is entered now, both keys remain after the put below.
					Map<String, String> contact = info.getContact();
					if (contact == null) {
						contact = new HashMap<String, String>();
					}
					String phoneOrEmail = leavePhoneOrEmail.getText().toString().trim();
					// Phone is tested first, so a string accepted by both checks is stored under
					// "phone".
					if (VerifyUtils.isValidPhoneNum(phoneOrEmail)) { // 为手机号
						contact.put("phone", phoneOrEmail);
					} else if (VerifyUtils.isValidEmail(phoneOrEmail)){ // 为邮箱
						contact.put("email", phoneOrEmail);
					} else {
						Toast.makeText(UserFeedbackActivity.this, "无效的手机号或者邮箱", Toast.LENGTH_SHORT).show();
						leavePhoneOrEmail.getEditableText().clear();
						leavePhoneOrEmail.requestFocus();
						// This break leaves the whole switch, so neither user info nor the reply
						// is sent, and the feedback text stays in its field.
						break;
					}
					info.setContact(contact);
					agent.setUserInfo(info);
					agent.updateUserInfo();
					
					// 发送采用SDK默认方案实现
					con.addUserReply(leaveFeedback.getText().toString().trim());
					con.sync(new SyncListener() {
						@Override
						public void onSendUserReply(List<Reply> replyList) {
							// Each reported reply is checked: "sent" shows success and closes the
							// screen, "not_sent" shows a failure toast, and any other status is
							// ignored.
							for (int i = 0; i < replyList.size(); i++) {
								if (replyList.get(i).status.equals("sent")) {
									Toast.makeText(UserFeedbackActivity.this,
											"发送成功", Toast.LENGTH_SHORT).show();
									UserFeedbackActivity.this.finish();
								} else if (replyList.get(i).status.equals("not_sent")) {
									Toast.makeText(UserFeedbackActivity.this,
											"未发送成功", Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onReceiveDevReply(List<Reply> replyList) {
						}
					});
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Returns true only when both trimmed fields are non-empty; feedback is checked first, so with
	 * both empty only the feedback toast shows and it gets focus.
	 */
	private boolean checkLoginInput() {
		boolean isValid = false;
		if (TextUtils.isEmpty(leaveFeedback.getText().toString().trim())) {
			Toast.makeText(UserFeedbackActivity.this,
					R.string.feedback_empty_error, Toast.LENGTH_SHORT).show();
			leaveFeedback.requestFocus();
		} else if (TextUtils.isEmpty(leavePhoneOrEmail.getText().toString().trim())) {
			Toast.makeText(UserFeedbackActivity.this,
					R.string.phone_or_email_empty_error, Toast.LENGTH_SHORT).show();
			leavePhoneOrEmail.requestFocus();
		} else {
			isValid = true;
		}
		return isValid;
	}
	
}
