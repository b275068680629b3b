/*
 * Runs payments by Alipay, WeChat Pay and account balance, linking server requests to the payment
 * SDK calls and reporting outcomes to a caller's Handler. A single instance keeps the WeChat API
 * handle plus per-payment state: method, amount, recharge flag and result handler. Each request
 * method overwrites that state, so only the latest caller's handler is told. A recharge first asks
 * the server for a recharge number, then RechargeHandler passes it to requestAlipay or sendPayReq.
 * A WeChat order payment asks the server for prepay data, which WXPayCallback sends. Alipay
 * results come back to mHandler, which posts payState to the caller.
 */
package com.fenvetix.hicard.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenvetix.hicard.activity.bean.BaseBean;
import com.fenvetix.hicard.activity.bean.ReChargeBean;
import com.fenvetix.hicard.activity.pay.PaySuccessActivity;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.pay.AlipayUtil;
import com.fenvetix.hicard.pay.Result;
import com.fenvetix.hicard.utils.AppUtils;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayManager {
    /**
     * 微信ID
     */
    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * 微信商户号
     */
    public static final String MCH_ID = "WX_MCH_ID_PLACEHOLDER";
    /**
     * 微信API秘钥
     */
    public static final String API_KEY = "WX_API_KEY_PLACEHOLDER";
    private static PayManager instance;
    /**
     * Replaced by every getInstance call that passes an Activity. All request methods and mHandler
     * use the most recent one, and requestAlipay casts it to Activity.
     */
    private static Context mContext;
    /**
     * 微信API
     */
    private IWXAPI api;
    private StringBuffer sb;  // 存储返回的信息（测试用）
    private PayReq req;  // 微信支付需要用到的参数
    private String tradeNo;
    /**
     * 支付宝方式支付
     */
    private static final String ALIPAY_METHOD = "2";
    /**
     * Holds the pay_type of the pending recharge. RechargeHandler compares it with ALIPAY_METHOD
     * ("2") and WEIXIN_METHOD ("4"), and any other value does nothing after the server replies.
     */
    private String mPay_method;

    /**
     * 微信方式支付
     */
    private static final String WEIXIN_METHOD = "4";
    //用户点击充值的金额
    private String mMoney;

    /***
     * 支付回调 进行支付回调标志
     */
    private Handler callBackHandler;
    /**
     * Chooses which PaySuccessActivity.payState a successful Alipay result writes: 0 after a
     * recharge, 1 after a purchase. requestRecharge sets it true, and requestAlipay overwrites it
     * with its own argument.
     */
    private boolean mIsRecharge = true;  //默认是充值支付
    // 0 默认, 1 成功, 2 取消, 3 失败
    private int payState = 0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A new Message is sent instead of msg, because msg is still being dispatched by the
            // looper and cannot be sent again.
            Message message = new Message();
            switch (msg.what) {
                case 0x01:
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.getResultStatus();
                    // Only "9000" counts as success. The user info is then refreshed from the
                    // server before success is reported.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        UserManager.getInstance(mContext).updateUserInfoFromServer(mContext, null);  //支付宝支付成功，更新用户信息
                        /*判断支付状态，以进行相应的界面跳转*/
                        if (mIsRecharge) {
                            PaySuccessActivity.payState = 0;//充值成功
                        } else {
                            PaySuccessActivity.payState = 1;//消费成功
                        }
                        payState = 1;
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，这里按失败处理
                        if (TextUtils.equals(resultStatus, "8000")) {
                            payState = 3;
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            payState = 2;
                        } else {
                            payState = 3;
                        }
                        PaySuccessActivity.payState = 0;
                    }
                    break;
                case 0x02:
                    // 0x02 is treated as a failure without reading msg.obj.
                    payState = 3;
                    PaySuccessActivity.payState = 0;
                    break;
            }
            // payState keeps its value between payments. A message whose what is neither 0x01 nor
            // 0x02 would post whatever the last payment left.
            message.what = payState;
            if (callBackHandler != null) {
                callBackHandler.sendMessage(message);
            }
        }

    };

    private PayManager(Context context) {
        // Only the first context passed to getInstance creates the WeChat API, which is registered
        // under APP_ID once for the life of the instance.
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(APP_ID);
    }

    public static PayManager getInstance(Context context) {

        if (instance == null) {
            instance = new PayManager(context);
        }
        // A non-Activity context leaves mContext unchanged and only prints a stack trace, and the
        // instance is still returned. Call this with an Activity before any request.
        if (context instanceof Activity) {    //如果是Activity就赋值给全局的上下文
            mContext = context;
        } else {
            try {
                throw new Exception("====PayManager.mContext类型转换异常");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    private void sendPayReq(ReChargeBean res) {

        sb = new StringBuffer();
        req = new PayReq();

        // The request is built only from server-issued prepay fields, apart from the fixed
        // packageValue "Sign=WXPay". If extra is missing, only a toast is shown and the caller's
        // handler receives nothing.
        if (res.getExtra() != null) {
            req.appId = res.getExtra().getAppid(); //微信支付分配的公众账号ID（企业号corpid即为此appId）
            req.partnerId = res.getExtra().getPartnerid(); //微信支付分配的商户号
            req.prepayId = res.getExtra().getPrepayid(); //微信返回的支付交易会话ID
            req.packageValue = "Sign=WXPay";
            req.nonceStr = res.getExtra().getNoncestr(); //随机字符串，不长于32位

            req.timeStamp = res.getExtra().getTimestamp(); //时间戳
            req.sign = res.getExtra().getSign(); //签名

            sb.append("sign\n" + req.sign + "\n\n");
            // Registers again with the appid returned by the server before sending, so that appid
            // is used instead of APP_ID.
            api.registerApp(res.getExtra().getAppid());
            api.sendReq(req);

        } else {
            ToastUtil.show(mContext, "服务器数据有问题");
        }


    }

    /**
     * 请求充值
     *
     * @param money    金额
     * @param pay_type 2,支付宝 4,微信
     */
    public <T> void requestRecharge(final String money, final String pay_type, Handler handler) {
        // Stored for RechargeHandler, which reads them when the server replies. A second call
        // before that reply replaces them.
        mMoney = money;
        mPay_method = pay_type;
        mIsRecharge = true;  //充值成功的页面
        callBackHandler = handler;
        if (pay_type.equals(WEIXIN_METHOD)) {
        }

        String url = HttpAPI.getRechargeUrl();
        Class<T> clazz = (Class<T>) ReChargeBean.class;

        ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        // Needs a logged-in user, since getUser() is dereferenced directly. Users who are not
        // normal users also send state=1.
        requestParams.add(new BasicNameValuePair("id", UserManager.getInstance(mContext).getUser().getId() + ""));
        if (!UserManager.getInstance(mContext).getUser().isNormalUser()) {
            requestParams.add(new BasicNameValuePair("state", "1"));
        }
        requestParams.add(new BasicNameValuePair("money", money));
        requestParams.add(new BasicNameValuePair("pay_type", pay_type));
        // Uses the four-argument BaseHttpTask constructor, without the trailing false that the
        // other requests pass.
        BaseHttpTask commentHttpTask = new BaseHttpTask(mContext, url, requestParams, new DataResultCallBack(mContext, false, url, new RechargeHandler(), clazz));
        commentHttpTask.execute();
    }

    /**
     * 余额支付
     *
     * @param pay_amount
     * @param order_num
     * @param coupon_id
     * @param payPwd
     */
    public <T> void requestBalancePay(String pay_amount, String order_num, String coupon_id, String payPwd, RequestResultCallBack callBack) {
        String url = HttpAPI.getBalancePayUrl();
        Class<T> clazz = (Class<T>) BaseBean.class;
        ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("id", UserManager.getInstance(mContext).getUser().getId() + ""));
        // coupon_id must parse as an integer, or Integer.valueOf throws. "-1" leaves the coupon
        // out, while "0" is sent.
        if (Integer.valueOf(coupon_id) >= 0)
            requestParams.add(new BasicNameValuePair("coupon_id", coupon_id));
        requestParams.add(new BasicNameValuePair("order_num", order_num));
        requestParams.add(new BasicNameValuePair("pay_amount", pay_amount));
        // The password is sent only when it is non-empty.
        if (!TextUtils.isEmpty(payPwd)) {
            requestParams.add(new BasicNameValuePair("password", payPwd));
        }

        BaseHttpTask commentHttpTask = new BaseHttpTask(mContext, url, requestParams, new DataResultCallBack(mContext, false, url, callBack, clazz), false);
        commentHttpTask.execute();
    }

    /**
     * 进行微信支付
     *
     * @param money    金额
     * @param order_num 订单号
     */
    public <T> void requestWXPay(final String money, String order_num, String coupon_id, Handler handler) {

        // When WeChat is not installed, the method returns after a toast, before any state or
        // handler is changed.
        boolean isWXInstall = AppUtils.isAppInstalled(mContext, "com.tencent.mm");
        if (!isWXInstall) {
            ToastUtil.show(mContext, "您还没有安装微信,无法使用微信支付");
            return;
        }
        callBackHandler = handler;
        String url = HttpAPI.getwXUnifiedOrderUrl();
        Class<T> clazz = (Class<T>) ReChargeBean.class;

        ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("id", UserManager.getInstance(mContext).getUser().getId() + ""));

        // A coupon is added to the order number as a suffix: order "A100" with coupon "7" sends
        // "A100_7", while coupon "0" sends "A100".
        if (Integer.valueOf(coupon_id) > 0)
            requestParams.add(new BasicNameValuePair("order_num", order_num + "_" + coupon_id));
        else
            requestParams.add(new BasicNameValuePair("order_num", order_num));
        requestParams.add(new BasicNameValuePair("money", money));
        BaseHttpTask commentHttpTask = new BaseHttpTask(mContext, url, requestParams, new DataResultCallBack(mContext, false, url, new WXPayCallback(), clazz), false);
        commentHttpTask.execute();
    }

    public <T> void requestAlipay(final String money, String order_num, String coupon_id, boolean isRecharge, Handler handler) {

        callBackHandler = handler;
        mIsRecharge = isRecharge;
        LogUtil.d("payMananger", "==order_num==" + order_num + "==coupon_id==" + coupon_id);
        String trade = order_num;
        // Same suffix rule as requestWXPay, except that an empty or null coupon_id is skipped
        // before parsing. RechargeHandler passes null, so a recharge trade is just the recharge
        // number.
        if (!TextUtils.isEmpty(coupon_id) && Integer.valueOf(coupon_id) > 0)
            trade = order_num + "_" + coupon_id;
        String subject = "";
        if (isRecharge) {
            subject = "嗨卡客户端充值";
        } else {
            subject = "嗨卡客户端支付";
        }
        String body = subject;
        // The result is delivered to mHandler, not to the caller's handler, and mHandler then
        // forwards payState. The subject and body are the same text.
        AlipayUtil.pay((Activity) mContext, mHandler, trade, subject, body, money);
    }

    /**
     * Handles the server's reply to a recharge request and starts the payment chosen in
     * mPay_method, using the returned recharge number as the trade.
     */
    private class RechargeHandler implements RequestResultCallBack {
        @Override
        public void requestSucceed(Object result) {  //成功
            if (result instanceof ReChargeBean) {
                ReChargeBean reChargeResponse = (ReChargeBean) result;
                tradeNo = reChargeResponse.getR_num();
                switch (mPay_method) {
                    case ALIPAY_METHOD://支付宝方式的充值
                        requestAlipay(mMoney, tradeNo, null, true, callBackHandler);
                        break;
                    case WEIXIN_METHOD:  //微信方式的充值
                        // isPay false tells WXPayEntryActivity this is a recharge, and it reports
                        // to callBackHandler directly instead of going through mHandler.
                        WXPayEntryActivity.isPay = false;
                        WXPayEntryActivity.mHandler = callBackHandler;
                        sendPayReq(reChargeResponse);
                        break;
                }
            }
        }

        @Override
        public void requestFailed(Object result) {

        }

        @Override
        public void refreshFailed() {
            Message message = new Message();
            message.what = 6;
            // Posts what=6, a code outside the 0 to 3 range that mHandler uses for payState.
            callBackHandler.sendMessage(message);
        }

    }

    /**
     * 点击下单按钮，成功后的回调
     */
    public class WXPayCallback implements RequestResultCallBack {
        @Override
        public void requestSucceed(Object result) {
            if (result instanceof ReChargeBean) {
                ReChargeBean reChargeResponse = (ReChargeBean) result;

                WXPayEntryActivity.isPay = true;
                WXPayEntryActivity.mHandler = callBackHandler;
                sendPayReq(reChargeResponse);
            }
        }

        @Override
        public void requestFailed(Object result) {

        }

        @Override
        public void refreshFailed() {
            Message message = new Message();
            message.what = 6;
            callBackHandler.sendMessage(message);
        }

    }
}
