/*
 * Lets the user pick a preset recharge amount and a payment channel, then asks PayManager to start
 * the recharge, with the outcome coming back to mHandler as message codes. onCreate labels the
 * amount buttons from a resource array and checks the first one. onResume shows the channel rows
 * and the recharge button according to the user's available_pay value each time the screen
 * returns. onClick keeps the two channel checkboxes exclusive, and the recharge button first
 * checks the pay password, then reads the amount and channel. The static flags payState and
 * isRecharge on PaySuccessActivity are reset in onCreate and set after a request.
 */
package com.fenvetix.hicard.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.SettingPayPswVerifyActivity;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.PayManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.AppUtils;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.view.CustomDialog;
import com.umeng.message.PushAgent;

/**
 * 充值
 */
public class RechargeActivity extends BaseGotoActivity implements View.OnClickListener {

    private static final String TAG = "RechargeActivity";

    private Button rechargeButton;

    private RadioGroup recharge_money_radio;

    /**
     * Channel codes are passed to requestRecharge as strings, so this one is sent as "2" and the
     * WeChat one as "4".
     */
    private static final int ALIPAY_METHOD = 2;

    private static final int WEIXIN_METHOD = 4;

    private CheckBox alipay_method;

    private CheckBox weixin_method;

    private RelativeLayout alipay_method_layout;

    private RelativeLayout weixin_method_layout;

    /**
     * The intent extra read in onCreate is overwritten on every recharge click by the text of the
     * checked amount button.
     */
    private String money;

    private PayManager payManager;

    /**
     * This keeps its last value between clicks, and it is only reassigned on the recharge path
     * just before the request is sent.
     */
    private int pay_method = ALIPAY_METHOD;

