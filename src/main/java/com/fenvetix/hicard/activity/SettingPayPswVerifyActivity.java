/*
 * Sends an SMS code to the phone number saved in preferences, then checks the code the user types
 * before moving on to SettingPayPasswordActivity. onCreate shows the masked number and calls
 * startSMS at once. startSMS starts a countdown on the request button and asks SMSManager for a
 * code, and VerifyPhone handles that reply. Every edit of the two watched fields runs
 * onTextChanged, which enables or greys out the request and verify buttons. Tapping verify sends
 * the typed code to SMSManager.requestCheckCode with this activity as the callback, so the
 * callback methods at the end handle the check result.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.activity.bean.BaseBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.SMSManager;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.utils.MyCountTimer;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.fenvetix.hicard.utils.StringUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.utils.VerifyUtils;
import com.umeng.message.PushAgent;

/**
 * 支付密码验证界面
 */
public class SettingPayPswVerifyActivity extends BaseGotoActivity implements View.OnClickListener, TextWatcher, RequestResultCallBack {
    private static final String TAG = "SettingPayPswVerifyActivity";
    
    private EditText verify_password_input;
    private Button verify_btn;
    private MyCountTimer timeCount;
    private TextView verify_phone_input;
    private Button request_verify_code;
    
    /**
     * Phone number read from preferences under the "phone" key. Both SMS requests and the next
     * screen use it.
     */
    private String mPhone;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setpaypassword_verify);
        PushAgent.getInstance(this).onAppStart();
        initTitle();
        verify_btn = (Button) findViewById(R.id.verify_btn);
        verify_btn.setOnClickListener(this);
        verify_btn.setClickable(false);
        
        verify_phone_input = (TextView) findViewById(R.id.verify_phone_input);
        // This is a TextView, so the listener fires when setText changes the label, not when the
        // user types.
        verify_phone_input.addTextChangedListener(this);

        
        verify_password_input = (EditText) findViewById(R.id.verify_password_input);
        verify_password_input.addTextChangedListener(this);
        
        request_verify_code = (Button) findViewById(R.id.request_verify_code);
        request_verify_code.setOnClickListener(this);

        mPhone = PreferenceUtil.getStringData(this, "phone");
        LogUtil.d(TAG,mPhone);
        
        // This setText runs onTextChanged through the listener attached above, so
        // request_verify_code and verify_btn must already be found, and both are assigned before
        // this point. timeCount is still null here, and onTextChanged checks for that.
        verify_phone_input.setText(
                "已向"+StringUtil.conversionPhoneForShare(mPhone) +
                 "发送短信验证码");

        // The code field starts empty; verify_btn becomes clickable through onTextChanged once
        // the user types the received code.
        verify_password_input.setText("");
        // The code field was just cleared, so the first branch applies and focus goes to the code
        // field.
        if(TextUtils.isEmpty(verify_password_input.getText().toString().trim())){
            verify_password_input.requestFocus();
        }else if(TextUtils.isEmpty(verify_phone_input.getText().toString().trim())){
        	verify_phone_input.requestFocus();
        }
       // The first code is requested without a tap, and the request button starts counting down.
       startSMS();
    }

    private void initTitle() {
        ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(this);
        TextView mTextTitle = (TextView) findViewById(R.id.textview_title);
        mTextTitle.setText("设置支付密码");
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.request_verify_code:
                startSMS();
                break;
            case R.id.verify_btn:
                if (checkLoginInput()) {
                    // The "2" matches the value passed in startSMS. The reply comes back to this
                    // activity's own requestSucceed, requestFailed and refreshFailed.
                    SMSManager.requestCheckCode(SettingPayPswVerifyActivity.this, mPhone, verify_password_input.getText()
                             .toString().trim(), "2", this);
                }
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Each call replaces timeCount with a new timer bound to request_verify_code and starts it
     * before the request goes out, so the button shows the countdown while the reply is pending.
     */
    private void startSMS() {
        if (checkPhoneValid()) {
            timeCount = new MyCountTimer(request_verify_code);
            timeCount.start();
            verify_password_input.requestFocus();
            SMSManager.requestRegisterVCode(SettingPayPswVerifyActivity.this, mPhone,"2", new VerifyPhone());
        }
    }
    
    /**
     * Checks the status label, not mPhone. onCreate fills the label with fixed text around the
     * number, so after onCreate the label is never empty.
     */
    public boolean checkPhoneValid(){
        boolean isRight = true;
        if (TextUtils.isEmpty(verify_phone_input.getText().toString().trim())) {
            ToastUtil.show(this, R.string.register_phone_empty_error);
            verify_phone_input.requestFocus();
            isRight = false;
        }
        return isRight;
    }

    
    private boolean checkLoginInput() {
        boolean isRegisterRight = true;
        
        if (VerifyUtils.isEmptyOrNull(verify_password_input.getText().toString())) {
            ToastUtil.show(this, R.string.register_password_empty_error);
            verify_password_input.requestFocus();
            isRegisterRight = false;
        }
        
        return isRegisterRight;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The request button is enabled only while the label has text and no countdown is running.
        // For example, a filled label with a running timer gives a greyed-out button. The verify
        // button needs text in both fields.
        if(this.checkPhoneVerify()){
            if (timeCount != null && timeCount.isStart()) {
                request_verify_code.setClickable(false);
                request_verify_code.setBackgroundResource(R.drawable.btn_default_unclick_style);
            }else{
                request_verify_code.setClickable(true);
                request_verify_code.setBackgroundResource(R.drawable.btn_default_click_style);
            }
        }else{
            request_verify_code.setClickable(false);
            request_verify_code.setBackgroundResource(R.drawable.btn_default_unclick_style);
        }
        if (checkTextVerify()) {
            verify_btn.setClickable(true);
            verify_btn.setBackgroundResource(R.drawable.btn_default_click_style);
        } else {
            verify_btn.setClickable(false);
            verify_btn.setBackgroundResource(R.drawable.btn_default_unclick_style);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    
    /**
     * Both values are trimmed, so a code made only of spaces keeps the verify button disabled.
     */
    public boolean checkTextVerify(){
        return (verify_phone_input.getText().toString().trim().length() > 0) && (verify_password_input.getText().toString().trim().length() > 0);
        
    }
    public boolean checkPhoneVerify(){
        return (verify_phone_input.getText().toString().trim().length() > 0);
    }

    
    /**
     * Callback for the code request started in startSMS. A success needs no action, because the
     * user only waits for the SMS.
     */
    class VerifyPhone implements RequestResultCallBack{
        
        @Override
        public void requestSucceed(Object result) {
        }

        /**
         * On failure the timer is refreshed first. Then the server's message is shown, or a
         * fallback text when the message is missing. Results that are not a BaseBean show nothing.
         */
        @Override
        public void requestFailed(Object result) {
            timeCount.refresh();
            if (result != null && result instanceof BaseBean) {
                BaseBean response = (BaseBean) result;
                if(response != null && response.getMsg().getMes() != null){
                    ToastUtil.show(SettingPayPswVerifyActivity.this, response.getMsg().getMes());
                }else{
                    ToastUtil.show(SettingPayPswVerifyActivity.this, "获取验证码失败");
                }
            }
        }

        @Override
        public void refreshFailed() {
            // Unlike this activity's own refreshFailed, a refresh failure on the code request does
            // not go to login. It only refreshes the timer.
            timeCount .refresh();
        }
        
    }

    @Override
    public void requestSucceed(Object result) {
		// The verified code and phone go to SettingPayPasswordActivity together with the caller's
		// isFromWhere extra. This activity is not finished, so Back returns here.
		Intent intent = new Intent(this,
                SettingPayPasswordActivity.class);
        intent.putExtra("isFromWhere",getIntent().getStringExtra("isFromWhere"));
        intent.putExtra("is_setting", true);
        intent.putExtra("mPhone", mPhone);

        intent.putExtra("mCode", verify_password_input.getText().toString().trim());
		startActivity (intent);
    }

    @Override
    public void requestFailed(Object result) {
    	// Same message handling as VerifyPhone, with a different fallback text and no change to
    	// the timer.
    	if (result != null && result instanceof BaseBean) {
            BaseBean response = (BaseBean) result;
            if(response != null && response.getMsg().getMes() != null){
                ToastUtil.show(this, response.getMsg().getMes());
            }else{
                ToastUtil.show(this, "设置失败！");
            }
        }
    }

    @Override
    public void refreshFailed() {
        // A refresh failure on the code check sends the user to the login screen.
        IntentManager.intentLoginActivity(this);
    }
    
    
}
