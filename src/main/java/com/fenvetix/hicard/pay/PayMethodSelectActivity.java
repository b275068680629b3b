/*
 * Lets the user pay an order from their account balance or through Alipay, then opens the payment
 * success screen. onCreate copies the order and shop details from the launching Intent. Each
 * onResume compares the stored balance with the price. It then either shows the password field and
 * a confirm button or turns the button into a link to recharge. A balance payment posts the order
 * through BaseHttpTask and its reply arrives in handleRequestResult, while the Alipay path reports
 * back through mHandler; both success paths forward the same extras to PaySuccessActivity and set
 * RechargeActivity.payState.
 */
package com.fenvetix.hicard.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.mine.RechargeActivity;
import com.fenvetix.hicard.pay.alipay.AlipayUtil;
import com.fenvetix.hicard.pay.alipay.Result;
import com.fenvetix.hicard.user.UserManager;
import com.fenvetix.hicard.user.bean.User;
import com.fenvetix.hicard.util.GsonUtil;
import com.fenvetix.hicard.util.ToastUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.util.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.util.net.HandleRequestInterface;
import com.fenvetix.hicard.util.net.HttpAPI;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayMethodSelectActivity extends FontActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, HandleRequestInterface {
    private static final String TAG = PayMethodSelectActivity.class.getSimpleName();
    private String tradeNo;
    private String subject;
    private String body;
    private String price;
    private Button payBtn;
    private CheckBox payByBalance;
    private CheckBox payByAlipay;
    private TextView balance;
    /**
     * Balance text read from the cached user; it is parsed as a number only inside isNeedReCharge,
     * where an unparsable or null value counts as 0.
     */
    private String balancePrice;
    private EditText payPassword;
    private String shareUrl;
    private String brand_name;
    private String shop_name;
    private String shop_icon;
    private String save_money;
    private String money;
    /**
     * The empty default is replaced in onCreate by the "yqdesc" extra, which is null when the
     * launching Intent does not carry it.
     */
    private String yqdesc = "";
    /**
     * Stays -1 when the Intent has no "coupon_id" extra, and in that case no coupon parameter is
     * sent with a balance payment.
     */
    private int coupon_id;
    /**
     * Chooses the value written to RechargeActivity.payState on success: 4 when true, 2 otherwise.
     */
    private boolean isFromBill = false;
    /**
     * Set on every onResume; while true the pay button opens RechargeActivity instead of paying.
     */
    private boolean isNeedReCharge = false;
    private TextView couponTextView;
    private LinearLayout pay_password_layout;

    /**
     * Receives message 100 after updateUserInfoFromServer refreshes the cached user, and redraws
     * the balance from it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Only the label is updated here; isNeedReCharge and the button state keep the
                    // values computed in onResume until the next resume.
                    balancePrice = UserManager.getInstance(PayMethodSelectActivity.this).getUser().getBalance();
                    balance.setText(Util.conversionDecimal(balancePrice));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_method_select);
        PushAgent.getInstance(this).onAppStart();
        ImageView mButtonBack = (ImageView)findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(this);
        TextView mTextViewTitle = (TextView)findViewById(R.id.textview_title);
        mTextViewTitle.setText("确认付款");
        tradeNo = getIntent().getStringExtra("tradeno");
        subject = getIntent().getStringExtra("subject");
        body = getIntent().getStringExtra("body");
        price = getIntent().getStringExtra("price");
        shareUrl = getIntent().getStringExtra("shareUrl");
        coupon_id = getIntent().getIntExtra("coupon_id", -1);
        brand_name = getIntent().getStringExtra("brandname");
        shop_name = getIntent().getStringExtra("shopname");
        shop_icon = getIntent().getStringExtra("shopicon");
        save_money = getIntent().getStringExtra("save_money");
        money = getIntent().getStringExtra("money");
        yqdesc = getIntent().getStringExtra("yqdesc");
        isFromBill = getIntent().getBooleanExtra("isFromBill", false);
        TextView priceTextView = (TextView) findViewById(R.id.price);
        // String.valueOf keeps a missing "price" extra from throwing, so the label reads "null元"
        // in that case.
        priceTextView.setText(new StringBuilder(String.valueOf(price)).append("元").toString());
        payBtn = (Button) findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(this);
        payByBalance = (CheckBox) findViewById(R.id.balance_method);
        payByAlipay = (CheckBox) findViewById(R.id.alipay_method);
        payByBalance.setOnCheckedChangeListener(this);
        payByAlipay.setOnCheckedChangeListener(this);
        payPassword = (EditText) findViewById(R.id.pay_password_input);
        balance = (TextView) findViewById(R.id.balance);
        pay_password_layout = (LinearLayout) findViewById(R.id.pay_password_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // balancePrice must be set before isNeedReCharge() runs below, since that comparison reads
        // this field.
        balancePrice = UserManager.getInstance(this).getUser().getBalance();
        if (!TextUtils.isEmpty(balancePrice)) {
            balance.setText(Util.conversionDecimal(balancePrice));
        } else {
            balance.setText("0.00");
        }
        // Example: balance "12.5" and price "30" gives 12.5 < 30, so the password row is hidden
        // and the button leads to recharge.
        if (isNeedReCharge()) {
            isNeedReCharge = true;
            pay_password_layout.setVisibility(View.GONE);
            payBtn.setText(R.string.goto_recharge);
            ToastUtil.show(PayMethodSelectActivity.this, R.string.lack_of_balance);
        } else {
            isNeedReCharge = false;
            pay_password_layout.setVisibility(View.VISIBLE);
            payBtn.setText(R.string.confirm);
        }
        // Passing handler makes the fresh balance arrive as message 100 after the server replies.
        UserManager.getInstance(this).updateUserInfoFromServer(this, handler);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back: {
                finish();
                break;
            }
            case R.id.pay_btn: {
                if (isNeedReCharge) {
                    Intent i = new Intent(this, RechargeActivity.class);
                    // Tells RechargeActivity it was opened from this screen; after recharging,
                    // onResume here recomputes whether the balance now covers the price.
                    i.putExtra("isFromPayMethod", true);
                    startActivity(i);
                } else {
                    // The trimmed password is checked for emptiness, but the untrimmed text is
                    // what gets sent in the request.
                    if (TextUtils.isEmpty(payPassword.getText().toString().trim())) {
                        Toast.makeText(this, R.string.pay_psw_empty_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (payByBalance.isChecked()) {
                        // Form fields for the balance payment; the server reply comes back through
                        // handleRequestResult because this activity is passed as the
                        // HandleRequestInterface.
                        List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
                        User user = UserManager.getInstance(PayMethodSelectActivity.this).getUser();
                        requestParams.add(new BasicNameValuePair("id", String.valueOf(user.getId())));
                        requestParams.add(new BasicNameValuePair("order_num", tradeNo));
                        if (coupon_id >= 0) {
                            requestParams.add(new BasicNameValuePair("coupon_id", String.valueOf(coupon_id)));
                        }
                        requestParams.add(new BasicNameValuePair("password", payPassword.getText().toString()));
                        requestParams.add(new BasicNameValuePair("pay_amount", price));
                        BaseHttpTask balancePayHttpTask = new BaseHttpTask(PayMethodSelectActivity.this,
                                HttpAPI.getBalancePayUrl(), requestParams, this);
                        balancePayHttpTask.execute();
                    } else if (payByAlipay.isChecked()) {
                        // The payment result is delivered later to mHandler as message 1, not
                        // returned here.
                        AlipayUtil.pay(PayMethodSelectActivity.this, mHandler, tradeNo, subject, body, price);
                    } else {
                        Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    // Receives the Alipay pay result (1) and check result (2)
    private Handler mHandler = new Handler() {
        // Message 1 carries the raw pay result string, which Result parses to get the status;
        // message 2 carries a check result that is only shown as a toast.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Result result = new Result((String) msg.obj);
                    String resultStatus = result.getResultStatus();
                    // Only status "9000" leads to the success screen; "8000" shows a pending toast
                    // and any other status shows a failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayMethodSelectActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // A null handler means the balance refresh sends no message back to this
                        // screen.
                        UserManager.getInstance(PayMethodSelectActivity.this).updateUserInfoFromServer(PayMethodSelectActivity.this, null);
                        Intent intent = new Intent(PayMethodSelectActivity.this, PaySuccessActivity.class);
                        intent.putExtra("shareUrl", shareUrl);
                        intent.putExtra("brandname", brand_name);
                        intent.putExtra("shopname", shop_name);
                        intent.putExtra("shopicon", shop_icon);
                        intent.putExtra("save_money", save_money);
                        intent.putExtra("money", money);
                        intent.putExtra("yqdesc", yqdesc);
                        intent.putExtra("shopId", getIntent().getStringExtra("shopId"));
                        intent.putExtra("brandid", getIntent().getStringExtra("brandid"));
                        intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
                        intent.putExtra("title", "支付成功");
                        if (isFromBill) {
                            // RechargeActivity.payState is static, so this value stays set for
                            // whichever screen reads it next.
                            RechargeActivity.payState = 4;
                        } else {
                            RechargeActivity.payState = 2;
                        }
                        startActivity(intent);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PayMethodSelectActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PayMethodSelectActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(PayMethodSelectActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Compares balance and price as doubles; an empty, null or malformed string makes
     * Double.valueOf throw, and that value then stays 0. Example: balance "abc" and price "5"
     * gives 0 < 5, so recharge is needed, while a price of "abc" gives 0 and never needs recharge.
     */
    private boolean isNeedReCharge() {
        Double balanceNum = (double) 0;
        Double priceNum = (double) 0;
        try {
            balanceNum = Double.valueOf(balancePrice);
        } catch (Exception e) {
        }
        try {
            priceNum = Double.valueOf(price);
        } catch (Exception e) {
        }
        if (balanceNum < priceNum) {
            return true;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == payByAlipay) {
            payByBalance.setChecked(!isChecked);
        } else {
            payByAlipay.setChecked(!isChecked);
        }
    }

    @Override
    public void handleRequestResult(String result) {
        if (result == null || Util.isEmptyOrNull(result)) {
            Toast.makeText(PayMethodSelectActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            return;
        }
        BaseResponse response = GsonUtil.jsonToBean(result, BaseResponse.class);
        if (response == null || !response.isSuccess()) {
            // Shows the server's message when the JSON parsed, or a generic failure text when it
            // did not.
            Toast.makeText(PayMethodSelectActivity.this, response != null ? response.getMsg().getMes() : "支付失败",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(PayMethodSelectActivity.this, PaySuccessActivity.class);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("brandname", brand_name);
        intent.putExtra("shopname", shop_name);
        intent.putExtra("shopicon", shop_icon);
        intent.putExtra("save_money", save_money);
        intent.putExtra("money", money);
        intent.putExtra("yqdesc", yqdesc);
        intent.putExtra("shopId", getIntent().getStringExtra("shopId"));
        intent.putExtra("brandid", getIntent().getStringExtra("brandid"));
        intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
        intent.putExtra("title", "支付成功");
        if (isFromBill) {
            RechargeActivity.payState = 4;
        } else {
            RechargeActivity.payState = 2;
        }
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing PaySuccessActivity in the task and
        // closes the screens above it rather than stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void handleNetworkUnavailable() {
        Toast.makeText(PayMethodSelectActivity.this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshFailed() {
        UserManager.getInstance(this).deleteUserInfo();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
