/*
 * Sets or resets the six-digit pay password in two passes of this same activity. The first
 * instance hides the confirm button. When the grid is full it launches a second instance for
 * result, passing the first entry in PAY_PASS along with the phone, the code and the mode flags.
 * The second instance compares the entries: on a match it calls UserManager to add or reset the
 * password, and on a mismatch it returns RESULT_SET_CODE so the first instance clears its grid.
 * After a successful request, user info is refreshed with mHandler, and message 100 shows a toast
 * and opens a screen chosen by isFromWhere.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.activity.bean.BaseBean;
import com.fenvetix.hicard.activity.pay.PayMethodSelectActivity;
import com.fenvetix.hicard.activity.pay.RechargeActivity;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.utils.VerifyUtils;

/**
 * 设置支付密码 重置支付密码
 */
public class SettingPayPasswordActivity extends BaseGotoActivity implements
		View.OnClickListener, RequestResultCallBack {
	// 接口传值使用常量
	public static final String IS_FROM_WHERE = "isFromWhere";// 0：支付界面 ；1：快速充值；2：设置里边的重置支付密码
	                                                         // 需要重置密码用到的数据
	public static final String IS_SETTING = "is_setting";// 是否是设置
	public static final String PAY_PASS = "pay_pass";
	public static final String MPHONE = "mPhone";
	public static final String MCODE = "mCode";
	public static final int REQUEST_SET_CODE = 10000;
	public static final int RESULT_SET_CODE = 10001;
	public static final int CANCEL_SET_CODE = 10002;

	private static final String TAG = "SettingPayPasswordActivity";
	private TextView titleTextView;
	/**
	 * True means first-time setup (add request), false means reset (reset request); reset callers
	 * such as ResetPayPswVerifyActivity omit the extra, so the default false applies.
	 */
	private boolean isSetting;
	/**
	 * The first entry, present only in the second instance, where set_again is true.
	 */
	private String paypass;
	// 是否再次输入密码
	private boolean set_again;

	private GridPasswordView pay_password_input;
	private Button confirm_btn;
	private TextView input_pay_password_hint;

	// 手机号和验证码
	private String mPhone;
	private String mCode;
	private String isFromWhere;// 0：支付界面 ；1：快速充值；2：设置里边的重置支付密码
    
	/**
	 * Handed to updateUserInfoFromServer in requestSucceed; only message what 100 is handled.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if(isSetting){
					ToastUtil.show(SettingPayPasswordActivity.this, "设置成功");
				}else{
					ToastUtil.show(SettingPayPasswordActivity.this, "重置成功");
				}
				Intent intent=null;
				// The screen opened is chosen by isFromWhere: "0" payment method selection, "1"
				// recharge, "2" user info. Any other value opens nothing.
				switch (isFromWhere) {
				case "0":
					intent=new Intent(SettingPayPasswordActivity.this,PayMethodSelectActivity.class);
					break;
					
				case "1":
					intent=new Intent(SettingPayPasswordActivity.this,RechargeActivity.class);
					break;
					
				case "2":
					intent=new Intent(SettingPayPasswordActivity.this,UserInfoActivity.class);
					break;

				default:
					break;
				}
				if (intent != null) {
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
		
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pay_password);

		isFromWhere = getIntent().getStringExtra(IS_FROM_WHERE);
		// Every value read here is forwarded unchanged into the second instance by onMaxLength, so
		// both passes share the same mode, phone and code.
		isSetting = getIntent().getBooleanExtra(IS_SETTING, false);
		set_again = getIntent().getBooleanExtra("set_again", false);
		paypass = getIntent().getStringExtra(PAY_PASS);
		mPhone = getIntent().getStringExtra(MPHONE);
		mCode = getIntent().getStringExtra(MCODE);
		input_pay_password_hint = (TextView) findViewById(R.id.input_pay_password_hint);
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.textview_title);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		pay_password_input = (GridPasswordView) findViewById(R.id.pay_password_input);
		pay_password_input
				.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

					@Override
					public void onMaxLength(String psw) {
						// Only the first pass advances; in the second pass a full grid just waits
						// for confirm. For example, typing 123456 starts the second instance with
						// PAY_PASS "123456".
						if (!set_again) {
							Intent intent = new Intent(
									SettingPayPasswordActivity.this,
									SettingPayPasswordActivity.class);
							intent.putExtra(IS_FROM_WHERE, isFromWhere);
							intent.putExtra(IS_SETTING, isSetting);
							intent.putExtra("set_again", true);
							intent.putExtra(MPHONE, mPhone);
							intent.putExtra(MCODE, mCode);
							intent.putExtra(PAY_PASS,
									pay_password_input.getPassWord());
							startActivityForResult(intent, REQUEST_SET_CODE);
						}
					}

					@Override
					public void onChanged(String psw) {
						// The confirm button looks active only at exactly six digits. Only its
						// background changes, so it can still be tapped at other lengths, and
						// checkInputValue then rejects the entry.
						if (psw.length() == 6) {
							confirm_btn
									.setBackgroundResource(R.drawable.btn_default_click_style);
						} else {
							confirm_btn
									.setBackgroundResource(R.drawable.btn_default_unclick_style);
						}
					}
				});
		initData();
	}

	@Override
	public void initData() {
		if (isSetting)
			titleTextView.setText("设置支付密码");
		else
			titleTextView.setText("重置支付密码");
		if (set_again) {
			confirm_btn.setVisibility(View.VISIBLE);
			if (isSetting)
				input_pay_password_hint.setText("请再次输入嗨卡支付密码");
			else
				input_pay_password_hint.setText("请再次输入新的嗨卡支付密码");
		} else {
			confirm_btn.setVisibility(View.GONE);
			if (isSetting)
				input_pay_password_hint.setText("请设置嗨卡支付密码，用于支付验证");
			else
				input_pay_password_hint.setText("请输入新的嗨卡支付密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.confirm_btn:
			if (checkInputValue()) {
				// Compares with the first entry. For example, 123456 then 123456 sends the
				// request, while 123456 then 654321 takes the mismatch branch below.
				if (paypass.equals(pay_password_input.getPassWord())) {
					if (isSetting) {
						UserManager.requestAddPayPass(
								SettingPayPasswordActivity.this, mPhone,
								mCode, pay_password_input.getPassWord(),
								SettingPayPasswordActivity.this);
					} else {
						UserManager.requestResetPayPass(
								SettingPayPasswordActivity.this, mPhone,
								mCode, pay_password_input.getPassWord(),
								SettingPayPasswordActivity.this);
					}
				} else {
					// Returning RESULT_SET_CODE lets the first instance clear its grid in
					// onActivityResult, so the user types both entries again.
					ToastUtil.show(this, R.string.change_password_wrong_error);
					setResult(RESULT_SET_CODE);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	private boolean checkInputValue() {
		// An empty entry is rejected first, then VerifyUtils.isValidPayPassword checks the format;
		// each failure shows its own toast and refocuses the grid.
		if (TextUtils.isEmpty(pay_password_input.getPassWord().trim())) {
			ToastUtil.show(this, R.string.pay_psw_empty_error);
			pay_password_input.requestFocus();
			return false;
		} else if (!VerifyUtils.isValidPayPassword(pay_password_input
				.getPassWord().trim())) {
			ToastUtil.show(this, R.string.pay_psw_format_error);
			pay_password_input.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a mismatch result clears the first entry. Backing out of the second screen leaves
		// the first screen's digits in place.
		if (requestCode == REQUEST_SET_CODE) {
			if (resultCode == RESULT_SET_CODE) {
				pay_password_input.clearPassword();
			}
		}
	}

	@Override
	public void requestSucceed(Object result) {
		// Success is reported only after the user info refresh, which receives mHandler; the toast
		// and the navigation happen in handleMessage.
		UserManager.getInstance(SettingPayPasswordActivity.this)
				.updateUserInfoFromServer(SettingPayPasswordActivity.this,
						mHandler);

	}

	@Override
	public void requestFailed(Object result) {
		if (result != null && result instanceof BaseBean) {
			BaseBean response = (BaseBean) result;
			if (response != null && response.getMsg().getMes() != null) {
				ToastUtil.show(SettingPayPasswordActivity.this, response
						.getMsg().getMes());
			} else {
				ToastUtil.show(SettingPayPasswordActivity.this, "设置失败");
			}
		}
	}

	@Override
	public void refreshFailed() {
		// A session refresh failure sends the user to the login screen.
		IntentManager.intentLoginActivity(this);
	}

}
