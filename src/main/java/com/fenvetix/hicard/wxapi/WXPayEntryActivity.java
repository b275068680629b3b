package com.fenvetix.hicard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvetix.hicard.activity.pay.PaySuccessActivity;
import com.fenvetix.hicard.manager.PayManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页: WeChat opens this screen with the answer to PayManager's request. The answer
 * goes to the handler PayManager left in {@link #mHandler}, as the same codes as an Alipay result:
 * 1 paid, 2 cancelled, 3 failed. It has no layout of its own and closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    /** true: 订单支付; false: 余额充值 (set by PayManager before the request) */
    public static boolean isPay = false;

    /** PayManager's caller, told the result */
    public static Handler mHandler;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PayManager.APP_ID);
        // handleIntent returns false when the intent carries no WeChat data. Nothing is delivered
        // then, and the screen just closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the screen is reused, setIntent makes getIntent return the newest result rather
        // than the first one.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled here. The screen simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d(TAG, "==errCode==" + resp.errCode + "==errStr==" + resp.errStr);
        int payState;
        if (resp.errCode == BaseResp.ERR_OK) {
            // 支付成功，更新用户信息
            UserManager.getInstance(this).updateUserInfoFromServer(this, null);
            if (isPay) {
                // PaySuccessActivity.payState is 1 only for a successful order payment. A top-up,
                // a cancellation and a failure all set 0.
                PaySuccessActivity.payState = 1;// 消费成功
            } else {
                PaySuccessActivity.payState = 0;// 充值成功
            }
            payState = 1;
        } else if (resp.errCode == BaseResp.ERR_USER_CANCEL) {
            PaySuccessActivity.payState = 0;
            payState = 2;
        } else {
            PaySuccessActivity.payState = 0;
            payState = 3;
        }
        // mHandler is static and set by PayManager. When it is null, the result is dropped and
        // only the log line above remains.
        if (mHandler != null) {
            Message message = new Message();
            message.what = payState;
            mHandler.sendMessage(message);
        }
        // The screen closes on every path because it has no layout of its own.
        finish();
    }
}
