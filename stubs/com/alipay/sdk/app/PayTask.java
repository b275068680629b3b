/*
 * Stand-in for the Alipay SDK's PayTask (not served here). Billing: there is no Alipay, so every
 * payment is answered "cancelled by the user" (resultStatus 6001); only a test's own call of
 * setResultStatus makes it answer otherwise ("9000" paid, "8000" pending, ...). pay blocks like
 * the SDK's (call it off the main thread) and answers
 * resultStatus={status};memo={text};result={order info}.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PayTask {

	private static final String TAG = "PayTask";

	public static final String STATUS_PAID = "9000";
	public static final String STATUS_PENDING = "8000";
	public static final String STATUS_CANCELLED = "6001";

	private static String resultStatus = STATUS_CANCELLED;
	private static final List<String> orders = new ArrayList<String>();

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** For tests only: how the next payments are answered; null goes back to "cancelled". */
	public static synchronized void setResultStatus(String status) {
		resultStatus = status == null ? STATUS_CANCELLED : status;
	}

	/** The order strings paid for so far, oldest first. */
	public static synchronized List<String> getOrders() {
		return new ArrayList<String>(orders);
	}

	/** Pays the order; the answer string carries the result status. */
	public String pay(String orderInfo) {
		// Answers at once from the set status, unlike the SDK, whose pay waits while the user pays
		// in Alipay.
		String status;
		synchronized (PayTask.class) {
			orders.add(orderInfo);
			status = resultStatus;
		}
		String memo;
		if (STATUS_PAID.equals(status)) {
			memo = "支付成功";
		} else if (STATUS_PENDING.equals(status)) {
			memo = "支付结果确认中";
		} else if (STATUS_CANCELLED.equals(status)) {
			memo = "用户中途取消";
		} else {
			memo = "支付失败";
		}
		Log.d(TAG, activity.getClass().getSimpleName() + " pays " + orderInfo + ": " + status);
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + (STATUS_PAID.equals(status) ? orderInfo : "") + "}";
	}
}
