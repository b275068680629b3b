/*
 * Lets a signed-in user submit an invitation code and then sends them on according to the server's
 * reply. onCreate wires the back and verify buttons and keeps the "money" extra. A tap on verify
 * checks that the field is not blank, and VerifyInvitationCode posts the user id and code with
 * this activity as the callback. handleRequestResult parses the reply into ExchangeCouponBean. On
 * success it refreshes the user from the server and opens MainActivity or RechargeActivity
 * depending on user_state, then finishes; on failure it shows a hint dialog.
 */
package com.fenvetix.hicard.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.MainActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.ExchangeCouponBean;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.view.CustomDialog;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.activity.pay.RechargeActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerifyInvitationCode extends FontActivity implements View.OnClickListener,HandleRequestInterface {
	private static final String TAG = "VerifyInvitationCode";
	private Button verify_invitation_code;
	private EditText invitation_code_edit;
	/**
	 * Taken from the launching intent's "money" extra and only forwarded to RechargeActivity; it
	 * is null if the launcher did not set it.
	 */
	private String money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_invitationcode);
		
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		
		TextView mTextviewTitle = (TextView) findViewById(R.id.textview_title);
		mTextviewTitle.setText("输入邀请码");
		
		verify_invitation_code = (Button) findViewById(R.id.verify_invitation_code);
		verify_invitation_code.setOnClickListener(this);
		invitation_code_edit = (EditText) findViewById(R.id.invitation_code_edit);

		money  = getIntent().getStringExtra("money");
	}
	
	//验证邀请码是否有效
	private void VerifyInvitationCode(){
		String  invitationCode = invitation_code_edit.getText().toString().trim();
		// Repeats the blank check from onClick, so a direct call also never sends an empty code.
		if(!TextUtils.isEmpty(invitationCode)){
			ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			requestParams.add(new BasicNameValuePair(
					"user_id", UserManager.getInstance(this).getUser().getId() + ""));
			requestParams.add(new BasicNameValuePair(
					"code", invitationCode));
			// This activity is both the context and the handler, so the reply arrives in
			// handleRequestResult, refreshFailed or handleNetworkUnavailable below.
			BaseHttpTask brandsHttpTask = new BaseHttpTask(this, HttpAPI.getExchangeUrl(),
					requestParams, this, true);
			brandsHttpTask.execute();
		}else {
			ToastUtil.show(this, R.string.coupon_empty_hint);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.verify_invitation_code:
			// Trimming makes a code of only spaces count as empty: "  " shows the empty-code toast
			// and nothing is sent.
			if(!TextUtils.isEmpty(invitation_code_edit.getText().toString().trim())){
					//验证邀请码
					VerifyInvitationCode();
			}else {
				ToastUtil.show(this, R.string.register_invite_code_empty_error);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty, so in this case the screen stays open and shows no message.
	 */
	@Override
	public void refreshFailed() {
		// nothing
	}

	@Override
	public void handleRequestResult(String result) {
		// Cleared before the reply is parsed, so the user must retype the code after both success
		// and failure.
		invitation_code_edit.setText("");
		// This default stays in use when the reply cannot be parsed or carries no message text.
		String temp = "兑换失败！";
		ExchangeCouponBean response = GsonUtil.jsonToBean(result, ExchangeCouponBean.class);
		// Success needs a parsed reply, isSuccess, and non-empty data; a success flag with empty
		// data takes the failure branch and shows the dialog.
		if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.getData())){
			UserManager.getInstance(this).updateUserInfoFromServer(this, null);
			// With user_state 1 the toast uses the fixed card-opened string; with any other state
			// it shows the server's data text, e.g. state 0 with data "X" toasts "X".
			if(response.getUser_state() ==1){
				temp = getResources().getString(R.string.opencard_succeed);
			}else {
				temp = response.getData();
			}
			ToastUtil.show(this, temp);
			// The same state picks the next screen. State 1 goes back to MainActivity at index 0
			// with FLAG_ACTIVITY_CLEAR_TOP. Any other state opens RechargeActivity in recharge and
			// activation mode with the stored money.
			if(response.getUser_state() ==1){
				Intent intent = new Intent(VerifyInvitationCode.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("currentIndex", 0);
				startActivity(intent);
			}else {
					Intent intent = new Intent(this, RechargeActivity.class);
					intent.putExtra("isRecharge", true);
					intent.putExtra("money", money);
					intent.putExtra("isActive", true);
					intent.putExtra("isVerifyInvitationCode",true);
					startActivity(intent);	
			}
			// Runs on both success paths so that Back does not return to code entry.
			finish();
		 } else {
			// The server's message replaces the default only when the reply parsed and that
			// message text is non-null.
			if (null != response  && response.getMsg().getMes() != null) {
				temp = response.getMsg().getMes();
			}
			new CustomDialog(VerifyInvitationCode.this, temp, null, CustomDialog.DialogStyle.Hint).show();
		 }
	}

	/**
	 * Shows a toast only; the field keeps its text because handleRequestResult did not run.
	 */
	@Override
	public void handleNetworkUnavailable() {
		Toast.makeText(VerifyInvitationCode.this,
					getResources().getString(R.string.network_unavailable),
					Toast.LENGTH_SHORT).show();
	}
}
