/*
 * Lets the user pick how to pay an order (account balance, WeChat or Alipay) and then starts that
 * payment. onCreate reads the order from the launching intent, whose extra keys differ when
 * isFromWeb is set. onResume reloads the stored balance, shows only the third-party rows the
 * user's available_pay code allows, and preselects a method when the balance is short. On the pay
 * button, onClick dispatches by payMethod() to a balance request, guarded by a password dialog, or
 * to a third-party request. Results come back through mHandler for third-party payments and
 * BalancePayHandler for balance payments, and PaySuccessActivity's static flags are set here
 * before that page opens.
 */
package com.fenvetix.hicard.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.CordovaWebViewTestActivity;
import com.fenvetix.hicard.activity.OneClickLoginActivity;
import com.fenvetix.hicard.activity.SettingPayPswVerifyActivity;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.activity.bean.BaseBean;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.PayManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.NumberFormatUtils;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.view.CustomDialog;
import com.umeng.message.PushAgent;

/**
 * 支付方式选择页面
 */
public class PayMethodSelectActivity extends BaseGotoActivity implements View.OnClickListener {
    /**
     * Clickable rows, one per method; onResume hides or shows the WeChat and Alipay rows according
     * to available_pay.
     */
    private LinearLayout balance_method_layout;
    private LinearLayout weixin_method_layout;
    private LinearLayout alipay_method_layout;
    /**
     * payMethod() reads these in the order balance, WeChat, Alipay, so the first checked box
     * decides the method.
     */
    private CheckBox payByBalance;
    private CheckBox payByWeixin;
    private CheckBox payByAlipay;

    private PayManager payManager;
    private static final String TAG = "PayMethodSelectActivity";
    /**
     * Also copied into HiCardApplication.order_number when paying, where PaySuccessActivity picks
     * it up.
     */
    private String tradeNo;//订单号
    private String name;
    private String brand_name;//商户名（品牌名）
    private String shop_name;//分店名
    /**
     * Amount due as a string; it is parsed for the zero check and the balance comparison, and is
     * sent with balance payments.
     */
    private String price;//应付款
    /**
     * Sent with WeChat and Alipay requests, and shown as the amount when the order comes from the
     * web.
     */
    private String money;//商品原价（美享基数）

    private TextView shopName;
    private TextView balance;//余额
    private Button payBtn;

    /**
     * Raw balance string from the stored user; a value that cannot be parsed counts as 0 in
     * isNeedReCharge.
     */
    private String balancePrice;//存储余额
    /**
     * Stays at the field default 0 on the web path; on the app path it is -1 when the extra is
     * missing. It is sent as a string, e.g. "-1".
     */
    private int coupon_id;
    
    /**
     * Kept as a field so BalancePayHandler can dismiss the password dialog whatever the outcome.
     */
    private CustomDialog dialog;

