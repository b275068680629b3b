/*
 * Stand-in for the WeChat SDK's WXAPIFactory (not served here). Billing: there is no WeChat, so a
 * payment request is answered "cancelled by the user" (-2); only a test's own call of
 * setPayErrCode makes it answer otherwise (0 = paid). The answer goes, as WeChat's does, to the
 * app's <package>.wxapi.WXPayEntryActivity, started with the answer in its intent; when the
 * WeChat app (com.tencent.mm) is not installed, sendReq answers false and nothing comes back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	private static final String TAG = "WXAPIFactory";

	static final String WECHAT_PACKAGE = "com.tencent.mm";

	static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
	static final String EXTRA_ERR_STR = "wxapi_resp_err_str";
	static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";
	static final String EXTRA_PREPAY_ID = "wxapi_resp_prepay_id";

	private static int payErrCode = BaseResp.ERR_USER_CANCEL;
	private static final List<PayReq> sentPayReqs = new ArrayList<PayReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context, appId);
	}

	/** For tests only: how the next payments are answered (0 paid, -1 failed, -2 cancelled). */
	public static synchronized void setPayErrCode(int errCode) {
		payErrCode = errCode;
	}

	/** The payment requests sent to WeChat so far, oldest first. */
	public static synchronized List<PayReq> getSentPayReqs() {
		return new ArrayList<PayReq>(sentPayReqs);
	}

	private static synchronized int answerPay(PayReq req) {
		sentPayReqs.add(req);
		return payErrCode;
	}

	private static class WXApi implements IWXAPI {

		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!isWeChatInstalled()) {
				Log.w(TAG, "WeChat is not installed");
				return false;
			}
			// This stub gives false for any request other than a PayReq, unlike the SDK, which
			// sends every request type to WeChat.
			if (!(req instanceof PayReq)) {
				return false;
			}
			PayReq payReq = (PayReq) req;
			// This stub answers at once with the preset code and checks no field of the request.
			// WeChat answers only after the user acts in it.
			int errCode = answerPay(payReq);
			Log.d(TAG, "pay request for app " + appId + ", prepay " + payReq.prepayId + " answered " + errCode);
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			intent.putExtra(EXTRA_ERR_STR, errCode == BaseResp.ERR_OK ? "" : errCode == BaseResp.ERR_USER_CANCEL ? "用户取消" : "支付失败");
			intent.putExtra(EXTRA_TRANSACTION, payReq.transaction);
			intent.putExtra(EXTRA_PREPAY_ID, payReq.prepayId);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_COMM);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}

		private boolean isWeChatInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
	}
}
