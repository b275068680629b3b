/*
 * Lets the user reset either the login password or the payment password with an SMS code, choosing
 * the mode from the ISFROMLOGIN intent extra. onCreate loads the saved user and picks the code
 * type and password input rules for the mode. It also wires two listeners that enable the confirm
 * button only when the phone view is valid and the password has at least 6 characters. A confirm
 * click re-validates through checkInputValue and posts phone, code and password to one of two
 * endpoints; the pay mode also sends the user id. The result comes back through the
 * HandleRequestInterface methods.
 */
package com.fenvetix.hicard.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.MyCountTimer;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.util.VerifyPhoneView;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 找回密码
 *
 */
public class FindPasswordActivity extends FontActivity implements
        View.OnClickListener, HandleRequestInterface {

    private static final String TAG = "FindPasswordActivity";

    /**
     * Intent extra key. True selects the login-password reset, and false or a missing extra
     * selects the payment-password reset.
     */
    public static final String ISFROMLOGIN = "isfromlogin";
    private EditText passwordInputText;
    private Button confirm_btn;
    private VerifyPhoneView verifyPhoneView;
    private MyCountTimer timeCount;
    private boolean isFromLogin = false; // 是否是从登陆页面跳转过来得
    /**
     * Loaded in onCreate. In pay mode it supplies the phone number and the id sent with the
     * request.
     */
    private UserBean user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        PushAgent.getInstance(this).onAppStart();
        UserManager userManager = UserManager.getInstance(this);
        // User info must be loaded before getUser, because pay mode reads the phone and id from
        // it.
        userManager.loadUserInfo();
        user = userManager.getUser();
        ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(this);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        // Starts disabled. Only the two listeners below can enable it, after input changes.
        confirm_btn.setClickable(false);

        TextView textViewTitle = (TextView) findViewById(R.id.textview_title);
        textViewTitle.setText(R.string.find_password);

        verifyPhoneView = (VerifyPhoneView) findViewById(R.id.verify_phone_view);

        verifyPhoneView
                .setTextChangeCallBack(new VerifyPhoneView.TextChangeCallBack() {

                    @Override
                    public void onTextChangeListener(
                            VerifyPhoneView.TextChangeState state) {
                        // Mirrors the password watcher below, so editing either field re-evaluates
                        // the button against both conditions.
                        if (state == VerifyPhoneView.TextChangeState.Valid
                                && checkTextVerify()) {
                            confirm_btn.setClickable(true);
                            confirm_btn
                                    .setBackgroundResource(R.drawable.mm_purple_btn);
                        } else {
                            confirm_btn.setClickable(false);
                            confirm_btn
                                    .setBackgroundResource(R.drawable.duihuan_normal);

                        }
                    }
                });
        passwordInputText = (EditText) findViewById(R.id.password_input);
        passwordInputText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the phone view's current state directly, since no state is delivered with
                // a password edit.
                if (verifyPhoneView.isVerifyNumber() && checkTextVerify()) {
                    confirm_btn.setClickable(true);
                    confirm_btn.setBackgroundResource(R.drawable.mm_purple_btn);
                } else {
                    confirm_btn.setClickable(false);
                    confirm_btn.setBackgroundResource(R.drawable.duihuan_normal);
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

        // Mode is read after the listeners are attached. It decides the input type, length cap,
        // code type and endpoint.
        isFromLogin = getIntent().getBooleanExtra(ISFROMLOGIN, false);
        if (isFromLogin) {
            passwordInputText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 设置为登录密码格式
            passwordInputText.setHint(R.string.new_password);
            passwordInputText.setTypeface(HiCardApplication.TEXT_TYPE);
            // Code type 3 here and 2 in pay mode tell the phone view which kind of verification
            // code to request.
            verifyPhoneView.setVCodeType(3); // 找回登录密码的验证码类型
        } else {
            // Caps the payment password at 6 characters. Since checkTextVerify needs more than 5,
            // the button enables only at exactly 6 in this mode.
            passwordInputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            String phone = "";
            // Prefers the logged-in user's phone. Otherwise it falls back to the "phone"
            // preference, which defaults to an empty string.
            if (!TextUtils.isEmpty(user.getPhone())) {// 登录有手机
                phone = user.getPhone();
            } else { // 注册是跳过 没有手机号
                phone = PreferenceUtil.getStringData(this, "phone", "");
            }
            verifyPhoneView.setPhoneNumber(phone);
            verifyPhoneView.setVCodeType(2); // 找回支付密码的验证码类型
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.confirm_btn:
                // The button only checked length, so the format rules are applied here before any
                // request is built.
                if (checkInputValue()) {
                    ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
                    requestParams.add(new BasicNameValuePair("phone",
                            verifyPhoneView.getPhoneNumber()));
                    requestParams.add(new BasicNameValuePair("code",
                            verifyPhoneView.getVerifyCode()));
                    requestParams.add(new BasicNameValuePair("password",
                            passwordInputText.getText().toString().trim()));
                    BaseHttpTask findPwHttpTask = null;
                    // The login reset goes to getFindPwUrl without an id. The pay reset adds the
                    // user id as a string and goes to getResetPayPass.
                    if (isFromLogin) {
                        findPwHttpTask = new BaseHttpTask(this,
                                HttpAPI.getFindPwUrl(), requestParams, this);
                    } else {
                        requestParams.add(new BasicNameValuePair("id", user.getId() + ""));
                        findPwHttpTask = new BaseHttpTask(this,
                                HttpAPI.getResetPayPass(),
                                requestParams, this);
                    }
                    // This activity is passed to the task as its HandleRequestInterface, and the
                    // methods below handle the outcome.
                    findPwHttpTask.execute();
                }

                break;
        }
    }

    /**
     * Returns true only after phone and code, a non-empty password and the mode's format rule all
     * pass. Login mode uses isValidPassword and pay mode uses isValidPayPassword. Each failure
     * shows a toast, focuses the password field and returns false.
     */
    private boolean checkInputValue() {
        boolean isValid = false;
        if (verifyPhoneView.checkPhoneAndCodeValid()) {
            if (Util.isEmptyOrNull(passwordInputText.getText().toString()
                    .trim())) {
                Toast.makeText(this,
                        R.string.register_password_empty_error,
                        Toast.LENGTH_SHORT).show();
                passwordInputText.requestFocus();
            } else {
                if (isFromLogin) {
                    if (!Util.isValidPassword(passwordInputText.getText()
                            .toString().trim())) {
                        Toast.makeText(this,
                                R.string.register_password_format_error,
                                Toast.LENGTH_SHORT).show();
                        passwordInputText.requestFocus();
                        return isValid;
                    }
                } else {
                    if (!Util.isValidPayPassword(passwordInputText
                            .getText().toString().trim())) {
                        Toast.makeText(this,
                                R.string.pay_psw_format_error,
                                Toast.LENGTH_SHORT).show();
                        passwordInputText.requestFocus();
                        return isValid;
                    }
                }
                isValid = true;
            }
        }
        return isValid;
    }

    @Override
    public void handleRequestResult(String result) {
        BaseResponse response = GsonUtil.jsonToBean(result, BaseResponse.class);
        // A null parse result falls to the failure branch, as does a response that reports no
        // success.
        if (response != null && response.isSuccess()) {
            Toast.makeText(this, "密码找回成功！", Toast.LENGTH_LONG).show();

            // On success the screen closes, returning to whichever screen opened it.
            finish();
        } else {
            // Shows the server's message when one is given, otherwise a fixed failure text.
            if (response != null && response.getMsg().getMes() != null) {
                ToastUtil.show(this, response.getMsg().getMes());
            } else {
                ToastUtil.show(this, "密码找回失败！");
            }
        }
    }

    @Override
    public void handleNetworkUnavailable() {
        ToastUtil.show(this, getResources().getString(
                R.string.network_unavailable));

    }

    @Override
    public void refreshFailed() {
        // Clears stored user info and opens LoginActivity. This activity is not finished here.
        UserManager.getInstance(this).deleteUserInfo();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /*
     * 验证密码位数
     */
    public boolean checkTextVerify() {
        // Counts characters after trimming, so for example "12345 " counts as 5 and returns false.
        // Six or more returns true.
        int passwordTextVerify = passwordInputText.getText().toString().trim().length();

        boolean tag = false;
        /** 密码验证 */

        if (passwordTextVerify > 5) {
            tag = true;
        }

        return tag;
    }
}
