/*
 * Runs one POST request off the UI thread and hands the outcome to a HandleRequestInterface.
 * onPreExecute shows an optional loading dialog. It also wires the shared client to the persistent
 * cookie store, with this class as redirect handler. doInBackground builds a form or multipart
 * body, and on a 302 reply fetches new tokens from the refresh endpoint and repeats the request
 * once. onPostExecute closes the dialog and routes the result. Failures travel as numeric strings
 * such as "11999" and a success as the body text, so onPostExecute tells them apart by whether the
 * text parses as an integer.
 */
package com.fenvetix.hicard.util.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenvetix.hicard.user.UserManager;
import com.fenvetix.hicard.user.bean.LoginResponse;
import com.fenvetix.hicard.user.bean.User;
import com.fenvetix.hicard.util.DialogUtils;
import com.fenvetix.hicard.util.GsonUtil;
import com.fenvetix.hicard.util.LogUtil;
import com.fenvetix.hicard.util.MimeTypeUtil;
import com.fenvetix.hicard.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Each instance carries one request, and AsyncTask lets an instance execute only once, so every
 * call needs a new task. It also serves as its own RedirectHandler.
 */
public class BaseHttpTask extends AsyncTask<String, Integer, String> implements RedirectHandler {

	private DefaultHttpClient mHttpClient;

	private Dialog progressDialog = null;
	private static final String TAG = "BaseHttpTask";
	private Context mContext = null;
	private String mUrl = null;
	private ArrayList<NameValuePair> mNameValueArray = null;
	private HandleRequestInterface requestInterface = null;
	private String mImageFilePath = null;
	private String mImageKey = null;
	/**
	 * When true, mImageFilePath holds several paths separated by single spaces and each file goes
	 * under mImageKey plus its index. When false, the whole string is one path.
	 */
	private boolean isMoreThanOne;
	/**
	 * Static, so it holds the result of whichever task finished last across all instances. It is
	 * set before any parsing of that result.
	 */
	public static String crash_log = "";

	/**
	 * 是否显示数据加载对话框 默认显示
	 */
	private boolean isShowLoadingDialog = true;

	public BaseHttpTask(Context context, String url, ArrayList<NameValuePair> nameValueArray,
			HandleRequestInterface requestInterface) {
		// Form request with the loading dialog and no file.
		this(context, url, nameValueArray, requestInterface, true, false, null, null);
	}

	public BaseHttpTask(Context context, String url, ArrayList<NameValuePair> nameValueArray,
			HandleRequestInterface requestInterface, boolean isShowLoadingDialog) {
		this(context, url, nameValueArray, requestInterface, isShowLoadingDialog, false, null, null);
	}

	/**
	 * A null or empty mImageFilePath selects a URL-encoded form; anything else selects a multipart
	 * body. The list is kept by reference and is changed by doInBackground.
	 */
	public BaseHttpTask(Context context, String url, ArrayList<NameValuePair> nameValueArray,
			HandleRequestInterface requestInterface, boolean isShowLoadingDialog, boolean isMoreThanOne,
			String mImageFilePath, String mImageKey) {
		mContext = context;
		mUrl = url;
		mNameValueArray = nameValueArray;
		this.requestInterface = requestInterface;
		this.mImageFilePath = mImageFilePath;
		this.mImageKey = mImageKey;
		this.isShowLoadingDialog = isShowLoadingDialog;
		this.isMoreThanOne = isMoreThanOne;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShowLoadingDialog) {
			progressDialog = DialogUtils.createLoadingDialog(mContext, "数据正在加载....");
			progressDialog.show();
		}

