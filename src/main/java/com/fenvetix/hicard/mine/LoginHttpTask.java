/*
 * Runs a two-step login off the UI thread. It first posts an authorize request with the phone as
 * client_id and reads a code from the JSON reply, then posts a login request with phone, password
 * and that code. onPreExecute shows a non-cancelable loading dialog and attaches the stored cookie
 * store to the shared HTTP client, and cookies are saved after the requests. doInBackground
 * returns either the login response body or a numeric status string. onPostExecute tells these
 * apart by trying to parse an integer: numbers become toasts, and anything else is parsed as
 * LoginBean and passed to LoginActivity.handlerLoginResult.
 */
package com.fenvetix.hicard.mine;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.mine.bean.AuthResponse;
import com.fenvetix.hicard.activity.bean.LoginBean;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.net.CommonHttpClient;
import com.fenvetix.hicard.net.CookiesManager;
import com.fenvetix.hicard.net.DES3;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.utils.NetworkUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class LoginHttpTask extends AsyncTask<String, Integer, String> {
	private Dialog progressDialog = null;
	private LoginActivity activity;
	private String phone;
	private String password;

	private DefaultHttpClient mHttpClient;

	private static final String TAG = LoginHttpTask.class.getSimpleName();

	public LoginHttpTask(LoginActivity activity, String phoneNum, String psw) {
		this.activity = activity;
		this.phone = phoneNum;
		this.password = psw;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = createLoadingDialog("数据正在加载....");
		progressDialog.show();

		// The client is obtained on the UI thread before doInBackground runs; a null client makes
		// doInBackground return "11000".
		mHttpClient = CommonHttpClient.getHttpClient();
		mHttpClient.setCookieStore(CookiesManager.getInstance(activity.getApplicationContext()).getCookieStore());
	}

	@Override
	protected String doInBackground(String... params) {
		// "11000" leads to the same network-unavailable toast as "11999".
		if (!NetworkUtil.isNetworkAvailable(activity) || mHttpClient == null) {
			return "11000";
		}
		HttpPost httpPost;
		List<Cookie> cookieList;

		try {
			/*
			 * 先请求授权接口获取Auth
			 */
			httpPost = new HttpPost(HttpAPI.getAuthorizeUrl());
			List<NameValuePair> paramsAuthorize = new ArrayList<NameValuePair>();
			paramsAuthorize.add(new BasicNameValuePair("os", "android"));
			paramsAuthorize.add(new BasicNameValuePair("version", Util.getVersionCode(activity)));
			paramsAuthorize.add(new BasicNameValuePair("response_type", "code"));
			paramsAuthorize.add(new BasicNameValuePair("client_id", phone));

			// The parameters go through DES3.encryt and are then replaced by a single "param"
			// field that carries the result, form-encoded in UTF-8.
			String authorEncodeString = DES3.encryt(paramsAuthorize);
			paramsAuthorize.clear();
			paramsAuthorize.add(new BasicNameValuePair("param", authorEncodeString));
			httpPost.setEntity(new UrlEncodedFormEntity(paramsAuthorize, HTTP.UTF_8));

			HttpResponse httpResponse = mHttpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();

			// Cookies are saved whatever the status, so anything set by the authorize reply stays
			// in the client's store for the login post.
			cookieList = mHttpClient.getCookieStore().getCookies();
			CookiesManager.getInstance(activity.getApplicationContext()).saveCookies(cookieList);

			/*
			 * 根据上一个请求获取的auth，请求login接口获取响应数据
			 */
			if (statusCode == HttpStatus.SC_OK) {
				String retValue = EntityUtils.toString(httpResponse.getEntity());
				Gson gson = new Gson();
				AuthResponse authResponse = gson.fromJson(retValue, AuthResponse.class);

				// An unsuccessful authorize reply returns "12001" before any login request is
				// sent. An empty body makes Gson return null, which throws here and ends as
				// "11999".
				if (!authResponse.isSuccess()) {
					return "12001";
				}

				// status成功，取出响应码code
				String code = authResponse.getCode();
				httpPost = new HttpPost(HttpAPI.getLoginUrl());
				List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
				loginParams.add(new BasicNameValuePair("grant_type",
						"authorization_code"));
				loginParams.add(new BasicNameValuePair("client_id", phone));
				loginParams.add(new BasicNameValuePair("client_secret", password));
				loginParams.add(new BasicNameValuePair("code", code));
				loginParams.add(new BasicNameValuePair("os", "android"));
				loginParams.add(new BasicNameValuePair("version", Util.getVersionCode(activity)));
				String loginEncodedString = DES3.encryt(loginParams);
				loginParams.clear();
				loginParams.add(new BasicNameValuePair("param", loginEncodedString));
				httpPost.setEntity(new UrlEncodedFormEntity(loginParams,
						HTTP.UTF_8));
				httpResponse = mHttpClient.execute(httpPost);

				// A non-200 login reply returns "11001"; on 200 the cookies are saved again and
				// the raw body is returned for onPostExecute to parse.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					cookieList = mHttpClient.getCookieStore().getCookies();
					CookiesManager.getInstance(activity.getApplicationContext()).saveCookies(cookieList);
					retValue = EntityUtils.toString(httpResponse.getEntity());
					return retValue;
				} else {
					return "11001";
				}

			} else {
				// http status码错误
				return "11001";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception, including a JSON error in the authorize reply, falls through to "11999".
		return "11999";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The dialog is dismissed first, so an empty body only closes it without any toast.
		if (TextUtils.isEmpty(result))
			return;
		int a;
		try {
			// For example, "11001" shows the network-state toast, while a JSON body throws
			// NumberFormatException and is handled as a login response in the catch block. A body
			// that is itself an unlisted integer reaches default and is silently dropped.
			a = Integer.valueOf(result);
			switch (a) {
			case 11000:
			case 11999:
				ToastUtil.show(activity, "当前网络不可用");
				break;
			case 11001:
				ToastUtil.show(activity,"网络状态异常");
				break;
			case 12001:
				ToastUtil.show(activity, "auth获取不成功");
				break;
			default:
				break;
			}

		} catch (Exception e) {

			Gson gson = new Gson();
			LoginBean loginResponse;
			try {
				loginResponse = gson.fromJson(result,
						LoginBean.class);
			} catch (JsonParseException ex) {
				// Malformed JSON shows a toast and skips handlerLoginResult entirely.
				ToastUtil.show(activity, "网络状态异常");
				return;
			}

			activity.handlerLoginResult(loginResponse);
		}
	}

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param msg 提示文字
	 * @return 加载对话框
	 */
	private Dialog createLoadingDialog(String msg) {

		// The image resource must be a frame animation so that the AnimationDrawable cast and
		// start succeed. Only the inner dialog_view layout becomes the dialog content, and the
		// dialog stays up until onPostExecute dismisses it.
		LayoutInflater inflater = LayoutInflater.from(activity);
		View v = inflater.inflate(R.layout.custom_progress_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loading_img);
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_msg);// 提示文字
		// 加载动画
		spaceshipImage.setImageResource(R.anim.loading_circle);
		// 使用ImageView显示动画
		AnimationDrawable animation = (AnimationDrawable) spaceshipImage
				.getDrawable();
		animation.start();
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(activity, R.style.CustomProgressDialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;

	}
}
