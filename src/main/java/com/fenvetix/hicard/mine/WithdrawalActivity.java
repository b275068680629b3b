/*
 * Collects bank withdrawal details, an SMS verification code and the payment password, then posts
 * them to the withdrawal URL. onCreate loads the stored user. If the user has a phone, it fills
 * and locks the phone field, and it caches the balance string in balanceMaster. The request-code
 * button starts a MyCountTimer and asks for a code, with RegisterVCode as a separate callback. The
 * confirm button checks the balance and then every field through checkInputValue before sending.
 * Replies to the withdrawal come back to this activity's own HandleRequestInterface methods;
 * timeCount is set on the request-code path and used by RegisterVCode.
 */
package com.fenvetix.hicard.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.MyCountTimer;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WithdrawalActivity extends FontActivity implements View.OnClickListener,HandleRequestInterface {
	private static final String TAG = "WithdrawalActivity";
	/**
	 * Form fields; money holds the amount the user types, not the account balance.
	 */
	private EditText open_bank,account,payeename,money,phone_input,verify_code,pay_password_input;
	/**
	 * Read only once, in onCreate. The confirm balance check and the amount limit both parse this
	 * same string, so neither sees balance changes made while the screen is open.
	 */
	private String balanceMaster;
	private LinearLayout open_bank_layout;
	private View split_line;
	/**
	 * A new timer is created for each accepted code request; RegisterVCode refreshes it when that
	 * request fails.
	 */
	private MyCountTimer timeCount;
	private Button request_verify_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal);
		UserManager userManager = UserManager.getInstance(this);
		// Called before getUser, so the phone check and balance below read the user after loading.
		userManager.loadUserInfo();
		UserBean user = userManager.getUser();
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);

		TextView mTextviewTitle = (TextView) findViewById(R.id.textview_title);
		mTextviewTitle.setText("余额转出");
		
		Button confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		
		request_verify_code = (Button) findViewById(R.id.request_verify_code);
		request_verify_code.setOnClickListener(this);
		
		open_bank = (EditText)findViewById(R.id.open_bank);
		account = (EditText)findViewById(R.id.account);
		payeename = (EditText)findViewById(R.id.payeename);
		money = (EditText)findViewById(R.id.money);
		phone_input = (EditText)findViewById(R.id.phone_input);
		// An empty phone leaves the field editable and focused. Otherwise the field is filled and
		// disabled, so codes are requested for the account's own phone.
		if(TextUtils.isEmpty(user.getPhone())){
			phone_input.requestFocus();
		}else {
			phone_input.setText(user.getPhone());
			phone_input.setEnabled(false);
			phone_input.setFocusable(false);
		}
		
		verify_code = (EditText)findViewById(R.id.verify_code);
		pay_password_input = (EditText)findViewById(R.id.pay_password_input);
		
		TextView balance = (TextView)findViewById(R.id.balance);
		TextView withdrawa_card = (TextView)findViewById(R.id.withdrawa_card);
		withdrawa_card.setText("银行卡");
		balanceMaster = UserManager.getInstance(this).getUser()
				.getBalance_master();
		balance.setText(balanceMaster);
		open_bank_layout = (LinearLayout)findViewById(R.id.open_bank_layout);
		split_line = (View)findViewById(R.id.split_line);
		// Forces the bank row and its divider visible, matching the fixed bank-card label set
		// above and the type "1" sent on confirm.
		open_bank_layout.setVisibility(View.VISIBLE);
		split_line.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.confirm_btn:
			// The balance must be above zero before any field is checked; "0.00" parses to 0 and
			// shows the no-balance toast without validating input.
			if (Double.parseDouble(balanceMaster) > 0) {
				if (checkInputValue()) {
					ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
					requestParams.add(new BasicNameValuePair(
							"user_id", UserManager.getInstance(this).getUser()
									.getId() + ""));
					requestParams.add(new BasicNameValuePair(
							"type", "1"));
					requestParams.add(new BasicNameValuePair(
							"open_bank", open_bank.getText().toString().trim()));
					requestParams.add(new BasicNameValuePair(
							"account", account.getText().toString().trim()));
					requestParams.add(new BasicNameValuePair(
							"real_name", payeename.getText().toString().trim()));
					requestParams.add(new BasicNameValuePair(
							"money", money.getText().toString().trim()));
					requestParams.add(new BasicNameValuePair(
							"password", pay_password_input.getText().toString().trim()));
					requestParams.add(new BasicNameValuePair(
							"phone", phone_input.getText().toString().trim()));
					requestParams.add(new BasicNameValuePair(
							"code", verify_code.getText().toString().trim()));
					// The reply goes to this activity's handleRequestResult; unlike the code
					// request, no boolean flag is passed here.
					BaseHttpTask registerHttpTask = new BaseHttpTask(this,
							HttpAPI.getWithdrawalUrl(), requestParams,
							WithdrawalActivity.this);
					registerHttpTask.execute();
				}
			}else {
				ToastUtil.show(this, "您还没有余额");
			}
			break;
		case R.id.request_verify_code:
			// The phone must be non-empty and pass isValidPhoneNum before the timer starts, so a
			// bad number neither sends a request nor starts a countdown.
			if (!Util.isEmptyOrNull(phone_input.getText().toString())) {
				if (Util.isValidPhoneNum(phone_input.getText().toString())) {
					// The countdown starts before the request is sent, and each accepted tap
					// replaces timeCount with a new timer.
					timeCount = new MyCountTimer(request_verify_code);
					timeCount.start();
					ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
					requestParams.add(new BasicNameValuePair(
							"phone", phone_input.getText().toString().trim()));
					requestParams.add(new BasicNameValuePair(
							"type", "2"));
					BaseHttpTask requestVerifyCodeHttpTask = new BaseHttpTask(this,
							HttpAPI.getRegisterVCodeUrl(), requestParams,
							new RegisterVCode(), false);
					requestVerifyCodeHttpTask.execute();
				} else {
					Toast.makeText(WithdrawalActivity.this, R.string.register_phone_wrong_error,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(WithdrawalActivity.this, R.string.register_phone_empty_error,
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first problem, showing one toast and
	 * focusing that field. It returns true only when every check passes. E.g. with the bank filled
	 * and the account empty, only the account error appears and no later check runs.
	 */
	private boolean checkInputValue(){
		boolean isValid = false;
		
		if (Util.isEmptyOrNull(open_bank.getText().toString())) {
			Toast.makeText(WithdrawalActivity.this, R.string.open_bank_empty_error,
					Toast.LENGTH_SHORT).show();
			open_bank.requestFocus();
		} else if (Util.isEmptyOrNull(account.getText().toString())) {
			Toast.makeText(WithdrawalActivity.this, R.string.account_empty_error,
					Toast.LENGTH_SHORT).show();
			account.requestFocus();
		} else if (Util.isEmptyOrNull(payeename.getText().toString())) {
			Toast.makeText(WithdrawalActivity.this, R.string.payeename_empty_error,
					Toast.LENGTH_SHORT).show();
			payeename.requestFocus();
		} else if (Util.isEmptyOrNull(money.getText().toString())) {
			Toast.makeText(WithdrawalActivity.this, R.string.money_empty_error,
					Toast.LENGTH_SHORT).show();
			money.requestFocus();
		} else if (!isNumber(money.getText().toString())) {
			Toast.makeText(WithdrawalActivity.this, "请输入正确的金额",
					Toast.LENGTH_SHORT).show();
			money.requestFocus();
		} else if (Double.parseDouble(money.getText().toString()) > Double.parseDouble(balanceMaster)) {
			Toast.makeText(WithdrawalActivity.this, R.string.money_max_limit_error,
					Toast.LENGTH_SHORT).show();
			money.requestFocus();
		} else if (Util.isEmptyOrNull(phone_input.getText().toString())) {
			Toast.makeText(WithdrawalActivity.this, R.string.register_phone_empty_error,
					Toast.LENGTH_SHORT).show();
			phone_input.requestFocus();
		} else if (Util.isEmptyOrNull(verify_code.getText().toString())) {
			Toast.makeText(WithdrawalActivity.this, R.string.register_verify_code_empty_error,
					Toast.LENGTH_SHORT).show();
			verify_code.requestFocus();
		} else if (Util.isEmptyOrNull(pay_password_input.getText().toString())) {
			Toast.makeText(WithdrawalActivity.this, R.string.pay_psw_empty_error,
					Toast.LENGTH_SHORT).show();
			pay_password_input.requestFocus();
		}else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Returns true for any text that Double.parseDouble accepts, such as "12.5" or "1e2", and
	 * false when it throws NumberFormatException.
	 */
	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Clears the stored user and opens LoginActivity without finishing this activity, which stays
	 * below login in the back stack.
	 */
	@Override
	public void refreshFailed() {
		UserManager.getInstance(this).deleteUserInfo();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void handleRequestResult(String result) {
		BaseResponse response = GsonUtil.jsonToBean(result,
				BaseResponse.class);
		// Success toasts and closes the screen. Failure shows the server message if present, or
		// else the generic failure string; the screen stays open with the entered values.
		if (response != null && response.isSuccess()) {
			Toast.makeText(
					WithdrawalActivity.this,
					R.string.withdrawal_succeed,
					Toast.LENGTH_SHORT).show();
			finish();
		} else if(response != null &&response.getMsg().getMes() != null){
			Toast.makeText(WithdrawalActivity.this, response.getMsg().getMes(),
					Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(
					WithdrawalActivity.this,
					R.string.withdrawal_failed,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void handleNetworkUnavailable() {
		Toast.makeText(WithdrawalActivity.this,
				R.string.network_unavailable,
				Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Handles only the verification-code request. Success moves focus to the code field. Both
	 * failure callbacks refresh the countdown started in onClick, and timeCount is always set
	 * before this handler's request is sent.
	 */
	private class RegisterVCode implements HandleRequestInterface {

		@Override
		public void handleRequestResult(String result) {
			BaseResponse response = GsonUtil.jsonToBean(result,
					BaseResponse.class);
			// An unsuccessful reply does nothing, so the countdown keeps running.
			if (response != null && response.isSuccess()) {
				verify_code.requestFocus();
			}
		}

		@Override
		public void refreshFailed() {
			timeCount.refresh();
		}

		@Override
		public void handleNetworkUnavailable() {
			timeCount.refresh();
			Toast.makeText(WithdrawalActivity.this,
					getResources().getString(R.string.network_unavailable),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	

}