		// Must happen here, before doInBackground, which returns "11000" while mHttpClient is
		// null.
		mHttpClient = CommonHttpClient.getHttpClient();
		mHttpClient.setCookieStore(CookiesManager.getInstance(mContext.getApplicationContext()).getCookieStore());
		// Because this handler refuses every redirect, the client returns 301 and 302 replies as
		// they are, which is what lets doInBackground branch on those codes.
		mHttpClient.setRedirectHandler(this);
	}

	@Override
	protected String doInBackground(String... params) {
		// With no network or no client, nothing is sent and the result is "11000".
		if (NetworkUtil.isNetworkAvailable(mContext) && mHttpClient != null) {
			try {
				User user = UserManager.getInstance(mContext.getApplicationContext()).getUser();
				final HttpPost httpPost = new HttpPost(mUrl);
				// os and version are appended to the caller's own list, not to a copy.
				mNameValueArray.add(new BasicNameValuePair("os", "android"));
				
				mNameValueArray.add(new BasicNameValuePair("version", Util.getVersionCode(mContext)));
				// The snapshot is taken before token and client_id are added, so the retry after a
				// refresh can add the new token instead of the stale one.
				ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>(mNameValueArray);

				if (user != null && !Util.isEmptyOrNull(user.getAccess_token())) {
					mNameValueArray.add(new BasicNameValuePair("token", user.getAccess_token()));
					mNameValueArray.add(new BasicNameValuePair("client_id", user.getPhone()));
				}

				String jsonString = DES3.encryt(mNameValueArray);
				// The list is emptied and reused after encoding. The caller's list ends with only
				// the param entry in the form case, or empty in the multipart case.
				mNameValueArray.clear();

				if (TextUtils.isEmpty(mImageFilePath)) {
					// The whole parameter set travels as the single form field param.
					mNameValueArray.add(new BasicNameValuePair("param", jsonString));
					httpPost.setEntity(new UrlEncodedFormEntity(mNameValueArray, HTTP.UTF_8));
				} else {
					MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					multipartEntity.addPart("param", new StringBody(jsonString, Charset.forName(HTTP.UTF_8)));

					if (isMoreThanOne) {
						// Splits on single spaces: "a.png b.jpg" with key "img" gives parts img0
						// and img1. A path that itself contains a space would be split as well.
						String[] filePaths = mImageFilePath.trim().split(" ");
						for (int i = 0; i < filePaths.length; i++) {
							File file = new File(filePaths[i]);
							// The extension starts at the last dot, so "photo.jpg" gives ".jpg". A
							// name with no dot makes substring(-1) throw, which the catch-all
							// turns into "11999".
							String minetype = MimeTypeUtil.getMineType(file.getName().substring(file.getName().lastIndexOf(".")));
							multipartEntity.addPart(mImageKey + i, new FileBody(file, minetype));
						}
					} else {
						File file = new File(mImageFilePath);
						String minetype = MimeTypeUtil.getMineType(file.getName().substring(file.getName().lastIndexOf(".")));
						multipartEntity.addPart(mImageKey, new FileBody(file, minetype));
					}
					httpPost.setEntity(multipartEntity);
				}
				HttpResponse response = mHttpClient.execute(httpPost);

				int statusCode = response.getStatusLine().getStatusCode();
				// After every exchange, here and after the refresh and retry requests, each cookie
				// the client now holds is written to the persistent store.
				List<Cookie> cookies = mHttpClient.getCookieStore().getCookies();
				
				CookiesManager.getInstance(mContext.getApplicationContext()).saveCookies(cookies);

				if (statusCode == HttpStatus.SC_OK) {
					return EntityUtils.toString(response.getEntity());
				} else if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY) {
					// The 301 is not followed; onPostExecute reports it through refreshFailed.
					return "11301";
				} else if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {

					// A refresh needs a stored user with a refresh token, a non-zero id and a
					// non-empty password; without all four the result is "12000".
					if (user == null || Util.isEmptyOrNull(user.getRefresh_token()) || user.getId() == 0
							|| Util.isEmptyOrNull(user.getPassword())) {
						return "12000";
					}

					// The refresh request sends os, version, grant_type, client_id and
					// refresh_token, packed into param the same way as the main request but
					// without an access token.
					HttpPost httpPost1 = new HttpPost(HttpAPI.getRefreshUrl());

					ArrayList<NameValuePair> array = new ArrayList<NameValuePair>();
					array.add(new BasicNameValuePair("os", "android"));
					array.add(new BasicNameValuePair("version", Util.getVersionCode(mContext)));
					array.add(new BasicNameValuePair("grant_type", "refresh_token"));
					array.add(new BasicNameValuePair("client_id", user.getPhone()));
					array.add(new BasicNameValuePair("refresh_token", user.getRefresh_token()));

					String loginJsonString1 = DES3.encryt(array);
					array.clear();
					array.add(new BasicNameValuePair("param", loginJsonString1));
					httpPost1.setEntity(new UrlEncodedFormEntity(array, HTTP.UTF_8));

					HttpResponse response1 = mHttpClient.execute(httpPost1);

					int statusCode1 = response1.getStatusLine().getStatusCode();
					List<Cookie> cookies1 = mHttpClient.getCookieStore().getCookies();
					CookiesManager.getInstance(mContext.getApplicationContext()).saveCookies(cookies1);

					if (statusCode1 == HttpStatus.SC_OK) {
						String loginJsonString2 = EntityUtils.toString(response1.getEntity());
						LoginResponse loginResponse = GsonUtil.jsonToBean(loginJsonString2, LoginResponse.class);

						if (loginResponse.isSuccess()) {

							// The new id and tokens are written into the stored user and saved
							// before the retry, so later tasks read the refreshed token.
							UserManager userManager = UserManager.getInstance(mContext);
							User user2 = userManager.getUser();
							user2.setId(loginResponse.getId());
							user2.setAccess_token(loginResponse.getAccess_token());
							user2.setRefresh_token(loginResponse.getRefresh_token());

							// 保存用户数据
							userManager.saveUserInfo();

							HttpPost httpPost2 = new HttpPost(mUrl);

							baseParams.add(new BasicNameValuePair("token", user2.getAccess_token()));
							baseParams.add(new BasicNameValuePair("client_id", user2.getPhone()));
							// The retry happens once only. buildEntity rebuilds the same body
							// shape as the first attempt, files included.
							httpPost2.setEntity(buildEntity(DES3.encryt(baseParams)));

							HttpResponse response2 = mHttpClient.execute(httpPost2);

							int statusCode2 = response2.getStatusLine().getStatusCode();
							List<Cookie> cookies2 = mHttpClient.getCookieStore().getCookies();
							CookiesManager.getInstance(mContext.getApplicationContext()).saveCookies(cookies2);

							if (statusCode2 == HttpStatus.SC_OK) {
								return EntityUtils.toString(response2.getEntity());
							} else {
								// A failed retry reports "11001", the same code as a failed
								// refresh call below.
								return "11001";
							}
						} else {
							// The refresh call answered 200, but its body reported failure.
							return "12002";
						}

					} else {
						return "11001";
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Every exception type ends in the same "11999" code.
				return "11999";
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return "11999";
			} catch (IOException e) {
				e.printStackTrace();
				return "11999";
			} catch (Exception e) {
				e.printStackTrace();
				return "11999";
			}
		} else {
			return "11000";
		}
		// Reached for any status other than 200, 301 or 302, for example 404 or 500.
		return "11999";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		crash_log = result;
		if (isShowLoadingDialog && (progressDialog != null)) {
			progressDialog.dismiss();
		}

		if (!TextUtils.isEmpty(result)) {
			result = Util.replaceNull(result);
			try {
				// A body that is itself a bare integer, such as "0", parses here and reaches no
				// callback unless it matches a code below. Non-numeric text such as JSON throws
				// and goes to handleRequestResult from the catch.
				int errorCode = Integer.valueOf(result);
				LogUtil.d(TAG, result);
				switch (errorCode) {
				case 11000:
				case 11999:
					// 11000 means no network or no client. 11999 means an exception or an
					// unexpected status.
					requestInterface.handleNetworkUnavailable();
					break;
				case 12000:
				case 12002:
				case 11001:
				case 11301:
					// These codes come from the 301 reply and the token-refresh path.
					requestInterface.refreshFailed();
					break;
				}
			} catch (Exception e) {
				requestInterface.handleRequestResult(result);
			}
		} else {
			// A null or empty result, such as an empty 200 body, is only logged and reaches no
			// callback.
			LogUtil.d(TAG, "BaseHttpTask====网络异常==" + result);
		}
	}

	/**
	 * Builds the retry body with the same rules as the first request, from already-encoded
	 * parameters.
	 */
	private HttpEntity buildEntity(String jsonString) throws UnsupportedEncodingException {
		if (TextUtils.isEmpty(mImageFilePath)) {
			ArrayList<NameValuePair> array = new ArrayList<NameValuePair>();
			array.add(new BasicNameValuePair("param", jsonString));
			return new UrlEncodedFormEntity(array, HTTP.UTF_8);
		}
		MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		multipartEntity.addPart("param", new StringBody(jsonString, Charset.forName(HTTP.UTF_8)));
		// A single path is wrapped in a one-element array so that one loop serves both cases.
		String[] filePaths = isMoreThanOne ? mImageFilePath.trim().split(" ") : new String[] { mImageFilePath };
		for (int i = 0; i < filePaths.length; i++) {
			File file = new File(filePaths[i]);
			String minetype = MimeTypeUtil.getMineType(file.getName().substring(file.getName().lastIndexOf(".")));
			multipartEntity.addPart(isMoreThanOne ? mImageKey + i : mImageKey, new FileBody(file, minetype));
		}
		return multipartEntity;
	}

	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
		// Never consulted, because isRedirectRequested always answers false.
		return null;
	}

	@Override
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		return false;
	}

}