    /**
     * Passed to the WeChat and Alipay requests. Code 1 reports the pay result, opens the success
     * page and closes this screen; 2 and 3 only show a toast; 6 opens login; any other code is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Intent intent = null;
            switch (msg.what) {
                case 1:
                    // The result is set before finish() so the screen that launched this one
                    // receives RESULT_PAY_CODE.
                    setResult(CordovaWebViewTestActivity.RESULT_PAY_CODE);
                    intent = new Intent(PayMethodSelectActivity.this,PaySuccessActivity.class);
                    intent.putExtra("title", "支付成功");
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    ToastUtil.show(PayMethodSelectActivity.this, "取消支付");
                    break;
                case 3:
                    ToastUtil.show(PayMethodSelectActivity.this, "支付失败");
                    break;
                case 6:
                    IntentManager.intentLoginActivity(PayMethodSelectActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_method_select);
        payManager = PayManager.getInstance(this);
        PushAgent mPushAgent=PushAgent.getInstance(PayMethodSelectActivity.this);
        mPushAgent.onAppStart();
        initTitle();

        // Web launches carry "orderid", "name" and "money", and money fills both price and money;
        // brand and shop names stay null.
        if (getIntent().getBooleanExtra("isFromWeb", false)) {
            tradeNo = getIntent().getStringExtra("orderid");
            name = getIntent().getStringExtra("name");
            money = getIntent().getStringExtra("money");
            price = getIntent().getStringExtra("money");
        } else {
            tradeNo = getIntent().getStringExtra("tradeno");
            price = getIntent().getStringExtra("price");
            coupon_id = getIntent().getIntExtra("coupon_id", -1);
            brand_name = getIntent().getStringExtra("brandname");
            shop_name = getIntent().getStringExtra("shopname");
            money = getIntent().getStringExtra("money");
        }
        TextView priceTextView = (TextView) findViewById(R.id.price);
        payBtn = (Button) findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(this);

        balance_method_layout = (LinearLayout) findViewById(R.id.balance_method_layout);
        weixin_method_layout = (LinearLayout) findViewById(R.id.weixin_method_layout);
        alipay_method_layout = (LinearLayout) findViewById(R.id.alipay_method_layout);

        balance_method_layout.setOnClickListener(this);
        weixin_method_layout.setOnClickListener(this);
        alipay_method_layout.setOnClickListener(this);

        payByBalance = (CheckBox) findViewById(R.id.balance_method);
        payByWeixin = (CheckBox) findViewById(R.id.weixin_method);
        payByAlipay = (CheckBox) findViewById(R.id.alipay_method);
        shopName = (TextView) findViewById(R.id.shop_name);
        balance = (TextView) findViewById(R.id.balance);

        // The same isFromWeb test picks the display: on the web path it shows money and the plain
        // name, otherwise price and e.g. "Brand(Shop)".
        if (getIntent().getBooleanExtra("isFromWeb", false)) {
            priceTextView.setText("实付款:¥"+NumberFormatUtils.conversionDecimal(money));
            shopName.setText(name);
        } else {
            priceTextView.setText("实付款:¥"+NumberFormatUtils.conversionDecimal(price));
            shopName.setText(brand_name + "(" + shop_name + ")");
        }
        // Read here as well, but onResume reloads it before anything is displayed.
        balancePrice = UserManager.getInstance(this).getUser().getBalance();
    }

    private void initTitle() {
        ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(this);

        TextView textViewTitle = (TextView) findViewById(R.id.textview_title);
        textViewTitle.setText("支付收银台");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 余额相关
        balancePrice = UserManager.getInstance(this).getUser().getBalance();
        if (!TextUtils.isEmpty(balancePrice)) {
            balance.setText("余额:" + NumberFormatUtils.conversionDecimal(balancePrice) + "元");
        } else {
            balance.setText("余额:0.00元");
        }
        // With balance "50" and price "80", the balance box is unchecked and a third-party method
        // is preselected: Alipay for code 1, WeChat for 2 or 3. Code 0 re-checks balance, because
        // no other row is visible.
        if (isNeedReCharge()) {
            payByBalance.setChecked(false);
            switch (UserManager.getInstance(PayMethodSelectActivity.this).getUser().getAvailable_pay()) {
                case 0: // 不可用支付
                    alipay_method_layout.setVisibility(View.GONE);
                    weixin_method_layout.setVisibility(View.GONE);
                    payByBalance.setChecked(true);
                    break;
                case 1: // 支付宝支付
                    alipay_method_layout.setVisibility(View.VISIBLE);
                    payByAlipay.setChecked(true);
                    weixin_method_layout.setVisibility(View.GONE);
                    payByWeixin.setChecked(false);
                    break;
                case 2: // 微信支付
                    alipay_method_layout.setVisibility(View.GONE);
                    payByAlipay.setChecked(false);
                    weixin_method_layout.setVisibility(View.VISIBLE);
                    payByWeixin.setChecked(true);
                    break;
                case 3: // 支付宝、微信均可支付
                    alipay_method_layout.setVisibility(View.VISIBLE);
                    payByAlipay.setChecked(false);
                    weixin_method_layout.setVisibility(View.VISIBLE);
                    payByWeixin.setChecked(true);
                    break;
            }
        } else { // 账户余额已够支付
            // 可用支付
            switch (UserManager.getInstance(PayMethodSelectActivity.this).getUser().getAvailable_pay()) {
                case 0: // 不可用支付
                    alipay_method_layout.setVisibility(View.GONE);
                    weixin_method_layout.setVisibility(View.GONE);
                    break;
                case 1: // 支付宝支付
                    alipay_method_layout.setVisibility(View.VISIBLE);
                    weixin_method_layout.setVisibility(View.GONE);
                    break;
                case 2: // 微信支付
                    alipay_method_layout.setVisibility(View.GONE);
                    weixin_method_layout.setVisibility(View.VISIBLE);
                    break;
                case 3: // 支付宝、微信均可支付
                    alipay_method_layout.setVisibility(View.VISIBLE);
                    weixin_method_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            // 美享直接支付
            case R.id.balance_method_layout:
                payByBalance.setChecked(true);
                payByWeixin.setChecked(false);
                payByAlipay.setChecked(false);
                break;
            case R.id.weixin_method_layout:
                payByBalance.setChecked(false);
                payByWeixin.setChecked(true);
                payByAlipay.setChecked(false);
                break;
            case R.id.alipay_method_layout:
                payByBalance.setChecked(false);
                payByWeixin.setChecked(false);
                payByAlipay.setChecked(true);
                break;
            case R.id.pay_btn:
                // 先判断用户是否处于登录状态
                if (!UserManager.getInstance(PayMethodSelectActivity.this)
                        .getUser().isLogined()) {
                    // A logged-out user is sent to one-click login and nothing is requested.
                    Intent intent = new Intent(PayMethodSelectActivity.this,
                            OneClickLoginActivity.class);
                    startActivity(intent);
                } else {
                    // PaySuccessActivity uses this to fetch the bill detail and to decide, from an
                    // "a" prefix, whether to show the review and share area.
                    HiCardApplication.order_number = tradeNo;
                    // 应付金额为0时直接走余额支付
                    if (Double.parseDouble(price)==0) {
                        BalancePayHandler handler = new BalancePayHandler();
                        payManager.requestBalancePay(price, tradeNo,coupon_id+"", null, handler);
                        PaySuccessActivity.isRecharge = false;
                        break;
                    }
                    
                    // Stays true only on the recharge path, so isGotoPayMethod remains set and the
                    // success page's 完成 button simply finishes back to this screen.
                    boolean isNeedGotoRecharge = false;
                    // 用户选择的支付方式
                    switch (payMethod()) {
                        case 1: // 美享余额支付
                            // 判断余额是否够支付
                            if (isNeedReCharge()) {
                                // 余额不够，去充值
                                // 提示
                                ToastUtil.show(this, R.string.lack_of_balance);
                                isNeedGotoRecharge = true;
                                PaySuccessActivity.isGotoPayMethod = true;
                                Intent intent = new Intent(this,
                                        RechargeActivity.class);
                                startActivity(intent);
                            } else {
                                // A status of "0" opens a hint dialog that offers
                                // SettingPayPswVerifyActivity; any other status asks for the
                                // password.
                                if(UserManager.getInstance(this).getUser().getPay_pass_status().equals("0")){
                                    new CustomDialog(this, "还没有支付密码,去设置？",new CustomDialog.OnCustomDialogListener() {
										@Override
										public void callBack(String string) {
											Intent intent = new Intent(PayMethodSelectActivity.this,SettingPayPswVerifyActivity.class);
											intent.putExtra("isFromWhere","0");
											startActivity(intent);
										}
										
									}, CustomDialog.DialogStyle.HintCanCancel).show();
                                    
                                }else{
                                	// The dialog is given the price, and callBack receives the
                                	// typed text, which is passed as the password to
                                	// requestBalancePay.
                                	dialog = new CustomDialog(this, price,new CustomDialog.OnCustomDialogListener(){
										
										@Override
										public void callBack(String message) {
											payManager.requestBalancePay(price,
													tradeNo, coupon_id + "", message, new BalancePayHandler());
										}
									}, CustomDialog.DialogStyle.InputPassword);
									dialog.show();
                                }
                            }
                            break;
                        case 2: // 微信支付
                            // Third-party requests send money rather than price and report back
                            // through mHandler.
                            payManager.requestWXPay(money, tradeNo, coupon_id + "", mHandler);
                            break;
                        case 3: // 支付宝支付
                            payManager.requestAlipay(money, tradeNo, coupon_id + "", false,mHandler);
                            break;
                    }

                    // Any path other than recharge clears the flag, so the success page's 完成
                    // button runs its normal navigation.
                    if (!isNeedGotoRecharge) {
                        PaySuccessActivity.isGotoPayMethod = false;
                    }
                    // Cleared so the success page is titled as a payment result rather than a
                    // recharge result.
                    PaySuccessActivity.isRecharge = false;
                }
        }
    }

    /**
     * 用户选择的支付方式：1 余额，2 微信，3 支付宝，未选择为 -1
     */
    private int payMethod() {
        // Returns -1 when nothing is checked; no case matches -1 in onClick, so no request is
        // made.
        return payByBalance.isChecked() ? 1
                : payByWeixin.isChecked() ? 2
                : payByAlipay.isChecked() ? 3 : -1;
    }

