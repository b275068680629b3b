/*
 * Compound view for entering a phone number and SMS code and requesting that code from the server.
 * The constructor inflates verify_phone, enables the request button only while the trimmed phone
 * text has 11 characters, and reports Valid or Invalid to an optional TextChangeCallBack on every
 * edit. A click validates the number, starts a MyCountTimer on the button and posts phone and
 * vcode_type through BaseHttpTask, with this view as the result handler. Failure callbacks refresh
 * that timer; callers set type and callback first, then read the getters.
 */
package com.fenvetix.hicard.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.MyCountTimer;
import com.fenvetix.hicard.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerifyPhoneView extends LinearLayout implements
        HandleRequestInterface {
    /**
     * 支付密码验证码类型
     */
    public static final int PAY_PAS_VCODE=2;
    /**
     * 登录验证码类型
     */
    public static final int LOGIN_VCODE=3;
    public static enum TextChangeState {
        Valid, Invalid
    }
    
    /**
     * Kept for the toasts and the HTTP task, which need a Context outside the constructor.
     */
    private Context mContext;
    private EditText phone_input;
    private EditText verify_code;
    private Button request_verify_code;
    /**
     * Created afresh on each accepted click. The failure callbacks below use it, and the only
     * request made here starts after it is assigned.
     */
    private MyCountTimer timeCount;
    /**
     * Sent as the "type" parameter: 1 by default, or PAY_PAS_VCODE or LOGIN_VCODE through
     * setVCodeType.
     */
    private int vcode_type=1;

    /**
     * Receives Valid when the phone has 11 characters and the code has 6, and Invalid otherwise,
     * after every change to either field.
     */
    public interface TextChangeCallBack {
        public void onTextChangeListener(TextChangeState state);
    }

    private TextChangeCallBack mCallBack;

    public VerifyPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Inflated without a parent, so the layout's root params are dropped; they are set again
        // at the end, before addView.
        View view = LayoutInflater.from(context).inflate(
                R.layout.verify_phone, null);
        phone_input = (EditText) Util.findViewById(view, R.id.phone_input);
        verify_code = (EditText) Util.findViewById(view, R.id.verify_code);
        request_verify_code = (Button) Util.findViewById(view,
                R.id.request_verify_code);

        request_verify_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkPhoneValid shows a toast and returns false for an empty or malformed
                // number, so no countdown or request starts then.
                if (checkPhoneValid()) {
                	timeCount = new MyCountTimer(request_verify_code);
                    timeCount.start();
                    verify_code.requestFocus();
                    ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
                    requestParams.add(new BasicNameValuePair("phone", phone_input.getText().toString().trim()));
                    // Values other than 1, 2 or 3 send no type parameter at all.
                    switch (vcode_type) {
                    case 1:
                        requestParams.add(new BasicNameValuePair("type","1"));
						break;
                    case PAY_PAS_VCODE: //2
                        requestParams.add(new BasicNameValuePair("type","2"));
						break;
                    case LOGIN_VCODE:  //3
                        requestParams.add(new BasicNameValuePair("type","3"));
						break;
                    default:
						break;
					}
                    // This view is passed as the handler, so the outcome arrives in
                    // handleRequestResult, handleNetworkUnavailable or refreshFailed below.
                    BaseHttpTask requestVerifyCodeHttpTask = new BaseHttpTask(mContext, HttpAPI
                            .getRegisterVCodeUrl(), requestParams, VerifyPhoneView.this, false);
                    requestVerifyCodeHttpTask.execute();
                }
            }
        });
        
        // setOnClickListener makes a view clickable, so this call must come after it for the
        // button to start disabled until 11 characters are typed.
        request_verify_code.setClickable(false);
        phone_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Checks length only; the full pattern check happens on click. The background
                // changes together with the clickable state.
                if (phone_input.getText().toString().trim().length() == 11) {
                    request_verify_code.setClickable(true);
                    request_verify_code.setBackgroundResource(R.drawable.mm_purple_btn);
                } else {
                    request_verify_code.setClickable(false);
                    request_verify_code.setBackgroundResource(R.drawable.duihuan_normal);
                }
                // Both watchers report the same combined state, so the callback always sees the
                // latest result whichever field changed.
                if (mCallBack != null){
                    if(isVerifyNumber()){
                        mCallBack.onTextChangeListener(TextChangeState.Valid);
                    }else {
                        mCallBack.onTextChangeListener(TextChangeState.Invalid);
                    }
                }
                    
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (mCallBack != null){
                    if(isVerifyNumber()){
                        mCallBack.onTextChangeListener(TextChangeState.Valid);
                    }else {
                        mCallBack.onTextChangeListener(TextChangeState.Invalid);
                    }
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        
        // Restores full width and wrapped height, which the parentless inflate dropped.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(view);
    }
    

    public VerifyPhoneView(Context context, AttributeSet attrs){
    	this(context,attrs,0);
    }
    
	public VerifyPhoneView(Context context) {
		this(context,null);
	}
    

    public void setTextChangeCallBack(TextChangeCallBack callBack) {
        mCallBack = callBack;
    }
    
    /**
     * Must be called before the user clicks, since the type is read only when the request is
     * built.
     */
    public void setVCodeType(int type) {
        this.vcode_type=type;
    }
    
    /**
     * 如果数据存在，则填号码然后设置不可编辑 ，不存在则直接输入
     * @param phoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        // Filling the field fires the phone watcher, so an 11-character number also enables the
        // request button. The field is then locked against editing and focus.
        if (TextUtils.isEmpty(phoneNumber)) {
            phone_input.requestFocus();
        } else {
            phone_input.setText(phoneNumber);
            phone_input.setEnabled(false);
            phone_input.setFocusable(false);
        }

    }

    public String getPhoneNumber() {
        return phone_input.getText().toString().trim();
    }

    public String getVerifyCode() {
        return verify_code.getText().toString().trim();
    }

    /**
     * An empty input and a number failing Util.isValidPhoneNum each show their own toast. The bad
     * number is cleared, which through the watcher disables the button again.
     */
    public boolean checkPhoneValid() {
        boolean ok = false;
        if (TextUtils.isEmpty(phone_input.getText().toString().trim())) {
            ToastUtil.show(mContext,
                    R.string.register_phone_empty_error);
            phone_input.requestFocus();
        } else if (!Util.isValidPhoneNum(phone_input.getText().toString()
                .trim())) {
            ToastUtil.show(mContext,
                    R.string.register_phone_wrong_error);
            phone_input.setText("");
            phone_input.requestFocus();
        } else {
            ok = true;
        }
        return ok;
    }

    /**
     * Only checks that the code is non-empty; the six-character rule lives in isVerifyNumber.
     */
    public boolean checkPhoneAndCodeValid() {
        boolean ok = false;
        if (checkPhoneValid()) {
            if (TextUtils.isEmpty(verify_code.getText().toString().trim())) {
                ToastUtil.show(mContext,
                        R.string.register_verify_code_empty_error);
                verify_code.requestFocus();
            } else {
                ok = true;
            }
        }
        return ok;
    }
    
    /**
     * Used by both watchers. It checks lengths only, not whether the characters are digits.
     */
    public boolean isVerifyNumber(){
        if (phone_input.getText().toString().trim().length() == 11 
                && verify_code.getText().toString().trim().length() == 6) {
            return true;
        }
        return false;
    }

    @Override
    public void handleRequestResult(String result) {
        // A response that fails to parse or reports failure refreshes the timer and shows the
        // server message, or a default failure text when there is none. A success leaves the
        // countdown running.
        BaseResponse response = GsonUtil.jsonToBean(result,
                BaseResponse.class);
        if (response == null || !response.isSuccess()) {
        	timeCount.refresh();
        	
            if(response != null && response.getMsg().getMes() != null) {
                ToastUtil.show(mContext,
                        response.getMsg().getMes());
            } else {
                ToastUtil.show(mContext, "获取验证码失败");
            }
        }
    }

    @Override
    public void handleNetworkUnavailable() {
    	// Refreshes the timer before showing the network error, as on a failed response.
    	timeCount.refresh();
        ToastUtil.show(mContext, getResources().getString(R.string.network_unavailable));
    }
    
    @Override
    public void refreshFailed() {
    	// Refreshes the timer without any toast.
    	timeCount.refresh();
    }
    
}
