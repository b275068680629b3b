package com.fenvetix.hicard.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.fenvetix.hicard.utils.LogUtil;

/**
 * 支付宝支付: builds the order string from PayManager's trade number, subject, body and amount,
 * pays it with the Alipay SDK's PayTask on a worker thread (PayTask blocks), and hands the SDK's
 * answer string to the caller's handler as message 1 (read with {@link Result}); a payment that
 * could not be started at all is message 2, which PayManager counts as a failure.
 */
public class AlipayUtil {

    private static final String TAG = "AlipayUtil";

    /** 支付结果 */
    public static final int SDK_PAY_FLAG = 1;
    /** 支付未能发起 */
    public static final int SDK_PAY_ERROR_FLAG = 2;

    /** 支付宝合作者身份ID */
    public static final String PARTNER = "ALIPAY_PARTNER_PLACEHOLDER";
    /** 支付宝收款账号 */
    public static final String SELLER = "ALIPAY_SELLER_PLACEHOLDER";

    /**
     * @param tradeNo 商户订单号
     * @param subject 商品名称
     * @param body    商品详情
     * @param price   金额(元)
     */
    public static void pay(final Activity activity, final Handler handler, String tradeNo, String subject, String body, String price) {
        final String orderInfo = getOrderInfo(tradeNo, subject, body, price);
        LogUtil.d(TAG, "==orderInfo==" + orderInfo);
        // PayTask.pay blocks until the user leaves the Alipay screen, so it must not run on the
        // main thread; the answer comes back only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    // PayTask is created inside the try, so a failure while creating it is also
                    // reported as flag 2 and does not end the thread silently.
                    PayTask payTask = new PayTask(activity);
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = payTask.pay(orderInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = SDK_PAY_ERROR_FLAG;
                    // The exception message may be null, so msg.obj can be null for flag 2.
                    msg.obj = e.getMessage();
                }
                // Exactly one message per pay call, whether the SDK answered or threw, so the
                // caller always hears back.
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 订单信息: key="value" pairs joined by '&'.
     */
    public static String getOrderInfo(String tradeNo, String subject, String body, String price) {
        // Values are inserted as given, inside double quotes and without escaping, so callers must
        // keep '"' and '&' out of them. For example, tradeNo "A1" and price "0.01" give
        // ...&out_trade_no="A1"&...&total_fee="0.01".
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"").append(PARTNER).append("\"");
        sb.append("&seller_id=\"").append(SELLER).append("\"");
        sb.append("&out_trade_no=\"").append(tradeNo).append("\"");
        sb.append("&subject=\"").append(subject).append("\"");
        sb.append("&body=\"").append(body).append("\"");
        // The price is copied as text in yuan. Nothing here formats or rounds it.
        sb.append("&total_fee=\"").append(price).append("\"");
        return sb.toString();
    }
}
