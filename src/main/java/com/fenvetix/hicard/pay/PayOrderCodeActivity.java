/*
 * Pay tab screen where a logged-in, activated user either types an order number to confirm a
 * payment or opens the QR scanning screen. Both paths apply the same checks: a user who is not
 * logged in sees a reminder and goes to LoginActivity. A logged-in user whose status is not 1 goes
 * to DynamicOpencardActivity. Only status 1 reaches PayConfirmActivity or PayTabActivity.
 */
package com.fenvetix.hicard.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.BaseActivity;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.mine.DynamicOpencardActivity;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.activity.pay.PayConfirmActivity;
import com.fenvetix.hicard.activity.pay.PayTabActivity;
import com.umeng.message.PushAgent;

public class PayOrderCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PayOrderCodeActivity.class.getSimpleName();
    private EditText inputTradeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_code);
        PushAgent.getInstance(this).onAppStart();
        inputTradeNo = (EditText) findViewById(R.id.order_code);
        // Handles the keyboard search action or an Enter key event; returning true consumes the
        // event even when only a toast is shown, and any other action returns false so the default
        // handling runs.
        inputTradeNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(inputTradeNo.getText().toString().trim())) {
                        Toast.makeText(PayOrderCodeActivity.this, "请输入订单号", Toast.LENGTH_SHORT).show();
                    } else {
                        UserBean user = UserManager.getInstance(PayOrderCodeActivity.this).getUser();
                        if (user != null && user.isLogined()) {
                            // A status other than 1 sends the user to DynamicOpencardActivity
                            // before any payment screen can open.
                            if (user.getStatus() != 1) {
                                Intent ActiveIntent = new Intent(PayOrderCodeActivity.this, DynamicOpencardActivity.class);
                                startActivity(ActiveIntent);
                                return true;
                            }
                            Intent intent = new Intent(PayOrderCodeActivity.this, PayConfirmActivity.class);
                            Bundle bundle = new Bundle();
                            // The untrimmed input gets a "w" prefix under the "result" key, so
                            // typing 12345 passes "w12345" to PayConfirmActivity.
                            bundle.putString("result", "w" + inputTradeNo.getText().toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Toast.makeText(PayOrderCodeActivity.this, R.string.login_remind, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(PayOrderCodeActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
        // The back arrow is hidden because this screen serves as a tab page.
        mButtonBack.setVisibility(View.INVISIBLE);
        TextView mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        mTextViewTitle.setText("支付");
        ImageView scanQR = (ImageView) findViewById(R.id.scan_qr);
        scanQR.setOnClickListener(this);

    }

    protected void onResume() {
        super.onResume();
        // Records this as tab 2 in the shared static HiCardApplication.tabPage each time the
        // screen comes to the front.
        HiCardApplication.tabPage = 2;
        // Clears the order number so a number typed on an earlier visit is not shown again.
        inputTradeNo.setText("");
    }

    @Override
    public void onClick(View v) {
        // The user is looked up fresh on each click, so a login or activation done on another
        // screen is seen right away.
        UserBean user = UserManager.getInstance(this).getUser();
        switch (v.getId()) {
            case R.id.button_back: {
                finish();
                break;
            }
            case R.id.scan_qr: {
                if (user != null && user.isLogined()) {
                    if (user.getStatus() != 1) {
                        Intent ActiveIntent = new Intent(this, DynamicOpencardActivity.class);
                        startActivity(ActiveIntent);
                        // break leaves the switch, so PayTabActivity is not opened for a user who
                        // still needs activation.
                        break;
                    }
                    Intent intent = new Intent(this, PayTabActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.login_remind, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            }
        }
    }
}
