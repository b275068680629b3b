/*
 * Collects a feedback message and a phone number or email, saves the contact on the feedback
 * agent's user info, and sends the message through the agent's default conversation. onCreate must
 * run first, because it builds the agent and conversation that the confirm handler uses. On
 * confirm, the network check, then checkLoginInput's emptiness checks, then the phone-or-email
 * validation must all pass before anything is sent. The sync callback shows a toast for each
 * reply's status and closes the screen when a reply reports it was sent.
 */
package com.fenvetix.hicard.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.util.ToastUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.util.net.NetworkUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserFeedbackActivity extends FontActivity implements OnClickListener {
	
	private static final String TAG = "UserFeedbackActivity";
	private Conversation con;
	private EditText leaveFeedback;
	private EditText leavePhoneOrEmail;
	private FeedbackAgent agent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		PushAgent.getInstance(this).onAppStart();
		ImageView mButtonBack = (ImageView)findViewById(R.id.button_back);
	    mButtonBack.setOnClickListener(this);
	    
	    TextView textview_title = (TextView) findViewById(R.id.textview_title);
	    textview_title.setText("意见反馈");
	    
	    Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
	    confirmBtn.setOnClickListener(this);
	    
	    leaveFeedback = (EditText) findViewById(R.id.leave_feedback);
	    leavePhoneOrEmail = (EditText) findViewById(R.id.leave_phone_or_email);
//      友盟意见反馈	    
	    agent = new FeedbackAgent(this);
	    // Fetched once and reused on every confirm press, so repeated submits add replies to the
	    // same conversation.
	    con = agent.getDefaultConversation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			//隐藏键盘
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Runs after finish(); getCurrentFocus() returns null when no view has focus, and the
			// keyboard is then left alone.
			View focusedView = getCurrentFocus();
			if (focusedView != null) {
				inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.confirm_btn:
			// Checked before the input checks, so when offline the user sees only the network
			// message and nothing is queued.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ToastUtil.show(this, getResources().getString(R.string.network_unavailable));
				return;
			}
			if(checkLoginInput()) {
				// Existing user info and contact map are reused when the agent has them, so a
				// phone or email stored earlier stays next to the new entry; fresh objects are
				// made only when these come back null.
				UserInfo info = agent.getUserInfo();
				if(null ==  info) {
		        	info = new UserInfo();
		        }
		        Map<String, String> contact = info.getContact();
		        if(null == contact) {
		        	contact = new HashMap<String, String>();
		        }
		        String phoneOrEmail = leavePhoneOrEmail.getText().toString().trim();
		        // The phone test runs first, so a string that passes isValidPhoneNum is stored
		        // under "phone" and never reaches the email test.
		        if(Util.isValidPhoneNum(phoneOrEmail)) {
		        	contact.put("phone", phoneOrEmail);
		        }else if(Util.isValidEmail(phoneOrEmail)){
		        	contact.put("email", phoneOrEmail);
		        } else {
		        	Toast.makeText(this, "无效的手机号或者邮箱", Toast.LENGTH_SHORT).show();
		        	// Invalid contact clears the field and returns before any reply is added to
		        	// the conversation.
		        	leavePhoneOrEmail.getEditableText().clear();
		        	leavePhoneOrEmail.requestFocus();
		        	return;
		        }
		        // The map is put back on the info object because a freshly created map is not yet
		        // attached to it.
		        info.setContact(contact);
		        agent.setUserInfo(info);
		        agent.updateUserInfo();
		        // Trimmed the same way as in checkLoginInput, so whitespace-only feedback never
		        // gets this far.
		        con.addUserReply(leaveFeedback.getText().toString().trim());
		        con.sync(new SyncListener() {

					@Override
					public void onReceiveDevReply(List<Reply> replyList) {
						
					}

					@Override
					public void onSendUserReply(List<Reply> replyList) {
						// The loop does not stop at the first "sent" reply, so finish() and the
						// success toast can run more than once if several replies report sent.
						for(int i = 0; i < replyList.size(); i++) {
							if(replyList.get(i).status.equals("sent")) {
								Toast.makeText(UserFeedbackActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
								finish();
							}else if(replyList.get(i).status.equals("not_sent")) {
								Toast.makeText(UserFeedbackActivity.this, "未发送成功", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}	
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false at the first empty field, checking feedback before contact and focusing the
	 * field at fault; input is trimmed first, so "   " counts as empty.
	 */
	private boolean checkLoginInput() {
		{
			if (TextUtils.isEmpty(leaveFeedback.getText().toString().trim())) {
				Toast.makeText(this, R.string.feedback_empty_error, Toast.LENGTH_SHORT).show();
				leaveFeedback.requestFocus();
				return false;
			}
			if (TextUtils.isEmpty(leavePhoneOrEmail.getText().toString().trim())) {
				Toast.makeText(this, R.string.phone_or_email_empty_error, Toast.LENGTH_SHORT).show();
				leavePhoneOrEmail.requestFocus();
				return false;
			}
			return true;
		}
	}
}