    /**
     * 判断是否需要重新充值判断
     */
    private boolean isNeedReCharge() {
        // A parse failure leaves the value at 0.0. With a null balance and price "80", 0 < 80
        // gives true; with an unparsable price and balance 0, 0 < 0 gives false.
        Double balance = 0.0;
        Double priceD = 0.0;
        try {
            balance = Double.valueOf(balancePrice);
        } catch (Exception e) {
        }
        try {
            priceD = Double.valueOf(price);
        } catch (Exception e) {
        }

        // 当余额小于支付金额时，需要去充值
        return balance < priceD;
    }

    /**
     * Callback for balance payments; every outcome first dismisses the password dialog if one was
     * created.
     */
    private class BalancePayHandler implements RequestResultCallBack {

        @Override
        public void requestSucceed(Object result) {
        	if(dialog!=null){
        		dialog.dismiss();
        	}
            // PaySuccessActivity reads this static to show the review and share area.
            PaySuccessActivity.payState = 1;
            setResult(CordovaWebViewTestActivity.RESULT_PAY_CODE);
            Intent intent = new Intent(PayMethodSelectActivity.this,
                    PaySuccessActivity.class);
            intent.putExtra("title", "支付成功");
            // CLEAR_TOP removes activities above an existing PaySuccessActivity in the task before
            // it is shown.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        @Override
        public void requestFailed(Object result) {
        	if(dialog!=null){
        		dialog.dismiss();
        	}
            // Marks failure; a toast appears only when the result is a BaseBean with a non-empty
            // message.
            PaySuccessActivity.payState = 0;
            if (result != null && result instanceof BaseBean) {
                BaseBean response = (BaseBean) result;
                if (response != null && !TextUtils.isEmpty(response.getMsg().getMes())) {
                    ToastUtil.show(PayMethodSelectActivity.this, response.getMsg().getMes());
                }
            } 
        }

        @Override
        public void refreshFailed() {
        	if(dialog!=null){
        		dialog.dismiss();
        	}
            // The login could not be refreshed, so the user is sent to log in again.
            IntentManager.intentLoginActivity(PayMethodSelectActivity.this);
        }
    }
}