    /**
     * A Handler built with no looper argument binds to the thread that creates the activity.
     * Message codes not listed below are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            // 充值成功
            case 1:
                // The activity finishes after starting the success screen, so going back from that
                // screen does not return to this form.
                Intent intent = new Intent(RechargeActivity.this, PaySuccessActivity.class);
                intent.putExtra("title", "充值成功");
                startActivity(intent);
                finish();
                break;
            // 用户取消
            case 2:
                ToastUtil.show(RechargeActivity.this, "取消充值");
                break;
            // 充值失败
            case 3:
                ToastUtil.show(RechargeActivity.this, "充值失败");
                break;
            // 登录状态已失效,跳转登录
            case 6:
                IntentManager.intentLoginActivity(RechargeActivity.this);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Clears the shared static state on PaySuccessActivity before a new payment can begin from
        // this screen.
        PaySuccessActivity.payState = 0;
        payManager = PayManager.getInstance(this);
        PushAgent.getInstance(this).onAppStart();
        money = getIntent().getStringExtra("money");
        ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(this);
        rechargeButton = (Button) findViewById(R.id.recharge_btn);
        rechargeButton.setOnClickListener(this);
        alipay_method = (CheckBox) findViewById(R.id.alipay_method);
        weixin_method = (CheckBox) findViewById(R.id.weixin_method);
        alipay_method_layout = (RelativeLayout) findViewById(R.id.alipay_method_layout);
        alipay_method_layout.setOnClickListener(this);
        weixin_method_layout = (RelativeLayout) findViewById(R.id.weixin_method_layout);
        weixin_method_layout.setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.textview_title);
        TextView button_next = (TextView) findViewById(R.id.button_next);
        recharge_money_radio = (RadioGroup) findViewById(R.id.recharge_money_radio);
        LinearLayout recharge_money_radio_layout = (LinearLayout) findViewById(R.id.recharge_money_radio_layout);
        titleTextView.setText(R.string.recharge_text);
        recharge_money_radio_layout.setVisibility(View.VISIBLE);
        // The array is indexed by child position, so it needs at least as many entries as the
        // radio group has children, and every child must be a RadioButton. For example, an entry
        // of 50 gives the label "50元", which onClick later turns back into "50".
        int[] arr = getResources().getIntArray(R.array.money_value);
        for (int i = 0; i < recharge_money_radio.getChildCount(); i++) {
            RadioButton button = (RadioButton) recharge_money_radio.getChildAt(i);
            button.setTypeface(HiCardApplication.TEXT_TYPE);
            button.setText(arr[i] + "元");
        }
        ((RadioButton) recharge_money_radio.getChildAt(0)).setChecked(true);

        // Hides the next button on this screen, so its branch in onClick does nothing while it
        // stays hidden.
        button_next.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs in onResume rather than onCreate so that a change to the user's channels shows
        // up when the screen returns. Values other than 0 to 3 leave the views as they are. When
        // both channels are open, Alipay starts checked.
        switch (UserManager.getInstance(this).getUser().getAvailable_pay()) {
        // 两个都不开通
        case 0:
            // With no channel open, the recharge button is hidden too, so no request can be made
            // from this screen.
            alipay_method_layout.setVisibility(View.GONE);
            weixin_method_layout.setVisibility(View.GONE);
            rechargeButton.setVisibility(View.GONE);
            break;
        // 支付宝
        case 1:
            rechargeButton.setVisibility(View.VISIBLE);
            alipay_method_layout.setVisibility(View.VISIBLE);
            alipay_method.setChecked(true);
            weixin_method_layout.setVisibility(View.GONE);
            weixin_method.setChecked(false);
            break;
        // 微信
        case 2:
            rechargeButton.setVisibility(View.VISIBLE);
            alipay_method_layout.setVisibility(View.GONE);
            alipay_method.setChecked(false);
            weixin_method_layout.setVisibility(View.VISIBLE);
            weixin_method.setChecked(true);
            break;
        // 两种方式都开通
        case 3:
            rechargeButton.setVisibility(View.VISIBLE);
            alipay_method_layout.setVisibility(View.VISIBLE);
            alipay_method.setChecked(true);
            weixin_method_layout.setVisibility(View.VISIBLE);
            weixin_method.setChecked(false);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_back:

            finish();
            break;
        // Each row click sets both checkboxes, so exactly one channel is checked after any row
        // tap.
        case R.id.weixin_method_layout:
            alipay_method.setChecked(false);
            weixin_method.setChecked(true);
            break;
        case R.id.alipay_method_layout:
            alipay_method.setChecked(true);
            weixin_method.setChecked(false);
            break;
        case R.id.recharge_btn:
            // 如果没设置支付密码,则提示去设置
            if (UserManager.getInstance(this).getUser().getPay_pass_status().equals("0")) {
                // The dialog's callback only opens the password setup screen. The return below
                // stops this click, so the user has to press recharge again after setting a
                // password.
                new CustomDialog(this, "还没有支付密码,去设置？", new CustomDialog.OnCustomDialogListener() {

                    @Override
                    public void callBack(String message) {
                        Intent intent = new Intent(RechargeActivity.this, SettingPayPswVerifyActivity.class);
                        intent.putExtra("isFromWhere", "1");
                        startActivity(intent);
                    }
                }, CustomDialog.DialogStyle.HintCanCancel).show();
                return;
            }
            // One button is always checked, because onCreate checks the first one and the user
            // cannot clear a radio group. Stripping the unit turns a label such as "100元" into
            // "100".
            int radioButtonId = recharge_money_radio.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton) findViewById(radioButtonId);
            money = rb.getText().toString().replace("元", "");
            // A checked Alipay box wins. Otherwise WeChat is used, but only if its app package is
            // installed. If it is missing, a toast is shown and no request is sent.
            if (alipay_method.isChecked()) {
                pay_method = ALIPAY_METHOD;
            } else if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) {
                ToastUtil.show(this, "您还没有安装微信,无法使用微信支付");
                return;
            }else {
            	pay_method = WEIXIN_METHOD;
			}
            // Results come back through mHandler. isRecharge is set only on this path, after the
            // request call returns.
            payManager.requestRecharge(money, String.valueOf(pay_method), mHandler);
            PaySuccessActivity.isRecharge = true;
            break;
        case R.id.button_next:
            IntentManager.gotoHome(RechargeActivity.this);
            break;
        }
    }
}
